/*
 * Gives read access to a prebuilt SQLite database shipped in the app's assets. The constructor
 * stores the context in a static field and calls openOrCopyDatabase, which copies the asset into
 * the databases directory on first run and then opens it directly. getTopics and getAllTopicDetail
 * query the database field opened this way. They map each row into Topic or TopicContent objects
 * and return the rows read so far when reading fails.
 */
package com.video.kidvideo.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.video.kidvideo.model.Topic;
import com.video.kidvideo.model.TopicContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Static and overwritten by each constructor call. getDatabaseFilePath and the copy both read
     * it, so a helper must be constructed first.
     */
    static Context appContext;
    public SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        // The name and version 1 go to SQLiteOpenHelper, but the queries use the database field
        // opened below rather than the helper's own getters.
        super(context, "kidenglishv470.sqlite", null, 1);
        appContext = context;
        // Runs inside the constructor, so on a first launch the asset is copied on the calling
        // thread, and a failed copy makes construction throw.
        database = openOrCopyDatabase();
    }

    private static String getDatabaseFilePath() {
        return appContext.getApplicationInfo().dataDir + "/databases/kidenglishv470.sqlite";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Topic> getTopics() {
        ArrayList<Topic> topics = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery("SELECT  * FROM topic order by _id", null);
            // An empty table skips the loop and returns an empty list.
            if (cursor.moveToFirst()) {
                do {
                    Topic topic = new Topic();
                    topic.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    topic.setName(cursor.getString(cursor.getColumnIndex("topic_name")));
                    topic.setTitle(cursor.getString(cursor.getColumnIndex("topic_tittle")));
                    topic.setIcon(cursor.getString(cursor.getColumnIndex("topic_icon")));
                    topics.add(topic);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
        return topics;
    }

    public ArrayList<TopicContent> getTopicContents(){
        return getAllTopicDetail();
    }

    public ArrayList<TopicContent> getAllTopicDetail() {
        ArrayList<TopicContent> topicContents = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery("SELECT  * FROM topic_content order by _id", null);
            int i = 0;
            if (cursor.moveToFirst()) {
                do {
                    TopicContent topicContent = new TopicContent();
                    topicContent.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    // Each stored value passes through AppUtils.decodeBase64Unmarked, so keys,
                    // titles, icons and sounds reach callers only in decoded form.
                    topicContent.setKey(AppUtils.decodeBase64Unmarked(cursor.getString(cursor.getColumnIndex("topic_key"))));
                    topicContent.setTitle(AppUtils.decodeBase64Unmarked(cursor.getString(cursor.getColumnIndex("tittle"))));
                    topicContent.setIcon(AppUtils.decodeBase64Unmarked(cursor.getString(cursor.getColumnIndex("icon"))));
                    topicContent.setSound(AppUtils.decodeBase64Unmarked(cursor.getString(cursor.getColumnIndex("sound"))));

                    topicContents.add(topicContent);
                    // i tracks the longest title seen and is only logged; for example, titles
                    // "cat", "horse", "dog" log at lengths 3 and 5. A null title throws and ends
                    // the read early through the catch below.
                    if (topicContent.getTitle().length() > i) {
                        i = topicContent.getTitle().length();
                        AppUtils.logDebug("getAllTopicDetail max_lenght " + i);
                        AppUtils.logDebug("getAllTopicDetail getTittle " + topicContent.getTitle());
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
        return topicContents;
    }

    public SQLiteDatabase openOrCopyDatabase() {
        File file = new File(appContext.getDatabasePath("kidenglishv470.sqlite").getPath());
        // The asset is copied only when no file exists, so an existing file is never replaced by
        // the asset.
        if (!file.exists()) {
            try {
                this.copyDatabaseFromAssets();
                AppUtils.logDebug(" ========= Copying sucess from Assets folder");
            } catch (Exception e) {
                // A copy failure is fatal, since the helper would otherwise have no database. The
                // partial copy is removed, so that the next start copies the asset again.
                file.delete();
                throw new RuntimeException("Error creating source database", e);
            }
        } else {
            AppUtils.logDebug(" ========= Open file sucess from Assets folder");
        }
        // NO_LOCALIZED_COLLATORS opens the database without setting up localized collation.
        // CREATE_IF_NECESSARY would create an empty file if none existed at this point.
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
    }


    public void copyDatabaseFromAssets() throws IOException {
        InputStream is = appContext.getAssets().open("kidenglishv470.sqlite");
        String outPutFile = getDatabaseFilePath();
        // mkdir creates only the last directory level and relies on the app data directory already
        // existing.
        File databaseDirectory = new File(appContext.getApplicationInfo().dataDir + "/databases/");
        if (!databaseDirectory.exists()) {
            databaseDirectory.mkdir();
        }
        // FileOutputStream truncates any existing file at this path before the copy starts.
        OutputStream output = new FileOutputStream(outPutFile);
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read signals end of stream with -1.
        while ((length = is.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }
        output.flush();
        output.close();
        is.close();
    }
}
