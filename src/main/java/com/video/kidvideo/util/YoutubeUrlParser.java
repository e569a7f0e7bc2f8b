package com.video.kidvideo.util;

/**
 * Takes the video id out of a watch address as VideosListActivity builds them.
 */
public class YoutubeUrlParser {
    /**
     * "https://www.youtube.com/watch?v=ID" gives "ID"; further query parameters after the id are
     * left out. An address without "v=" gives null.
     */
    public static String extractVideoId(String url) {
        int start = url.indexOf("v=");
        if (start < 0) {
            return null;
        }
        String id = url.substring(start + 2);
        int end = id.indexOf('&');
        return end < 0 ? id : id.substring(0, end);
    }
}
