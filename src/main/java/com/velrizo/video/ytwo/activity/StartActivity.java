/*
 * First screen: it asks PrivacyDialog.showPrivacy to show the privacy prompt and moves to
 * LauncherActivity only after consent. Accepting starts the launcher and closes this screen, while
 * declining only closes it. When showPrivacy returns false, the launcher starts right away.
 */
package com.velrizo.video.ytwo.activity;

import android.content.Intent;

import com.velrizo.video.ytwo.R;
import com.velrizo.video.ytwo.base.BaseActivity;
import com.velrizo.video.ytwo.view.PrivacyDialog;

public class StartActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {

        return R.layout.activity_start;
    }

    @Override
    protected void init() {
        // The listener handles the dialog's buttons; the return value tells whether a dialog was
        // shown.
        boolean isOpenPrivacy = PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                startActivity(new Intent(StartActivity.this, LauncherActivity.class));
                StartActivity.this.finish();
            }

            @Override
            public void onNegtiveClick() {
                StartActivity.this.finish();
            }
        });
        if (!isOpenPrivacy) {
            startActivity(new Intent(this, LauncherActivity.class));
            this.finish();
        }
    }

}
