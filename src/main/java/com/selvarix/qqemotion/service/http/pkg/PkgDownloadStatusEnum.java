package com.selvarix.qqemotion.service.http.pkg;

/**
 * 表情包下载状态, stored as getStatus() in download_progress.status. gettingUrl is 0, the
 * column's default.
 */
public enum PkgDownloadStatusEnum {
    /** 正在获取下载地址 */
    gettingUrl(0),
    /** 已有下载地址,等待下载 */
    waitting(1),
    /** 正在下载 */
    running(2),
    /** 下载或安装失败 */
    failed(3),
    /** 已安装 */
    completed(4);

    private final int status;

    PkgDownloadStatusEnum(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
