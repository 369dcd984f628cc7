package com.velrizo.video.ytwo.util;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.velrizo.video.ytwo.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Time texts and media-store access: loading pictures, audio and videos, registering and removing
 * saved files.
 */
public class MediaUtils {

    public interface LoadMediaCallback {
        void callback(ArrayList<MediaModel> medias);
    }

    /**
     * Milliseconds as "mm:ss", e.g. 65000 gives "01:05".
     */
    public static String updateTime2(long millis) {
        // Minutes are not capped at 59: 3725000 ms gives "62:05".
        return String.format(Locale.US, "%02d:%02d", millis / 60000, millis / 1000 % 60);
    }

    public static String updateTime2(int millis) {
        return updateTime2((long) millis);
    }

    /**
     * The prefix followed by the length from left to right, e.g. ("调整后时长：", 7000, 2000) gives
     * "调整后时长：00:05".
     */
    public static String formatTimeUnit2(String prefix, long right, long left) {
        // right minus left, e.g. (..., 7000, 2000) is 5000 ms.
        return prefix + updateTime2(right - left);
    }

    /**
     * Makes a saved file known to the media store.
     */
    public static void refreshSystemMedia(Context context, String path) {
        // No MIME types and no callback: the scanner works out the kind itself and reports
        // nothing.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void deleteVideo(Context context, String path) {
        delete(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static void deletePicture(Context context, String path) {
        delete(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
    }

    private static void delete(Context context, Uri uri, String path) {
        try {
            // Removes the rows whose stored path equals this one exactly.
            context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + " = ?", new String[]{path});
        } catch (RuntimeException e) {
            // no media store here: nothing to remove
        }
    }

    public static void loadVideos(Context context, LoadMediaCallback callback) {
        load(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2, null, callback);
    }

    /**
     * Only the videos in that folder or below it.
     */
    public static void loadVideos(Context context, String folder, LoadMediaCallback callback) {
        load(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2, folder, callback);
    }

    public static void loadPictures(Context context, LoadMediaCallback callback) {
        load(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, null, callback);
    }

    public static void loadAudios(Context context, LoadMediaCallback callback) {
        load(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1, null, callback);
    }

    /**
     * Queries the store on a worker thread, newest first, skipping rows whose file is gone, and
     * answers on the main thread; no store or no rows answers an empty list.
     */
    private static void load(Context context, Uri uri, int flag, String folder, LoadMediaCallback callback) {
        new Thread(() -> {
            ArrayList<MediaModel> medias = new ArrayList<>();
            // Pictures have no duration column, so only the path is asked for.
            String[] projection = flag == 0 ? new String[]{MediaStore.MediaColumns.DATA}
                    : new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.Media.DURATION};
            String selection = folder == null ? null : MediaStore.MediaColumns.DATA + " LIKE ?";
            // "folder/%" takes the folder and everything below it; a "_" or "%" in folder also
            // acts as a wildcard.
            String[] args = folder == null ? null : new String[]{folder + "/%"};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                // -1 when the cursor has no duration column; each row then gets "00:00".
                int durationColumn = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    // The store can list files already deleted from disk; those rows are skipped.
                    if (path == null || !new File(path).exists()) continue;
                    long duration = durationColumn < 0 ? 0 : cursor.getLong(durationColumn);
                    // Pictures get an empty duration text, never null.
                    medias.add(new MediaModel(path, flag, flag == 0 ? "" : updateTime2(duration)));
                }
            } catch (RuntimeException e) {
                // A failure mid-way drops the rows already read, so callers get all rows or none.
                medias.clear(); // no media store here
            }
            // The callback runs on the main thread, so it may touch views.
            new Handler(Looper.getMainLooper()).post(() -> callback.callback(medias));
        }).start();
    }
}
