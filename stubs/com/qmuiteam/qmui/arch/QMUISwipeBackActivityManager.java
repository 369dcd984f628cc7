// Stand-in for QMUI's arch module (QMUISwipeBackActivityManager), which no registry serves here:
// App only calls init(Application); swipe-back itself is not used, so this keeps the application.
package com.qmuiteam.qmui.arch;

import android.app.Application;

public final class QMUISwipeBackActivityManager {
    private static QMUISwipeBackActivityManager sInstance;

    private final Application mApplication;

    private QMUISwipeBackActivityManager(Application application) {
        mApplication = application;
    }

    /**
     * Only keeps the application, while QMUI's manager also registers for activity lifecycle
     * callbacks.
     */
    public static void init(Application application) {
        if (sInstance == null) {
            sInstance = new QMUISwipeBackActivityManager(application);
        }
    }
}
