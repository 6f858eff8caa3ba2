/*
 * Robolectric tests of the rental home screen: its tabs, the configuration it loads at start, the
 * update prompt and the ad popup. Each test first sets configuration values as "sys."-prefixed
 * system properties through serverConfig, then opens the home screen through startHome and checks
 * the result through Robolectric shadows: the next started intent, the latest dialog and the
 * latest popup window. The @After method clears only the keys listed in CONFIG, so any new key
 * passed to serverConfig must also be added there.
 */
package com.bratanor.liewei.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.fragment.PersonalFragment;
import com.bratanor.liewei.fragment.RentMapFragment;
import com.bratanor.liewei.fragment.ServiceFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The home shell (RentMainActivity): its tabs, and the configuration it loads at start with the update prompt and the ad. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * These are the keys serverConfigBack clears after each test; a key that is set but not listed
     * here keeps its value for later tests in the same JVM.
     */
    private static final String[] CONFIG = {"a_latest_ver", "a_min_ver", "a_has_new_ver_alert", "a_has_new_ver_alert_every_time",
            "ads_control", "ads_pic", "ads_link_url", "activity_url"};

    /** Sets the stand-in's config (key, value, ...) for the requests that follow. */
    static void serverConfig(String... keyValues) {
        // Arguments are read in pairs, key then value; an odd count makes keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            // For example, serverConfig("a_latest_ver", "1.9.5") sets the property
            // sys.a_latest_ver to 1.9.5 for every later start until it is cleared.
            System.setProperty("sys." + keyValues[i], keyValues[i + 1]);
        }
    }

    @After
    public void serverConfigBack() {
        // Clears every listed key whether or not the test set it; clearing an unset property does
        // nothing.
        for (String key : CONFIG) {
            System.clearProperty("sys." + key);
        }
    }

    /** Starts the home screen and waits until its config answer is in. */
    static RentMainActivity startHome() throws Exception {
        TestServer.start();
        // The field is reset before the build so that the idleUntil below can only pass once this
        // start's config answer is stored; a value left by an earlier start would otherwise pass
        // at once.
        LieWeiApplication.mSystemInit = null;
        RentMainActivity home = Robolectric.buildActivity(RentMainActivity.class).setup().get();
        assertTrue(TestServer.idleUntil(() -> LieWeiApplication.mSystemInit != null));
        return home;
    }

    /**
     * Idles the main looper first so pending fragment transactions are committed; tabs are tagged
     * "fragment" plus the tab's view id, so null means that tab was never added.
     */
    private static Object tab(RentMainActivity home, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentByTag("fragment" + id);
    }

    /** Taps a button of an AlertDialog (its handler answers on the main looper). */
    private static void tap(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // Idling runs the click handler's posted work before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the text of a view inside the dialog, such as the title or the message.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsSwitchAndAGuestIsSentToLoginForServiceAndMine() throws Exception {
        RentMainActivity home = startHome();
        assertTrue(tab(home, R.id.ll_carport) instanceof RentMapFragment);
        int green = home.getResources().getColor(R.color.bluish_green);
        // For a guest, tapping service or mine starts the login screen, adds no fragment and
        // leaves the carport label in the selected colour.
        for (int guarded : new int[]{R.id.ll_service, R.id.ll_mine}) {
            home.findViewById(guarded).performClick();
            assertEquals(MainLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertNull(tab(home, guarded));
            assertEquals(green, ((TextView) home.findViewById(R.id.tv_carport)).getCurrentTextColor());
        }

        // Once logged in, switching tabs hides the other fragments rather than removing them, so
        // they can still be found by tag and isHidden reports the switch.
        TestServer.logInNewUser(home);
        home.findViewById(R.id.ll_service).performClick();
        assertTrue(tab(home, R.id.ll_service) instanceof ServiceFragment);
        assertTrue(((RentMapFragment) tab(home, R.id.ll_carport)).isHidden());
        home.findViewById(R.id.ll_mine).performClick();
        assertTrue(tab(home, R.id.ll_mine) instanceof PersonalFragment);
        assertEquals(green, ((TextView) home.findViewById(R.id.tv_mine)).getCurrentTextColor());
        home.findViewById(R.id.ll_carport).performClick();
        assertFalse(((RentMapFragment) tab(home, R.id.ll_carport)).isHidden());
        assertTrue(((PersonalFragment) tab(home, R.id.ll_mine)).isHidden());
    }

    @Test
    public void configIsKeptAndOnlyAHigherLatestVersionIsOffered() throws Exception {
        RentMainActivity home = startHome();
        LieWeiApplication app = (LieWeiApplication) home.getApplication();
        // With the default answer the latest version equals the installed version, 1.9.2, so
        // neither a dialog nor a popup appears.
        assertEquals("1.9.2", app.getA_latest_ver());
        assertEquals("http://api.app.example/app-api/share.html", app.getShare_url());
        assertNull("same version, no ad: nothing pops up", ShadowDialog.getLatestDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // 1.8.9 is lower than 1.9.2, so no offer appears even with the alert flag on.
        serverConfig("a_latest_ver", "1.8.9", "a_has_new_ver_alert", "1");
        startHome();
        assertNull("an older version is not offered", ShadowDialog.getLatestDialog());

        // 1.9.5 is higher than 1.9.2, so an offer appears; its positive button opens the download
        // address with ACTION_VIEW.
        serverConfig("a_latest_ver", "1.9.5");
        home = startHome();
        assertEquals("1.9.5", app.getA_latest_ver());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.9.5", text(offer, R.id.alertTitle));
        tap(offer, DialogInterface.BUTTON_POSITIVE);
        Intent download = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://api.app.example/app-api/download/app.apk", download.getDataString());

        startHome();
        offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button turns reminders off for 1.9.5, so the next start shows no new dialog
        // and the latest dialog is still the same object.
        tap(offer, DialogInterface.BUTTON_NEUTRAL); // 不再提醒
        startHome();
        assertSame("closed for this version", offer, ShadowDialog.getLatestDialog());

        // The every-time flag brings the offer back even after reminders were turned off.
        serverConfig("a_has_new_ver_alert_every_time", "1");
        startHome();
        Dialog everyTime = ShadowDialog.getLatestDialog();
        assertTrue(everyTime != offer && everyTime.isShowing());

        // Reminders were turned off only for 1.9.5, so 1.9.6 is offered again with the every-time
        // flag off.
        serverConfig("a_latest_ver", "1.9.6", "a_has_new_ver_alert_every_time", "0");
        startHome();
        assertEquals("a newer version is offered again", "发现新版本 1.9.6",
                text(ShadowDialog.getLatestDialog(), R.id.alertTitle));
    }

    @Test
    public void belowTheMinimumVersionTheUpdateIsForced() throws Exception {
        // The installed version 1.9.2 is below the minimum 1.9.3, so the update is forced: Back
        // does not dismiss the dialog, and the negative button finishes the home screen.
        serverConfig("a_latest_ver", "1.9.5", "a_min_ver", "1.9.3");
        RentMainActivity home = startHome();
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前版本过低，请更新后使用", text(forced, android.R.id.message));
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        tap(forced, DialogInterface.BUTTON_NEGATIVE); // 退出
        assertTrue(home.isFinishing());
    }

    @Test
    public void adPopupShowsItsPictureAndATapOpensItsLink() throws Exception {
        File picture = File.createTempFile("adpic", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        serverConfig("ads_control", "1", "ads_pic", "file://" + picture.getAbsolutePath(),
                "ads_link_url", "http://api.app.example/app-api/h5/ad.html");
        RentMainActivity home = startHome();
        PopupWindow ad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(ad.isShowing());
        ImageView image = (ImageView) ad.getContentView().findViewById(R.id.iv_advertisement);
        assertTrue(TestServer.idleUntil(() -> image.getDrawable() != null));

        image.performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // Building the WebActivity from the started intent shows which URL the ad link loads.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals("http://api.app.example/app-api/h5/ad.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        ad.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(ad.isShowing());
    }
}
