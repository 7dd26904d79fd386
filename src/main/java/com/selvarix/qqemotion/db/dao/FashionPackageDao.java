package com.selvarix.qqemotion.db.dao;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.QQEmotDBOpenHelper;
import com.selvarix.qqemotion.db.model.EmotionInfo;
import com.selvarix.qqemotion.db.model.FashionPackageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一周时尚数据库操作
 */
public class FashionPackageDao implements DaoCreator {

    /**
     * 清空一周时尚
     */
    public void clear() {
        QQEmotDBOpenHelper.database.delete("fashion_package", "", new String[0]);
    }

    /**
     * Packages are inserted first, in their own transaction, so that their new ids can be used as
     * fashion_package_id in a second transaction. If the second transaction fails, the packages
     * stay committed with no emotions.
     */
    public void save(List<FashionPackageInfo> fashionPackageInfos) {
        SQLiteDatabase database = QQEmotDBOpenHelper.database;
        Map<Integer, Long> returnIds = new HashMap<>();
        //先存表情包，再用得到的 id 存表情，分两个事务
        try {
            database.beginTransaction();
            for (FashionPackageInfo fashionPackageInfo : fashionPackageInfos) {
                ContentValues values = new ContentValues();
                values.put("date", fashionPackageInfo.getDate());
                // insert returns the new row id, or -1 when the date already exists, since date is
                // unique. The existing row's id is then used, so its emotions join that package.
                long id = database.insert("fashion_package", null, values);
                if (id == -1) {
                    id = DatabaseUtils.longForQuery(database, "select id from fashion_package where date = ?", new String[]{fashionPackageInfo.getDate() + ""});
                }
                // Ids are keyed by date. Two packages with the same date share one entry and one
                // package row.
                returnIds.put(fashionPackageInfo.getDate(), id);//获取 packageId,存入 map
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        try {
            database.beginTransaction();
            for (FashionPackageInfo fashionPackageInfo : fashionPackageInfos) {
                // Every date was stored in the first loop, so this lookup finds a value for each
                // package in the same list.
                long packageId = returnIds.get(fashionPackageInfo.getDate());
                for (EmotionInfo emotionInfo : fashionPackageInfo.getEmotions()) {
                    ContentValues values = new ContentValues();
                    values.put("fashion_package_id", packageId);
                    values.put("uri", emotionInfo.getUri());
                    values.put("small_uri", emotionInfo.getSmallUri());
                    database.insert("fashion_emotion", null, values);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // date is unique, so there is at most one fashion package per date.
        database.execSQL("create table if not exists fashion_package ( " +
                "id integer primary key autoincrement," +
                "date integer not null unique)");
    }
}
