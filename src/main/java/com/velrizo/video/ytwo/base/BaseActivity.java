/*
 * Gives every screen a shared setup and a set of short-lived dialogs. onCreate sets the status bar
 * style, plays the enter animation, inflates the subclass layout, binds views with ButterKnife and
 * only then calls init, so subclasses supply a layout id and do their own setup in init. One
 * loading dialog and one tip dialog are held at a time; showing a new one closes the previous one,
 * and onDestroy cancels both and unregisters from EventBus.
 */
package com.velrizo.video.ytwo.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.velrizo.video.ytwo.R;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends QMUIActivity {
    /**
     * Milliseconds a tip stays up before its delayed dismiss; BaseFragment uses the same value.
     */
    public static final int TIP_DURATION = 1000;

    protected Context mContext;
    protected Activity mActivity;

    private QMUITipDialog tipDialog;
    private QMUITipDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses return true from isStatusTextBlack for dark status bar text; the default
        // gives light text.
        if (isStatusTextBlack()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }

        // Both fields point at this activity and are set before init runs, so subclasses can use
        // them there.
        mContext = this;
        mActivity = this;

        //进入带动画
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // The layout must be set before ButterKnife.bind looks up the annotated views in it, and
        // both come before init so subclass setup sees bound views.
        setContentView(getContentViewId());
        ButterKnife.bind(this);

        init();
    }

    protected boolean isStatusTextBlack() {
        return false;
    }

    protected abstract int getContentViewId();

    protected abstract void init();

    /**
     * Called when a result with the XXPermissions request code arrives; the default only logs.
     */
    protected void turnSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The return from XXPermissions' settings page is routed to turnSystemPermissionBack for
        // subclasses to handle.
        if (requestCode == XXPermissions.REQUEST_CODE) {
            turnSystemPermissionBack();
        }
    }

    /**
     * The isRegistered check makes repeat calls harmless, since EventBus throws when the same
     * subscriber registers twice.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps the default EventBus from holding on to the destroyed activity.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        // Both dialogs are cancelled and nulled, so a delayed tip dismiss that fires later finds
        // null and does nothing.
        if (tipDialog != null) {
            tipDialog.cancel();//类似dismis
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    @Override
    public void finish() {
        super.finish();        //退出动画
        // The exit animation is set right after finish so it replaces the default close
        // transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    public void showLoading(String msg) {
        // A loading dialog still showing is closed before its replacement takes the field.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(BaseActivity.this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        // Back press can't close the loading dialog; only hideLoading or onDestroy removes it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void hideLoading() {
        // The field keeps the dialog after dismiss, so a second call only dismisses it again.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showErrorTip(View sureButton, String msg) {
        dismissTip();
        tipDialog = new QMUITipDialog.Builder(BaseActivity.this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(msg)
                .create();
        tipDialog.show();
        // The view only supplies a handler to post on; after TIP_DURATION (1000 ms) whichever tip
        // is then in the field is dismissed, which may be a newer one.
        sureButton.postDelayed(this::dismissTip, TIP_DURATION);
    }

    public void showSuccessTip(View sureButton, String msg) {
        dismissTip();
        tipDialog = new QMUITipDialog.Builder(BaseActivity.this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(msg)
                .create();
        tipDialog.show();
        sureButton.postDelayed(this::dismissTip, TIP_DURATION);
    }

    public void showNormalTip(View sureButton, String msg) {
        dismissTip();
        tipDialog = new QMUITipDialog.Builder(BaseActivity.this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                .setTipWord(msg)
                .create();
        tipDialog.show();
        sureButton.postDelayed(this::dismissTip, TIP_DURATION);
    }

    public void showNoIconTip(View sureButton, String msg) {
        dismissTip();
        tipDialog = new QMUITipDialog.Builder(BaseActivity.this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING)//无图标
                .setTipWord(msg)
                .create();
        tipDialog.show();
        sureButton.postDelayed(this::dismissTip, TIP_DURATION);
    }

    private void dismissTip() {
        // Dismisses the newest tip; each new tip closes the one before it first.
        if (tipDialog != null && tipDialog.isShowing())
            tipDialog.dismiss();
    }

    public void showToast(String msg) {
        // Uses mActivity, so it works only after onCreate has set it.
        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
    }
}
