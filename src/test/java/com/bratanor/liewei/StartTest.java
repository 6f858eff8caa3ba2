/*
 * Drives the app's start flow under Robolectric with native graphics. The splash screen's next
 * activity is read after two seconds of simulated main-looper time. The guide's go button must
 * lead to the home screen, and a second splash in the same test must go straight home. The test
 * server is started first, and the home screen is drawn into a 480 by 800 PNG under target for
 * inspection.
 */
package com.bratanor.liewei;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.activity.ui.SplashActivity;
import com.bratanor.liewei.activity.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The start: SplashActivity, the guide on the first run, then the home screen; later runs go straight home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Starts a fresh splash and advances the paused main looper by two seconds so work posted
     * during setup runs; returns the first activity it started, or null if none.
     */
    private static Intent splashLeadsTo() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunPassesTheGuideAndLaterRunsGoStraightHome() throws Exception {
        TestServer.start();
        Intent next = splashLeadsTo();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        // The guide is built from the splash's own intent, so any extras the splash set reach it.
        WelcomeActivity guide = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        guide.findViewById(R.id.tv_go).performClick();
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(RentMainActivity.class.getName(), next.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(RentMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        System.out.println("Reached: " + home.getClass().getSimpleName());
        savePicture(home, "target/home.png");

        // The second splash must pick the home route, so the first run has to leave behind state
        // that the splash reads.
        assertEquals(RentMainActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
    }

    /**
     * Lays out the decor view at exactly 480 by 800 px without a display, draws it into an ARGB
     * bitmap and writes it as a full-quality PNG; the target directory must exist or the stream
     * constructor throws.
     */
    private static void savePicture(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + path);
    }
}
