package com.selvarix.qqemotion.db.model;

/**
 * home_page_group 表的一行，对应 model.HomePageGroup
 */
public class HomePageGroupInfo {

    private long id;
    private long onlineId;
    private String name;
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

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
