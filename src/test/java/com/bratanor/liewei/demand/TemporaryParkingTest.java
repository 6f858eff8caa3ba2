package com.bratanor.liewei.demand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.bratanor.liewei.activity.SearchCp.BookDesctribe;
import com.bratanor.liewei.activity.SearchCp.NearbyCarport;
import com.bratanor.liewei.activity.SearchCp.PublishParkingDemand;
import com.bratanor.liewei.activity.SearchCp.SearchActivity;
import com.bratanor.liewei.activity.SearchCp.SetServiceFee;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.activity.personal.CarInformation;
import com.bratanor.liewei.activity.ui.BNGuideActivity;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.fragment.RentMapFragment;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Temporary parking: the service tab, the place, car information, the demand form, the fee, the demand. */
@RunWith(RobolectricTestRunner.class)
public class TemporaryParkingTest {

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Turns the wheel of the dialog that shows last to the item, then confirms it. */
    static void wheel(Activity screen, int opener, int wheelId, int item) throws Exception {
        screen.findViewById(opener).performClick();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(wheelId)).setCurrentItem(item);
        d.findViewById(R.id.tv_sure).performClick();
    }

    /** Arrival tomorrow at 12:00 on the time wheels. */
    static void arriveTomorrow(Activity form) throws Exception {
        form.findViewById(R.id.ll_arrive_time).performClick();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.wv_country)).setCurrentItem(1);
        ((WheelView) d.findViewById(R.id.wv_city)).setCurrentItem(12);
        d.findViewById(R.id.tv_sure).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void publishesADemandFromTheServiceTab() throws Exception {
        Account me = TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        Drivers.topUp(Drivers.of(me), 50);
        RentMainActivity home = Drivers.home();
        home.findViewById(R.id.ll_service).performClick();
        TestServer.idleUntil(() -> home.findViewById(R.id.ll_temporary_parking) != null);
        home.findViewById(R.id.ll_temporary_parking).performClick();

        // the place: a suggestion for what I type
        SearchActivity search = Drivers.follow(home, SearchActivity.class);
        search.findViewById(R.id.ll_search).performClick();
        View searchView = search.findViewById(R.id.search_view);
        find(searchView, EditText.class).setText("湖滨路公共");
        ListView suggestions = find(searchView, ListView.class);
        assertTrue(TestServer.idleUntil(() -> suggestions.getCount() == 1));
        suggestions.performItemClick(null, 0, 0);
        PublishParkingDemand form = Drivers.follow(search, PublishParkingDemand.class);
        assertEquals("湖滨路公共停车场", text(form, R.id.tv_destination));
        assertTrue(TestServer.idleUntil(() -> "免单(0)".equals(text(form, R.id.tv_free))));
        assertTrue(!form.findViewById(R.id.tv_free).isEnabled());

        // no car information yet: that screen first, with the province wheel
        form.findViewById(R.id.tv_sure).performClick();
        CarInformation car = Drivers.follow(form, CarInformation.class);
        wheel(car, R.id.tv_province, R.id.wv_province, 14);
        ((EditText) car.findViewById(R.id.et_car_num)).setText("a12345");
        car.findViewById(R.id.tv_sure).performClick();
        assertTrue(TestServer.idleUntil(car::isFinishing));
        assertEquals("浙A12345", Utility.getAccount(car).getCar_info().getCar_num());

        wheel(form, R.id.ll_scope, R.id.wv_province, 2);
        assertEquals("300米", text(form, R.id.tv_scope));
        arriveTomorrow(form);
        assertEquals("明天 12:00", text(form, R.id.tv_arrive_time));
        wheel(form, R.id.ll_duration, R.id.wv_province, 3);
        assertEquals("2小时", text(form, R.id.tv_duration));
        form.findViewById(R.id.tv_fifteen).performClick();
        form.findViewById(R.id.ll_say).performClick();
        Intent asked = shadowOf(form).peekNextStartedActivity();
        BookDesctribe say = Drivers.follow(form, BookDesctribe.class);
        ((EditText) say.findViewById(R.id.et_feedback)).setText("白色轿车");
        say.findViewById(R.id.tv_sure).performClick();
        shadowOf(form).receiveResult(asked, shadowOf(say).getResultCode(), shadowOf(say).getResultIntent());
        assertEquals("白色轿车", text(form, R.id.tv_say));

        // confirm the fee: the demand is created and the search screens close
        form.findViewById(R.id.tv_sure).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("¥15", ((TextView) pay.findViewById(R.id.tv_service_fee)).getText().toString());
        pay.findViewById(R.id.tv_sure).performClick();
        assertTrue(TestServer.idleUntil(form::isFinishing));
        assertTrue(search.isFinishing());
        JSONObject mine = Drivers.as(Drivers.of(me), "reservation/get_own_reservation.json").getJSONObject("reservation");
        assertEquals("湖滨路公共停车场", mine.getString("location_name"));
        assertEquals(300, mine.getIntValue("scope"));
        assertEquals(1500, mine.getIntValue("amount"));
        assertEquals(120, mine.getIntValue("stay_time"));
        assertEquals("白色轿车", mine.getString("content"));
        assertEquals(30.2752, mine.getDoubleValue("lat"), 1e-6);
        assertEquals("35.00", Drivers.as(Drivers.of(me), "account/get_user_account.json").getJSONObject("account_info").getString("amount_show"));
    }

    /** A logged-in driver whose car information is on file. */
    static Account driverWithCar() throws Exception {
        Account me = TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        Drivers.as(Drivers.of(me), "user/modify_car_info.json", "province", "浙", "car_num", "浙A54321");
        me.getCar_info().setCar_info_created(1);
        Utility.saveAccount(RuntimeEnvironment.getApplication(), me);
        return me;
    }

    private static SearchActivity search(int type) {
        return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    @Test
    public void choosesMyPositionOrAPlaceFromTheHistory() throws Exception {
        driverWithCar();
        Drivers.home();
        SearchActivity here = search(2);
        here.findViewById(R.id.tv_current_address).performClick();
        PublishParkingDemand form = Drivers.follow(here, PublishParkingDemand.class);
        assertEquals("杭州市湖滨路", text(form, R.id.tv_destination));
        assertEquals(30.274085, form.mLat, 1e-6);
        assertTrue(here.isFinishing());

        // a place picked on another screen's search (type 1) is in the history of this one
        SearchActivity picker = search(1);
        picker.findViewById(R.id.ll_search).performClick();
        find(picker.findViewById(R.id.search_view), EditText.class).setText("平海路");
        ListView suggestions = find(picker.findViewById(R.id.search_view), ListView.class);
        assertTrue(TestServer.idleUntil(() -> suggestions.getCount() == 1));
        suggestions.performItemClick(null, 0, 0);
        assertEquals(2002, shadowOf(picker).getResultCode());
        SearchActivity past = search(2);
        ListView history = past.findViewById(R.id.history_list);
        assertEquals("平海路停车场", ((TextView) Drivers.row(history, 0).findViewById(R.id.tv_history)).getText().toString());
        history.performItemClick(null, 0, 0);
        form = Drivers.follow(past, PublishParkingDemand.class);
        assertEquals("平海路停车场", text(form, R.id.tv_destination));
        assertEquals(120.1569, form.mLng, 1e-6);

        // the reservation rules
        form.findViewById(R.id.title_bar_right).performClick();
        assertEquals(SystemParams.ReservationRule, Drivers.follow(form, WebActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void checksTheTimeAndTheFeeAndShowsTheServersRefusal() throws Exception {
        driverWithCar();
        PublishParkingDemand form = Robolectric.buildActivity(PublishParkingDemand.class, new Intent()
                .putExtra("address", "湖滨路").putExtra("mLat", 30.2742).putExtra("mLng", 120.1552)).setup().get();
        form.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择预约的时间", ShadowToast.getTextOfLatestToast());

        // at least ten minutes ahead: this hour's 00 minutes today is refused
        form.findViewById(R.id.ll_arrive_time).performClick();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog time = ShadowDialog.getLatestDialog();
        ((WheelView) time.findViewById(R.id.wv_city)).setCurrentItem(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        time.findViewById(R.id.tv_sure).performClick();
        assertEquals("您只能预约10分钟后的车位", ShadowToast.getTextOfLatestToast());
        assertEquals("请选择", text(form, R.id.tv_arrive_time));
        arriveTomorrow(form);

        // no paid carport: 10 and 15 are off and 20 is chosen; another fee is at least 20
        ((SwitchCompat) form.findViewById(R.id.switch_charge)).setChecked(false);
        assertTrue(!form.findViewById(R.id.ten).isEnabled() && !form.findViewById(R.id.tv_fifteen).isEnabled());
        assertTrue(form.findViewById(R.id.tv_twenty).isSelected());
        form.findViewById(R.id.tv_other_amount).performClick();
        Intent asked = shadowOf(form).peekNextStartedActivity();
        SetServiceFee fee = Drivers.follow(form, SetServiceFee.class);
        ((EditText) fee.findViewById(R.id.et_fee)).setText("15");
        fee.findViewById(R.id.tv_sure).performClick();
        assertEquals("服务费大于等于20元", ShadowToast.getTextOfLatestToast());
        ((EditText) fee.findViewById(R.id.et_fee)).setText("25");
        fee.findViewById(R.id.tv_sure).performClick();
        shadowOf(form).receiveResult(asked, shadowOf(fee).getResultCode(), shadowOf(fee).getResultIntent());
        assertEquals("¥25", text(form, R.id.tv_other_amount));
        assertTrue(form.findViewById(R.id.tv_other_amount).isSelected());

        // the balance does not cover the fee: the server refuses and the form stays
        form.findViewById(R.id.tv_sure).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("¥25", ((TextView) pay.findViewById(R.id.tv_service_fee)).getText().toString());
        pay.findViewById(R.id.tv_sure).performClick();
        assertTrue(TestServer.idleUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!form.isFinishing());
    }

    private static NearbyCarport nearby(String city, double lat, double lng) {
        return Robolectric.buildActivity(NearbyCarport.class, new Intent().putExtra("name", "湖滨公园").putExtra("address", "湖滨路1号")
                .putExtra("city", city).putExtra("latitude", lat).putExtra("longitude", lng)).setup().get();
    }

    @Test
    public void publicCarParksNearTheDestination() throws Exception {
        TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        Drivers.home();
        NearbyCarport parks = nearby("杭州市", 30.2745, 120.1545);
        assertEquals("湖滨路1号", text(parks, R.id.tv_address));
        ListView list = parks.findViewById(R.id.carport_list);
        assertTrue(TestServer.idleUntil(() -> list.getCount() == 4));
        View first = Drivers.row(list, 0);
        assertEquals("湖滨路公共停车场", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("0.1公里 ", ((TextView) first.findViewById(R.id.tv_distance)).getText().toString());

        // navigate to a car park, or to the destination itself
        first.findViewById(R.id.rl_navigation).performClick();
        assertTrue(TestServer.idleUntil(() -> shadowOf(parks).peekNextStartedActivity() != null));
        BNRoutePlanNode to = (BNRoutePlanNode) Drivers.follow(parks, BNGuideActivity.class).getIntent().getSerializableExtra("routePlanNode");
        assertEquals("湖滨路公共停车场", to.getName());
        parks.findViewById(R.id.ll_navigation).performClick();
        assertTrue(TestServer.idleUntil(() -> shadowOf(parks).peekNextStartedActivity() != null));
        to = (BNRoutePlanNode) Drivers.follow(parks, BNGuideActivity.class).getIntent().getSerializableExtra("routePlanNode");
        assertEquals(30.2745, to.getLatitude(), 1e-6);

        // ask for help: a demand at the destination
        parks.findViewById(R.id.ll_help_carport).performClick();
        PublishParkingDemand form = Drivers.follow(parks, PublishParkingDemand.class);
        assertEquals("湖滨公园", text(form, R.id.tv_destination));
        assertEquals(30.2745, form.mLat, 1e-6);
        assertEquals(120.1545, form.mLng, 1e-6);
    }

    @Test
    public void helpOnlyInHangzhouAndForALoggedInUser() throws Exception {
        TestServer.start();
        Utility.clearAccount(RuntimeEnvironment.getApplication());
        NearbyCarport parks = nearby("杭州市", 30.2745, 120.1545);
        parks.findViewById(R.id.ll_help_carport).performClick();
        Drivers.follow(parks, MainLoginActivity.class);
        nearby("上海市", 31.23, 121.47).findViewById(R.id.ll_help_carport).performClick();
        assertEquals("该城市暂未开通", ShadowToast.getTextOfLatestToast());
        nearby("杭州市", 0, 0);
        assertEquals("定位失败，请检查定位", ShadowToast.getTextOfLatestToast());
    }
}
