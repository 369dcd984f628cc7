package com.velrizo.video.ytwo.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 自定义ViewPage的移动样式
 */
public class MyPageTransformer implements ViewPager.PageTransformer {
    /**
     * Smallest scale a page reaches, used for pages more than one width to either side.
     */
    private static final float MIN_SCALE = 0.8f;

    private static final float MAX_SCALE = 1.0f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Covers the current page and its neighbours on both sides; pages further off keep
        // MIN_SCALE.
        if (Math.abs(position) <= MAX_SCALE) {
            // Scale falls linearly with distance from centre. For example, position 0.5 gives 0.8
            // + 0.2 * 0.5 = 0.9.
            float scaleFactor = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            if (position > 0) {
                // Shift is tiny, in pixels: at position 0.5 it is -1.8 px. The centred page
                // (position 0) gets no shift.
                page.setTranslationX(-scaleFactor * 2);
            } else if (position < 0) {
                page.setTranslationX(scaleFactor * 2);
            }
            page.setScaleY(scaleFactor);
        } else {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }
    }
}
