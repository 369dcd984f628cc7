/*
 * Sets up the process-wide singleton and shared services, and hands out storage directories.
 * onCreate stores the instance in a static field, then initialises scoped storage permissions, the
 * LitePal database, QMUI swipe-back, RxHttpManager and the Umeng pre-init, after attachBaseContext
 * has installed MultiDex. The path getters build a directory path, ask FileUtils.createFolder to
 * create it, and return it. Cache paths sit under the external cache when present, otherwise the
 * internal cache. Media paths sit in a public folder plus a subfolder named by the app_name
 * string.
 */
package com.velrizo.video.ytwo;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import androidx.multidex.MultiDex;

import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.velrizo.video.ytwo.ad.AdConfig;
import com.velrizo.video.ytwo.util.FileUtils;
import com.velrizo.video.ytwo.util.RxHttpManager;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

import org.litepal.LitePal;

public class App extends Application {
    //全局context
    private static App context;

    /**
     * Returns null until onCreate has run, because the field is only assigned there.
     */
    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the library inits, so getContext works for the rest of startup.
        context = this;

        XXPermissions.setScopedStorage(true);

        LitePal.initialize(this);
        QMUISwipeBackActivityManager.init(this);

        RxHttpManager.init(this);

        UMConfigure.preInit(this, AdConfig.UmengId, getString(R.string.channel));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes in secondary dex files load before
        // the initialisers above use them.
        MultiDex.install(this);
    }

    public String getCachePath() {
        File externalCacheDir = getExternalCacheDir();
        // getExternalCacheDir can return null when external storage is unavailable; then the
        // internal cache directory is used.
        if (externalCacheDir != null && externalCacheDir.exists()) {
            return externalCacheDir.getAbsolutePath();
        }
        return getCacheDir().getAbsolutePath();
    }

    public String getCacheTempPath() {
        // For example, with an external cache this gives "<external cache>/temp", created before
        // it is returned.
        String dir = getCachePath() + "/temp";
        FileUtils.createFolder(dir);
        return dir;
    }

    public String getDatabasePath() {
        String dir = getCachePath() + "/databases";
        System.out.println(FileUtils.createFolder(dir));
        return dir;
    }

    /**
     * For example, "<public Pictures>/<app_name>"; getVideoPath, getAudioPath and getDownloadPath
     * build the same shape from the Movies, Music and Downloads folders.
     */
    public String getImgPath() {
        //获取公共下的图片目录
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(dir));
        return dir;
    }

    public String getVideoPath() {
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(dir));
        return dir;
    }

    public String getAudioPath() {
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(dir));
        return dir;
    }

    public String getDownloadPath() {
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(dir));
        return dir;
    }

    /**
     * A type of 1 picks DCIM/Screenshots; any other value picks Pictures/Screenshots.
     */
    public String getSystemScreenshotPath(int type) {
        //获取系统的截图目录
        String dir = Environment.getExternalStoragePublicDirectory(type == 1 ? Environment.DIRECTORY_DCIM : Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Screenshots";
        System.out.println("getSystemScreenshotPath: " + dir);
        FileUtils.createFolder(dir);
        return dir;
    }
}
