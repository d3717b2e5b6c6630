package cn.bmob.v3;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.listener.FindListener;

/**
 * Replacement of the Bmob SDK's BmobQuery (small working replacement, see BmobObject): reads the
 * table named by the listener's type argument from the in-process store, with equal and
 * contained-in filters, one order field ("f" ascending, "-f" descending), skip and limit.
 */
public class BmobQuery<T> {

    private final List<Object[]> equals = new ArrayList<>();//{字段, 值}
    private final List<Object[]> containedIn = new ArrayList<>();//{字段, 值的集合}
    private String order;
    private int limit = -1;
    private int skip = 0;

    public void addWhereEqualTo(String key, Object value) {
        equals.add(new Object[]{key, value});
    }

    public void addWhereContainedIn(String key, Collection<?> values) {
        containedIn.add(new Object[]{key, values});
    }

    public void order(String order) {
        this.order = order;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    @SuppressWarnings("unchecked")
    public void findObjects(final FindListener<T> listener) {
        // 表的类就是监听器的类型参数，如 FindListener<FangInfo>
        Class<T> type = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        final List<T> result = new ArrayList<>();
        synchronized (BmobObject.TABLES) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : BmobObject.table(type).values()) {
                if (matches(row)) {
                    rows.add(row);
                }
            }
            if (order != null && order.length() > 0) {
                final String key = order.startsWith("-") ? order.substring(1) : order;
                Collections.sort(rows, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> a, Map<String, Object> b) {
                        return compareValues(a.get(key), b.get(key));
                    }
                });
                // 倒序时同值的行也是后存的在前
                if (order.startsWith("-")) {
                    Collections.reverse(rows);
                }
            }
            int end = limit < 0 ? rows.size() : Math.min(rows.size(), skip + limit);
            for (int i = skip; i < end; i++) {
                result.add(BmobObject.toObject(type, rows.get(i)));
            }
        }
        BmobObject.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the SDK's query, which can fail with a BmobException, this stub always
                // answers with a null error.
                listener.done(result, null);
            }
        });
    }

    private boolean matches(Map<String, Object> row) {
        for (Object[] condition : equals) {
            if (!sameValue(row.get((String) condition[0]), condition[1])) {
                return false;
            }
        }
        for (Object[] condition : containedIn) {
            boolean found = false;
            for (Object value : (Collection<?>) condition[1]) {
                found |= sameValue(row.get((String) condition[0]), value);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * 数字按数值比较（行里的double与查询的int相等）
     */
    private static boolean sameValue(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
