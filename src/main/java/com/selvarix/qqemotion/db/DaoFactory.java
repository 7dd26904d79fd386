package com.selvarix.qqemotion.db;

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
import com.selvarix.qqemotion.db.dao.PackageTypeDao;
import com.selvarix.qqemotion.db.dao.RecentDao;

/**
 * 各 dao 的创建入口，dao 都读写 QQEmotDBOpenHelper.database
 */
public class DaoFactory {

    public static PackageInfoDao createPackageInfoDao() {
        return PackageInfoDao.getInstance();
    }

    public static EmotionInfoDao createEmotionInfoDao() {
        return new EmotionInfoDao();
    }

    public static RecentDao createRecentDao() {
        return new RecentDao();
    }

    public static CollectionDao createCollectionDao() {
        return new CollectionDao();
    }

    public static DownloadProgressDao createDownloadProgressDao() {
        return DownloadProgressDao.getInstance();
    }

    public static PackageTypeDao createPackageTypeDao() {
        return new PackageTypeDao();
    }

    public static FashionPackageDao createFashionPackageDao() {
        return new FashionPackageDao();
    }

    public static FashionEmotionDao createFashionEmotionDao() {
        return new FashionEmotionDao();
    }

    public static OperatingTagDao createOperatingTagDao() {
        return new OperatingTagDao();
    }

    public static HomeSpecialDao createHomeSpecialDao() {
        return new HomeSpecialDao();
    }

    public static HomeWindowDao createHomeWindowDao() {
        return new HomeWindowDao();
    }

    public static HomePageGroupDao createHomePageGroupDao() {
        return new HomePageGroupDao();
    }

    public static HomePackageDao createHomePackageDao() {
        return new HomePackageDao();
    }

    public static HomeBannerDao createHomeBannerDao() {
        return new HomeBannerDao();
    }
}
