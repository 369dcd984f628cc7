/*
 * Base for screens that edit one or two media files given by path in the intent and save the
 * result. loadPath1 or loadPath reads the paths from intent extras and closes the screen if any is
 * empty or missing on disk. The editor listeners report the outcome back on the UI thread: success
 * finishes the screen, while failure deletes the output and keeps the screen open. save requests
 * storage permission and hands doSave over as the callback. Both listener callbacks call
 * hideLoading, closing any loading dialog shown before the edit.
 */
package com.velrizo.video.ytwo.base;

import VideoHandle.OnEditorListener;

import android.Manifest;
import android.text.TextUtils;

import com.velrizo.video.ytwo.ad.AdActivity;
import com.velrizo.video.ytwo.util.FileUtils;
import com.velrizo.video.ytwo.util.MediaUtils;
import com.velrizo.video.ytwo.util.MyPermissionsUtils;

import java.io.File;

public abstract class BaseVideoActivity extends AdActivity {
    /**
     * Intent extra keys for the input file paths; callers put the paths under these names.
     */
    public static final String paramsPath1 = "paramsPath1";
    public static final String paramsPath2 = "paramsPath2";

    public String path1;
    protected String path2;

    protected boolean loadPath1() {
        path1 = getIntent().getStringExtra(paramsPath1);
        // Fails for a null or empty extra or a path with no file behind it; finish does not stop
        // the rest of the calling method, so callers must return early on false.
        if (TextUtils.isEmpty(path1) || !new File(path1).exists()) {
            showToast("视频错误或不存在！");
            finish();
            return false;
        } else {
            return true;
        }
    }

    protected boolean loadPath() {
        path1 = getIntent().getStringExtra(paramsPath1);
        path2 = getIntent().getStringExtra(paramsPath2);

        // Both paths must exist; one bad path fails the whole load.
        if (TextUtils.isEmpty(path1) || !new File(path1).exists()
                || TextUtils.isEmpty(path2) || !new File(path2).exists()) {
            showToast("视频错误或不存在！");
            finish();
            return false;
        } else {
            return true;
        }
    }

    protected OnEditorListener onEditorListenerShowVideo(String savePath) {
        return new OnEditorListener() {
            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                // UI work is posted to the main thread, as the editor may report from another
                // thread.
                runOnUiThread(() -> {
                    hideLoading();
                    MediaUtils.refreshSystemMedia(mContext, savePath);
                    showToast("保存成功~");
                    finish();
                });
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> {
                    hideLoading();                                     //回到主线程更新视图
                    MediaUtils.deleteVideo(mContext, savePath);      //保证媒体库中没有失败数据
                    MediaUtils.deletePicture(mContext, savePath);
                    FileUtils.delFile(savePath);                     //删除本地数据
                    // The screen stays open on failure, while success finishes it.
                    showToast("处理失败，可能格式不支持或已处理过！");
                });
            }

            @Override
            public void onProgress(float progress) {
                // Progress is only logged; nothing is shown to the user.
                System.out.println("progress: " + progress);
            }
        };
    }

    /**
     * Identical to onEditorListenerShowVideo line for line, so either can be used for any output.
     */
    protected OnEditorListener onEditorListenerShowImg(String savePath) {
        return new OnEditorListener() {
            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                runOnUiThread(() -> {
                    hideLoading();
                    MediaUtils.refreshSystemMedia(mContext, savePath);
                    showToast("保存成功~");
                    finish();
                });
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> {
                    hideLoading();                                     //回到主线程更新视图
                    MediaUtils.deleteVideo(mContext, savePath);      //保证媒体库中没有失败数据
                    MediaUtils.deletePicture(mContext, savePath);
                    FileUtils.delFile(savePath);                     //删除本地数据
                    showToast("处理失败，可能格式不支持或已处理过！");
                });
            }

            @Override
            public void onProgress(float progress) {
                System.out.println("progress: " + progress);
            }
        };
    }


    protected void save() {
        // doSave is passed to MyPermissionsUtils as the callback for the MANAGE_EXTERNAL_STORAGE
        // request rather than called directly.
        MyPermissionsUtils.requestPermissionsTurn(this, this::doSave,
                new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE});
    }

    /**
     * Subclasses put the actual save work here.
     */
    protected abstract void doSave();
}
