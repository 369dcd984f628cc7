/*
 * Drives each editor screen under Robolectric as a real launch would: an Intent with paramsPath1
 * and paramsPath2, a VideoView whose prepared callback is fired by hand, a click on qib_sure, then
 * a wait for the work to end. Input videos are made and outputs checked by the ffmpeg and ffprobe
 * programs run as processes, so both must be on the PATH. saved ties the success toast, the
 * finishing screen and exactly one output file together, and field parses its ffprobe text.
 */
package com.velrizo.video.ytwo;

import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.VideoView;

import com.jaygoo.widget.RangeSeekBar;
import com.velrizo.video.ytwo.activity.*;
import com.velrizo.video.ytwo.base.BaseActivity;
import com.velrizo.video.ytwo.view.WheelView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The five editor screens, started as MainActivity starts them, on videos ffmpeg makes at run time. */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {
    /**
     * Toast texts for a successful and a failed save; saved and waitFor compare against them.
     */
    private static final String SAVED = "保存成功~", FAILED = "处理失败，可能格式不支持或已处理过！";
    /**
     * Each test's input files live in a fresh folder that is removed afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs before each test so the screens see all-files access; the assertion stops a test early
     * if the grant did not take.
     */
    @Before
    public void grantAllFilesAccess() {
        ShadowEnvironment.addExternalDir("emulated"); // the volume isExternalStorageManager() asks about
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        assertTrue(Environment.isExternalStorageManager());
    }

    @Test
    public void clippingTimeRefusesWholeVideoThenSavesChosenRange() throws Exception {
        Activity a = start(ClippingTimeActivity.class, video("a.mp4", 160, 120), null);
        // Without prepare the screen has no range, as screensCheckRangeAndInputPaths shows.
        prepare(a, R.id.video_view, 160, 120);
        // With the full range untouched, the first click is refused and the screen stays open.
        click(a);
        assertEquals("没有裁剪，无需保存！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Chooses 1 s to 3 s of the 4 s clip, so the saved file should last about 2 s.
        bar(a, R.id.sb_range_time).setProgress(1000, 3000);
        ((BaseActivity) a).showLoading("..."); // a loading dialog already up when the save shows its own
        String p = saved(a, App.getContext().getVideoPath());
        // No dialog, including the one shown by hand, may still be showing after the save.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
        assertEquals(2.0, duration(p), 0.15);
        assertEquals(160, value(p, "width"));
        // The audio stream from the sine input must survive the cut.
        assertTrue(p.contains("codec_type=audio"));
    }

    @Test
    public void clippingSizeSavesSquareCropChosenByRadio() throws Exception {
        Activity a = start(ClippingSizeActivity.class, video("a.mp4", 160, 120), null);
        prepare(a, R.id.video_view, 160, 120);
        a.findViewById(R.id.rb_clipping_size4).performClick();
        idle();
        String p = saved(a, App.getContext().getVideoPath());
        int w = value(p, "width"), h = value(p, "height");
        assertEquals(w, h);
        // Width equals height and lies between 110 and 120, the source being 120 high.
        assertTrue("crop " + w + "x" + h, h >= 110 && h <= 120);
        assertEquals(4.0, duration(p), 0.15);
    }

    @Test
    public void joinerJoinsTwoRangesAtTallerVideosSize() throws Exception {
        // The second input is twice the first's size, and the output takes its 320x240.
        Activity a = start(JoinerActivity.class, video("a.mp4", 160, 120), video("b.mp4", 320, 240));
        prepare(a, R.id.video_view1, 160, 120);
        prepare(a, R.id.video_view2, 320, 240);
        bar(a, R.id.sb_range_time1).setProgress(1000, 3000);
        String p = saved(a, App.getContext().getVideoPath());
        assertEquals(320, value(p, "width"));
        assertEquals(240, value(p, "height"));
        // 2 s from the first range plus the whole 4 s of the second give 6 s, with a wider 0.3 s
        // tolerance.
        assertEquals(6.0, duration(p), 0.3);
        assertTrue(p.contains("codec_type=audio"));
    }

    @Test
    public void toGifWritesChosenRangeIntoPictures() throws Exception {
        Activity a = start(ToGifActivity.class, video("a.mp4", 160, 120), null);
        prepare(a, R.id.video_view, 160, 120);
        bar(a, R.id.sb_range_time).setProgress(1000, 3000);
        // The GIF goes to the picture folder, not the video one.
        String p = saved(a, App.getContext().getImgPath());
        assertTrue(p.contains(".gif\n"));
        // The GIF is 320 wide although the source is 160.
        assertEquals(320, value(p, "width"));
        assertEquals(2.0, duration(p), 0.15);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the wheel keeps its texts only with real graphics
    public void variableSpeedRefusesSpeedOneThenSavesDoubleSpeed() throws Exception {
        tmp.newFolder("my.clips"); // a dotted folder and a name without extension
        Activity a = start(VariableSpeedActivity.class, video("my.clips/a", 160, 120), null);
        prepare(a, R.id.video_view, 160, 120);
        click(a);
        assertEquals("没有变速，无需保存！", ShadowToast.getTextOfLatestToast());

        WheelView wheel = a.findViewById(R.id.wheel_view_speed);
        assertEquals("1", ((EditText) wheel.getChildAt(0)).getText().toString()); // the text in the wheel's centre
        wheel.setValue(3); // "2"
        // NumberPicker.setValue does not notify the listener, so the change from index 2 to 3 is
        // reported by hand.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 2, 3);
        String p = saved(a, App.getContext().getVideoPath());
        // Even for an input name without extension, the output ends in .mp4.
        assertTrue(p.contains(".mp4\n"));
        // Double speed turns the 4 s clip into 2 s.
        assertEquals(2.0, duration(p), 0.15);
        assertTrue(p.contains("codec_type=audio"));
    }

    @Test
    public void brokenInputFailsAndLeavesNoOutput() throws Exception {
        // An .mp4 name holding plain text, so processing must fail.
        File bad = tmp.newFile("bad.mp4");
        Files.write(bad.toPath(), "not a video at all".getBytes());
        for (Class<? extends Activity> c : Arrays.asList(ClippingTimeActivity.class, ToGifActivity.class)) {
            // Reset so the failure toast read is from this round, not the last.
            ShadowToast.reset();
            Activity a = start(c, bad.getPath(), null);
            // Fakes a 4 s, 160x120 player for the bad file, so the screen gets a range and reaches
            // the conversion.
            prepare(a, R.id.video_view, 160, 120);
            bar(a, R.id.sb_range_time).setProgress(1000, 3000);
            click(a);
            waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(a.isFinishing());
            // Neither output folder may hold a file after a failure.
            assertEquals(0, files(App.getContext().getVideoPath()).length + files(App.getContext().getImgPath()).length);
        }
        ShadowToast.reset();
        File unread = tmp.newFile("unread.mp4"); // no size to read from it
        Files.write(unread.toPath(), "not a video either".getBytes());
        // The joiner gets the same unreadable file twice and no prepare.
        Activity j = start(JoinerActivity.class, unread.getPath(), unread.getPath());
        click(j);
        waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, files(App.getContext().getVideoPath()).length);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void screensCheckRangeAndInputPaths() throws Exception {
        String v = video("a.mp4", 160, 120);
        Activity a = start(ClippingTimeActivity.class, v, null); // the player never reported a range
        click(a);
        assertEquals("裁剪错误！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        String gone = tmp.getRoot() + "/gone.mp4"; // paramsPath1 missing, a gone file, a gone second file
        // Each case is a screen with its two paths; every one must toast the error and finish at
        // once.
        Object[][] cases = {{ClippingTimeActivity.class, null, null}, {VariableSpeedActivity.class, gone, null},
                {JoinerActivity.class, v, gone}};
        for (Object[] c : cases) {
            ShadowToast.reset();
            Activity b = start((Class<? extends Activity>) c[0], (String) c[1], (String) c[2]);
            assertEquals("视频错误或不存在！", ShadowToast.getTextOfLatestToast());
            assertTrue(b.isFinishing());
        }
    }

    /**
     * Leaves absent paths out of the Intent, and runs the activity through create, start and
     * resume with setup.
     */
    private Activity start(Class<? extends Activity> c, String path1, String path2) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        if (path1 != null) i.putExtra("paramsPath1", path1);
        if (path2 != null) i.putExtra("paramsPath2", path2);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private String video(String name, int w, int h) throws Exception {
        String p = new File(tmp.getRoot(), name).getPath();
        // A 4 s, 15 fps test pattern of the given size plus a 4 s sine track, written as mp4
        // whatever the name; -shortest ends it with the shorter stream.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=s=" + w + "x" + h + ":r=15:d=4",
                "-f", "lavfi", "-i", "sine=d=4", "-pix_fmt", "yuv420p", "-shortest", "-f", "mp4", p);
        return p;
    }

    /** What the VideoView does once its player is ready: the player answers from registered media info. */
    private void prepare(Activity a, int id, int w, int h) throws Exception {
        VideoView v = a.findViewById(id);
        String path = shadowOf(v).getVideoPath();
        // Registers 4000 ms of media info for the path, so prepare succeeds and getDuration
        // reports it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "" + w);
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "" + h);
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(path);
        mp.prepare();
        // Sets the shadow's fields so the player reports w by h as its video size.
        ReflectionHelpers.setField(shadowOf(mp), "videoWidth", w);
        ReflectionHelpers.setField(shadowOf(mp), "videoHeight", h);
        shadowOf(v).setDuration(mp.getDuration());
        // Fires the prepared listener the screen installed on its VideoView, with the faked
        // player.
        shadowOf(v).getOnPreparedListener().onPrepared(mp);
        idle();
    }

    private static RangeSeekBar bar(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void click(Activity a) {
        a.findViewById(R.id.qib_sure).performClick();
        idle();
    }

    /** Saves with a click and returns ffprobe's account of the only file left in dir. */
    private static String saved(Activity a, String dir) throws Exception {
        click(a);
        // Polls, up to 60 s, until the screen finishes after saving.
        waitFor(a::isFinishing);
        assertEquals(SAVED, ShadowToast.getTextOfLatestToast());
        File[] out = files(dir);
        assertEquals(1, out.length);
        // The path, then ffprobe's key=value lines, e.g. "width=160" or "duration=2.000000"; tests
        // look for ".mp4\n" to check the path's ending.
        return out[0].getPath() + "\n" + run("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,width,height:format=duration", "-of", "default=nw=1", out[0].getPath());
    }

    private static File[] files(String dir) {
        File[] f = new File(dir).listFiles(File::isFile);
        // listFiles gives null when dir does not exist, counted as no files.
        return f == null ? new File[0] : f;
    }

    private static double duration(String probe) {
        return Double.parseDouble(field(probe, "duration"));
    }

    private static int value(String probe, String key) {
        return Integer.parseInt(field(probe, key));
    }

    private static String field(String probe, String key) {
        // Multiline ^ and $ match the first line starting with key=, e.g. "width=160" gives "160";
        // with several streams the first stream's value wins.
        Matcher m = Pattern.compile("(?m)^" + key + "=(.+)$").matcher(probe);
        assertTrue(key + " in " + probe, m.find());
        return m.group(1).trim();
    }

    private static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // Fails with the program's output as message on a non-zero exit; the output is read before
        // waitFor so a full pipe cannot stall the process.
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    /**
     * Advances the main looper by 50 ms, running the tasks due by then.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each round checks, then idles and sleeps 50 ms, failing after 60 s.
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }
}
