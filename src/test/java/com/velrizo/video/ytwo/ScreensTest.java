/*
 * Robolectric tests of the screens that never load video: each test builds an activity, clicks a
 * view and checks only what it shows, toasts or starts. next() pops started intents one at a time,
 * so each assertOpens consumes exactly one start, and assertNull(next()) checks that no start is
 * left. launch() enters through the package manager's launch intent and clears recorded dialogs
 * first, so shownDialog() only sees a dialog from that launch. The privacy answer is kept between
 * launches within one test.
 */
package com.velrizo.video.ytwo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velrizo.video.ytwo.activity.*;
import com.velrizo.video.ytwo.ad.AdConfig;
import com.velrizo.video.ytwo.view.PrivacyDialog;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens that need no media: start and privacy flow, legal pages, settings, feedback, mine, main tabs. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This is a static flag, so it is set again before every test.
        AdConfig.adDisable = true;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    private <T extends Activity> T start(Class<T> c) {
        return start(c, new Intent(app, c));
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails here.
        assertTrue(a.findViewById(id).performClick());
        idle();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The next started activity is c (with extra "type" when type is not null). */
    private Intent assertOpens(Class<?> c, Integer type) {
        Intent i = next();
        assertNotNull("nothing started, expected " + c.getSimpleName(), i);
        assertEquals(c.getName(), i.getComponent().getClassName());
        // A missing extra reads as -1, so it fails any expected type other than -1.
        if (type != null) assertEquals((int) type, i.getIntExtra("type", -1));
        return i;
    }

    /** Starts the app as the launcher does: the package manager's launch intent. */
    private Activity launch() {
        // Clearing recorded dialogs makes getLatestDialog() null unless this launch shows one.
        ShadowDialog.reset();
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), i.getComponent().getClassName());
        return start(StartActivity.class, i);
    }

    private static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PrivacyDialog);
        assertTrue(d.isShowing());
        return d;
    }

    /**
     * Declining finishes StartActivity without opening anything. Agreeing opens LauncherActivity,
     * and on the following launch no dialog appears and LauncherActivity opens directly.
     */
    @Test
    public void firstLaunchAsksPrivacyDisagreeClosesAgreeIsRemembered() {
        Activity s = launch();
        Dialog d = shownDialog();
        assertNull(next());
        d.findViewById(R.id.negtive).performClick();
        idle();
        assertFalse(d.isShowing());
        assertTrue(s.isFinishing());
        assertNull(next());

        // Declining is not remembered: the next launch asks again.
        s = launch();
        d = shownDialog();
        d.findViewById(R.id.positive).performClick();
        idle();
        assertFalse(d.isShowing());
        assertTrue(s.isFinishing());
        assertOpens(LauncherActivity.class, null);

        s = launch();
        // No dialog appears on this launch, which shows the earlier agreement was stored.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(s.isFinishing());
        assertOpens(LauncherActivity.class, null);

        PrivacyDialog single = new PrivacyDialog(s).setSingle(true); // agree is the only answer
        single.show();
        assertEquals(View.GONE, single.findViewById(R.id.negtive).getVisibility());
    }

    /**
     * The privacy dialog's message holds two clickable spans, user agreement then privacy policy.
     * Each span opens PrivacyActivity with the matching type, and that screen loads the matching
     * asset page under the link's text as title.
     */
    @Test
    public void dialogLinksOpenUserAgreementAndPolicyPages() throws Exception {
        launch();
        TextView msg = shownDialog().findViewById(R.id.message);
        Spanned text = (Spanned) msg.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        // Sorting by start pairs spans with pages in text order, whatever order getSpans returns
        // them in.
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        String[][] pages = {{"用户协议", "user_agreement.html"}, {"隐私政策", "privacy_policy.html"}};
        for (int k = 0; k < 2; k++) {
            assertEquals(pages[k][0], text.subSequence(text.getSpanStart(spans[k]), text.getSpanEnd(spans[k])).toString());
            spans[k].onClick(msg);
            idle();
            // 1 - k expects type 1 for the first link and 0 for the second.
            PrivacyActivity p = start(PrivacyActivity.class, assertOpens(PrivacyActivity.class, 1 - k));
            WebView web = p.findViewById(R.id.webView);
            assertEquals("file:///android_asset/" + pages[k][1], shadowOf(web).getLastLoadedUrl());
            assertEquals(pages[k][0], ((QMUITopBarLayout) p.findViewById(R.id.topBar)).getTopBar().getTitle().toString());
            // The page defines the two functions PrivacyActivity calls once it has loaded.
            String html = new Scanner(app.getAssets().open(pages[k][1]), "UTF-8").useDelimiter("\\A").next();
            assertTrue(html.contains("setCompany") && html.contains("textModify"));
        }
    }

    @Test
    public void settingAndMineOpenFeedbackAndLegalPages() {
        Activity s = start(SettingActivity.class);
        click(s, R.id.feedback);
        assertOpens(FeedbackActivity.class, null);
        // The view with id policy opens the user agreement type and privacy_policy opens the
        // policy type. In MineActivity, layoutPrivacy opens the policy.
        click(s, R.id.policy);
        assertOpens(PrivacyActivity.class, PrivacyActivity.ShowUserAgreement);
        click(s, R.id.privacy_policy);
        assertOpens(PrivacyActivity.class, PrivacyActivity.ShowPolicy);

        Activity m = start(MineActivity.class);
        click(m, R.id.feedback);
        assertOpens(FeedbackActivity.class, null);
        click(m, R.id.layoutPrivacy);
        assertOpens(PrivacyActivity.class, PrivacyActivity.ShowPolicy);
    }

    /**
     * Starts a fresh FeedbackActivity, fills the contact field etContent1 and the message field
     * etContent, then submits.
     */
    private FeedbackActivity feedback(String contact, String message) {
        FeedbackActivity a = start(FeedbackActivity.class);
        ((EditText) a.findViewById(R.id.etContent1)).setText(contact);
        ((EditText) a.findViewById(R.id.etContent)).setText(message);
        click(a, R.id.submit);
        return a;
    }

    @Test
    public void feedbackRefusesTwoEmptyFieldsElseThanksAndCloses() {
        // Whitespace-only input counts as empty, and the screen stays open.
        FeedbackActivity a = feedback(" ", "  ");
        assertEquals("未输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Either field alone is enough.
        for (String[] f : new String[][]{{"wx123", ""}, {"", "很好用"}}) {
            a = feedback(f[0], f[1]);
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
        }
    }

    /**
     * Tab selection and pager visibility must move together, and the hidden pager is GONE, not
     * INVISIBLE.
     */
    private static void assertTab(Activity m, boolean first) {
        assertEquals(first, m.findViewById(R.id.qtv_tab1).isSelected());
        assertEquals(!first, m.findViewById(R.id.qtv_tab2).isSelected());
        assertEquals(first ? View.VISIBLE : View.GONE, m.findViewById(R.id.vp_main1).getVisibility());
        assertEquals(first ? View.GONE : View.VISIBLE, m.findViewById(R.id.vp_main2).getVisibility());
    }

    /**
     * Clicking the tab that is already selected must leave the state unchanged. None of the tab
     * clicks starts a screen; only qib_mine opens settings.
     */
    @Test
    public void mainTabsSwitchPagersAndMineOpensSettings() {
        MainActivity m = start(MainActivity.class);
        assertTab(m, true);
        click(m, R.id.qtv_tab1);
        assertTab(m, true);
        click(m, R.id.qtv_tab2);
        assertTab(m, false);
        click(m, R.id.qtv_tab2);
        assertTab(m, false);
        click(m, R.id.qtv_tab1);
        assertTab(m, true);
        assertNull(next());
        click(m, R.id.qib_mine);
        assertOpens(SettingActivity.class, null);
    }

    @Test
    public void everyManifestScreenInflates() throws Exception {
        ActivityInfo[] all = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // The manifest must list exactly 15 activities, so adding or removing one means updating
        // this count.
        assertEquals(15, all.length);
        // A device always has a primary external volume; Robolectric has none until one is added,
        // and Environment.isExternalStorageManager() (the picker's permission check) needs it.
        ShadowEnvironment.addExternalDir("sdcard");
        for (ActivityInfo ai : all) {
            // Each activity must survive setup() and put at least one view under
            // android.R.id.content. Any exception or linkage error is rethrown with the failing
            // activity's name.
            try {
                Class<? extends Activity> c = Class.forName(ai.name).asSubclass(Activity.class);
                ViewGroup content = start(c).findViewById(android.R.id.content);
                assertTrue(ai.name, content.getChildCount() > 0);
            } catch (Exception | LinkageError e) {
                throw new AssertionError(ai.name, e);
            }
        }
    }
}
