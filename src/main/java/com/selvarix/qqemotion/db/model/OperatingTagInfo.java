package com.selvarix.qqemotion.db.model;

/**
 * operat_tag 表的一行，对应 model.OperatingTag
 */
public class OperatingTagInfo {

    private long id;
    private String tag;
    private long onlineId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getOnlineId() {
        return onlineId;
    }

    public void setOnlineId(long onlineId) {
        this.onlineId = onlineId;
    }
}
