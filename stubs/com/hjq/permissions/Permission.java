// Stand-in for the XXPermissions library, which no registry serves here: the permission names
// its callers use.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {
    /** All-files access: granted when Environment.isExternalStorageManager(). */
    public static final String MANAGE_EXTERNAL_STORAGE = Manifest.permission.MANAGE_EXTERNAL_STORAGE;

    private Permission() {
    }

    public static final class Group {
        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private Group() {
        }
    }
}
