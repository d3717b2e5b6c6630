package com.vellatec.platform.database;

import android.content.Context;

/**
 * 本地数据库操作
 */
public class ORMOpearationDao {

    private Context mContext;

    public ORMOpearationDao(Context context) {
        // The application context, so holding it does not keep an activity alive.
        mContext = context.getApplicationContext();
    }
}
