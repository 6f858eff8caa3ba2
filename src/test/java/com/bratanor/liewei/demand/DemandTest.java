/*
 * Robolectric tests that drive a driver's demand screens with taps, wheel dialogs and handed-on
 * intents, while TestServer answers the app's requests and lets the tests read the results back.
 * Each test starts from a new logged-in user, reaches a screen by following the intent the
 * previous screen started or by building it with extras, and then checks both the screen's text
 * and the server's data through Drivers.as. The order of calls matters because Drivers keeps one
 * shared intent. Drivers.follow must come right after the tap that starts a screen, and
 * Drivers.back returns the result of the screen followed last.
 */
package com.bratanor.liewei.demand;

import static com.bratanor.liewei.demand.Drivers.shown;
import static com.bratanor.liewei.demand.Drivers.tap;
import static com.bratanor.liewei.demand.Drivers.text;
import static com.bratanor.liewei.demand.Drivers.type;
import static com.bratanor.liewei.demand.Drivers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.bratanor.library.cqx.view.RangeSeekBar;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.RentCarportActivity.RentCarportDetail;
import com.bratanor.liewei.activity.SearchCp.BookDesctribe;
import com.bratanor.liewei.activity.SearchCp.NearbyCarport;
import com.bratanor.liewei.activity.SearchCp.PublishParkingDemand;
import com.bratanor.liewei.activity.SearchCp.SearchActivity;
import com.bratanor.liewei.activity.SearchCp.SetServiceFee;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.activity.personal.CarInformation;
import com.bratanor.liewei.activity.ui.BNGuideActivity;
import com.bratanor.liewei.activity.ui.MarkerLocationActivity;
import com.bratanor.liewei.activity.ui.MySeekHelpActivity;
import com.bratanor.liewei.activity.ui.PublishNeedCarport;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/** A driver's demands: temporary parking (the service tab → the place → the demand form), the public car parks near a
 * place, and seeking help for a rent carport. */
@RunWith(RobolectricTestRunner.class)
public class DemandTest {

