package com.selvarix.qqemotion.db.model;

/**
 * download_progress 表的一行
 */
public class DownloadProgress {

    private int id;
    private long onlineId;
    private int status;
    private String archiveURL;
    private int progress;

    public void setId(int id) {
        this.id = id;
    }

    public long getOnlineId() {
        return onlineId;
    }

    public void setOnlineId(long onlineId) {
        this.onlineId = onlineId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setArchiveURL(String archiveURL) {
        this.archiveURL = archiveURL;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
