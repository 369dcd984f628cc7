/*
 * Robolectric tests of the media picker and of the my-videos and preview screens, run against real
 * one-second clips written to disk. Each clip() call writes a file and appends its path to store.
 * The content provider registered in setUp answers every media query from store, so clips must
 * exist before a screen loads its list. A test starts MainActivity, taps a pager card, builds the
 * activity that was started, then taps list items and reads tips, empty views and result intents.
 * confirm() replays the picker's result into MainActivity to see which screen opens next.
 */
package com.velrizo.video.ytwo;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrizo.video.ytwo.activity.*;
import com.velrizo.video.ytwo.ad.AdConfig;
import com.velrizo.video.ytwo.entity.MediaModel;
import com.velrizo.video.ytwo.entity.PickerMediaParameter;
import com.velrizo.video.ytwo.view.PickerMediaContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PickerMediaTest {
    /**
     * JUnit makes a new instance for each test, so this folder and store both start empty for
     * every test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Cast to App for getVideoPath(), the directory whose clips MyVideoActivity is expected to
     * list.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    /** Paths the media-store stand-in lists, in order. */
    private final List<String> store = new ArrayList<>();

    @Before
    public void setUp() {
        // AdConfig.adDisable is static, and switching ads off lets a card tap reach the picker
        // without waiting on a video ad.
        AdConfig.adDisable = true;
        ShadowEnvironment.addExternalDir("sdcard"); // a device's shared storage, which all-files access is checked on
        // Media store over the test's files: _data and duration, honouring "_data LIKE 'dir/%'".
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            // Ignores projection and sort order and always returns the same two columns. With a
            // selection it keeps only paths that start with args[0] minus its % signs, so "dir/%"
            // keeps "dir/a.mp4" and drops "other/b.mp4". A non-null selection must come with at
            // least one argument.
            public Cursor query(Uri u, String[] p, String sel, String[] args, String sort) {
                MatrixCursor c = new MatrixCursor(new String[]{"_data", "duration"});
                for (String s : store)
                    if (sel == null || s.startsWith(args[0].replace("%", ""))) c.addRow(new Object[]{s, 65000L});
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    /**
     * Card 0 of the first pager opens a one-video picker. Confirming with nothing chosen shows the
     * choose-a-video tip, and the result sends the last tapped clip to ClippingTimeActivity.
     */
    @Test
    public void firstCardPicksOneVideoForClipping() throws Exception {
        allFiles(AppOpsManager.MODE_ALLOWED);
        clip(tmp.getRoot() + "/a.mp4");
        String b = clip(tmp.getRoot() + "/b.mp4");
        MainActivity main = start(new Intent(app, MainActivity.class));
        IntentForResult pick = card(main, R.id.vp_main1, 0);
        PickerMediaActivity pk = start(pick.intent);
        RecyclerView rv = items(pk, R.id.recycler_picker_media, 2);
        pk.findViewById(R.id.top_bar_right_text).performClick();
        assertTrue(tip().contains("请选择视频"));
        tap(rv, 0);
        tap(rv, 1); // one allowed: replaces a, no prompt
        // getLatestDialog still returns the tip from the empty confirm, so this fails if either
        // tap showed a dialog with other text.
        assertTrue(tip().contains("请选择视频"));
        Intent clipping = confirm(main, pick, pk);
        assertEquals(ClippingTimeActivity.class.getName(), clipping.getComponent().getClassName());
        assertEquals(b, clipping.getStringExtra("paramsPath1"));
    }

    /**
     * Card 2 opens a two-video picker. Confirming with one pick shows the minimum tip, a third tap
     * shows the maximum tip, and the joiner gets the first two clips in list order.
     */
    @Test
    public void joinerCardPicksExactlyTwo() throws Exception {
        allFiles(AppOpsManager.MODE_ALLOWED);
        String a = clip(tmp.getRoot() + "/a.mp4"), b = clip(tmp.getRoot() + "/b.mp4");
        clip(tmp.getRoot() + "/c.mp4");
        MainActivity main = start(new Intent(app, MainActivity.class));
        IntentForResult pick = card(main, R.id.vp_main1, 2);
        PickerMediaActivity pk = start(pick.intent);
        RecyclerView rv = items(pk, R.id.recycler_picker_media, 3);
        tap(rv, 0);
        pk.findViewById(R.id.top_bar_right_text).performClick();
        assertTrue(tip().contains("最少2个视频"));
        tap(rv, 1);
        tap(rv, 2);
        assertTrue(tip().contains("最多2个视频"));
        Intent joiner = confirm(main, pick, pk);
        assertEquals(JoinerActivity.class.getName(), joiner.getComponent().getClassName());
        assertEquals(a, joiner.getStringExtra("paramsPath1"));
        assertEquals(b, joiner.getStringExtra("paramsPath2"));
    }

    /**
     * Without all-files access, the picker's empty view shows a denial text and a grant button.
     * After access is allowed and the settings page returns, the view shows the no-videos text,
     * because the one listed path has no file behind it.
     */
    @Test
    public void pickerAsksForAccessThenShowsEmpty() throws Exception {
        allFiles(AppOpsManager.MODE_ERRORED);
        PickerMediaActivity pk = start(new PickerMediaContract().createIntent(app, new PickerMediaParameter().video()));
        // request() opened the all-files access page; coming back without it is a denial
        shadowOf(pk).receiveResult(shadowOf(pk).getNextStartedActivityForResult().intent, 0, null);
        View empty = pk.findViewById(R.id.empty_picker_media);
        poll(() -> texts(empty).contains("未授予访问存储权限，无法访问本地视频！"));
        IntentForResult settings = grant(empty, pk);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        // Access is allowed before the settings result is delivered, so it is already granted when
        // the picker handles that result.
        allFiles(AppOpsManager.MODE_ALLOWED);
        store.add(tmp.getRoot() + "/gone.mp4"); // in the store, not on disk
        shadowOf(pk).receiveResult(settings.intent, 0, null);
        poll(() -> texts(empty).contains("暂无视频"));
    }

    /**
     * The second tab's first card opens MyVideoActivity, which should list only the clip under
     * app.getVideoPath(). Tapping that clip opens the preview with its path, and a path with no
     * file closes the preview with an error toast.
     */
    @Test
    public void secondPagerOpensMyVideosAndPreview() throws Exception {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        clip(tmp.getRoot() + "/other.mp4");
        String mine = clip(app.getVideoPath() + "/mine.mp4");
        MainActivity main = start(new Intent(app, MainActivity.class));
        main.findViewById(R.id.qtv_tab2).performClick();
        card(main, R.id.vp_main2, 0);
        Intent my = shadowOf(main).getNextStartedActivity();
        assertEquals(MyVideoActivity.class.getName(), my.getComponent().getClassName());
        MyVideoActivity mv = start(my);
        RecyclerView rv = items(mv, R.id.recycler_my_video, 1);
        tap(rv, 0);
        Intent pv = shadowOf(mv).getNextStartedActivity();
        assertEquals(mine, pv.getStringExtra("paramsPath"));

        // Registers a 65000 ms duration with no preparation delay for the clip's path, so the
        // player below can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mine), new ShadowMediaPlayer.MediaInfo(65000, 0));
        PreviewVideoActivity p = start(pv);
        VideoView vv = p.findViewById(R.id.video_view);
        // The test prepares its own player on the path the view was given and passes it to the
        // view's prepared listener. 65000 ms is 1 minute 5 seconds, shown as 01:05.
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(shadowOf(vv).getVideoPath());
        mp.prepare();
        shadowOf(vv).getOnPreparedListener().onPrepared(mp);
        assertEquals("01:05", ((TextView) p.findViewById(R.id.tv_time_end)).getText().toString());
        assertTrue(vv.isPlaying());

        p = start(new Intent(pv).putExtra("paramsPath", mine + ".gone"));
        assertEquals("视频错误或不存在！", ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
    }

    /**
     * Both requested storage permissions are denied, so the empty view shows the denial text and a
     * grant button. Once they are granted and the settings page returns, it shows the no-works
     * text, since the only clip lies outside the app's video directory.
     */
    @Test
    public void myVideosAsksForStorageThenShowsEmpty() throws Exception {
        clip(tmp.getRoot() + "/other.mp4");
        MyVideoActivity mv = start(new Intent(app, MyVideoActivity.class));
        PermissionsRequest req = shadowOf(mv).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, given here for two requested permissions.
        mv.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{-1, -1});
        View empty = mv.findViewById(R.id.empty_view);
        poll(() -> texts(empty).contains("未授予访问存储权限，无法查看我的视频"));
        IntentForResult settings = grant(empty, mv);
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        shadowOf(mv).receiveResult(settings.intent, 0, null);
        poll(() -> texts(empty).contains("还没有作品哦~"));
    }

    /**
     * Sets the all-files-access app-op for this app's uid and package: MODE_ALLOWED grants it and
     * MODE_ERRORED refuses it.
     */
    private void allFiles(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /**
     * Writes a one-second 32x32 test-pattern clip with ffmpeg, overwriting any file at path, and
     * fails unless ffmpeg exits with 0. Only then is the path added to store.
     */
    private String clip(String path) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=d=1:s=32x32",
                path).inheritIO().start();
        assertEquals(0, p.waitFor());
        store.add(path);
        return path;
    }

    /**
     * Builds the activity named by the intent's component through setup() and drains the main
     * looper. T is cast unchecked, so the caller's type must match the component or the assignment
     * throws ClassCastException.
     */
    private <T extends Activity> T start(Intent i) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    /** Taps the card at pos of the pager; returns what main started for a result. */
    private IntentForResult card(MainActivity main, int pager, int pos) {
        // Idling first lets the pager lay out its pages. Each page is found by a tag equal to its
        // position, so pos is boxed to an Integer and matched with equals.
        idle();
        ((ViewGroup) main.findViewById(pager)).findViewWithTag(pos).findViewById(R.id.iv_item).performClick();
        idle();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Confirms the picker's choice and hands its result back to main; returns the screen main opened. */
    private Intent confirm(MainActivity main, IntentForResult pick, Activity pk) {
        // The picker must finish with result code 1000. receiveResult matches pick.intent to
        // recover the request code MainActivity used.
        pk.findViewById(R.id.top_bar_right_text).performClick();
        assertTrue(pk.isFinishing());
        assertEquals(1000, shadowOf(pk).getResultCode());
        shadowOf(main).receiveResult(pick.intent, 1000, shadowOf(pk).getResultIntent());
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps 去授权 in the empty view; returns the settings page it opened (request code 1025). */
    private IntentForResult grant(View empty, Activity a) {
        assertTrue(texts(empty).contains("去授权"));
        find(empty, "去授权").performClick();
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1025, r.requestCode);
        return r;
    }

    /**
     * Waits until the adapter holds n items and n children are laid out, so tap() finds a view
     * holder at every position below n.
     */
    private RecyclerView items(Activity a, int id, int n) {
        RecyclerView rv = a.findViewById(id);
        poll(() -> rv.getAdapter().getItemCount() == n && rv.getChildCount() == n);
        return rv;
    }

    private void tap(RecyclerView rv, int pos) {
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle();
    }

    private static String tip() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Collects visible text depth first, each TextView's text followed by a bar. A view that is
     * not VISIBLE adds nothing for its whole subtree, so a visible message and button give
     * "message|button|".
     */
    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void poll(BooleanSupplier done) {
        // Each round fails once 60 s have passed; otherwise it runs the main looper's due tasks
        // and sleeps 50 ms so work off the main thread can finish.
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
