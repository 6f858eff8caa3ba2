/*
 * Books a shared carport end to end against the test server. Each test creates carports through
 * Finder, opens screens with Robolectric, waits with TestServer.idleUntil for network answers to
 * reach the main looper, and checks both screen texts and the server's own record of the carport.
 * The helpers chain: checkout() logs in a new user, optionally funds the account and opens the
 * checkout, and paid() pays there and follows PaySuccessAc into the booked order. PayTask's static
 * resultStatus is set by reflection for a paid answer and reset in a finally block, so later tests
 * see the default again.
 */
package com.bratanor.liewei.booking;

import static com.bratanor.liewei.booking.FinderMapTest.next;
import static com.bratanor.liewei.booking.FinderMapTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.SearchCp.SearchMain;
import com.bratanor.liewei.activity.SearchCp.order.OwnerOrderDetail;
import com.bratanor.liewei.activity.account.CheckOutCounter;
import com.bratanor.liewei.activity.login.AccountLogin;
import com.bratanor.liewei.activity.personal.CarInformation;
import com.bratanor.liewei.activity.ui.BNGuideActivity;
import com.bratanor.liewei.activity.ui.CarportsDetailActivity;
import com.bratanor.liewei.activity.ui.OrderCarportDetailActivity;
import com.bratanor.liewei.activity.ui.PaySuccessAc;
import com.bratanor.liewei.activity.ui.complaint.ComplaintLetterActivity;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.FlowRemind;
import com.bratanor.liewei.view.MapPublishCarportDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** A shared carport's detail, booking it (login, car information, checkout, pay) and my booking order. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /**
     * Runs the whole create, start, resume and visible lifecycle, so views are attached and
     * requests started in those callbacks are already sent.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Both the detail screen and the checkout read the carport from this extra.
     */
    static Intent detailOf(String carportId) {
        return new Intent().putExtra("carport_id", carportId);
    }

    /**
     * The screen's content view, used as the scope in which text() looks up ids.
     */
    static View root(Activity screen) {
        return screen.findViewById(android.R.id.content);
    }

    /** Confirms the alert that shows. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so work posted by the button's handler runs before the caller checks
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The number the dialler was started with, after the call alert's confirmation. */
    static String dialled(Activity screen) {
        // Confirms first because the dial intent is started only from the alert's positive button.
        confirm();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getDataString();
    }

    /** The billing stand-in's answer: "9000" paid, "6001" cancelled (its default). */
    static void alipayAnswers(String status) throws Exception {
        // A static field, so it is written with a null instance after setAccessible.
        Field f = PayTask.class.getDeclaredField("resultStatus");
        f.setAccessible(true);
        f.set(null, status);
    }

    @Test
    public void detailShowsFeesPlateAndDealsAndBookingPassesLoginAndCarInformation() throws Exception {
        // Two carports: the near one can be booked from the detail, while the far one's detail
        // later shows the cannot-book notice.
        String near = Finder.newCarport(new LatLng(30.2745, 120.1557), "平海路共享车位", 8);
        String far = Finder.newCarport(new LatLng(30.3000, 120.1800), "体育场路共享车位", 8);
        SearchMain finder = Finder.start();
        // Only create() runs at first, so the call button can be tapped before the server's answer
        // arrives; the rest of the lifecycle follows.
        ActivityController<CarportsDetailActivity> opening = Robolectric.buildActivity(CarportsDetailActivity.class, detailOf(near)).create();
        opening.get().findViewById(R.id.tv_call).performClick(); // before the detail has come in: nothing happens
        CarportsDetailActivity detail = opening.start().postCreate(null).resume().visible().get();
        // idleUntil returns false when its time runs out, so the test fails here if the address
        // never arrives.
        assertTrue(TestServer.idleUntil(() -> text(root(detail), R.id.tv_address).equals("平海路共享车位")));
        assertEquals("￥6/小时", text(root(detail), R.id.tv_parking_fee));
        assertEquals("￥8", text(root(detail), R.id.tv_service_fee));
        assertEquals("浙B·12345", text(root(detail), R.id.tv_carport_num));
        assertEquals("成交（0)", text(root(detail), R.id.tv_trading_volume));
        assertEquals(View.GONE, detail.findViewById(R.id.can_not_order_remind).getVisibility());
        detail.findViewById(R.id.tv_call).performClick();
        // The number must be the owner's mobile as the server reports it, not one fixed in the
        // test.
        assertEquals("tel:" + carportAtServer(near).getString("mobile"), dialled(detail));

        // The menu item opens a popup; the latest popup, read back from the application shadow,
        // must be the FlowRemind window.
        shadowOf(detail).clickMenuItem(R.id.flow_remind);
        View flow = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(shadowOf(detail.getApplication()).getLatestPopupWindow() instanceof FlowRemind);
        assertEquals("预约流程", text(flow, R.id.tv_theme));
        // The exchange button swaps the theme text within the same content view.
        flow.findViewById(R.id.tv_exchange).performClick();
        assertEquals("发布流程", text(flow, R.id.tv_theme));

        // Three taps on the booking button, each meeting a different gate: with no login it opens
        // the login screen, with no car number it opens car information, and with both it opens
        // the checkout carrying the carport id.
        detail.findViewById(R.id.tv_order_carport).performClick();
        next(detail, AccountLogin.class);
        TestServer.logInNewUser(detail);
        detail.findViewById(R.id.tv_order_carport).performClick();
        CarInformation car = open(CarInformation.class, next(detail, CarInformation.class));
        ((EditText) car.findViewById(R.id.et_car_num)).setText("a1");
        car.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入正确的车牌号", ShadowToast.getTextOfLatestToast());
        ((EditText) car.findViewById(R.id.et_car_num)).setText("a12345");
        car.findViewById(R.id.tv_sure).performClick();
        assertTrue(TestServer.idleUntil(car::isFinishing));
        // The saved car number is uppercased and gains a prefix compared with what was typed, as
        // this assertion expects.
        assertEquals("浙A12345", Utility.getAccount(car).getCar_info().getCar_num());
        detail.findViewById(R.id.tv_order_carport).performClick();
        assertEquals(near, next(detail, CheckOutCounter.class).getStringExtra("carport_id"));

        CarportsDetailActivity farDetail = open(CarportsDetailActivity.class, detailOf(far));
        // Once its data arrives, the far carport's detail shows the notice and disables both the
        // call and booking buttons.
        assertTrue(TestServer.idleUntil(() -> farDetail.findViewById(R.id.can_not_order_remind).getVisibility() == View.VISIBLE));
        assertFalse(farDetail.findViewById(R.id.tv_call).isEnabled() || farDetail.findViewById(R.id.tv_order_carport).isEnabled());
    }

    /**
     * Builds row i afresh from the adapter with no convertView, so it reflects the adapter's state
     * at that moment.
     */
    static View channel(CheckOutCounter checkout, int i) {
        ListView channels = checkout.findViewById(R.id.lv_pay_channel);
        return channels.getAdapter().getView(i, null, channels);
    }

    /** A carport booked by a new logged-in user, with the balance a paid recharge gave, up to the checkout's screen. */
    static CheckOutCounter checkout(String carportId, int balanceYuan) throws Exception {
        // A new user on each call keeps every test's balance and orders separate.
        SearchMain finder = Finder.start();
        Account me = TestServer.logInNewUser(finder);
        if (balanceYuan > 0) { // the recharge, then Alipay's notice that it is paid
            // Appends two zeros to the amount, so a balanceYuan of 20 is posted as 2000.
            String tx = TestServer.post("pay/deposit", "user_id", me.getUser_id(), "token", me.getToken(), "pay_channel", "1",
                    "amount", balanceYuan + "00").getJSONObject("data").getJSONObject("deposit_result").getString("tx_id");
            TestServer.post("pay/alipay_notify", "out_trade_no", tx, "trade_status", "TRADE_SUCCESS");
        }
        CheckOutCounter checkout = open(CheckOutCounter.class, detailOf(carportId));
        // Two channel rows mean the checkout's data has loaded.
        assertTrue(TestServer.idleUntil(() -> ((ListView) checkout.findViewById(R.id.lv_pay_channel)).getAdapter().getCount() == 2));
        return checkout;
    }

    @Test
    public void checkoutLocksTheCarportAndCreatesTheOrderAndAlipayAnswersUnpaid() throws Exception {
        String carportId = Finder.newCarport(new LatLng(30.2746, 120.1549), "湖滨公园共享车位", 8);
        CheckOutCounter checkout = checkout(carportId, 0);
        assertEquals("￥8", text(root(checkout), R.id.tv_fee));
        assertEquals("湖滨公园共享车位", text(root(checkout), R.id.tv_address));
        View balance = channel(checkout, 0), alipay = channel(checkout, 1);
        assertEquals("余额支付（余额￥0.00）", text(balance, R.id.tv_chanel_name));
        // With a zero balance the balance row is greyed, and clicking it leaves the selection on
        // the second channel.
        assertEquals(View.VISIBLE, balance.findViewById(R.id.ll_grey).getVisibility());
        balance.findViewById(R.id.rl_chanel).performClick();
        assertEquals(View.GONE, balance.findViewById(R.id.iv_select).getVisibility());
        assertEquals(View.VISIBLE, alipay.findViewById(R.id.iv_select).getVisibility());

        // PayTask gives its default cancel answer here, so paying ends in the cancelled toast; the
        // server still holds the carport in status 3, and a second checkout shows the cannot-pay
        // panel.
        checkout.findViewById(R.id.ll_pay).performClick();
        assertTrue(TestServer.idleUntil(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(3, carportAtServer(carportId).getIntValue("carport_status"));

        CheckOutCounter again = open(CheckOutCounter.class, detailOf(carportId));
        assertTrue(TestServer.idleUntil(() -> again.findViewById(R.id.ll_can_not_pay).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, again.findViewById(R.id.ll_pay).getVisibility());
    }

    /** Pays at the checkout (Alipay answering paid, or the balance): PaySuccessAc, then my order, booked. */
    static OwnerOrderDetail paid(CheckOutCounter checkout, String fee, boolean byAlipay) throws Exception {
        // Set before the click, which triggers the payment that reads it; the finally block
        // restores the default even if the wait fails.
        alipayAnswers(byAlipay ? "9000" : "6001");
        try {
            checkout.findViewById(R.id.ll_pay).performClick();
            // Waits for any started activity; next() below checks that it is PaySuccessAc.
            assertTrue(TestServer.idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null));
        } finally {
            alipayAnswers("6001");
        }
        PaySuccessAc paid = open(PaySuccessAc.class, next(checkout, PaySuccessAc.class));
        assertEquals(fee, text(root(paid), R.id.tv_amount));
        paid.findViewById(R.id.tv_know).performClick();
        // Acknowledging the payment also finishes the checkout.
        assertTrue(checkout.isFinishing());
        ActivityController<OwnerOrderDetail> opening = Robolectric.buildActivity(OwnerOrderDetail.class, next(paid, OwnerOrderDetail.class)).create();
        // Tapping before the order's data arrives must not start anything.
        opening.get().findViewById(R.id.ll_carport_info).performClick(); // before the detail has come in: nothing happens
        OwnerOrderDetail order = opening.start().postCreate(null).resume().visible().get();
        assertTrue(TestServer.idleUntil(() -> text(root(order), R.id.tv_status).equals("已预定")));
        // isShown needs the view and every ancestor visible, so hidden parent containers also make
        // it false.
        assertTrue(order.findViewById(R.id.tv_cancel_order).isShown() && order.findViewById(R.id.tv_finish_parking).isShown());
        assertFalse(order.findViewById(R.id.tv_pay).isShown());
        return order;
    }

    static JSONObject carportAtServer(String carportId) throws Exception {
        // Reads the carport straight from the server, independent of any screen.
        return TestServer.post("carport/get_carport_detail.json", "carport_id", carportId).getJSONObject("data").getJSONObject("carport_detail");
    }

    @Test
    public void myUnpaidOrderShowsTheCarportPaysAgainAndCloses() throws Exception {
        String carportId = Finder.newCarport(new LatLng(30.2739, 120.1546), "西湖音乐喷泉共享车位", 9);
        CheckOutCounter checkout = checkout(carportId, 0);
        checkout.findViewById(R.id.ll_pay).performClick();
        assertTrue(TestServer.idleUntil(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast())));
        // only PaySuccessAc opens an order, once paid: the unpaid one is opened with the tx_id that the checkout's lock created
        Field tx = CheckOutCounter.class.getDeclaredField("tx_id");
        // The lock request sent at payment set this field, and the test reads it to open the
        // unpaid order.
        tx.setAccessible(true);
        OwnerOrderDetail order = open(OwnerOrderDetail.class, new Intent().putExtra("tx_id", (String) tx.get(checkout)));
        View screen = root(order);
        assertTrue(TestServer.idleUntil(() -> text(screen, R.id.tv_status).equals("待支付")));
        assertEquals("西湖音乐喷泉共享车位", text(screen, R.id.tv_address));
        assertEquals("￥9", text(screen, R.id.tv_fee));
        assertTrue(order.findViewById(R.id.tv_close_book).isShown() && order.findViewById(R.id.tv_pay).isShown());
        assertFalse(order.findViewById(R.id.tv_cancel_order).isShown() || order.findViewById(R.id.tv_finish_parking).isShown());

        order.findViewById(R.id.ll_carport_info).performClick();
        OrderCarportDetailActivity carport = open(OrderCarportDetailActivity.class, next(order, OrderCarportDetailActivity.class));
        assertEquals("西湖音乐喷泉共享车位", text(root(carport), R.id.tv_address));
        assertEquals("浙B·12345", text(root(carport), R.id.tv_carport_num));
        order.findViewById(R.id.iv_call).performClick();
        // Checks only for a tel: URI whose number starts with 1.
        assertTrue(dialled(order).startsWith("tel:1"));

        order.findViewById(R.id.tv_pay).performClick();
        CheckOutCounter payAgain = open(CheckOutCounter.class, next(order, CheckOutCounter.class));
        assertTrue(TestServer.idleUntil(() -> ((ListView) payAgain.findViewById(R.id.lv_pay_channel)).getAdapter().getCount() == 2));
        // Unlike the checkout opened from the detail, the one opened from an order shows a space
        // after the currency sign.
        assertEquals("￥ 9", text(root(payAgain), R.id.tv_fee));
        // Clears the earlier cancelled toast, so the wait below only passes on a new one.
        ShadowToast.reset();
        payAgain.findViewById(R.id.ll_pay).performClick();
        assertTrue(TestServer.idleUntil(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast())));

        // Closing the unpaid order sets can_book back to 1 at the server.
        order.findViewById(R.id.tv_close_book).performClick();
        assertTrue(TestServer.idleUntil(() -> text(screen, R.id.tv_status).equals("订单关闭")));
        assertFalse(order.findViewById(R.id.tv_pay).isShown());
        assertEquals(1, carportAtServer(carportId).getIntValue("can_book"));
    }

    @Test
    public void payingByBalanceBooksTheOrderWhichNavigatesComplainsAndAppliesToCancel() throws Exception {
        String carportId = Finder.newCarport(new LatLng(30.2744, 120.1552), "湖滨银泰共享车位", 9);
        // Funds 20 so the balance covers the fee of 9 and the balance channel comes preselected.
        CheckOutCounter checkout = checkout(carportId, 20);
        View balance = channel(checkout, 0);
        assertEquals("余额支付（余额￥20.00）", text(balance, R.id.tv_chanel_name));
        assertEquals(View.VISIBLE, balance.findViewById(R.id.iv_select).getVisibility());
        OwnerOrderDetail order = paid(checkout, "￥9", false);
        Account me = Utility.getAccount(order);
        // 20 minus the fee of 9 leaves 11.00 in the account.
        assertEquals("11.00", TestServer.post("account/get_user_account.json", "user_id", me.getUser_id(), "token", me.getToken())
                .getJSONObject("data").getJSONObject("account_info").getString("amount_show"));

        order.findViewById(R.id.iv_navigation).performClick();
        next(order, BNGuideActivity.class);
        order.findViewById(R.id.title_bar_right).performClick();
        Intent letter = next(order, ComplaintLetterActivity.class);
        // The complaint intent carries the order number shown on screen and the owner's mobile.
        assertEquals(text(root(order), R.id.tv_order_number), letter.getStringExtra("txId"));
        assertEquals(carportAtServer(carportId).getString("mobile"), letter.getStringExtra("PhoneNum"));

        // Cancelling a booked order needs the alert confirmed, and afterwards neither cancel nor
        // finish is offered.
        order.findViewById(R.id.tv_cancel_order).performClick();
        confirm();
        assertTrue(TestServer.idleUntil(() -> text(root(order), R.id.tv_status).equals("待同意")));
        assertFalse(order.findViewById(R.id.tv_cancel_order).isShown() || order.findViewById(R.id.tv_finish_parking).isShown());
    }

    @Test
    public void anAlipayPaidOrderIsBookedAndFinishes() throws Exception {
        String carportId = Finder.newCarport(new LatLng(30.2747, 120.1553), "东坡路共享车位", 9);
        OwnerOrderDetail order = paid(checkout(carportId, 0), "￥9", true);
        assertEquals(2, carportAtServer(carportId).getIntValue("carport_status"));
        // Finishing the parking, once confirmed, completes the trade and raises the carport's
        // order_amount to 1.
        order.findViewById(R.id.tv_finish_parking).performClick();
        confirm();
        assertTrue(TestServer.idleUntil(() -> text(root(order), R.id.tv_status).equals("交易成功")));
        assertEquals(1, carportAtServer(carportId).getIntValue("order_amount"));
    }

    @Test
    public void theSwitchShowsSharedCarportsOnTheMapWhoseDialogOpensTheDetailAndBooks() throws Exception {
        LatLng at = new LatLng(30.2753, 120.1538);
        String near = Finder.newCarport(at, "环城北路共享车位", 7);
        SearchMain finder = Finder.start();
        MapView map = finder.findViewById(R.id.bmapView);
        // The type switch loads shared carports as map markers; the wait ends when one sits at the
        // created position.
        finder.findViewById(R.id.iv_carport_type).performClick();
        assertTrue(TestServer.idleUntil(() -> Finder.markerAt(map, at) != null));
        // Tapping that marker opens the carport dialog.
        Finder.tap(map, Finder.markerAt(map, at));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MapPublishCarportDialog && dialog.isShowing());
        assertEquals("￥7", text(dialog.findViewById(R.id.ll_dialog), R.id.tv_service_fee));
        assertTrue(text(dialog.findViewById(R.id.ll_dialog), R.id.tv_distance_fee).endsWith("·￥6/小时"));
        // The dialog's booking button meets the same login and car-information gates as the detail
        // screen, then opens the checkout.
        dialog.findViewById(R.id.tv_order_carport).performClick();
        next(finder, AccountLogin.class);
        TestServer.logInNewUser(finder);
        dialog.findViewById(R.id.tv_order_carport).performClick();
        CarInformation car = open(CarInformation.class, next(finder, CarInformation.class));
        ((EditText) car.findViewById(R.id.et_car_num)).setText("C54321");
        car.findViewById(R.id.tv_sure).performClick();
        assertTrue(TestServer.idleUntil(car::isFinishing));
        dialog.findViewById(R.id.tv_order_carport).performClick();
        assertEquals(near, next(finder, CheckOutCounter.class).getStringExtra("carport_id"));
        // Tapping the dialog body opens the detail and closes the dialog.
        dialog.findViewById(R.id.ll_dialog).performClick();
        assertEquals(near, next(finder, CarportsDetailActivity.class).getStringExtra("carport_id"));
        assertFalse(dialog.isShowing());

        finder.findViewById(R.id.iv_carport_type).performClick(); // back to the public car parks
        // Switching back removes the shared carport's marker while other markers stay on the map.
        assertTrue(TestServer.idleUntil(() -> Finder.markerAt(map, at) == null && Finder.markers(map).size() > 0));
    }
}
