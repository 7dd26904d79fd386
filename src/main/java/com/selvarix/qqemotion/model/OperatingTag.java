/*
 * Plain data holder for one operating tag: its id, name and emotions, with an empty constructor
 * and one that takes id and name.
 */
package com.selvarix.qqemotion.model;

import java.util.List;

/**
 * 运营标签（网络数据），存库时转成 OperatingTagInfo
 */
public class OperatingTag {

    private int id;
    private String tagName;
    /**
     * Null until setEmots is called; neither constructor sets it.
     */
    private List<Emotion> emots;

    public OperatingTag() {
    }

    public OperatingTag(int id, String tagName) {
        this.id = id;
        this.tagName = tagName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public List<Emotion> getEmots() {
        return emots;
    }

    public void setEmots(List<Emotion> emots) {
        this.emots = emots;
    }

    @Override
    public String toString() {
        // Embeds the list's own toString, so a long list gives a long string.
        return "OperatingTag{id=" + id + ", tagName=" + tagName + ", emots=" + emots + "}";
    }
}
