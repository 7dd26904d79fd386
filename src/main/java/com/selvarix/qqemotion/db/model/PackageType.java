package com.selvarix.qqemotion.db.model;

/**
 * package_type 表的一行：表情分类
 */
public class PackageType {

    private long id;
    private long onlineId;
    private String name;
    private String icon;
    private int weight;

    public void setId(long id) {
        this.id = id;
    }

    public long getOnlineId() {
        return onlineId;
    }

    public void setOnlineId(long onlineId) {
        this.onlineId = onlineId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
