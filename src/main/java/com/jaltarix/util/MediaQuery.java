/*
 * Each load call starts a new thread that queries one MediaStore collection through the
 * application context. It builds one MediaModel per row, flagged with that collection's kind, and
 * posts the whole list to the listener on the main thread. Rows come newest first by date added.
 * When the resolver returns no cursor, the listener gets an empty list.
 */
package com.jaltarix.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.jaltarix.entity.MediaModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the device's pictures, videos or audio from MediaStore off the main thread, newest first,
 * and delivers them on the main thread.
 */
public final class MediaQuery {

    private MediaQuery() {
    }

    public static void loadImages(Context context, OnMediaLoadedListener listener) {
        load(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaModel.FLAG_PICTURE, listener);
    }

    public static void loadVideos(Context context, OnMediaLoadedListener listener) {
        load(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaModel.FLAG_VIDEO, listener);
    }

    public static void loadAudios(Context context, OnMediaLoadedListener listener) {
        load(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaModel.FLAG_AUDIO, listener);
    }

    private static void load(Context context, Uri uri, int flag, OnMediaLoadedListener listener) {
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            // Pictures ask only for the file path. Videos and audio also ask for the duration,
            // which is column 1 below and is read only for those kinds.
            String[] columns = flag == MediaModel.FLAG_PICTURE
                    ? new String[]{MediaStore.MediaColumns.DATA}
                    : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DURATION};
            try (Cursor cursor = app.getContentResolver().query(uri, columns, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    String duration = flag == MediaModel.FLAG_PICTURE ? "" : formatDuration(cursor.getLong(1));
                    list.add(new MediaModel(cursor.getString(0), duration, flag));
                }
            }
            main.post(() -> listener.onLoaded(list));
        }).start();
    }

    /**
     * Minutes are not capped at 59: 125000 ms gives "02:05" and 3725000 ms gives "62:05".
     * Locale.ROOT keeps the digits ASCII.
     */
    private static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public interface OnMediaLoadedListener {
        void onLoaded(ArrayList<MediaModel> data);
    }
}
