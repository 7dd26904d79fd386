package com.selvarix.qqemotion.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 每个 dao 自己建表，数据库创建时调用
 */
public interface DaoCreator {

    void onCreate(SQLiteDatabase db);
}
