/*
 * Serializable holder for one playlist album, filled by AppSession.getAlbums from one JSON object
 * with its name, icon, item count and two links.
 */
package com.video.kidvideo.model;

import java.io.Serializable;

public class Album implements Serializable {

    /**
     * link and linkBackup come from LIST_VIDEO_JSON_LINK and LIST_VIDEO_JSON_LINK_BACKUP.
     */
    public String icon, name, link, linkBackup;
    public int size;

    public Album() {
    }

    public String getIcon() {
        return this.icon;
    }

    public String getName() {
        return this.name;
    }

    public String getLink() {
        return this.link;
    }

    public String getLinkBackup() {
        return this.linkBackup;
    }

    public int getSize() {
        return this.size;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkBackup(String linkBackup) {
        this.linkBackup = linkBackup;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
