/*
 * Reads a context's display metrics to give screen sizes in pixels or density-independent units.
 */
package com.velrizo.video.ytwo.ad;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes for ad slots.
 */
public class UIUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = metrics(context);
        // Pixels over density, e.g. 1080 px at density 3.0 gives 360 dp; AdActivity sizes its
        // banners from this width.
        return dm.widthPixels / dm.density;
    }

    public static int getScreenWidthInPx(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float px2dip(Context context, float pxValue) {
        return pxValue / metrics(context).density;
    }
}
