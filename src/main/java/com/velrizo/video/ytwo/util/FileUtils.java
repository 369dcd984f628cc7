package com.velrizo.video.ytwo.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * File helpers for the app's output folders and result files.
 */
public class FileUtils {
    private static final Random RANDOM = new Random();
    private static long lastStamp;

    /**
     * Creates the folder with its parents; true when it exists afterwards.
     */
    public static boolean createFolder(String path) {
        File folder = new File(path);
        // Checked first because mkdirs returns false when the folder exists; false if a plain file
        // has the path.
        return folder.isDirectory() || folder.mkdirs();
    }

    /**
     * A millisecond time stamp plus four random digits, e.g. "20240101120000123_4821"; the stamp
     * moves on by at least 1 ms per call, so no two calls get the same name.
     */
    public static synchronized String getRandomFileName() {
        // Two calls in one millisecond, or a clock set back, still move the stamp on by 1 ms.
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(lastStamp))
                + "_" + (1000 + RANDOM.nextInt(9000));
    }

    public static boolean delFile(String path) {
        // False when the file is missing, or when the path is a folder that is not empty.
        return new File(path).delete();
    }
}
