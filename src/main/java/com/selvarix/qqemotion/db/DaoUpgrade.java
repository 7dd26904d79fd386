package com.selvarix.qqemotion.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库版本升级时由 dao 自己迁移表结构
 */
public interface DaoUpgrade {

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
