/*
 * Runs the launch splash: it fetches ad configuration from the server, copies the answer into
 * static fields of AdConfig and AdActivity, and only then decides whether to show an ad. init
 * picks one of two config requests, and both end in showMain. showMain waits 500 ms, then either
 * starts analytics and the ad SDK and calls loadSplashAd, or opens the main screen. loadSplashAd
 * puts the returned splash view in mSplashContainer. Its error, timeout, skip and countdown-end
 * callbacks lead to goToMainActivity, which starts MainActivity and closes this screen. The config
 * has to arrive before showMain reads AdConfig.adDisable and the splash code id.
 */
package com.velrizo.video.ytwo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rxjava.rxlife.RxLife;
import com.velrizo.video.ytwo.MainActivity;
import com.velrizo.video.ytwo.R;
import com.velrizo.video.ytwo.ad.AdActivity;
import com.velrizo.video.ytwo.ad.AdConfig;
import com.velrizo.video.ytwo.ad.TTAdManagerHolder;
import com.velrizo.video.ytwo.ad.UIUtils;
import com.velrizo.video.ytwo.base.BaseActivity;
import com.velrizo.video.ytwo.entity.AdConfigModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.ResourceObserver;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;

public class LauncherActivity extends BaseActivity {
    /**
     * Timeout in milliseconds handed to the SDK's loadSplashAd; if it passes with no ad, onTimeout
     * sends the user to the main screen.
     */
    private static final int AD_TIME_OUT = 3000;

    /**
     * Attempt counter shared by both config requests. It starts at 1 and each network error raises
     * it before retrying, so errors at counts 1 and 2 retry and the third failed request (count 3)
     * gives up and calls showMain, three requests in all.
     */
    private int loadCount = 1;
    /**
     * When true, loadSplashAd asks for an ad four fifths of the screen height instead of the full
     * screen.
     */
    private boolean mIsHalfSize = false;

