package com.selvarix.qqemotion.service.http.pkg;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.DownloadProgressDao;
import com.selvarix.qqemotion.framework.logger.LoggerFactory;
import com.selvarix.qqemotion.service.ServiceFactoryAdapter;
import com.selvarix.qqemotion.service.async.Callback;
import com.selvarix.qqemotion.service.file.ArchiveService;
import com.selvarix.qqemotion.service.file.ArchiveUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.slf4j.Logger;

/**
 * 表情包下载服务. For each task: get the archive url (RESTful.archiveUrl), download the zip to
 * ArchiveUtils.getArchiveStorage, install it with ArchiveService (unzip, copy, database rows), and
 * keep download_progress up to date. Progress, done and error are broadcast with extra dl_pkg_id
 * (and dl_progress 0-100). The service starts itself while a task runs, so leaving the screen that
 * bound it does not end the task.
 */
public class PackageDownloaderService extends Service {
    public static final String ACTION_PROGRESS = "com.selvarix.qqemotion.Intent.DOWNLOAD_PROGRESS";
    public static final String ACTION_DONE = "com.selvarix.qqemotion.Intent.DOWNLOAD_DONE";
    public static final String ACTION_ERROR = "com.selvarix.qqemotion.Intent.DOWNLOAD_ERROR";

    private Logger logger = LoggerFactory.getLogger(PackageDownloaderService.class);

    /**
     * online id -> progress of the tasks in hand. A package not in here has no task.
     */
    private final Map<Long, Integer> tasks = new ConcurrentHashMap<Long, Integer>();
    /**
     * Unzipping and copying run here, one package at a time, off the main thread.
     */
    private final ExecutorService installExecutor = Executors.newSingleThreadExecutor();
    private DownloadProgressDao downloadProgressDao = DaoFactory.createDownloadProgressDao();
    private final PkgDownloadSrvBinder binder = new PkgDownloadSrvBinder();

    public class PkgDownloadSrvBinder extends Binder {
        public IPackageDownloader getPackageDownloader() {
            return packageDownloader;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        installExecutor.shutdown();
    }

    private final IPackageDownloader packageDownloader = new IPackageDownloader() {
        @Override
        public void addTask(final long onlineId) {
            // A package already in hand is not downloaded twice.
            if (tasks.containsKey(onlineId)) {
                return;
            }
            tasks.put(onlineId, 0);
            startService(new Intent(PackageDownloaderService.this, PackageDownloaderService.class));
            downloadProgressDao.updatePkgDownloadStatus(onlineId, PkgDownloadStatusEnum.gettingUrl);
            ServiceFactoryAdapter.getHttpFactroy().createRESTful().archiveUrl(onlineId, new Callback<String>() {
                @Override
                public void onSuccess(String url) {
                    // A null url marks the package failed.
                    downloadProgressDao.updatePkgArchiveUrl(onlineId, url);
                    if (url == null) {
                        taskFailed(onlineId, null);
                    } else {
                        download(onlineId, url);
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    taskFailed(onlineId, t);
                }
            });
        }

        @Override
        public int getDownloadProgress(long onlineId) {
            Integer progress = tasks.get(onlineId);
            return progress == null ? -1 : progress;
        }
    };

    private void download(final long onlineId, String url) {
        new FinalHttp().download(url, ArchiveUtils.getArchiveStorage(this, (int) onlineId), new AjaxCallBack<File>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
                int progress = count > 0 ? (int) (current * 100 / count) : 0;
                Integer last = tasks.get(onlineId);
                // Written and broadcast only when the percentage changes.
                if (last != null && last != progress) {
                    tasks.put(onlineId, progress);
                    downloadProgressDao.updateProgress(onlineId, progress);
                    sendBroadcast(new Intent(ACTION_PROGRESS).putExtra("dl_pkg_id", onlineId)
                            .putExtra("dl_progress", progress));
                }
            }

            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                install(onlineId, file);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                logger.warn("download " + onlineId + " failed: " + errorNo + " " + strMsg);
                taskFailed(onlineId, t);
            }
        });
    }

    private void install(final long onlineId, final File archiveFile) {
        installExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 解压,安装,写入数据库
                    ArchiveService archiveService = ServiceFactoryAdapter.getFileFactory().createArchive(PackageDownloaderService.this);
                    archiveService.setArchiveFile(archiveFile);
                    archiveService.save();
                    downloadProgressDao.updateCompleteStatus(onlineId);
                    taskEnded(onlineId, ACTION_DONE);
                } catch (Exception e) {
                    taskFailed(onlineId, e);
                }
            }
        });
    }

    private void taskFailed(long onlineId, Throwable t) {
        logger.error("package " + onlineId + " not installed", t);
        downloadProgressDao.updatePkgDownloadStatus(onlineId, PkgDownloadStatusEnum.failed);
        taskEnded(onlineId, ACTION_ERROR);
    }

    private void taskEnded(long onlineId, String action) {
        tasks.remove(onlineId);
        sendBroadcast(new Intent(action).putExtra("dl_pkg_id", onlineId));
        // The self-start ends with the last task; bound screens keep the service alive.
        if (tasks.isEmpty()) {
            stopSelf();
        }
    }
}
