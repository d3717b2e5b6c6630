package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Replacement of the Bmob SDK's SaveListener (small working replacement, see BmobObject): answers a
 * save (the new objectId), a signUp or a login (the user); e is null on success.
 */
public abstract class SaveListener<T> {

    public abstract void done(T result, BmobException e);
}
