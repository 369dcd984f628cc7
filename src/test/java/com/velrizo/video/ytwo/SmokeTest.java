package com.velrizo.video.ytwo;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.velrizo.video.ytwo.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void start() {
        Robolectric.buildActivity(StartActivity.class).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
    }
}
