/*
 * Plain data holder for an emotion package: id, name, description, cover emotion and the ordered
 * emotion list, filled through setters and addEmotion.
 */
package com.selvarix.qqemotion.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情包（网络数据或 manifest 中读出的），存库时转成 PackageInfo 和 EmotionInfo
 */
public class PackageOfEmotion {

    private long id;
    private String name;
    private String desc;
    private Emotion cover;
    /**
     * Starts as an empty list, so addEmotion works without setEmotions being called first.
     */
    private List<Emotion> emotions = new ArrayList<Emotion>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Emotion getCover() {
        return cover;
    }

    public void setCover(Emotion cover) {
        this.cover = cover;
    }

    /**
     * 从不为 null，安装时会往里加封面
     */
    public List<Emotion> getEmotions() {
        return emotions;
    }

    public void setEmotions(List<Emotion> emotions) {
        this.emotions = emotions;
    }

    /**
     * Appends to whichever list is current, including one passed to setEmotions, so that list must
     * accept additions.
     */
    public void addEmotion(Emotion emotion) {
        emotions.add(emotion);
    }
}
