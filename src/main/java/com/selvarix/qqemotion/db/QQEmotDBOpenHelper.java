package com.selvarix.qqemotion.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvarix.qqemotion.db.dao.CollectionDao;
import com.selvarix.qqemotion.db.dao.DownloadProgressDao;
import com.selvarix.qqemotion.db.dao.EmotionInfoDao;
import com.selvarix.qqemotion.db.dao.FashionEmotionDao;
import com.selvarix.qqemotion.db.dao.FashionPackageDao;
import com.selvarix.qqemotion.db.dao.HomeBannerDao;
import com.selvarix.qqemotion.db.dao.HomePackageDao;
import com.selvarix.qqemotion.db.dao.HomePageGroupDao;
import com.selvarix.qqemotion.db.dao.HomeSpecialDao;
import com.selvarix.qqemotion.db.dao.HomeWindowDao;
import com.selvarix.qqemotion.db.dao.OperatingTagDao;
import com.selvarix.qqemotion.db.dao.PackageInfoDao;
import com.selvarix.qqemotion.db.dao.PackageListDao;
import com.selvarix.qqemotion.db.dao.PackageTypeDao;
import com.selvarix.qqemotion.db.dao.RecentDao;
import com.selvarix.qqemotion.framework.logger.LoggerFactory;

import org.slf4j.Logger;

/**
 * 打开/创建/升级数据库，各表由 dao 自己创建
 */
public class QQEmotDBOpenHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "qqemot.db";
    // HomeSpecialDao 的升级步骤对应版本 8
    public static final int DB_VERSION = 8;

    /**
     * 全局共用的数据库，EmotionApplication 启动时打开
     */
    public static SQLiteDatabase database;

    protected Logger logger = LoggerFactory.getLogger(getClass());

    public QQEmotDBOpenHelper(Context context) {
        this(context, DB_NAME);
    }

    public QQEmotDBOpenHelper(Context context, String name) {
        super(context, name, null, DB_VERSION);
    }

    private static DaoCreator[] creators() {
        return new DaoCreator[]{new PackageListDao(), new PackageInfoDao(), new EmotionInfoDao(),
                new RecentDao(), new CollectionDao(), new DownloadProgressDao(), new FashionPackageDao(),
                new FashionEmotionDao(), new HomeBannerDao(), new HomePackageDao(), new HomePageGroupDao(),
                new HomeSpecialDao(), new HomeWindowDao(), new OperatingTagDao(), new PackageTypeDao()};
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DaoCreator creator : creators()) {
            creator.onCreate(db);
        }
    }

    /**
     * 先对已有的表执行各 dao 的升级步骤，再建出旧库里还没有的表（已有的表不变）。
     * 旧库没有某张表时它的升级步骤失败，随后由 onCreate 建成最新结构。
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DaoCreator creator : creators()) {
            if (creator instanceof DaoUpgrade) {
                try {
                    ((DaoUpgrade) creator).onUpgrade(db, oldVersion, newVersion);
                } catch (SQLiteException e) {
                    logger.warn("upgrade of " + creator.getClass().getSimpleName() + " skipped", e);
                }
            }
        }
        onCreate(db);
    }
}
