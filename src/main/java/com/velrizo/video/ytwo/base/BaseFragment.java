/*
 * Gives fragments the same shared setup as BaseActivity: view inflation and binding, a
 * permission-return hook, EventBus registration and one loading dialog and one tip dialog at a
 * time. onCreateView inflates the subclass layout, binds it with ButterKnife, then runs initAd and
 * init in that order. onViewCreated runs initKotlinWidget only the first time for each instance.
 * Dialogs are built on the host activity and cancelled in onDestroy.
 */
package com.velrizo.video.ytwo.base;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends QMUIFragment {


    private QMUITipDialog tipDialog;
    private QMUITipDialog loadingDialog;

    /**
     * Starts true and is cleared after the first initKotlinWidget call, so later view creations
     * for the same fragment instance skip it.
     */
    private boolean isInitKotlinWidget = true;


    @Override
    protected View onCreateView() {
        // Inflated with a null parent, so the root's XML layout params are not applied;
        // getActivity must be non-null at this point.
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        // Views are bound before initAd and init so both can use the annotated fields.
        ButterKnife.bind(this, view);
        initAd();
        init();
        return view;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        //Fragment切换不执行
        if (isInitKotlinWidget) {
            initKotlinWidget();
            isInitKotlinWidget = false;
        }
    }

    protected abstract int getLayoutId();

    protected void initKotlinWidget() {
    }

    /**
     * Empty hooks for subclasses; initAd runs before init each time the view is created.
     */
    protected void initAd() {
    }

    protected void init() {
    }

    protected void turnSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same request code as BaseActivity, routed to this fragment's own handler.
        if (requestCode == XXPermissions.REQUEST_CODE) {
            turnSystemPermissionBack();
        }
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps the default EventBus from holding on to the destroyed fragment.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        // Both dialogs are cancelled and nulled, so a delayed tip dismiss that fires later finds
        // null and does nothing.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    public void showLoading(String msg) {
        // A loading dialog still showing is closed before its replacement takes the field.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(getActivity())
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
        // Each new tip closes the one before it, so only the newest tip is ever showing.
        dismissTip();
        // Built on the host activity, so the fragment must be attached, since getActivity returns
        // null otherwise.
        tipDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(msg)
                .create();
        tipDialog.show();
        //延迟执行
        sureButton.postDelayed(this::dismissTip, BaseActivity.TIP_DURATION);
    }

    public void showSuccessTip(View sureButton, String msg) {
        dismissTip();
        tipDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(msg)
                .create();
        tipDialog.show();
        //延迟执行
        sureButton.postDelayed(this::dismissTip, BaseActivity.TIP_DURATION);
    }

    public void showNormalTip(View sureButton, String msg) {
        dismissTip();
        tipDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                .setTipWord(msg)
                .create();
        tipDialog.show();
        //延迟执行
        sureButton.postDelayed(this::dismissTip, BaseActivity.TIP_DURATION);
    }

    private void dismissTip() {
        // Dismisses whichever tip is in the field when the delay ends, which may be newer than the
        // one that scheduled it.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    protected void showToast(String msg) {
        // requireContext throws if the fragment is not attached, where getActivity would return
        // null.
        Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show();
    }
}
