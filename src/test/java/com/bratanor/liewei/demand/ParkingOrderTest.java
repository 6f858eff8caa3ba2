package com.bratanor.liewei.demand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.RActivity.ParkingOrder;
import com.bratanor.liewei.activity.SearchCp.order.SearcherOrderDetail;
import com.bratanor.liewei.activity.ui.BNGuideActivity;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.activity.ui.complaint.ComplaintLetterActivity;
import com.bratanor.liewei.modle.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My demand and my orders (ParkingOrder from the service tab). */
@RunWith(RobolectricTestRunner.class)
public class ParkingOrderTest {

    static String balance(String[] who) throws Exception {
        return Drivers.as(who, "account/get_user_account.json").getJSONObject("account_info").getString("amount_show");
    }

    /** The order list as the service tab opens it. */
    static ParkingOrder orders() throws Exception {
        RentMainActivity home = Drivers.home();
        home.findViewById(R.id.ll_service).performClick();
        TestServer.idleUntil(() -> home.findViewById(R.id.ll_order) != null);
        home.findViewById(R.id.ll_order).performClick();
        return Drivers.follow(home, ParkingOrder.class);
    }

    @Test
    public void myLiveDemandIsGivenUpOrClosedWhenOverdue() throws Exception {
        Account me = TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        String[] driver = Drivers.of(me);
        Drivers.topUp(driver, 30);
        Drivers.demand(driver, 20, 60);
        ParkingOrder screen = orders();
        View panel = screen.findViewById(R.id.ll_own_reservation);
        assertTrue(TestServer.idleUntil(() -> panel.getVisibility() == View.VISIBLE));
        assertEquals("湖滨路", Drivers.text(screen, R.id.tv_address));
        assertEquals("¥20", Drivers.text(screen, R.id.tv_service_money));
        assertEquals("10.00", balance(driver));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_give_up).getVisibility());
        screen.findViewById(R.id.tv_give_up).performClick();
        assertEquals("确定放弃预约车位吗？", Drivers.answer(DialogInterface.BUTTON_NEGATIVE));
        screen.findViewById(R.id.tv_give_up).performClick();
        Drivers.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(TestServer.idleUntil(() -> panel.getVisibility() == View.GONE));
        assertEquals("30.00", balance(driver));

        // nobody answered before the arrival time: close it
        Drivers.demand(driver, 20, -1);
        ParkingOrder later = Robolectric.buildActivity(ParkingOrder.class).setup().get();
        assertTrue(TestServer.idleUntil(() -> later.findViewById(R.id.tv_close).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, later.findViewById(R.id.tv_give_up).getVisibility());
        later.findViewById(R.id.tv_close).performClick();
        assertTrue(TestServer.idleUntil(() -> later.findViewById(R.id.ll_own_reservation).getVisibility() == View.GONE));
        assertEquals("30.00", balance(driver));
    }

    @Test
    public void myOrdersPagedApplyToCancelAndConfirmArrival() throws Exception {
        Account me = TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        String[] driver = Drivers.of(me), hunter = Drivers.someoneElse();
        Drivers.topUp(driver, 200);
        // fifteen finished orders, then two booked ones
        for (int i = 0; i < 16; i++) {
            Drivers.as(driver, "reservation/order/confirm_arrival.json", "tx_id", Drivers.take(hunter, Drivers.demand(driver, 10, 60)));
        }
        String cancel = Drivers.take(hunter, Drivers.demand(driver, 10, 60));

        ParkingOrder screen = orders();
        ListView list = screen.findViewById(R.id.ll_list);
        assertTrue(TestServer.idleUntil(() -> list.getCount() == 15));
        View top = Drivers.row(list, 0);
        assertEquals("已预定", Drivers.text(top, R.id.tv_status));
        assertEquals(View.VISIBLE, top.findViewById(R.id.tv_is_offer).getVisibility());
        assertEquals("¥10", Drivers.text(top, R.id.tv_service_money));
        assertEquals("交易成功", Drivers.text(Drivers.row(list, 1), R.id.tv_status));
        Drivers.pullUp(screen.findViewById(R.id.ptsv_order));
        assertTrue(TestServer.idleUntil(() -> list.getCount() == 17));

        // apply to cancel the booked one: asked first whether the owner agrees
        top.findViewById(R.id.tv_cancel_order).performClick();
        assertEquals("您是否已争取对方同意\"取消订单\"?", Drivers.answer(DialogInterface.BUTTON_POSITIVE));
        assertTrue(TestServer.idleUntil(() -> list.getCount() == 15 && "待同意".equals(Drivers.text(Drivers.row(list, 0), R.id.tv_status))));

        // the owner refuses, then I confirm arrival: the fee goes to the owner
        Drivers.as(hunter, "reservation/order/disagree_apply_cancel_order.json", "tx_id", cancel);
        Drivers.pullDown(screen.findViewById(R.id.ptsv_order));
        assertTrue(TestServer.idleUntil(() -> "已预定".equals(Drivers.text(Drivers.row(list, 0), R.id.tv_status))));
        Drivers.row(list, 0).findViewById(R.id.tv_balance_accounts).performClick();
        assertEquals("是否确定完成停车", Drivers.answer(DialogInterface.BUTTON_POSITIVE));
        assertTrue(TestServer.idleUntil(() -> "交易成功".equals(Drivers.text(Drivers.row(list, 0), R.id.tv_status))));
        assertEquals("170.00", balance(hunter));
    }

    /** The detail of my newest order, opened from the order list. */
    static SearcherOrderDetail detail() throws Exception {
        ParkingOrder screen = Robolectric.buildActivity(ParkingOrder.class).setup().get();
        ListView list = screen.findViewById(R.id.ll_list);
        assertTrue(TestServer.idleUntil(() -> list.getCount() > 0));
        list.performItemClick(null, 0, 0);
        SearcherOrderDetail detail = Drivers.follow(screen, SearcherOrderDetail.class);
        assertTrue(TestServer.idleUntil(() -> Drivers.text(detail, R.id.tv_status).length() > 0));
        return detail;
    }

    private static LatLng centre(SearcherOrderDetail detail) {
        return ((MapView) detail.findViewById(R.id.map_view)).getMap().getMapStatus().target;
    }

    @Test
    public void anOrdersDetailCallCancelNavigateComplainFinish() throws Exception {
        Account me = TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        String[] driver = Drivers.of(me), hunter = Drivers.someoneElse();
        Drivers.topUp(driver, 20);
        Drivers.home();
        String tx = Drivers.take(hunter, Drivers.demand(driver, 10, 60));

        // the requested area, while the owner has not placed the carport
        SearcherOrderDetail detail = detail();
        assertEquals("已预定", Drivers.text(detail, R.id.tv_status));
        assertEquals(tx, Drivers.text(detail, R.id.tv_tx_id));
        assertEquals("500米", Drivers.text(detail, R.id.tv_scope));
        assertEquals(hunter[2].substring(0, 3) + "****" + hunter[2].substring(7), Drivers.text(detail, R.id.iv_car_number));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_not_offer).getVisibility());
        assertEquals(30.2742, centre(detail).latitude, 1e-6);

        // the owner's carport, once placed: map, navigation, call, complaint
        Drivers.as(hunter, "reservation/order/modify_carport_confirmed.json", "tx_id", tx, "lat", "30.2751", "lng", "120.1560");
        SearcherOrderDetail placed = detail();
        assertEquals(View.GONE, placed.findViewById(R.id.tv_not_offer).getVisibility());
        assertEquals(30.2751, centre(placed).latitude, 1e-6);
        placed.findViewById(R.id.iv_navigation).performClick();
        assertTrue(TestServer.idleUntil(() -> shadowOf(placed).peekNextStartedActivity() != null));
        BNRoutePlanNode to = (BNRoutePlanNode) Drivers.follow(placed, BNGuideActivity.class).getIntent().getSerializableExtra("routePlanNode");
        assertEquals(120.1560, to.getLongitude(), 1e-6);
        placed.findViewById(R.id.iv_call).performClick();
        assertEquals("呼叫:" + hunter[2], Drivers.answer(DialogInterface.BUTTON_POSITIVE));
        Intent dial = shadowOf(placed).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + hunter[2], dial.getDataString());
        placed.findViewById(R.id.title_bar_right).performClick();
        Intent complain = shadowOf(placed).getNextStartedActivity();
        assertEquals(ComplaintLetterActivity.class.getName(), complain.getComponent().getClassName());
        assertEquals(hunter[2], complain.getStringExtra("PhoneNum"));
        assertEquals(tx, complain.getStringExtra("txId"));

        // apply to cancel; the owner refuses; then finish parking
        placed.findViewById(R.id.tv_cancel_order).performClick();
        assertEquals("您是否已争取对方同意\"取消订单\"?", Drivers.answer(DialogInterface.BUTTON_POSITIVE));
        assertTrue(TestServer.idleUntil(() -> "待同意".equals(Drivers.text(placed, R.id.tv_status))));
        Drivers.as(hunter, "reservation/order/disagree_apply_cancel_order.json", "tx_id", tx);
        SearcherOrderDetail again = detail();
        again.findViewById(R.id.tv_balance_accounts).performClick();
        assertEquals("预约金将转账到对方账户,是否确定完成停车?", Drivers.answer(DialogInterface.BUTTON_POSITIVE));
        assertTrue(TestServer.idleUntil(() -> "交易成功".equals(Drivers.text(again, R.id.tv_status))));
        assertEquals("10.00", balance(hunter));
    }
}
