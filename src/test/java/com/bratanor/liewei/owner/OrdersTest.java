/*
 * Robolectric tests of the owner's orders, through the orders tab, OrderDetail and
 * PublishOrderDetail, with state set up on the server through Owner's helpers. take has the owner
 * accept a driver's demand and returns the tx_id. tapsWithoutTheDetail logs the same mobile in
 * again on the server, reopens a detail screen that is then refused, taps its buttons and allows
 * only AccountLogin to be started. The tests cover list paging and cancel requests, calling,
 * complaining, sending the carport location, the driver's shared location, and a shared-carport
 * booking with its refund.
 */
package com.bratanor.liewei.owner;

import static com.bratanor.liewei.owner.Owner.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshScrollView;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.PublishCp.PublishMain;
import com.bratanor.liewei.activity.PublishCp.order.CheckOtherLocation;
import com.bratanor.liewei.activity.PublishCp.order.OrderDetail;
import com.bratanor.liewei.activity.PublishCp.order.PublishOrderDetail;
import com.bratanor.liewei.activity.PublishCp.order.SendMyCarportLocation;
import com.bratanor.liewei.activity.login.AccountLogin;
import com.bratanor.liewei.activity.ui.Location;
import com.bratanor.liewei.activity.ui.OrderCarportDetailActivity;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.utils.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Owner mode: my owner orders, an order's detail with its location steps, and a shared-carport booking order. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @After
    public void backHome() {
        home();
    }

    private static String take(JSONObject owner, JSONObject driver) throws Exception {
        // The owner accepts the driver's demand by reservation_id; the reply's tx_id names the new
        // order.
        return as(owner, "reservation/order/create_reservation_order.json", "reservation_id", driver.getString("reservation_id")).getString("tx_id");
    }

    /** Logged in elsewhere since: the order's detail is refused (the app asks to log in again), and the buttons that need it do nothing. */
    private static void tapsWithoutTheDetail(Account me, Class<? extends Activity> screen, String tx, int... buttons) throws Exception {
        // Logging the same mobile in again on the server makes the app's session stale, so the
        // detail below is refused.
        TestServer.post("user/login_by_mobile.json", "mobile", me.getMobile(), "login_pwd", "secret1");
        Activity detail = open(screen, new Intent(context(), screen).putExtra("tx_id", tx));
        // Taps wait until the refusal has cleared the stored account.
        until(() -> Utility.getAccount(context()) == null);
        for (int button : buttons) {
            click(detail, button);
        }
        // Every started intent is drained, and each must open AccountLogin; starting nothing also
        // passes.
        for (Intent started; (started = next(detail)) != null; ) {
            assertEquals(AccountLogin.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void myOrdersArePagedAndICanRefuseOrAgreeToACancelRequest() throws Exception {
        double[] place = newPlace();
        List<JSONObject> drivers = demandsNorthOf(place, 16);
        JSONObject owner = me(TestServer.logInNewUser(context()));
        String tx = null;
        // After the loop tx names the order taken last, for drivers.get(15).
        for (JSONObject d : drivers) {
            tx = take(owner, d);
        }
        JSONObject last = drivers.get(15);
        // That last driver asks to cancel, so its row shows the agree buttons.
        as(last, "reservation/order/apply_cancel_order.json", "tx_id", tx);
        PublishMain shell = ownerShell();
        click(shell, R.id.ll_pb_order);
        idle();
        Fragment fragment = shell.getSupportFragmentManager().findFragmentByTag("fragment" + R.id.ll_pb_order);
        PullToRefreshListView pull = fragment.getView().findViewById(R.id.platfrom_refresh_list);
        ListView list = pull.getRefreshableView();
        until(() -> list.getAdapter().getCount() == 15 + 2);
        // The order taken first, D00, ends up at position 16. Position 1 holds the last order, the
        // one with the cancel request.
        pullUpUntil(pull, () -> list.getAdapter().getCount() == 16 + 2);
        assertEquals("D00", text(list.getAdapter().getView(16, null, list), R.id.tv_address));

        View row = list.getAdapter().getView(1, null, list);
        assertEquals("待同意", text(row, R.id.tv_status));
        assertEquals("浙A·12345", text(row, R.id.plat_number));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_agree_btn).getVisibility());
        // Disagreeing on the row returns the order to 已预定.
        click(row, R.id.tv_disagree);
        until(() -> text(list.getAdapter().getView(1, null, list), R.id.tv_status).equals("已预定"));

        // A second cancel request, shown only after a pull-down refresh.
        as(last, "reservation/order/apply_cancel_order.json", "tx_id", tx);
        pull.setRefreshing();
        later(600);
        until(() -> text(list.getAdapter().getView(1, null, list), R.id.tv_status).equals("待同意"));
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_agree).performClick();
        until(() -> text(list.getAdapter().getView(1, null, list), R.id.tv_status).equals("订单取消"));
        // the driver's ¥5 came back
        assertEquals(1000, as(last, "account/get_user_account.json").getJSONObject("account_info").getIntValue("amount"));

        // Tapping position 1 opens the detail of the last order, tx.
        list.performItemClick(null, 1, 1);
        assertEquals(tx, next(shell).getStringExtra("tx_id"));
    }

    @Test
    public void anOrdersDetailCallsAndComplainsAndReportsMyCarportAndShowsTheDriver() throws Exception {
        double[] place = newPlace();
        JSONObject driver = driver(1000);
        // The reservation id is stored on the driver object so take() can read it from there.
        driver.put("reservation_id", demand(driver, place[0], place[1], "古墩路口"));
        Account account = TestServer.logInNewUser(context());
        JSONObject owner = me(account);
        String tx = take(owner, driver);
        ownerShell();
        // The controller is kept so the screen can be paused and resumed later to reload.
        ActivityController<OrderDetail> screen = Robolectric.buildActivity(OrderDetail.class,
                new Intent(context(), OrderDetail.class).putExtra("tx_id", tx)).setup();
        OrderDetail detail = screen.get();
        until(() -> text(detail, R.id.tv_status).equals("已预定"));
        assertEquals("浙A·12345", text(detail, R.id.tv_car_num));
        assertEquals("古墩路口", text(detail, R.id.tv_address));
        // Before the carport's location is sent, the map section shows the demand's range.
        assertEquals("要求的停车范围", text(detail, R.id.tv_who_offer));

        String mobile = driver.getString("mobile");
        click(detail, R.id.iv_call);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Confirming the call starts an intent whose data is tel: plus the driver's mobile.
        assertEquals("tel:" + mobile, next(detail).getDataString());
        click(detail, R.id.title_bar_right);
        Intent complain = next(detail);
        // The complaint screen gets the driver's mobile and the order's tx id.
        assertEquals(mobile, complain.getStringExtra("PhoneNum"));
        assertEquals(tx, complain.getStringExtra("txId"));

        // report my carport's point: too far from the demand first, then where I am
        click(detail, R.id.tv_send_location);
        SendMyCarportLocation send = open(SendMyCarportLocation.class, next(detail));
        MapView sendMap = send.findViewById(R.id.publish_map_view);
        float[] c = centre(sendMap);
        // A 3000-pixel drag moves the point too far away, so 确定 gives 请请提供500米内车位 only as the
        // toast below states.
        drag(sendMap, c[0], c[1], c[0], c[1] + 3000);
        click(send, R.id.tv_sure);
        assertEquals("请提供500米内车位", ShadowToast.getTextOfLatestToast());
        // Reset re-centres the map before a short 100-pixel drag east, which stays within range.
        click(send, R.id.iv_reset);
        drag(sendMap, c[0], c[1], c[0] + 100, c[1]);
        LatLng mine = sendMap.getMap().getMapStatus().target;
        click(send, R.id.tv_sure);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        until(send::isFinishing);
        // Pause and resume make the detail reload and pick up the sent location.
        screen.pause().resume();
        until(() -> text(detail, R.id.tv_who_offer).equals("我提供的车位"));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_check_location).getVisibility());
        // The detail's map centres on the point that was sent, checked by longitude.
        assertEquals(mine.longitude, ((MapView) detail.findViewById(R.id.map_view)).getMap().getMapStatus().target.longitude, 1e-9);

        // the driver's shared location
        as(driver, "shareLocation/create", "tx_id", tx, "lat", String.valueOf(place[0] + 0.003), "lng", String.valueOf(place[1]));
        click(detail, R.id.iv_share_location);
        Intent look = next(detail);
        assertEquals(tx, look.getStringExtra("tx_id"));
        CheckOtherLocation other = open(CheckOtherLocation.class, look);
        MapView otherMap = other.findViewById(R.id.publish_map_view);
        // The other party's map centres on the driver's shared point, 0.003 degrees north of the
        // place.
        until(() -> Math.abs(otherMap.getMap().getMapStatus().target.latitude - place[0] - 0.003) < 1e-9);

        // the driver asks to cancel: the detail offers agree / disagree
        as(driver, "reservation/order/apply_cancel_order.json", "tx_id", tx);
        // The detail is reloaded by pause and resume to show the cancel request.
        screen.pause().resume();
        until(() -> text(detail, R.id.tv_status).equals("待同意"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.card_view).getVisibility());
        click(detail, R.id.tv_agree);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Agreeing here shows 取消订单, not the list's 订单取消.
        until(() -> text(detail, R.id.tv_status).equals("取消订单"));
        // Taps call, complain and share location on a refused detail; only the login screen may
        // open.
        tapsWithoutTheDetail(account, OrderDetail.class, tx, R.id.title_bar_right, R.id.iv_call, R.id.iv_share_location);
    }

    @Test
    public void theOwnersViewOfASharedCarportBooking() throws Exception {
        double[] place = newPlace();
        Account account = TestServer.logInNewUser(context());
        JSONObject owner = me(account);
        // Fee type 1 with 6 as its amount; the service money set online, 10, is what the booking
        // shows.
        as(owner, "carport/create_carport.json", "lat", String.valueOf(place[0]), "lng", String.valueOf(place[1]),
                "location_name", "莫干山路12号车库", "carport_type", "1", "carport_fee_type", "1", "carport_fee_money", "6");
        JSONObject carport = as(owner, "carport/get_owner_carport_info.json").getJSONObject("carport_info");
        as(owner, "carport/modify_carport_online.json", "carport_id", carport.getString("carport_id"), "service_money", "10",
                "update_time", carport.getString("update_time"));
        JSONObject driver = driver(2000);
        // The driver books 0.01 degrees north of the carport; the booking is then paid through
        // channel 0.
        JSONObject order = as(driver, "carport/order/create_carport_order_and_lock.json", "carport_id", carport.getString("carport_id"),
                "lat", String.valueOf(place[0] + 0.01), "lng", String.valueOf(place[1])).getJSONObject("order_detail");
        String tx = order.getString("tx_id");
        as(driver, "carport/order/create_pay_for_order.json", "tx_id", tx, "pay_channel", "0", "update_time", order.getString("update_time"));

        PublishOrderDetail detail = open(PublishOrderDetail.class, new Intent(context(), PublishOrderDetail.class).putExtra("tx_id", tx));
        until(() -> text(detail, R.id.tv_status).equals("已预定"));
        assertEquals("请等待车主到来", text(detail, R.id.tv_status_describe));
        assertEquals("￥10", text(detail, R.id.tv_fee));

        click(detail, R.id.iv_call);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("tel:" + driver.getString("mobile"), next(detail).getDataString());
        click(detail, R.id.iv_check_location);
        Intent where = next(detail);
        assertEquals("查看车友预定位置", where.getStringExtra("title"));
        Location map = open(Location.class, where);
        // The map opened as the booking location is centred on the carport's latitude, place[0].
        assertEquals(place[0], ((MapView) map.findViewById(R.id.locaion_map)).getMap().getMapStatus().target.latitude, 1e-9);
        click(detail, R.id.ll_carport_info);
        Intent info = next(detail);
        assertEquals(OrderCarportDetailActivity.class.getName(), info.getComponent().getClassName());
        click(detail, R.id.title_bar_right);
        assertEquals(tx, next(detail).getStringExtra("txId"));

        // the driver asks to cancel; a pull-down shows it
        as(driver, "reservation/order/apply_cancel_order.json", "tx_id", tx);
        ((PullToRefreshScrollView) detail.findViewById(R.id.ptsv_detail)).setRefreshing();
        // Without a pull-down the screen would not show the new cancel request.
        until(() -> text(detail, R.id.tv_status).equals("待同意"));
        assertEquals("车主请求取消订单", text(detail, R.id.tv_status_describe));
        // The agree/disagree section appears only while a cancel request is open.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_decide_agree).getVisibility());

        // 不同意 keeps the booking; asked again, 同意 (confirmed) cancels it and refunds the driver
        click(detail, R.id.tv_disagree);
        // 不同意 returns the booking to 已预定 without a confirmation dialog.
        until(() -> text(detail, R.id.tv_status).equals("已预定"));
        as(driver, "reservation/order/apply_cancel_order.json", "tx_id", tx);
        ((PullToRefreshScrollView) detail.findViewById(R.id.ptsv_detail)).setRefreshing();
        until(() -> text(detail, R.id.tv_status).equals("待同意"));
        click(detail, R.id.tv_agree);
        ArrayList<View> sure = new ArrayList<>();
        latestDialog().getWindow().getDecorView().findViewsWithText(sure, "确定", View.FIND_VIEWS_WITH_TEXT);
        sure.get(sure.size() - 1).performClick(); // its 确定 button (the title holds 确定 too)
        until(() -> text(detail, R.id.tv_status_describe).equals("预约金已返还至余额"));
        // The driver's balance returns to the 2000 it started with.
        assertEquals(2000, as(driver, "account/get_user_account.json").getJSONObject("account_info").getLongValue("amount"));
        // Four buttons are tapped on a refused booking detail; only the login screen may open.
        tapsWithoutTheDetail(account, PublishOrderDetail.class, tx, R.id.title_bar_right, R.id.ll_carport_info, R.id.iv_call, R.id.iv_check_location);
    }
}
