package com.selvarix.qqemotion.service.http.pkg;

/**
 * 表情包下载器, given by PackageDownloaderService's binder. Progress and results are broadcast as
 * com.selvarix.qqemotion.Intent.DOWNLOAD_PROGRESS / DOWNLOAD_DONE / DOWNLOAD_ERROR.
 */
public interface IPackageDownloader {
    /**
     * 下载并安装表情包
     *
     * @param onlineId 表情包在线id
     */
    public void addTask(long onlineId);

    /**
     * @return 下载进度 0-100, below 0 when the package has no running task
     */
    public int getDownloadProgress(long onlineId);
}
