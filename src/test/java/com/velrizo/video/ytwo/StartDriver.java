/*
 * Drives one cold start of the app under Robolectric: it starts a local config server, points the
 * "rxhttp.domain" property at it, builds the launcher activity through its lifecycle, runs pending
 * main-thread work, then draws whichever window is on top into a PNG. The server and property must
 * be in place before the activity is built.
 */
package com.velrizo.video.ytwo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test (surefire leaves it out of the plain run): brings up the config-server stand-in, launches
 * the app's launcher activity as the system would, prints the screen and dialog that show and saves
 * target/start.png. Run it with: mvn -B test -Dtest=StartDriver
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {
    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; the bound port is read back on the next line.
        HttpServer server = ConfigServer.start(0);
        System.setProperty("rxhttp.domain", "http://localhost:" + server.getAddress().getPort() + "/");
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launch intent, so whichever activity is declared as
        // launcher is the one started.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work posted to the main looper during startup before the dialog check.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShows = dialog != null && dialog.isShowing();
        System.out.println("screen: " + activity.getClass().getSimpleName()
                + (dialogShows ? ", dialog: " + dialog.getClass().getSimpleName() : ", no dialog"));
        // A showing dialog has its own window above the activity, so its decor view is drawn
        // instead.
        View root = (dialogShows ? dialog.getWindow() : activity.getWindow()).getDecorView();
        // NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
        server.stop(0);
    }
}
