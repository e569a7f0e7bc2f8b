/*
 * Plain holder for one topic_content row, filled by DatabaseHelper.getAllTopicDetail with values
 * already decoded by AppUtils.decodeBase64Unmarked. AppSession groups these items by key, pages
 * them and excludes them by title.
 */
package com.video.kidvideo.model;

public class TopicContent {
    public String icon;
    public String key;
    public String sound;
    public String title;

    public String getIcon() {
        return this.icon;
    }

    public String getKey() {
        return this.key;
    }

    public String getSound() {
        return this.sound;
    }

    public String getTitle() {
        return this.title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
