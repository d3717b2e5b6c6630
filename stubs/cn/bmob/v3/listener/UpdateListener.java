package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Replacement of the Bmob SDK's UpdateListener (small working replacement, see BmobObject): answers
 * an update; e is null on success.
 */
public abstract class UpdateListener {

    public abstract void done(BmobException e);
}
