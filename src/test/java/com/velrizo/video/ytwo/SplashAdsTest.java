/*
 * Robolectric tests of the ad configuration fetched at launch, the video-ad gate between a
 * MainActivity card and the picker, and the settings notice switch. serve() writes a JSON data
 * file of answers keyed by package name or ad app id, starts ConfigServer on it and points the
 * rxhttp.domain property at its port. launch() then runs LauncherActivity until it starts
 * MainActivity, and the test reads the AdConfig and AdActivity statics that the answer set. The
 * tests change those statics, so resetStatics() puts them back before each test.
 */
package com.velrizo.video.ytwo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.velrizo.video.ytwo.activity.LauncherActivity;
import com.velrizo.video.ytwo.activity.PickerMediaActivity;
import com.velrizo.video.ytwo.activity.SettingActivity;
import com.velrizo.video.ytwo.ad.AdActivity;
import com.velrizo.video.ytwo.ad.AdConfig;
import com.velrizo.video.ytwo.entity.PickerMediaParameter;

import configserver.ConfigServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashAdsTest {
    /**
     * The first-launch answer is looked up under this key, the app's package name.
     */
    private static final String PKG = "com.velrizo.video.ytwo";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;

    @Before public void resetStatics() {
        AdConfig.adDisable = false;
        AdConfig.vacation = 0;
        AdActivity.lastWatchVideo = 0;
        AdActivity.onlyOneVideo = true;
        AdActivity.WatchVideoDelay = 0;
    }

    @After public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** A config answer; kv are the obj entries. */
    private static String ans(int code, int closeAd, int vacation, String... kv) {
        // Every value is quoted as a string, and kv needs an even length. For example, ans(200, 0,
        // 3, "huawei", "s") gives {"code":200,"closeAd":0,"vacation":3,"obj":{"huawei":"s"}}.
        StringBuilder o = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) o.append(i == 0 ? "" : ",").append('"').append(kv[i]).append("\":\"").append(kv[i + 1]).append('"');
        return String.format("{\"code\":%d,\"closeAd\":%d,\"vacation\":%d,\"obj\":{%s}}", code, closeAd, vacation, o);
    }

    /** Serves the data file {json} with the config-server stand-in and points RxHttp at it. */
    private void serve(String json) throws Exception {
        // Any earlier server is stopped first, so each call replaces the configuration in use.
        stopServer();
        File f = tmp.newFile();
        // The file is one JSON object made of the given members; json "" gives {}, with no answer
        // for any key.
        Files.write(f.toPath(), ("{" + json + "}").getBytes(UTF_8));
        server = ConfigServer.start(0, f.toPath());
        System.setProperty("rxhttp.domain", "http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Starts the launcher as the system does; asserts it ends in MainActivity. */
    private void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class, i).setup().get();
        Intent next = null;
        // Each round advances the main looper's clock by 100 ms for delayed work and sleeps 50 ms
        // for the HTTP reply, giving up after 60 s of real time.
        for (long end = System.nanoTime() + 60_000_000_000L; next == null && System.nanoTime() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(a).getNextStartedActivity();
        }
        assertNotNull("no next screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** A first launch with only the package name's answer in the data file. */
    private void firstLaunch(String answer) throws Exception {
        // Sets the stored app id back to "1", the value found before any answer, so the launch
        // takes its answer from the PKG entry.
        AdConfig.setAdAppId("1");
        serve("\"" + PKG + "\":" + answer);
        launch();
    }

    /**
     * The first launch fills the ad ids from the package-name answer, and its appName becomes the
     * app id. The second launch's answer therefore comes from the 5180001 entry, where closeAd 1
     * turns ads off, vacation 2 replaces 3, and baidu 7 gives 7 × 60000 = 420000 ms.
     */
    @Test public void firstLaunchPostsPackageLaterLaunchPostsAppId() throws Exception {
        String first = ans(200, 0, 3, "appName", "5180001", "huawei", "887100001", "vivo", "v2", "xiaomi", "x3",
                "oppo", "o4", "three", "t5", "status", "1", "meizu", "0", "baidu", "5");
        assertEquals("1", AdConfig.getAdAppId());
        serve("\"" + PKG + "\":" + first);
        launch();
        // The obj keys map to getters: appName to the app id, huawei to splash, vivo to video,
        // xiaomi to dialog, oppo to banner, three to the 600x150 banner, and baidu 5 to a 5 ×
        // 60000 ms delay.
        assertEquals("5180001", AdConfig.getAdAppId());
        assertEquals("887100001", AdConfig.getSplashCodeId());
        assertEquals("v2", AdConfig.getVideoCodeId());
        assertEquals("x3", AdConfig.getDialogCodeId());
        assertEquals("o4", AdConfig.getBannerCodeId());
        assertEquals("t5", AdConfig.getBannerCodeId_600x150());
        assertFalse(AdConfig.adDisable);
        assertEquals(3, AdConfig.vacation);
        assertEquals(5 * 60000, AdActivity.WatchVideoDelay);

        serve("\"" + PKG + "\":" + first + ",\"5180001\":" + ans(200, 1, 2, "huawei", "887100001", "status", "1", "baidu", "7"));
        launch();
        assertTrue(AdConfig.adDisable);
        assertEquals(2, AdConfig.vacation);
        assertEquals(7 * 60000, AdActivity.WatchVideoDelay);
    }

    @Test public void serverDownStillReachesMainAfterThreeRequests() throws Exception {
        // The data file is empty and its server is stopped at once, so the first launch gets no
        // answer at all.
        serve("");
        stopServer();
        launch();
        assertTrue(AdConfig.adDisable); // nothing cached: no splash id
        assertEquals("1", AdConfig.getAdAppId());

        AtomicInteger requests = new AtomicInteger();
        // Every request now gets 503 with no body. One launch must try exactly three times and
        // still reach MainActivity.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", x -> { requests.incrementAndGet(); x.sendResponseHeaders(503, -1); x.close(); });
        server.start();
        System.setProperty("rxhttp.domain", "http://localhost:" + server.getAddress().getPort() + "/");
        launch();
        assertEquals(3, requests.get());
    }

    private static MainActivity main() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return m;
    }

    /** Taps the card on the current page of the first pager. */
    private static void tap(MainActivity m) {
        ViewPager vp = m.findViewById(R.id.vp_main1);
        // Pages are tagged with their position, so the current page's card is found by its item
        // index.
        vp.findViewWithTag(vp.getCurrentItem()).findViewById(R.id.iv_item).performClick();
    }

    @Test public void cardTapGoesThroughVideoAdToPicker() {
        MainActivity m = main();
        tap(m);
        assertNull(shadowOf(m).getNextStartedActivity()); // waits for the ad's answer
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(m).getNextStartedActivity();
        assertNotNull("picker not started", next);
        assertEquals(PickerMediaActivity.class.getName(), next.getComponent().getClassName());
        PickerMediaParameter p = next.getParcelableExtra("PickerMediaOptions");
        assertEquals(2, p.getRequestCode()); // second card of pager 1
        assertEquals(2, p.getType());
        assertEquals(1, p.getMax());
    }

    /** Main-looper turns from a tap to the picker: 1 when the video ad is skipped, 2 when it is asked for. */
    private static int turnsToPicker(MainActivity m) {
        tap(m);
        // Runs at most nine main-looper tasks, one at a time, and returns -1 if the picker never
        // started.
        for (int n = 1; n < 10; n++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            if (shadowOf(m).getNextStartedActivity() != null) return n;
        }
        return -1;
    }

    /**
     * lastWatchVideo set to now means almost no time has passed against the 300000 ms delay.
     * Subtracting the whole 300000 ms makes the elapsed time at least equal to the delay.
     */
    @Test public void videoAdSpacing() {
        MainActivity m = main();
        AdConfig.adDisable = true;
        assertEquals(1, turnsToPicker(m));
        AdConfig.adDisable = false;
        AdActivity.lastWatchVideo = System.currentTimeMillis();
        AdActivity.WatchVideoDelay = 300000;
        assertEquals(2, turnsToPicker(m)); // first video of a launch
        AdActivity.onlyOneVideo = false;
        assertEquals(1, turnsToPicker(m)); // too soon
        AdActivity.lastWatchVideo -= 300000;
        assertEquals(2, turnsToPicker(m)); // delay passed
    }

    @Test public void configRules() throws Exception {
        // With closeAd -1 the splash id decides: "1.1" turns ads off and "s" leaves them on.
        firstLaunch(ans(200, -1, 0, "huawei", "1.1"));
        assertTrue(AdConfig.adDisable);
        firstLaunch(ans(200, -1, 0, "huawei", "s"));
        assertFalse(AdConfig.adDisable);

        // With status 0 the meizu value sets vacation instead of the top-level 3, and vacation is
        // 0 when meizu is absent.
        firstLaunch(ans(200, 0, 3, "huawei", "s", "status", "0"));
        assertEquals(0, AdConfig.vacation);
        firstLaunch(ans(200, 0, 3, "huawei", "s", "status", "0", "meizu", "1"));
        assertEquals(1, AdConfig.vacation);
        firstLaunch(ans(200, 0, 3, "huawei", "s", "status", "0", "meizu", "2"));
        assertEquals(2, AdConfig.vacation);

        // A non-numeric baidu value leaves the delay as it was.
        AdActivity.WatchVideoDelay = 1234;
        firstLaunch(ans(200, 0, 0, "huawei", "s", "baidu", "x"));
        assertEquals(1234, AdActivity.WatchVideoDelay);

        // Non-200: closeAd alone decides, the obj is not read.
        firstLaunch(ans(500, -1, 0, "huawei", "1.1"));
        assertFalse(AdConfig.adDisable);
        // The splash id is still "s" from an earlier launch, since this answer's obj is ignored.
        assertEquals("s", AdConfig.getSplashCodeId());
        firstLaunch(ans(500, 1, 0, "huawei", "s"));
        assertTrue(AdConfig.adDisable);

        // An empty splash id turns ads off.
        firstLaunch(ans(200, 0, 0, "huawei", ""));
        assertTrue(AdConfig.adDisable);
    }

    private static int icon(ImageView v) {
        // The resource id the switch's drawable was created from tells which icon is showing.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test public void noticeSwitchFlipsAndSurvivesRestart() {
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        ImageView sw = c.get().findViewById(R.id.qib_user_notice);
        assertEquals(R.mipmap.icon_set_notice_open, icon(sw));
        sw.performClick();
        assertEquals(R.mipmap.icon_set_notice_close, icon(sw));
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        // The first activity is destroyed and a new one built, so the closed state must be stored
        // outside the activity.
        c.pause().stop().destroy();

        sw = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.qib_user_notice);
        assertEquals(R.mipmap.icon_set_notice_close, icon(sw));
        sw.performClick();
        assertEquals(R.mipmap.icon_set_notice_open, icon(sw));
        assertEquals("个性化推荐已开启", ShadowToast.getTextOfLatestToast());
    }
}