    /**
     * Builds a SearchActivity and runs its whole lifecycle with the "type" extra. Type 2 opens the
     * demand form from a pick, and type 1 is the place picker that ends with result code 2002.
     */
    private static SearchActivity search(int type) {
        return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    /** Types into the search's place field and takes its one suggestion. */
    private static void suggest(SearchActivity search, String typed) throws Exception {
        // ll_search is tapped first. Then the field and the suggestion list are found by class
        // inside search_view, because Drivers.find walks the views depth-first and returns the
        // first match.
        tap(search, R.id.ll_search);
        Drivers.find(search.findViewById(R.id.search_view), EditText.class).setText(typed);
        ListView suggestions = Drivers.find(search.findViewById(R.id.search_view), ListView.class);
        // Waits for exactly one suggestion, so a query that matches none or several ends in
        // waitFor's "not reached" error.
        waitFor(() -> suggestions.getCount() == 1);
        suggestions.performItemClick(null, 0, 0);
    }

    private static void arriveTomorrowAtNoon(PublishParkingDemand form) throws Exception {
        // Item 1 of wv_country and item 12 of wv_city read back as "明天 12:00" in the first test,
        // which places the arrival at least a day ahead and clears the ten-minute rule.
        Drivers.wheel(form, R.id.ll_arrive_time, R.id.wv_country, 1, R.id.wv_city, 12);
    }

    @Test
    public void publishesADemandFromTheServiceTab() throws Exception {
        String[] me = Drivers.driver();
        // Fifty yuan in the account; the ¥15 fee chosen below leaves the "35.00" checked at the
        // end.
        Drivers.topUp(me, 50);
        RentMainActivity home = Drivers.home();
        tap(home, R.id.ll_service);
        // The service tab fills in its entries only after idling, so ll_temporary_parking is
        // looked up only once it exists.
        TestServer.idleUntil(() -> home.findViewById(R.id.ll_temporary_parking) != null);
        tap(home, R.id.ll_temporary_parking);
        SearchActivity search = Drivers.follow(home, SearchActivity.class);
        suggest(search, "湖滨路公共");
        PublishParkingDemand form = Drivers.follow(search, PublishParkingDemand.class);
        assertEquals("湖滨路公共停车场", text(form, R.id.tv_destination));
        // A new user holds no free coupons, so the label reads "免单(0)" and the coupon toggle is
        // disabled.
        waitFor(() -> "免单(0)".equals(text(form, R.id.tv_free)));
        assertTrue(!form.findViewById(R.id.tv_free).isEnabled());

        // no car information yet: that screen first, with the province wheel
        tap(form, R.id.tv_sure);
        // Because the saved account has no car yet, confirming the form opens CarInformation
        // instead of the fee dialog.
        CarInformation car = Drivers.follow(form, CarInformation.class);
        // Item 14 of the province wheel gives "浙". The lower-case "a12345" typed next is stored as
        // "A12345", which together make "浙A12345".
        Drivers.wheel(car, R.id.tv_province, R.id.wv_province, 14);
        type(car, R.id.et_car_num, "a12345");
        tap(car, R.id.tv_sure);
        waitFor(car::isFinishing);
        assertEquals("浙A12345", Utility.getAccount(car).getCar_info().getCar_num());

        // Scope item 2 shows "300米" and duration item 3 shows "2小时". The server stores these as
        // scope 300 and stay_time 120, which is in minutes.
        Drivers.wheel(form, R.id.ll_scope, R.id.wv_province, 2);
        arriveTomorrowAtNoon(form);
        Drivers.wheel(form, R.id.ll_duration, R.id.wv_province, 3);
        assertEquals("300米 明天 12:00 2小时", text(form, R.id.tv_scope) + " " + text(form, R.id.tv_arrive_time) + " " + text(form, R.id.tv_duration));
        // tv_fifteen picks ¥15, which the server keeps as amount 1500, in hundredths of a yuan.
        tap(form, R.id.tv_fifteen);
        tap(form, R.id.ll_say);
        BookDesctribe say = Drivers.follow(form, BookDesctribe.class);
        type(say, R.id.et_feedback, "白色轿车");
        tap(say, R.id.tv_sure);
        // Hands BookDesctribe's result to the form through the intent that follow captured, and
        // this fills tv_say.
        Drivers.back(form, say);
        assertEquals("白色轿车", text(form, R.id.tv_say));

        // confirm the fee: the demand is made, the fee held, the search screens closed
        Dialog pay = Drivers.dialog(form, R.id.tv_sure);
        assertEquals("¥15", text(pay, R.id.tv_service_fee));
        tap(pay, R.id.tv_sure);
        waitFor(form::isFinishing);
        // Publishing also closes the SearchActivity that opened the form, not only the form
        // itself.
        assertTrue(search.isFinishing());
        JSONObject mine = Drivers.as(me, "reservation/get_own_reservation.json").getJSONObject("reservation");
        // lat 30.2752 is the suggestion's own coordinate, not the device's location.
        assertEquals("湖滨路公共停车场 30.2752 300 1500 120 白色轿车", mine.getString("location_name") + " " + mine.get("lat") + " "
                + mine.get("scope") + " " + mine.get("amount") + " " + mine.get("stay_time") + " " + mine.get("content"));
        assertEquals("35.00", Drivers.balance(me));
    }

    /** A logged-in driver whose car information is on file. */
    private static void driverWithCar() throws Exception {
        // Stores car information on the server for a new driver. It then marks the locally saved
        // account as having car information, so the form goes straight to the fee dialog and not
        // to CarInformation as in the first test.
        Drivers.as(Drivers.driver(), "user/modify_car_info.json", "province", "浙", "car_num", "浙A54321");
        Account me = Utility.getAccount(RuntimeEnvironment.getApplication());
        me.getCar_info().setCar_info_created(1);
        Utility.saveAccount(RuntimeEnvironment.getApplication(), me);
    }

    @Test
    public void choosesMyPositionOrAPlaceFromTheHistory() throws Exception {
        driverWithCar();
        // home() waits for the map's address. The current-address row then carries that address as
        // "杭州市湖滨路" at latitude 30.274085.
        Drivers.home();
        SearchActivity here = search(2);
        tap(here, R.id.tv_current_address);
        PublishParkingDemand form = Drivers.follow(here, PublishParkingDemand.class);
        assertEquals("杭州市湖滨路", text(form, R.id.tv_destination));
        assertEquals(30.274085, form.mLat, 1e-6);
        assertTrue(here.isFinishing());

        // a place picked on the place picker (type 1) is in the history here
        SearchActivity picker = search(1);
        suggest(picker, "平海路");
        // In type 1 a pick ends the screen with result 2002 and opens no form. The pick still
        // enters the history that a later type-2 search lists first.
        assertEquals(2002, shadowOf(picker).getResultCode());
        SearchActivity past = search(2);
        ListView history = past.findViewById(R.id.history_list);
        assertEquals("平海路停车场", text(Drivers.row(history, 0), R.id.tv_history));
        history.performItemClick(null, 0, 0);
        form = Drivers.follow(past, PublishParkingDemand.class);
        assertEquals("平海路停车场", text(form, R.id.tv_destination));
        assertEquals(120.1569, form.mLng, 1e-6);

        tap(form, R.id.title_bar_right);
        // The title bar's right button opens WebActivity on the reservation rules address from
        // SystemParams.
        assertEquals(SystemParams.ReservationRule, Drivers.follow(form, WebActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void checksTheTimeAndTheFeeAndShowsTheServersRefusal() throws Exception {
        driverWithCar();
        // Built directly with address and coordinate extras, so the search step is skipped.
        PublishParkingDemand form = Robolectric.buildActivity(PublishParkingDemand.class, new Intent()
                .putExtra("address", "湖滨路").putExtra("mLat", 30.2742).putExtra("mLng", 120.1552)).setup().get();
        tap(form, R.id.tv_sure);
        // Confirming with no arrival time picked is stopped on the device with a toast, and no
        // request is sent.
        assertEquals("请选择预约的时间", ShadowToast.getTextOfLatestToast());
        // at least ten minutes ahead: this hour's 00 minutes today is refused
        Drivers.wheel(form, R.id.ll_arrive_time, R.id.wv_city, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        assertEquals("您只能预约10分钟后的车位", ShadowToast.getTextOfLatestToast());
        assertEquals("请选择", text(form, R.id.tv_arrive_time));
        arriveTomorrowAtNoon(form);

        // no paid carport: 10 and 15 are off, 20 is chosen, and another fee is at least 20
        ((SwitchCompat) form.findViewById(R.id.switch_charge)).setChecked(false);
        // With switch_charge off, ¥10 and ¥15 are disabled and ¥20 is selected instead.
        assertTrue(!form.findViewById(R.id.ten).isEnabled() && !form.findViewById(R.id.tv_fifteen).isEnabled());
        assertTrue(form.findViewById(R.id.tv_twenty).isSelected());
        tap(form, R.id.tv_other_amount);
        SetServiceFee fee = Drivers.follow(form, SetServiceFee.class);
        // SetServiceFee refuses 15 with a toast and stays open, so 25 is typed into the same
        // screen before its result is handed back.
        type(fee, R.id.et_fee, "15");
        tap(fee, R.id.tv_sure);
        assertEquals("服务费大于等于20元", ShadowToast.getTextOfLatestToast());
        type(fee, R.id.et_fee, "25");
        tap(fee, R.id.tv_sure);
        Drivers.back(form, fee);
        assertEquals("¥25", text(form, R.id.tv_other_amount));

        // the balance does not cover the fee: the server refuses and the form stays
        Dialog pay = Drivers.dialog(form, R.id.tv_sure);
        assertEquals("¥25", text(pay, R.id.tv_service_fee));
        // This driver was never topped up, so the balance cannot hold ¥25. The refusal comes back
        // from the request as the toast "余额不足".
        tap(pay, R.id.tv_sure);
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!form.isFinishing());
    }

    @Test
    public void publishesADemandWithAFreeCoupon() throws Exception {
        driverWithCar();
        Account a = Utility.getAccount(RuntimeEnvironment.getApplication());
        // driverWithCar returns nothing, so the {user_id, token} pair is rebuilt from the saved
        // account.
        String[] me = {a.getUser_id(), a.getToken()};
        Drivers.topUp(me, 20);
        // Tries the codes FREE0001, FREE0002 and so on until the server accepts one with code "1".
        // Codes already redeemed by earlier tests are refused, so the loop moves to the next, and
        // it gives up past 49.
        for (int i = 1; !"1".equals(TestServer.post("discount/exchange", "exchange_code", String.format("FREE%04d", i),
                "user_id", me[0], "token", me[1]).getString("code")); i++) {
            assertTrue("the stand-in's exchange codes are all used", i < 50);
        }
        PublishParkingDemand form = Robolectric.buildActivity(PublishParkingDemand.class, new Intent()
                .putExtra("address", "湖滨路").putExtra("mLat", 30.2742).putExtra("mLng", 120.1552)).setup().get();
        waitFor(() -> "免单(1)".equals(text(form, R.id.tv_free)));
        arriveTomorrowAtNoon(form);
        // Taking the coupon sets the fee to ¥0, which the dialog shows next.
        tap(form, R.id.tv_free);
        Dialog pay = Drivers.dialog(form, R.id.tv_sure);
        assertEquals("¥0", text(pay, R.id.tv_service_fee));
        tap(pay, R.id.tv_sure);
        waitFor(form::isFinishing);
        JSONObject mine = Drivers.as(me, "reservation/get_own_reservation.json").getJSONObject("reservation");
        assertEquals("湖滨路 0", mine.getString("location_name") + " " + mine.get("amount"));
        // The coupon count falls back to 0 and the twenty yuan top-up is untouched, since a free
        // demand holds no fee.
        assertEquals(0, Drivers.as(me, "discount/get_free_discount.json").getIntValue("count"));
        assertEquals("20.00", Drivers.balance(me));
    }

    private static NearbyCarport nearby(String city, double lat, double lng) {
        // Name and address are fixed, while the city and coordinates vary, because these decide
        // whether help is offered.
        return Robolectric.buildActivity(NearbyCarport.class, new Intent().putExtra("name", "湖滨公园").putExtra("address", "湖滨路1号")
                .putExtra("city", city).putExtra("latitude", lat).putExtra("longitude", lng)).setup().get();
    }

    private static BNRoutePlanNode navigatedTo(NearbyCarport from) throws Exception {
        // The guide screen is started only after idling, so this waits for a started intent before
        // following it to BNGuideActivity.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return (BNRoutePlanNode) Drivers.follow(from, BNGuideActivity.class).getIntent().getSerializableExtra("routePlanNode");
    }

    @Test
    public void publicCarParksNearTheDestination() throws Exception {
        Drivers.driver();
        Drivers.home();
        NearbyCarport parks = nearby("杭州市", 30.2745, 120.1545);
        assertEquals("湖滨路1号", text(parks, R.id.tv_address));
        ListView list = parks.findViewById(R.id.carport_list);
        waitFor(() -> list.getCount() == 4);
        View first = Drivers.row(list, 0);
        assertEquals("湖滨路公共停车场", text(first, R.id.tv_name));
        // The distance text keeps a trailing space: "0.1公里 ".
        assertEquals("0.1公里 ", text(first, R.id.tv_distance));
        // A row's navigation button routes to that car park by name. The bar's ll_navigation
        // routes to the destination's own latitude, 30.2745.
        tap(first, R.id.rl_navigation);
        assertEquals("湖滨路公共停车场", navigatedTo(parks).getName());
        tap(parks, R.id.ll_navigation);
        assertEquals(30.2745, navigatedTo(parks).getLatitude(), 1e-6);

        // ask for help: a demand at the destination
        tap(parks, R.id.ll_help_carport);
        PublishParkingDemand form = Drivers.follow(parks, PublishParkingDemand.class);
        assertEquals("湖滨公园", text(form, R.id.tv_destination));
        // The sum checks in one assert that the form received both the latitude and the longitude
        // of the destination.
        assertEquals(30.2745 + 120.1545, form.mLat + form.mLng, 1e-6);
    }

    @Test
    public void helpOnlyInHangzhouAndForALoggedInUser() throws Exception {
        TestServer.start();
        // With the account cleared, asking for help opens MainLoginActivity. TestServer.start runs
        // first because home() is not used here.
        Utility.clearAccount(RuntimeEnvironment.getApplication());
        NearbyCarport parks = nearby("杭州市", 30.2745, 120.1545);
        tap(parks, R.id.ll_help_carport);
        Drivers.follow(parks, MainLoginActivity.class);
        tap(nearby("上海市", 31.23, 121.47), R.id.ll_help_carport);
        assertEquals("该城市暂未开通", ShadowToast.getTextOfLatestToast());
        // Coordinates of 0,0 are refused while the screen is set up, with a toast about the
        // location.
        nearby("杭州市", 0, 0);
        assertEquals("定位失败，请检查定位", ShadowToast.getTextOfLatestToast());
    }


    @Test
    public void publishesARequestSeesTheMatchingListingsAndDeletesIt() throws Exception {
        Drivers.driver();
        Drivers.home();
        // an owner's sixteen time-shared listings within two metres of 东坡新村 (30.274800,120.158300)
        String[] owner = Drivers.someoneElse();
        // The tag adds the owner's mobile from index 7 on, so these listing names differ from the
        // listings of other runs on the same server.
        String tag = "求助" + owner[2].substring(7) + "-";
        for (int i = 0; i < 16; i++) {
            // Each listing lies 0.00001 degrees further north than the one before, so the index
            // order is also the order of distance from the marked place.
            Drivers.as(owner, "carport/share/create_share_carport_share.json", "lat", String.valueOf(30.2748 + i * 0.00001), "lng", "120.1583",
                    "location_name", tag + i, "amount", "20000", "unit_type", "3", "start_hour", "8", "end_hour", "20");
        }
        MySeekHelpActivity mine = Robolectric.buildActivity(MySeekHelpActivity.class).setup().get();
        // With no request on file, the screen shows the ll_seek_help panel that offers
        // tv_seek_help.
        waitFor(() -> shown(mine, R.id.ll_seek_help));
        tap(mine, R.id.tv_seek_help);
        PublishNeedCarport form = Drivers.follow(mine, PublishNeedCarport.class);
        assertEquals("杭州市湖滨路", text(form, R.id.tv_address));

        // the destination marked on the map
        tap(form, R.id.ll_address);
        MarkerLocationActivity mark = Drivers.follow(form, MarkerLocationActivity.class);
        ListView places = mark.findViewById(R.id.list_poi);
        waitFor(() -> places.getCount() > 0);
        int at = 0;
        // Scans the drawn POI rows by name until "东坡新村" is found.
        while (!"东坡新村".equals(text(Drivers.row(places, at), R.id.tv_name))) {
            at++;
        }
        places.performItemClick(null, at, at);
        Drivers.row(places, at); // the list redraws the chosen row
        // The title bar's right button confirms the marked place, and back passes it to the form.
        tap(mark, R.id.title_bar_right);
        Drivers.back(form, mark);
        assertEquals("东坡新村", text(form, R.id.tv_address));

        Drivers.wheel(form, R.id.ll_scope, R.id.wv_province, 0);
        assertEquals("100米", text(form, R.id.tv_scope));
        tap(form, R.id.tv_staggering_peak);
        ((RangeSeekBar) form.findViewById(R.id.range_seek_bar)).setValue(8, 30);
        // The range 8 to 30 runs in hours past midnight, so 30 is 6:00 on the next day (30 − 24),
        // which the label shows as "次日 6:00".
        assertEquals("当前 8:00 ~ 次日 6:00", text(form, R.id.tv_peak_alternation_time));
        type(form, R.id.et_reasonable_price, "300");
        tap(form, R.id.tv_sure);
        waitFor(form::isFinishing);

        // my request and the listings that match it, nearest first, fifteen a page
        MySeekHelpActivity seen = Drivers.follow(form, MySeekHelpActivity.class);
        ListView list = seen.findViewById(R.id.ll_list);
        waitFor(() -> list.getCount() == 15);
        assertEquals("东坡新村 100米范围 ¥300月 错峰", text(seen, R.id.tv_address) + " " + text(seen, R.id.tv_scope) + " "
                + text(seen, R.id.tv_price) + " " + text(seen, R.id.tv_rent_type));
        assertEquals(tag + 0, text(Drivers.row(list, 0), R.id.tv_name));
        // Pulling up at the end of the list asks for the next page, which brings the sixteenth
        // listing.
        Drivers.pull(seen.findViewById(R.id.ptsv_near_carport), false);
        waitFor(() -> list.getCount() >= 16);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(text(Drivers.row(list, i), R.id.tv_name));
        }
        // The set's size equals the row count only if no listing appears twice across the two
        // pages.
        assertTrue(names.size() == list.getCount() && names.contains(tag + 15));
        list.performItemClick(null, 3, 3);
        RentCarportDetail detail = Drivers.follow(seen, RentCarportDetail.class);
        waitFor(() -> (tag + 3).equals(text(detail, R.id.tv_address)));

        // delete it, once confirmed
        tap(seen, R.id.iv_close);
        // The positive button confirms the deletion. The screen then returns to the empty
        // ll_seek_help state and hides rl_top.
        assertEquals("您确认删除吗？", Drivers.answer(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> shown(seen, R.id.ll_seek_help));
        assertTrue(!shown(seen, R.id.rl_top));
    }

    @Test
    public void checksTheDestinationAndThePriceAndShowsTheServersRefusal() throws Exception {
        Drivers.driver();
        // A form built with no extras has no destination and is refused on the device.
        tap(Robolectric.buildActivity(PublishNeedCarport.class).setup().get(), R.id.tv_sure);
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
        PublishNeedCarport form = Robolectric.buildActivity(PublishNeedCarport.class, new Intent().putExtra("lat", 30.2748)
                .putExtra("lng", 120.1583).putExtra("address", "东坡新村")).setup().get();
        tap(form, R.id.tv_sure);
        assertEquals("请填写心动价格", ShadowToast.getTextOfLatestToast());
        // A price of 0 passes the empty-field check but is refused by the server, so the toast is
        // awaited and the form stays open.
        type(form, R.id.et_reasonable_price, "0");
        tap(form, R.id.tv_sure);
        waitFor(() -> "请输入预算".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!form.isFinishing());
    }
}
