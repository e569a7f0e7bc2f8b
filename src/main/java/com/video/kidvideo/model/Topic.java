/*
 * Plain holder for one row of the topic table, filled by DatabaseHelper.getTopics from the
 * topic_name, topic_tittle and topic_icon columns.
 */
package com.video.kidvideo.model;

public class Topic {
    public String name;
    public String title;
    public String icon;

    public String getIcon() {
        return this.icon;
    }

    public String getName() {
        return this.name;
    }

    public String getTitle() {
        return this.title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
