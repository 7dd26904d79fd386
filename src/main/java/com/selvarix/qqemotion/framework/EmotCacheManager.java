package com.selvarix.qqemotion.framework;

import android.content.Context;
import android.os.Handler;

import java.io.File;

import net.tsz.afinal.utils.Utils;

/**
 * Size and cleaning of afinal's image cache. The installed emotions (ArchiveUtils.getEmotDir)
 * are never touched. Disk work runs on a worker thread; the size text is posted through the
 * caller's handler.
 */
public class EmotCacheManager {

    public interface IOnCacheSizeCalculatedHandler {
        /**
         * @param cacheSizeStr e.g. "1.2MB"
         */
        void handleCacheSize(String cacheSizeStr);
    }

    private final File cacheDir;
    private IOnCacheSizeCalculatedHandler sizeHandler;
    private Handler uiHandler;

    public EmotCacheManager(Context context) {
        this.cacheDir = Utils.getDiskCacheDir(context, "");
    }

    /**
     * Handler and callback are kept, so cleanCache can report the new size the same way.
     */
    public void calculateCacheSize(IOnCacheSizeCalculatedHandler handler, Handler ui) {
        this.sizeHandler = handler;
        this.uiHandler = ui;
        new Thread(new Runnable() {
            @Override
            public void run() {
                postSize();
            }
        }).start();
    }

    /**
     * Deletes the cached images, then reports the remaining size.
     */
    public void cleanCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] files = cacheDir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        delete(f);
                    }
                }
                postSize();
            }
        }).start();
    }

    private void postSize() {
        final String sizeStr = formatSize(sizeOf(cacheDir));
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                sizeHandler.handleCacheSize(sizeStr);
            }
        });
    }

    private static long sizeOf(File f) {
        File[] files = f.listFiles();
        if (files == null) return f.isFile() ? f.length() : 0;
        long size = 0;
        for (File child : files) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void delete(File f) {
        File[] files = f.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        f.delete();
    }

    /**
     * 0 -> "0B", 1536 -> "1.5KB", 1258291 -> "1.2MB"
     */
    private static String formatSize(long size) {
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format("%.1fKB", size / 1024f);
        return String.format("%.1fMB", size / 1024f / 1024f);
    }
}
