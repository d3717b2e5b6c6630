/*
 * Meant for local database operations; the constructor takes a Context and keeps no state.
 */
package com.vellatec.platform.database;

import android.content.Context;

/**
 * 本地数据库操作
 */
public class ORMOpearationDao {

    public ORMOpearationDao(Context context) {
    }
}
