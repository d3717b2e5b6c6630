/*
 * In the Bmob SDK, a save can fail with a BmobException, for example when the network is down; in
 * this stub, save always answers with a null error.
 */
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

/**
 * Replacement of the Bmob SDK's BmobObject. The Bmob cloud cannot be had here, so this is a small
 * working replacement that keeps the store in memory for the process: one table per class (its
 * simple name), each row a copy of the object's fields (those of the class and its superclasses up
 * to BmobObject, with objectId and createdAt). Callbacks are posted to the main thread's Looper,
 * as the cloud answers come back there.
 */
public class BmobObject implements Serializable {

    /**
     * 表名 -> (objectId -> 行)，按插入顺序
     */
    static final Map<String, Map<String, Map<String, Object>>> TABLES = new HashMap<>();

    private String objectId;
    private String createdAt;//yyyy-MM-dd HH:mm:ss

    public String getObjectId() {
        return objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * 新增一行，回调新行的objectId
     */
    public void save(final SaveListener<String> listener) {
        synchronized (TABLES) {
            insert();
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.done(objectId, null);
            }
        });
    }

    public void update(UpdateListener listener) {
        update(objectId, listener);
    }

    /**
     * 按objectId更新：对象中不为null的字段写进该行
     */
    public void update(String objectId, final UpdateListener listener) {
        BmobException error = null;
        synchronized (TABLES) {
            Map<String, Object> row = objectId == null ? null : table(getClass()).get(objectId);
            if (row == null) {
                error = new BmobException(101, "object not found for " + objectId);
            } else {
                for (Map.Entry<String, Object> entry : rowOf(this).entrySet()) {
                    String key = entry.getKey();
                    if (entry.getValue() != null && !key.equals("objectId") && !key.equals("createdAt")) {
                        row.put(key, entry.getValue());
                    }
                }
            }
        }
        final BmobException e = error;
        post(new Runnable() {
            @Override
            public void run() {
                listener.done(e);
            }
        });
    }

    /**
     * 给出objectId与createdAt并存入本类的表（调用方持有TABLES锁）
     */
    void insert() {
        Map<String, Map<String, Object>> table = table(getClass());
        String id;
        do {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        } while (table.containsKey(id));
        objectId = id;
        // Here the objectId comes from a random UUID and createdAt from the device clock, whereas
        // the SDK receives both from the Bmob server.
        createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        table.put(id, rowOf(this));
    }

    static Map<String, Map<String, Object>> table(Class<?> type) {
        Map<String, Map<String, Object>> table = TABLES.get(type.getSimpleName());
        if (table == null) {
            table = new LinkedHashMap<>();
            TABLES.put(type.getSimpleName(), table);
        }
        return table;
    }

    /**
     * 本类及父类直到BmobObject的实例字段
     */
    static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; BmobObject.class.isAssignableFrom(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    list.add(field);
                }
            }
        }
        return list;
    }

    static Map<String, Object> rowOf(Object object) {
        Map<String, Object> row = new HashMap<>();
        try {
            for (Field field : fields(object.getClass())) {
                row.put(field.getName(), field.get(object));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return row;
    }

    /**
     * 行 -> 新对象（密码不带出）
     */
    static <T> T toObject(Class<T> type, Map<String, Object> row) {
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Field field : fields(type)) {
                if (row.containsKey(field.getName()) && !field.getName().equals("password")) {
                    field.set(object, row.get(field.getName()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
