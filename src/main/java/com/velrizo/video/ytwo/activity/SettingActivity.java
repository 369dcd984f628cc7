/*
 * Settings screen built on AdActivity. init adds a back button, sets the personalized
 * recommendation icon from the state held by TTAdManagerHolder, and fills two banner slots through
 * showSecondPageAd_TwoBanner. Clicks reach viewClick through SettingActivity_ViewBinding.
 * viewClick opens feedback, the privacy policy or the user agreement, or flips the recommendation
 * setting.
 */
package com.velrizo.video.ytwo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velrizo.video.ytwo.R;
import com.velrizo.video.ytwo.ad.AdActivity;
import com.velrizo.video.ytwo.ad.TTAdManagerHolder;

public class SettingActivity extends AdActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;

    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void init() {

        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());

        // 个性化消息
        boolean isNotice = TTAdManagerHolder.getNoticeState();
        // The icon mirrors the stored state when the screen opens, so the toggle in viewClick
        // starts from a matching picture.
        if (isNotice) {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
        } else {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
        }

        // Only the first banner slot is a bound field; the second is looked up by id here.
        showSecondPageAd_TwoBanner(bannerView, findViewById(R.id.bannerView2));

    }

    /**
     * The binding class attaches the listeners and routes all four ids here.
     */
    @OnClick({R.id.feedback, R.id.policy, R.id.privacy_policy, R.id.qib_user_notice})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.feedback: {
                startActivity(new Intent(mActivity, FeedbackActivity.class));
                break;
            }
            // privacy_policy opens the policy page, while policy opens the user agreement.
            case R.id.privacy_policy: {
                PrivacyActivity.showRule(mActivity, PrivacyActivity.ShowPolicy);
                break;
            }
            case R.id.policy: {
                PrivacyActivity.showRule(mActivity, PrivacyActivity.ShowUserAgreement);
                break;
            }
            case R.id.qib_user_notice: {
                // Reads the stored state and writes its opposite, keeping the icon and toast in
                // step with the new value.
                boolean isNotice = TTAdManagerHolder.getNoticeState();
                if (isNotice) {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    TTAdManagerHolder.updateNotice(false);
                    Toast.makeText(mActivity, "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    TTAdManagerHolder.updateNotice(true);
                    Toast.makeText(mActivity, "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

}
