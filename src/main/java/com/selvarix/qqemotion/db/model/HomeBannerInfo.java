package com.selvarix.qqemotion.db.model;

/**
 * home_banner 表的一行，对应 model.HomeBanner（homePkgId 即 banner 的 onlineId）
 */
public class HomeBannerInfo {

    private long id;
    private long groupId;
    private long homePkgId;
    private String bannerCover;
    private int weight;

    public void setId(long id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getHomePkgId() {
        return homePkgId;
    }

    public void setHomePkgId(long homePkgId) {
        this.homePkgId = homePkgId;
    }

    public String getBannerCover() {
        return bannerCover;
    }

    public void setBannerCover(String bannerCover) {
        this.bannerCover = bannerCover;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
