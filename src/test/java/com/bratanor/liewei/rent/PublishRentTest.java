/*
 * Opens the publish forms from the home map's publish menu and checks, field by field, what each
 * form stored on the test server, using Rent.listings and Rent.fields. menu goes through the login
 * the menu demands first, then opens the chosen form. fill overwrites the rent and description and
 * taps publish, so each call is one submit attempt whose toast or finish the test then checks;
 * OlderRentScreensTest reuses it. The last test exercises PublishDialog on its own, with listeners
 * supplied by the test and no server.
 */
package com.bratanor.liewei.rent;

import static com.bratanor.liewei.rent.Rent.LAT;
import static com.bratanor.liewei.rent.Rent.LNG;
import static com.bratanor.liewei.rent.Rent.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.RActivity.PublishPeakAlternation;
import com.bratanor.liewei.activity.RActivity.PublishRentCarport;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.fragment.RentMapFragment;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.view.PublishDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing from the map's publish menu: whole rent and time-shared, the unit wheel, the rules page; PublishDialog. */
@RunWith(RobolectricTestRunner.class)
public class PublishRentTest {

    /** The home screen's publish menu, choice 0 (time-shared) or 1 (whole): the login first, then the form. */
    static <T extends Activity> T menu(int choice, Class<T> form, Account[] me) throws Exception {
        // A fresh home activity. idle(0) lets the work its setup posted run before the floating
        // button is used.
        RentMainActivity home = Robolectric.buildActivity(RentMainActivity.class).setup().get();
        Rent.idle(0);
        ViewGroup content = home.findViewById(android.R.id.content);
        RentMapFragment.floatingPublishButton.performClick();
        // The two choices are taken to be the content view's last two children: choice 0 picks the
        // second-last and choice 1 the last.
        content.getChildAt(content.getChildCount() - 2 + choice).performClick();
        // Without a login the choice opens the login screen, so the menu is opened a second time
        // after logging in.
        assertEquals(".activity.login.MainLoginActivity", Rent.next(home));
        me[0] = TestServer.logInNewUser(home);
        RentMapFragment.floatingPublishButton.performClick();
        content.getChildAt(content.getChildCount() - 2 + choice).performClick();
        return Rent.follow(home, form);
    }

    /**
     * Each call is one submit. setText replaces the previous values, so repeated calls on one form
     * test different inputs.
     */
    static void fill(Activity form, String rent, String desc) {
        ((EditText) form.findViewById(R.id.et_rent_amount)).setText(rent);
        ((EditText) form.findViewById(R.id.et_desc)).setText(desc);
        form.findViewById(R.id.tv_publish).performClick();
    }

