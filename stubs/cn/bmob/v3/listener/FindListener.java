package cn.bmob.v3.listener;

import java.util.List;

import cn.bmob.v3.exception.BmobException;

/**
 * Replacement of the Bmob SDK's FindListener (small working replacement, see BmobObject): answers a
 * query. Its type argument names the table that is queried, e.g. FindListener&lt;FangInfo&gt;.
 */
public abstract class FindListener<T> {

    public abstract void done(List<T> list, BmobException e);
}
