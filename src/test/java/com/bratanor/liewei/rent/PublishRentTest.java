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
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.RActivity.PublishPeakAlternation;
import com.bratanor.liewei.activity.RActivity.PublishRentCarport;
import com.bratanor.liewei.activity.login.AccountLogin;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.activity.ui.MarkerLocationActivity;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.fragment.RentMapFragment;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.PublishDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Publishing rent carports: the map's publish menu, both publish screens of both generations, the unit wheel, the rules, PublishDialog. */
@RunWith(RobolectricTestRunner.class)
public class PublishRentTest {

    /** Opens the map's publish menu and taps a choice: 0 time-shared, 1 whole rent. */
    private static void publishMenu(RentMainActivity home, int choice) {
        RentMapFragment.floatingPublishButton.performClick();
        ViewGroup content = home.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 2 + choice).performClick();
    }

    private static void fill(Activity form, String rent, String desc) {
        ((EditText) form.findViewById(R.id.et_rent_amount)).setText(rent);
        ((EditText) form.findViewById(R.id.et_desc)).setText(desc);
        form.findViewById(R.id.tv_publish).performClick();
    }

    private static JSONObject lastPublished(Account me) throws Exception {
        return Rent.listings(new String[]{me.getUser_id(), me.getToken()}).getJSONObject(0);
    }

    @Test
    public void wholeRentFromTheMapMenuWithASearchedPlaceAUnitFromTheWheelAndTheFormsChecks() throws Exception {
        TestServer.start();
        RentMainActivity home = Robolectric.buildActivity(RentMainActivity.class).setup().get();
        Rent.idle();
        publishMenu(home, 1);
        assertEquals(MainLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Account me = TestServer.logInNewUser(home);
        publishMenu(home, 1);
        PublishRentCarport form = Rent.follow(home, PublishRentCarport.class);
        assertEquals("杭州市湖滨路", text(form, R.id.tv_address));
        form.findViewById(R.id.title_bar_right).performClick();
        WebActivity rules = Rent.follow(form, WebActivity.class);
        assertEquals(SystemParams.PUBLISH_RULE, shadowOf((WebView) rules.findViewById(R.id.web_view)).getLastLoadedUrl());

        fill(form, "", "");
        assertEquals("请输入租金", ShadowToast.getTextOfLatestToast());
        fill(form, "0", "");
        assertEquals("输入租金大于0", ShadowToast.getTextOfLatestToast());
        fill(form, "800", "");
        assertEquals("描述不能为空", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.tv_address).performClick();
        RentMapTest.searchPlace(form, "吴山");
        assertEquals("吴山广场停车场", text(form, R.id.tv_address));
        form.findViewById(R.id.tv_unit_type).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        View units = wheel.findViewById(R.id.wv_province);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float x = units.getWidth() / 2f, y = units.getHeight() / 2f, item = units.getHeight() / 3f;
        Rent.touch(units, new float[]{x, y}, new float[]{x, y - 3 * item});
        wheel.findViewById(R.id.tv_sure).performClick();
        assertEquals("/月", text(form, R.id.tv_unit_type));
        form.findViewById(R.id.tv_earth).performClick();
        form.findViewById(R.id.tv_merchant).performClick();
        fill(form, "800", "地面车位，随时看车");
        assertTrue(TestServer.idleUntil(form::isFinishing));

        JSONObject mine = lastPublished(me);
        assertEquals("吴山广场停车场", mine.getString("location_name"));
        assertEquals(30.244, mine.getDoubleValue("lat"), 1e-6);
        assertEquals(120.163, mine.getDoubleValue("lng"), 1e-6);
        assertEquals("80000 3 2 1 2 地面车位，随时看车", mine.get("amount") + " " + mine.get("unit_type") + " " + mine.get("carport_type") + " "
                + mine.get("identity") + " " + mine.get("share_type") + " " + mine.get("content"));
    }

    @Test
    public void timeSharedFromTheMapMenuWithMyPositionAndAnHourRange() throws Exception {
        TestServer.start();
        RentMainActivity home = Robolectric.buildActivity(RentMainActivity.class).setup().get();
        Rent.idle();
        publishMenu(home, 0);
        assertEquals(MainLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Account me = TestServer.logInNewUser(home);
        publishMenu(home, 0);
        PublishPeakAlternation form = Rent.follow(home, PublishPeakAlternation.class);
        form.findViewById(R.id.tv_address).performClick();
        RentMapTest.searchPlace(form, "吴山");
        form.findViewById(R.id.iv_reset_location).performClick();
        assertEquals("杭州市湖滨路", text(form, R.id.tv_address));

        // the hours: the left thumb to 8, the right one to 30 (6:00 the next day)
        View bar = form.findViewById(R.id.range_seek_bar);
        float r = bar.getHeight() / 4f, w = bar.getWidth() - 2 * r, y = bar.getHeight() / 2f;
        Rent.touch(bar, new float[]{r, y}, new float[]{r + w * 8.5f / 47, y});
        Rent.touch(bar, new float[]{r + w, y}, new float[]{r + w * 30.5f / 47, y});
        assertEquals("当前 8:00 ~ 次日 6:00", text(form, R.id.tv_peak_alternation_time));
        fill(form, "15", "夜间共享");
        assertTrue(TestServer.idleUntil(form::isFinishing));

        JSONObject mine = lastPublished(me);
        assertEquals("杭州市湖滨路", mine.getString("location_name"));
        assertEquals(LAT, mine.getDoubleValue("lat"), 1e-6);
        assertEquals(LNG, mine.getDoubleValue("lng"), 1e-6);
        assertEquals("1500 0 1 0 1 8 30", mine.get("amount") + " " + mine.get("unit_type") + " " + mine.get("carport_type") + " "
                + mine.get("identity") + " " + mine.get("share_type") + " " + mine.get("start_hour") + " " + mine.get("end_hour"));
    }

    @Test
    public void olderPublishScreensLimitToResidentsMarkOnTheMapAndLeadToMyListings() throws Exception {
        TestServer.start();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        Account me = TestServer.logInNewUser(app);
        Intent start = new Intent(app, com.bratanor.liewei.activity.RentCarportActivity.PublishRentCarport.class)
                .putExtra("lat", LAT).putExtra("lng", LNG).putExtra("SearchAddress", "杭州市湖滨路");
        Activity form = Robolectric.buildActivity(com.bratanor.liewei.activity.RentCarportActivity.PublishRentCarport.class, start).setup().get();
        form.findViewById(R.id.tv_parking_lot).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.ll_limit).getVisibility());
        form.findViewById(R.id.tv_garage).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_limit).getVisibility());
        form.findViewById(R.id.tv_limit_housing_estate).performClick();

        // mark the place: the second place near me
        form.findViewById(R.id.ll_relocation).performClick();
        Intent ask = shadowOf(form).getNextStartedActivity();
        MarkerLocationActivity mark = Robolectric.buildActivity(MarkerLocationActivity.class, ask).setup().get();
        ListView places = mark.findViewById(R.id.list_poi);
        assertTrue(TestServer.idleUntil(() -> places.getAdapter().getCount() > 1));
        String place = text(places.getAdapter().getView(1, null, places), R.id.tv_name);
        places.performItemClick(null, 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        mark.findViewById(R.id.title_bar_right).performClick();
        shadowOf(form).receiveResult(ask, 1005, shadowOf(mark).getResultIntent());
        assertEquals(place, text(form, R.id.tv_address));
        fill(form, "600", "小区车库");
        assertTrue(TestServer.idleUntil(form::isFinishing));
        Rent.follow(form, com.bratanor.liewei.activity.RentCarportActivity.MyPublishRentCarports.class);
        JSONObject mine = lastPublished(me);
        assertEquals(place + " 60000 3 1 1 2", mine.get("location_name") + " " + mine.get("amount") + " " + mine.get("unit_type") + " "
                + mine.get("carport_type") + " " + mine.get("limit_user") + " " + mine.get("share_type"));
        assertEquals(ask.getDoubleExtra("lat", 0), LAT, 1e-9);
        assertTrue(Math.abs(mine.getDoubleValue("lat") - LAT) + Math.abs(mine.getDoubleValue("lng") - LNG) > 1e-4);

        // the time-shared one, all day by default
        start.setClass(app, com.bratanor.liewei.activity.RentCarportActivity.PublishPeakAlternation.class);
        Activity shared = Robolectric.buildActivity(com.bratanor.liewei.activity.RentCarportActivity.PublishPeakAlternation.class, start).setup().get();
        fill(shared, "9", "全天共享");
        assertTrue(TestServer.idleUntil(shared::isFinishing));
        Rent.follow(shared, com.bratanor.liewei.activity.RentCarportActivity.MyPublishRentCarports.class);
        mine = lastPublished(me);
        assertEquals("杭州市湖滨路 900 3 0 47 1", mine.get("location_name") + " " + mine.get("amount") + " " + mine.get("unit_type") + " "
                + mine.get("start_hour") + " " + mine.get("end_hour") + " " + mine.get("share_type"));

        // logged in elsewhere since: the server refuses and the app asks to log in again
        TestServer.post("user/login_by_mobile.json", "mobile", me.getMobile(), "login_pwd", "secret1");
        shared = Robolectric.buildActivity(com.bratanor.liewei.activity.RentCarportActivity.PublishPeakAlternation.class, start).setup().get();
        fill(shared, "9", "全天共享");
        Activity refused = shared;
        assertTrue(TestServer.idleUntil(() -> Utility.getAccount(refused) == null));
        assertEquals(AccountLogin.class.getName(), shadowOf(shared).getNextStartedActivity().getComponent().getClassName());
        assertFalse(shared.isFinishing());
    }

    @Test
    public void publishDialogShowsItsTwoChoicesRunsTheCallersOpenersAndCloses() throws Exception {
        TestServer.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PublishDialog menu = new PublishDialog(home);
        menu.setTotalRentBtnClickListener(v -> home.startActivity(new Intent(home, PublishRentCarport.class)))
                .setLetterBtnClickListener(v -> home.startActivity(new Intent(home, PublishPeakAlternation.class)));
        menu.show();
        View whole = menu.findViewById(R.id.ll_publish_total_rent), shared = menu.findViewById(R.id.mainPublish_dialog_llBtnLetter);
        assertEquals(View.INVISIBLE, shared.getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(View.VISIBLE, whole.getVisibility());
        assertEquals(View.VISIBLE, shared.getVisibility());
        whole.performClick();
        assertEquals(PublishRentCarport.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shared.performClick();
        assertEquals(PublishPeakAlternation.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.mainPublish_dialog_rlMain).performClick();
        assertTrue(menu.isShowing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(menu.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