    /**
     * Filled by LauncherActivity_ViewBinding; holds the splash ad view once one loads.
     */
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    /**
     * Created anew in each loadSplashAd call from the SDK manager and used to request the splash
     * ad.
     */
    private TTAdNative mTTAdNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is added, so these calls come
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);


    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_launcher;
    }


    @Override
    protected void init() {
        // When the system only brings an existing task to the front, this launcher finishes at
        // once, so the splash and config fetch don't run again over the running app.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Resets AdActivity's shared video state at every fresh launch, before any ad screen reads
        // it.
        AdActivity.lastWatchVideo = 0;
        AdActivity.onlyOneVideo = true;

        // An app id of "1" or an empty splash code id means the ad ids are not known yet, so
        // queryAdMethod fetches them with the fixed package key. Otherwise initAdConfig refreshes
        // only the flags, using the stored app id.
        if("1".equals(AdConfig.getAdAppId()) || TextUtils.isEmpty(AdConfig.getSplashCodeId())){
            queryAdMethod();
        }else {
            initAdConfig();
        }


    }

    /**
     * Starts analytics with the app key and the channel string resource; showMain calls it only
     * when ads stay enabled.
     */
    private void initUmeng(){
        UMConfigure.init(this, AdConfig.UmengId, getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        //页面统计
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations, so the switch from the splash to the next screen has no
        // transition.
        overridePendingTransition(0, 0);
    }

    private void showMain(){
        // Even if the server left ads on, no splash code id means there is nothing to load, so ads
        // are switched off for the rest of the session.
        if(TextUtils.isEmpty(AdConfig.getSplashCodeId())){
            AdConfig.adDisable = true;
        }

        // The no-argument Handler posts to the calling thread's looper, here the main thread,
        // because RxLife.toMain delivers both config observers there.
        new Handler().postDelayed(() -> {
            // A splash closed meanwhile, e.g. by back, starts neither ads nor the main screen.
            if (isFinishing()) return;
            if(!AdConfig.adDisable){
                initUmeng();
                Log.i("广告TAG","开始初始化");
                // If the ad SDK is already initialized the splash loads at once; otherwise loading
                // waits for the init callback.
                if (TTAdSdk.isInitSuccess()) {
                    Log.i("广告TAG","初始化成功1");
                    //初始化成功
                    loadSplashAd();

                }else {
                    TTAdManagerHolder.init(new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            Log.i("广告TAG","初始化成功");
                            loadSplashAd();
                        }

                        @SuppressLint("LongLogTag")
                        @Override
                        public void fail(int errorCode, String errorMsg) {
                            // Init failure turns ads off globally, so later screens also skip
                            // them, and then the main screen opens.
                            Log.i("广告TAG","初始化失败");
                            //初始化失败
                            AdConfig.adDisable = true;
                            goToMainActivity();
                        }
                    });

                }

            }else {
                goToMainActivity();
            }

        }, 500);



    }

    /**
     * Requests the full ad configuration under the fixed package key and stores every ad code id
     * from the reply. It then sets the ad and vacation flags and the video delay, and calls
     * showMain; network errors retry through loadCount.
     */
    @SuppressLint("CheckResult")
    private void queryAdMethod(){
        // RxLife.toMain delivers the result on the main thread and ties the subscription to this
        // activity's lifecycle, so callbacks that touch views and start activities run on the UI
        // thread.
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", "com.velrizo.video.ytwo")
                .asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<AdConfigModel>() {

                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        // A reply without code 200, or with no map, leaves the code ids unchanged,
                        // and only the closeAd value decides the ad flag.
                        if(adConfigModel.getCode() == 200){

                            Map<String,String> map = adConfigModel.getObj();
                            if(map != null){
                                AdConfig.setAdAppId(map.get("appName"));
                                AdConfig.setSplashCodeId(map.get("huawei"));
                                AdConfig.setVideoCodeId(map.get("vivo"));
                                AdConfig.setDialogCodeId(map.get("xiaomi"));
                                AdConfig.setBannerCodeId(map.get("oppo"));
                                AdConfig.setBannerCodeId_600x150(map.get("three"));

                                String channel = getString(R.string.channel);
                                // If closeAd is -1, the map entry named after this build's channel
                                // decides, and it disables ads when it equals "1.1" ignoring case.
                                // For the channels huawei and vivo, closeAd 1 disables ads. Any
                                // other channel again uses the map entry. Example: channel "oppo"
                                // with {"oppo":"1.1"} and closeAd 0 gives adDisable true.
                                if(adConfigModel.getCloseAd() == -1){
                                    AdConfig.adDisable = "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)));
                                }else if("huawei".equals(channel) || "vivo".equals(channel)){
                                    AdConfig.adDisable = adConfigModel.getCloseAd() == 1;
                                }else {
                                    AdConfig.adDisable = "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)));
                                }
                                // vacation is set in three passes and the last match wins: first
                                // the model value, then 0 when status is "0", then 1 or 2 from the
                                // "meizu" entry. Example: model 1, status "0" and meizu "2" end as
                                // 2.
                                AdConfig.vacation = adConfigModel.getVacation();
                                if("0".equals(map.get("status"))){
                                    AdConfig.vacation = 0;
                                }

                                String buttonContent = map.get("meizu");
                                if("1".equals(buttonContent)) {
                                    AdConfig.vacation = 1;
                                }else if("2".equals(buttonContent)){
                                    AdConfig.vacation = 2;
                                }
                                // The "baidu" entry is read as minutes and stored in milliseconds:
                                // "5" becomes 5 × 60 × 1000 = 300000. A non-numeric value prints
                                // the stack trace and keeps the previous delay. The int product
                                // overflows above 35791 minutes.
                                String delay = map.get("baidu");
                                if(!TextUtils.isEmpty(delay)){
                                    try {
                                        AdActivity.WatchVideoDelay = Integer.parseInt(delay) * 60 * 1000;
                                    }catch (NumberFormatException e){
                                        e.printStackTrace();
                                    }
                                }

                            }else {
                                AdConfig.adDisable = adConfigModel.getCloseAd() == 1 ;
                            }

                        }else {
                            AdConfig.adDisable = adConfigModel.getCloseAd() == 1 ;
                        }

                        showMain();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the third failed request the launch goes on with whatever AdConfig
                        // already holds.
                        if(loadCount > 2){
                            showMain();
                        }else {
                            loadCount++;
                            queryAdMethod();
                        }
                    }

                    @Override
                    public void onComplete() { }

                });
    }


    /**
     * Same flow as queryAdMethod, but keyed by the stored app id. It leaves the ad code ids alone
     * and sets only the ad flag, vacation and the video delay.
     */
    @SuppressLint("CheckResult")
    private void initAdConfig(){
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", AdConfig.getAdAppId())
                .asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<AdConfigModel>() {

                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        if(adConfigModel.getCode() == 200){
                            Map<String,String> map = adConfigModel.getObj();
                            if(map != null){
                                String status = map.get("status");
                                // Unlike queryAdMethod, status "0" together with a "1.1" channel
                                // entry disables ads before the closeAd rule is consulted.
                                // Example: channel "vivo", closeAd 0, status "0" and
                                // {"vivo":"1.1"} disable ads here, while the closeAd rule alone
                                // would keep them on.
                                if("0".equals(status) && "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)))){
                                    AdConfig.adDisable = true;
                                }else {
                                    String channel = getString(R.string.channel);
                                    if(adConfigModel.getCloseAd() == -1){
                                        AdConfig.adDisable = "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)));
                                    }else if("huawei".equals(channel) || "vivo".equals(channel)){
                                        AdConfig.adDisable = adConfigModel.getCloseAd() == 1;
                                    }else {
                                        AdConfig.adDisable = "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)));
                                    }
                                }
                                // Same layering as in queryAdMethod: the model value, then 0 for
                                // status "0", then 1 or 2 from "meizu".
                                AdConfig.vacation = adConfigModel.getVacation();
                                if("0".equals(status)){
                                    AdConfig.vacation = 0;
                                }

                                String buttonContent = map.get("meizu");
                                if("1".equals(buttonContent)) {
                                    AdConfig.vacation = 1;
                                }else if("2".equals(buttonContent)){
                                    AdConfig.vacation = 2;
                                }
                                // Minutes are converted to milliseconds, with the same parse
                                // fallback and overflow limit as in queryAdMethod.
                                String delay = map.get("baidu");
                                if(!TextUtils.isEmpty(delay)){
                                    try {
                                        AdActivity.WatchVideoDelay = Integer.parseInt(delay) * 60 * 1000;
                                    }catch (NumberFormatException e){
                                        e.printStackTrace();
                                    }
                                }

                            }else {
                                AdConfig.adDisable = adConfigModel.getCloseAd() == 1;
                            }

                        }else {
                            AdConfig.adDisable = adConfigModel.getCloseAd() == 1;
                        }

                        showMain();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(loadCount > 2){
                            showMain();
                        }else {
                            loadCount++;
                            initAdConfig();
                        }
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    /**
     * Sizes the request to the screen, builds an AdSlot for the stored splash code id and asks the
     * SDK for a splash ad, giving up after AD_TIME_OUT. The listener either places the ad in
     * mSplashContainer or moves on to the main screen.
     */
    final void loadSplashAd() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        //此处代码主要是用来计算图片与容器适配的问题
        float expressViewWidth = UIUtils.getScreenWidthDp(this);
        // Express size is in dp and image size in pixels. Example: a screen 2400 px tall at
        // density 3 gives about 800 dp, and half size cuts these to 640 dp and 1920 px.
        int width = UIUtils.getScreenWidthInPx(this);
        int height = UIUtils.getScreenHeight(this);
        float expressViewHeight = UIUtils.px2dip(this, height);
        if (mIsHalfSize) {
            expressViewHeight = expressViewHeight * 4.0f / 5.f;
            height = (int) (height * 4 / 5.f);
        }
        //step1:获取TTAdManager
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //step2:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = ttAdManager.createAdNative(this);
        //step3:创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getSplashCodeId())
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(width, height)
                .build();
        //step4:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            // Any load error skips the ad and opens the main screen after logging the message.
            @Override
            @MainThread
            public void onError(int code, String message) {
                Log.d("广告TAG",String.valueOf(message));
                goToMainActivity();
            }

            @Override
            @MainThread
            public void onTimeout() {
                goToMainActivity();
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("广告TAG","开屏广告请求成功");
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The view is attached only while the container exists and the activity is still
                // running; otherwise the user goes straight to the main screen. Existing children
                // are removed first so repeated loads don't stack views.
                if(view != null && mSplashContainer != null && !LauncherActivity.this.isFinishing()){
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    // 广告关闭时开屏视图不可点击
                    if (AdConfig.adDisable) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        view.setClickable(false);
                        view.setEnabled(false);
                    }
                }else {
                    goToMainActivity();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG","onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG","onAdShow");
                    }

                    // Skip and countdown end are the two ways a shown splash leaves for the main
                    // screen; click and show only log.
                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG","onAdSkip");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG","onAdTimeOver");
                        goToMainActivity();
                    }
                });
                // Only download-type ads get a download progress listener.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * Called from the init-failure, load-error, timeout, skip and countdown-end paths; finishing
     * here keeps the launcher out of the back stack behind MainActivity.
     */
    final void goToMainActivity() {
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches the ad view before destruction so the container no longer holds it.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
