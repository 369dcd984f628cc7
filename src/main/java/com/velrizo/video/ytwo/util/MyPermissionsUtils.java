package com.velrizo.video.ytwo.util;

import android.app.Activity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Runs an action once the given permissions are held.
 */
public class MyPermissionsUtils {

    /**
     * Runs the action at once when all permissions are granted, otherwise asks for them and runs it
     * when all are granted; on a denial nothing runs, and a permanent one opens the settings page.
     */
    public static void requestPermissionsTurn(Activity activity, Runnable action, String[] permissions) {
        // Already granted: the action runs right away, before this method returns.
        if (XXPermissions.isGranted(activity, permissions)) {
            action.run();
            return;
        }
        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // A partial grant runs nothing.
                if (all) action.run();
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                // The settings page is opened for the whole list, not only the denied ones.
                if (never) XXPermissions.startPermissionActivity(activity, permissions);
            }
        });
    }
}
