// Stand-in for the XXPermissions library, which no registry serves here: checks permissions with
// the framework, asks for runtime ones through the activity's permission request and for
// MANAGE_EXTERNAL_STORAGE through the all-files access settings page.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class XXPermissions {
    /** Request code of startPermissionActivity; BaseActivity routes it to turnSystemPermissionBack. */
    public static final int REQUEST_CODE = 1025;

    private static final AtomicInteger sNextKey = new AtomicInteger();
    private static boolean sScopedStorage;

    private final Activity mActivity;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /** Whether the app has adapted to scoped storage; kept as told. */
    public static void setScopedStorage(boolean scopedStorage) {
        sScopedStorage = scopedStorage;
    }

    public XXPermissions permission(String permission) {
        mPermissions.add(permission);
        return this;
    }

    public XXPermissions permission(String[] permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * Answers at once when everything is held; otherwise asks for the missing runtime permissions,
     * then for all-files access, and answers from what is held afterwards.
     */
    public void request(OnPermissionCallback callback) {
        List<String> runtime = new ArrayList<>();
        boolean manage = false;
        for (String permission : mPermissions) {
            if (isGranted(mActivity, permission)) continue;
            if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) manage = true;
            else runtime.add(permission);
        }
        boolean askManage = manage;
        Runnable afterRuntime = () -> {
            if (askManage && !isGranted(mActivity, Permission.MANAGE_EXTERNAL_STORAGE)) {
                // Below Android 11 this opens the app's details page; the real library asks for
                // the storage runtime permissions instead.
                launchOnce(new ActivityResultContracts.StartActivityForResult(),
                        settingsIntent(mActivity, true), () -> answer(callback));
            } else {
                answer(callback);
            }
        };
        if (runtime.isEmpty()) {
            afterRuntime.run();
        } else {
            launchOnce(new ActivityResultContracts.RequestMultiplePermissions(),
                    runtime.toArray(new String[0]), afterRuntime);
        }
    }

    private void answer(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : mPermissions) {
            if (isGranted(mActivity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // Just asked, so no rationale means the system will not show the prompt again.
                never |= !Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
            }
        }
        // With no permissions named, neither callback runs; the real library rejects an empty
        // request.
        if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
        if (!denied.isEmpty()) callback.onDenied(denied, never);
    }

    /** Launches one request through the activity's result registry and unregisters on its answer. */
    private <I, O> void launchOnce(ActivityResultContract<I, O> contract, I input, Runnable then) {
        AtomicReference<ActivityResultLauncher<I>> launcher = new AtomicReference<>();
        // The activity must be a ComponentActivity or this throws ClassCastException; the real
        // library asks through a fragment and takes any activity.
        launcher.set(((ComponentActivity) mActivity).getActivityResultRegistry().register(
                "XXPermissions#" + sNextKey.getAndIncrement(), contract, result -> {
                    launcher.get().unregister();
                    then.run();
                }));
        launcher.get().launch(input);
    }

    public static boolean isGranted(Context context, String permission) {
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? Environment.isExternalStorageManager()
                    : isGranted(context, Permission.Group.STORAGE);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) return false;
        }
        return true;
    }

    /** Opens the system page where the user can grant the permission; answers in onActivityResult with 1025. */
    public static void startPermissionActivity(Activity activity, String permission) {
        startPermissionActivity(activity, new String[]{permission});
    }

    public static void startPermissionActivity(Activity activity, String[] permissions) {
        boolean manage = Arrays.asList(permissions).contains(Permission.MANAGE_EXTERNAL_STORAGE)
                && !isGranted(activity, Permission.MANAGE_EXTERNAL_STORAGE);
        activity.startActivityForResult(settingsIntent(activity, manage), REQUEST_CODE);
    }

    private static Intent settingsIntent(Context context, boolean allFilesAccess) {
        return new Intent(allFilesAccess && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                : Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
    }
}
