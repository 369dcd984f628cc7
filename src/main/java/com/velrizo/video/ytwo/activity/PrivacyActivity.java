/*
 * Shows a bundled HTML page, either the privacy policy or the user agreement, picked by the "type"
 * extra that showRule puts in the starting intent. After the page loads, JavaScript calls the
 * page's setCompany and textModify functions with the company and app name string resources.
 */
package com.velrizo.video.ytwo.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velrizo.video.ytwo.R;
import com.velrizo.video.ytwo.base.BaseActivity;

public class PrivacyActivity extends BaseActivity {

    public static final int ShowPolicy = 0;
    public static final int ShowUserAgreement = 1;

    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    @Override
    protected int getContentViewId() {

        return R.layout.activity_privacy;
    }

    @Override
    protected void init() {
        // A missing extra falls back to the policy page; any value other than the two constants
        // leaves the title and page unset.
        int mPageType = getIntent().getIntExtra("type", ShowPolicy);
        if (mPageType == ShowPolicy) {
            topBar.setTitle("隐私政策");
            webView.loadUrl("file:///android_asset/privacy_policy.html");
        } else if (mPageType == ShowUserAgreement) {
            topBar.setTitle("用户协议");
            webView.loadUrl("file:///android_asset/user_agreement.html");
        }
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // The page functions called in onPageFinished run only when JavaScript is enabled.
        webView.getSettings().setJavaScriptEnabled(true);  // 允许执行js
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, so the names are filled in again each time the
                // page loads; the script results are ignored.
                webView.evaluateJavascript("setCompany('"+getString(R.string.companyname)+"')", value -> {
                });
                webView.evaluateJavascript("textModify('"+getString(R.string.app_name)+"')", value -> {
                });
            }
        });

    }

    /**
     * Entry point for other screens; type is one of ShowPolicy or ShowUserAgreement.
     */
    public static void showRule(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
