package cn.bmob.v3;

import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

/**
 * Replacement of the Bmob SDK's BmobUser (small working replacement, see BmobObject): a user row
 * with username and password in the in-process store. signUp refuses a taken username (202), login
 * checks the password and remembers the user that getCurrentUser returns.
 */
public class BmobUser extends BmobObject {

    /**
     * 当前登录用户的objectId
     */
    private static String currentUserId;

    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 注册：用户名已被占用时回报202
     */
    @SuppressWarnings("unchecked")
    public <T> void signUp(final SaveListener<T> listener) {
        BmobException error = null;
        T user = null;
        synchronized (TABLES) {
            if (findRow() != null) {
                error = new BmobException(202, "username '" + username + "' already taken.");
            } else {
                insert();
                user = (T) toObject(getClass(), table(getClass()).get(getObjectId()));
            }
        }
        answer(listener, user, error);
    }

    /**
     * 登录：用户名与密码都对才成功，并记为当前用户
     */
    @SuppressWarnings("unchecked")
    public <T> void login(final SaveListener<T> listener) {
        BmobException error = null;
        T user = null;
        synchronized (TABLES) {
            Map<String, Object> row = findRow();
            if (row == null || password == null || !password.equals(row.get("password"))) {
                error = new BmobException(101, "username or password incorrect.");
            } else {
                currentUserId = (String) row.get("objectId");
                user = (T) toObject(getClass(), row);
            }
        }
        answer(listener, user, error);
    }

    /**
     * 当前登录用户（表中的最新数据），未登录时为null
     */
    public static <T> T getCurrentUser(Class<T> userClass) {
        // The login lives only in a static field, so it is lost when the process ends; the SDK
        // caches the logged-in user on the device and gives it back after a restart.
        synchronized (TABLES) {
            Map<String, Object> row = currentUserId == null ? null : table(userClass).get(currentUserId);
            return row == null ? null : toObject(userClass, row);
        }
    }

    private Map<String, Object> findRow() {
        for (Map<String, Object> row : table(getClass()).values()) {
            if (username != null && username.equals(row.get("username"))) {
                return row;
            }
        }
        return null;
    }

    private static <T> void answer(final SaveListener<T> listener, final T user, final BmobException e) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.done(user, e);
            }
        });
    }
}
