/*
 * Static helpers for app data. getAlbums downloads a playlist JSON array and parses it into Album
 * objects, falling back to a backup URL. The other three methods filter lists of TopicContent by
 * page, key or title, returning new lists and leaving the input unchanged.
 */
package com.video.kidvideo.util;

import android.content.Context;

import com.video.kidvideo.model.Album;
import com.video.kidvideo.model.TopicContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppSession {
    public static ArrayList<TopicContent> topicContents;

    public static ArrayList<Album> getAlbums(Context context, String url, String backupUrl) {
        long currentTimeMillis = System.currentTimeMillis();
        ArrayList<Album> albums = new ArrayList();
        String json = new String();
        JSONArray jsonArray = new JSONArray();
        // Any exception from the primary fetch or parse falls through to one attempt at the backup
        // URL. If parsing the backup also fails, the method returns null instead of an empty list.
        try {
            json = AppUtils.fetchUrl(url);
            jsonArray = new JSONArray(json);
            AppUtils.logDebug(" ======== url_playlist: " + url);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug(" ======== json ======= " + json);
            AppUtils.logDebug(" ======== retry ======= ");
            AppUtils.logDebug(" ======== url_playlist_backup: " + backupUrl);
            String backupJson = AppUtils.fetchUrl(backupUrl);
            try {
                jsonArray = new JSONArray(backupJson);
            } catch (Exception backupError) {
                backupError.printStackTrace();
                return null;
            }
        }
        // i advances only on success. A missing key or wrong type in any one object makes the
        // whole call return null rather than skip that object, and an empty array yields an empty
        // list.
        int i = 0;
        while (i < jsonArray.length()) {
            try {
                Album album = new Album();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString("LIST_VIDEO_ID");
                String name = jsonObject.getString("LIST_VIDEO_NAME");
                String icon = jsonObject.getString("LIST_VIDEO_ICON");
                int size = jsonObject.getInt("LIST_VIDEO_SIZE");
                String link = jsonObject.getString("LIST_VIDEO_JSON_LINK");
                String linkBackup = jsonObject.getString("LIST_VIDEO_JSON_LINK_BACKUP");
                album.setIcon(icon);
                album.setName(name);
                album.setSize(size);
                album.setId(id);
                album.setLink(link);
                album.setLinkBackup(linkBackup);
                AppUtils.logDebug("======== Albums videoListName:" + name);
                albums.add(album);
                i++;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        AppUtils.logDebug(" === duration getArrayPlaylistContent " + (System.currentTimeMillis() - currentTimeMillis));
        return albums;
    }

    public static ArrayList<TopicContent> getPageItems(ArrayList<TopicContent> items, int pageSize, int page) {
        ArrayList<TopicContent> pageItems = new ArrayList();
        // Covers indices pageSize*page through pageSize*page+pageSize-1; for example, pageSize 4
        // and page 2 give indices 8 to 11. items must reach that last index, or ArrayList.get
        // throws IndexOutOfBoundsException.
        for (int index = pageSize * page; index < (pageSize * page) + pageSize; index++) {
            // Null items and items without a key are dropped, so a page can hold fewer than
            // pageSize items.
            if (items.get(index) != null && items.get(index).getKey() != null) {
                pageItems.add(items.get(index));
            }
        }
        return pageItems;
    }

    public static ArrayList<TopicContent> filterByKey(ArrayList<TopicContent> items, String key) {
        ArrayList<TopicContent> filtered = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null && items.get(i).getKey() != null) {
                String itemKey = items.get(i).getKey();
                // Case-sensitive exact match; a null key matches nothing and gives an empty list.
                if (itemKey.equals(key)) {
                    filtered.add(items.get(i));
                }
            }
        }
        return filtered;
    }

    /**
     * The items whose word (title) is not the given word, so that a question's other choices
     * never repeat its answer.
     */
    public static ArrayList<TopicContent> excludeAnswer(ArrayList<TopicContent> items, String word) {
        ArrayList<TopicContent> others = new ArrayList();
        for (TopicContent item : items) {
            // Exact, case-sensitive comparison. Each item needs a non-null title, because
            // getTitle() is dereferenced.
            if (!item.getTitle().equals(word)) {
                others.add(item);
            }
        }
        return others;
    }
}
