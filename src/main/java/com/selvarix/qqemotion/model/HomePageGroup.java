/*
 * Plain data holder for one home page group: online id, name, weight, packages and banners, each
 * read and written through its own getter and setter pair.
 */
package com.selvarix.qqemotion.model;

import java.util.List;

/**
 * 首页分组：分组信息加上其中的表情包和 banner，存库时转成 HomePageGroupInfo
 */
public class HomePageGroup {

    private long onlineId;
    private String name;
    private int weight;
    /**
     * Both lists stay null until their setters are called; nothing in this class creates them.
     */
    private List<HomePackage> packageList;
    private List<HomeBanner> bannerList;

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

    public List<HomePackage> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<HomePackage> packageList) {
        this.packageList = packageList;
    }

    public List<HomeBanner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<HomeBanner> bannerList) {
        this.bannerList = bannerList;
    }
}