    /**
     * Checks the whole-rent form's validation order, then submits a searched place with a unit
     * picked on the wheel.
     */
    @Test
    public void wholeRentWithASearchedPlaceAUnitFromTheWheelAndTheFormsChecks() throws Exception {
        TestServer.start();
        Account[] me = new Account[1];
        PublishRentCarport form = menu(1, PublishRentCarport.class, me);
        assertFalse("no 出租对象: the form sends none", Rent.shown(form, R.id.ll_limit));
        assertEquals("杭州市湖滨路", text(form, R.id.tv_address));
        form.findViewById(R.id.title_bar_right).performClick();
        WebActivity rules = Rent.follow(form, WebActivity.class);
        assertEquals(SystemParams.PUBLISH_RULE, shadowOf((WebView) rules.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The rent is checked before the description, so only the last case, with a valid 800,
        // reaches the empty-description message. 0 and 800.5 get the same toast.
        String[][] checks = {{"", "请输入租金"}, {"0", "输入租金大于0"}, {"800.5", "输入租金大于0"}, {"800", "描述不能为空"}};
        for (String[] c : checks) {
            fill(form, c[0], "");
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        form.findViewById(R.id.tv_address).performClick();
        Rent.searchPlace(form, "吴山");
        assertEquals("吴山广场停车场", text(form, R.id.tv_address));
        form.findViewById(R.id.tv_unit_type).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        // Gives the wheel dialog 100 ms of looper time to lay out, since its size sets the drag
        // below.
        Rent.idle(100);
        View units = wheel.findViewById(R.id.wv_province);
        // The drag starts at the middle of the wheel and ends one full wheel height higher.
        float x = units.getWidth() / 2f, y = units.getHeight() / 2f;
        Rent.touch(units, new float[]{x, y}, new float[]{x, y - units.getHeight()}); // three items up: 小时 天 周 月
        wheel.findViewById(R.id.tv_sure).performClick();
        assertEquals("/月", text(form, R.id.tv_unit_type));
        // The ground lot and merchant choices are stored as carport_type 2 and identity 1.
        form.findViewById(R.id.tv_earth).performClick();
        form.findViewById(R.id.tv_merchant).performClick();
        fill(form, "800", "地面车位，随时看车");
        assertTrue(TestServer.idleUntil(form::isFinishing));
        // 800 yuan is stored as 80000, and the searched place supplies 30.244, 120.163.
        assertEquals("吴山广场停车场 30.244 120.163 80000 3 2 1 2 地面车位，随时看车", Rent.fields(Rent.listings(new String[]{me[0].getUser_id(), me[0].getToken()})
                .getJSONObject(0), "location_name lat lng amount unit_type carport_type identity share_type content"));
    }

    @Test
    public void timeSharedAtMyPositionWithAnHourRange() throws Exception {
        TestServer.start();
        Account[] me = new Account[1];
        PublishPeakAlternation form = menu(0, PublishPeakAlternation.class, me);
        assertFalse(Rent.shown(form, R.id.ll_limit));
        form.findViewById(R.id.tv_address).performClick();
        Rent.searchPlace(form, "吴山");
        // Resetting the location undoes the searched place, so the address returns to the fix's.
        form.findViewById(R.id.iv_reset_location).performClick();
        assertEquals("杭州市湖滨路", text(form, R.id.tv_address));
        // the left thumb to 8, the right one to 30 (6:00 the next day)
        View bar = form.findViewById(R.id.range_seek_bar);
        // Touches are placed as if the track starts r in from each end and spans w in 47 steps,
        // with hour k at r + w * k / 47. So 8.5 and 30.5 aim half a step past 8 and 30.
        float r = bar.getHeight() / 4f, w = bar.getWidth() - 2 * r, y = bar.getHeight() / 2f;
        Rent.touch(bar, new float[]{r, y}, new float[]{r + w * 8.5f / 47, y});
        Rent.touch(bar, new float[]{r + w, y}, new float[]{r + w * 30.5f / 47, y});
        // Hour 30 is past 24, so it is shown as 次日 6:00.
        assertEquals("当前 8:00 ~ 次日 6:00", text(form, R.id.tv_peak_alternation_time));
        fill(form, "15.5", "夜间共享"); // whole yuan only
        assertEquals("输入租金大于0", ShadowToast.getTextOfLatestToast());
        fill(form, "15", "夜间共享");
        assertTrue(TestServer.idleUntil(form::isFinishing));
        // The position is exactly the fix, and 15 yuan is sent as 1500. The hours are stored as 8
        // and 30, not wrapped.
        assertEquals("杭州市湖滨路 " + LAT + " " + LNG + " 1500 0 1 0 1 8 30", Rent.fields(Rent.listings(new String[]{me[0].getUser_id(), me[0].getToken()})
                .getJSONObject(0), "location_name lat lng amount unit_type carport_type identity share_type start_hour end_hour"));
    }

    @Test
    public void publishDialogShowsItsTwoChoicesRunsTheCallersOpenersAndCloses() throws Exception {
        // No server is started: the dialog is tested alone, with listeners that only start the two
        // forms.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PublishDialog menu = new PublishDialog(home);
        menu.setTotalRentBtnClickListener(v -> home.startActivity(new Intent(home, PublishRentCarport.class)))
                .setLetterBtnClickListener(v -> home.startActivity(new Intent(home, PublishPeakAlternation.class)));
        menu.show();
        View whole = menu.findViewById(R.id.ll_publish_total_rent), shared = menu.findViewById(R.id.mainPublish_dialog_llBtnLetter);
        // The time-shared button starts invisible and is visible after the 250 ms advance.
        assertEquals(View.INVISIBLE, shared.getVisibility());
        Rent.idle(250);
        assertTrue(whole.getVisibility() == View.VISIBLE && shared.getVisibility() == View.VISIBLE);
        whole.performClick();
        assertEquals(".activity.RActivity.PublishRentCarport", Rent.next(home));
        shared.performClick();
        assertEquals(".activity.RActivity.PublishPeakAlternation", Rent.next(home));
        // Tapping the dialog's background dismisses it once the 400 ms advance has run, and starts
        // nothing.
        menu.findViewById(R.id.mainPublish_dialog_rlMain).performClick();
        Rent.idle(400);
        assertFalse(menu.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
