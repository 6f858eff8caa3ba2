/*
 * Robolectric tests for a driver's live demand and orders as shown by ParkingOrder,
 * SearcherOrderDetail, the finder's order tab and the SearchOrderStatusDialog popup. Each test
 * first creates demands, orders, placements and refusals on the server through Drivers (demand,
 * take, as), so that only the screen under test is driven by taps and alert answers. Results are
 * checked both on screen and in the server's data, including the balance. The balances show that a
 * demand's fee is taken when the demand is made, returned when it is given up or closed, and paid
 * to the owner when parking is finished.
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

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.MapView;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.RActivity.ParkingOrder;
import com.bratanor.liewei.activity.SearchCp.SearchMain;
import com.bratanor.liewei.activity.SearchCp.order.SearcherOrderDetail;
import com.bratanor.liewei.activity.ui.BNGuideActivity;
import com.bratanor.liewei.activity.ui.MainActivity;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.activity.ui.complaint.ComplaintLetterActivity;
import com.bratanor.liewei.fragment.FinderMapFragment;
import com.bratanor.liewei.http.ReverseRegisterNetworkHelper;
import com.bratanor.liewei.net.response.OwnReservation;
import com.bratanor.liewei.view.SearchOrderStatusDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** My demand and my orders (ParkingOrder, from the service tab), an order's detail (SearcherOrderDetail), and the older
 * order list (SearchOrderFragment, the finder's order tab) and own-demand popup (SearchOrderStatusDialog). */
@RunWith(RobolectricTestRunner.class)
public class ParkingOrderTest {

    private static ParkingOrder fromTheServiceTab() throws Exception {
        RentMainActivity home = Drivers.home();
        tap(home, R.id.ll_service);
        // The service tab fills in its entries only after idling, so ll_order is looked up only
        // once it exists.
        TestServer.idleUntil(() -> home.findViewById(R.id.ll_order) != null);
        tap(home, R.id.ll_order);
        return Drivers.follow(home, ParkingOrder.class);
    }

    @Test
    public void myLiveDemandIsGivenUpOrClosedWhenOverdue() throws Exception {
        String[] driver = Drivers.driver();
        Drivers.topUp(driver, 30);
        // A ¥20 demand out of thirty yuan, arriving in an hour, leaves the "10.00" shown next,
        // because the fee is held as soon as the demand is made.
        Drivers.demand(driver, 20, 60);
        ParkingOrder screen = fromTheServiceTab();
        waitFor(() -> shown(screen, R.id.ll_own_reservation));
        assertEquals("湖滨路 ¥20 10.00", text(screen, R.id.tv_address) + " " + text(screen, R.id.tv_service_money) + " " + Drivers.balance(driver));
        tap(screen, R.id.tv_give_up);
        // The negative button keeps the demand. Only the second give-up, answered positively,
        // removes it and returns the balance to 30.00.
        assertEquals("确定放弃预约车位吗？", Drivers.answer(DialogInterface.BUTTON_NEGATIVE));
        tap(screen, R.id.tv_give_up);
        Drivers.answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !shown(screen, R.id.ll_own_reservation));
        assertEquals("30.00", Drivers.balance(driver));

        // nobody answered before the arrival time: close it
        Drivers.demand(driver, 20, -1);
        ParkingOrder later = Robolectric.buildActivity(ParkingOrder.class).setup().get();
        waitFor(() -> shown(later, R.id.tv_close) && !shown(later, R.id.tv_give_up));
        tap(later, R.id.tv_close);
        waitFor(() -> !shown(later, R.id.ll_own_reservation));
        assertEquals("30.00", Drivers.balance(driver));
    }

    @Test
    public void myOrdersPagedApplyToCancelAndConfirmArrival() throws Exception {
        String[] driver = Drivers.driver(), owner = Drivers.someoneElse();
        Drivers.topUp(driver, 200);
        // Sixteen orders are completed and one is left booked, giving seventeen ¥10 orders in all.
        // The booked one is newest and heads the list.
        for (int i = 0; i < 16; i++) {
            Drivers.as(driver, "reservation/order/confirm_arrival.json", "tx_id", Drivers.take(owner, Drivers.demand(driver, 10, 60)));
        }
        String booked = Drivers.take(owner, Drivers.demand(driver, 10, 60));
        ParkingOrder screen = fromTheServiceTab();
        ListView list = screen.findViewById(R.id.ll_list);
        // The first page holds fifteen orders, and pulling up at the end brings the other two.
        waitFor(() -> list.getCount() == 15);
        View top = Drivers.row(list, 0);
        assertEquals("已预定 ¥10", text(top, R.id.tv_status) + " " + text(top, R.id.tv_service_money));
        assertTrue(shown(top, R.id.tv_is_offer));
        assertEquals("交易成功", text(Drivers.row(list, 1), R.id.tv_status));
        Drivers.pull(screen.findViewById(R.id.ptsv_order), false);
        waitFor(() -> list.getCount() == 17);

        // apply to cancel, asked first whether the owner agrees; the owner refuses; then confirm arrival
        tap(top, R.id.tv_cancel_order);
        assertEquals("您是否已争取对方同意\"取消订单\"?", Drivers.answer(DialogInterface.BUTTON_POSITIVE));
        // After the request to cancel, the list reloads from the first page, so the count drops
        // back to 15 and the top order reads "待同意".
        waitFor(() -> list.getCount() == 15 && "待同意".equals(text(Drivers.row(list, 0), R.id.tv_status)));
        // The owner's refusal is made on the server, so a pull down is needed to refresh the list
        // to "已预定".
        Drivers.as(owner, "reservation/order/disagree_apply_cancel_order.json", "tx_id", booked);
        Drivers.pull(screen.findViewById(R.id.ptsv_order), true);
        waitFor(() -> "已预定".equals(text(Drivers.row(list, 0), R.id.tv_status)));
        tap(Drivers.row(list, 0), R.id.tv_balance_accounts);
        assertEquals("是否确定完成停车", Drivers.answer(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "交易成功".equals(text(Drivers.row(list, 0), R.id.tv_status)));
        // The owner is paid ¥10 for each of the seventeen finished orders: 17 × 10 = 170.00.
        assertEquals("170.00", Drivers.balance(owner));
    }

    /** The detail of my newest order, opened from the order list. */
    private static SearcherOrderDetail detail() throws Exception {
        ParkingOrder screen = Robolectric.buildActivity(ParkingOrder.class).setup().get();
        ListView list = screen.findViewById(R.id.ll_list);
        waitFor(() -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);
        // Only create() is run at first, so the tap on the next line reaches a detail screen whose
        // order data has not yet been requested.
        ActivityController<SearcherOrderDetail> opening = Robolectric.buildActivity(SearcherOrderDetail.class, shadowOf(screen).getNextStartedActivity()).create();
        tap(opening.get(), R.id.iv_navigation); // a tap before the detail has come in does nothing
        // The rest of the lifecycle then loads the order. The wait lasts until a status is shown.
        SearcherOrderDetail detail = opening.start().postCreate(null).resume().visible().get();
        waitFor(() -> text(detail, R.id.tv_status).length() > 0);
        return detail;
    }

    private static double mapCentreLatitude(SearcherOrderDetail detail) {
        // Reads the point the detail's map is centred on, which shows whether the map follows the
        // demand's area or the owner's carport.
        return ((MapView) detail.findViewById(R.id.map_view)).getMap().getMapStatus().target.latitude;
    }

    @Test
    public void anOrdersDetailCallCancelNavigateComplainFinish() throws Exception {
        String[] driver = Drivers.driver(), owner = Drivers.someoneElse();
        Drivers.topUp(driver, 20);
        Drivers.home();
        // The owner takes a ¥10 demand. The driver's detail screen is then opened through the
        // order list.
        String tx = Drivers.take(owner, Drivers.demand(driver, 10, 60));
        // the requested area while the owner has not placed the carport
        SearcherOrderDetail detail = detail();
        // The owner's mobile is masked: its first three and last four digits around "****".
        // tv_scope shows the demand's 500-metre scope.
        assertEquals("已预定 " + tx + " 500米 " + owner[2].substring(0, 3) + "****" + owner[2].substring(7), text(detail, R.id.tv_status)
                + " " + text(detail, R.id.tv_tx_id) + " " + text(detail, R.id.tv_scope) + " " + text(detail, R.id.iv_car_number));
        assertTrue(shown(detail, R.id.tv_not_offer));
        // Before the owner places a carport, tv_not_offer is shown and the map centres on the
        // demand at 30.2742.
        assertEquals(30.2742, mapCentreLatitude(detail), 1e-6);

        // the owner's carport once placed: the map, navigation, a call, a complaint
        Drivers.as(owner, "reservation/order/modify_carport_confirmed.json", "tx_id", tx, "lat", "30.2751", "lng", "120.1560");
        // The detail is opened again so it loads the placement at 30.2751 made on the server.
        SearcherOrderDetail placed = detail();
        assertTrue(!shown(placed, R.id.tv_not_offer) && shown(placed, R.id.tv_offer_carport));
        assertEquals(30.2751, mapCentreLatitude(placed), 1e-6);
        tap(placed, R.id.iv_navigation);
        waitFor(() -> shadowOf(placed).peekNextStartedActivity() != null);
        BNRoutePlanNode to = (BNRoutePlanNode) Drivers.follow(placed, BNGuideActivity.class).getIntent().getSerializableExtra("routePlanNode");
        assertEquals(120.1560, to.getLongitude(), 1e-6);
        tap(placed, R.id.iv_call);
        // The positive answer to the call alert starts an ACTION_DIAL intent for the owner's
        // number.
        assertEquals("呼叫:" + owner[2], Drivers.answer(DialogInterface.BUTTON_POSITIVE));
        Intent dial = shadowOf(placed).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:" + owner[2], dial.getAction() + " " + dial.getDataString());
        tap(placed, R.id.title_bar_right);
        Intent complain = shadowOf(placed).getNextStartedActivity();
        assertEquals(ComplaintLetterActivity.class.getName(), complain.getComponent().getClassName());
        assertEquals(owner[2] + " " + tx, complain.getStringExtra("PhoneNum") + " " + complain.getStringExtra("txId"));

        // apply to cancel; the owner refuses; then finish parking
        tap(placed, R.id.tv_cancel_order);
        assertEquals("您是否已争取对方同意\"取消订单\"?", Drivers.answer(DialogInterface.BUTTON_POSITIVE));
        // The request to cancel updates the status on the same screen. The owner's later refusal
        // is seen only in a newly opened detail.
        waitFor(() -> "待同意".equals(text(placed, R.id.tv_status)));
        Drivers.as(owner, "reservation/order/disagree_apply_cancel_order.json", "tx_id", tx);
        SearcherOrderDetail again = detail();
        tap(again, R.id.tv_balance_accounts);
        // Finishing from the detail asks with a different message than the list does. It pays the
        // owner the ¥10 held, giving "10.00".
        assertEquals("预约金将转账到对方账户,是否确定完成停车?", Drivers.answer(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "交易成功".equals(text(again, R.id.tv_status)));
        assertEquals("10.00", Drivers.balance(owner));
    }


    /** The finder's screen, the first page of its host, the old shell MainActivity. */
    private static SearchMain finder() {
        // TestServer.page returns the first page of MainActivity, cast to the finder's SearchMain.
        return (SearchMain) TestServer.page(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void theFindersOrderTab() throws Exception {
        String[] driver = Drivers.driver(), owner = Drivers.someoneElse();
        Drivers.topUp(driver, 200);
        SearchMain finder = finder();
        tap(finder, R.id.ll_sc_order);
        // Before any order exists, the tab shows rl_no_data. The view is also checked for null
        // because the tab builds it only after idling.
        assertTrue(TestServer.idleUntil(() -> finder.findViewById(R.id.rl_no_data) != null
                && shown(finder, R.id.rl_no_data)));

        for (int i = 0; i < 15; i++) {
            Drivers.as(driver, "reservation/order/confirm_arrival.json", "tx_id", Drivers.take(owner, Drivers.demand(driver, 10, 60)));
        }
        String booked = Drivers.take(owner, Drivers.demand(driver, 10, 60));
        PullToRefreshListView pull = finder.findViewById(R.id.platfrom_refresh_list);
        ListView list = pull.getRefreshableView(); // its rows sit between the pull header and footer
        Drivers.pull(pull, true);
        // The adapter counts the pull header and footer besides the orders, so 15 orders read as
        // 17 and row 1 is the newest order.
        waitFor(() -> list.getAdapter().getCount() == 15 + 2);
        assertTrue(!shown(finder, R.id.rl_no_data));
        assertEquals("已预定", text(Drivers.row(list, 1), R.id.tv_status));
        Drivers.pull(pull, false);
        waitFor(() -> list.getAdapter().getCount() == 16 + 2);
        // Position 1 is the booked order, so the detail opens with its tx_id.
        list.performItemClick(null, 1, 1);
        assertEquals(booked, Drivers.follow(finder, SearcherOrderDetail.class).getIntent().getStringExtra("tx_id"));

        // apply to cancel: the list reloads rather than adding the first page again
        tap(Drivers.row(list, 1), R.id.tv_cancel_order);
        assertEquals("您是否已争取对方同意\"取消订单\"?", Drivers.answer(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "待同意".equals(text(Drivers.row(list, 1), R.id.tv_status)));
        // The count stays at 17. The reload after cancelling replaces the first page instead of
        // adding it again after the two pages already shown.
        assertEquals(15 + 2, list.getAdapter().getCount());
    }

    private static OwnReservation own(String[] driver) throws Exception {
        // The reservation comes back as a JSON object, which is read as a string and then parsed
        // into the OwnReservation the popup takes.
        return JSON.parseObject(Drivers.as(driver, "reservation/get_own_reservation.json").getString("reservation"), OwnReservation.class);
    }

    @Test
    public void theOwnDemandPopup() throws Exception {
        String[] driver = Drivers.driver(), owner = Drivers.someoneElse();
        Drivers.topUp(driver, 30);
        Drivers.home();
        // shown by the finder's map with its activity, the application and a request helper
        SearchMain finder = finder();
        // The finder's map must have a current position before the popup is built and used.
        waitFor(() -> FinderMapFragment.mNowLatLng != null);
        List<String> answered = new ArrayList<>();
        ReverseRegisterNetworkHelper helper = new ReverseRegisterNetworkHelper(finder);
        // The listener records the last path segment of every URL the helper answers, so the test
        // can wait for a named request to finish.
        helper.setUiDataListener((response, url) -> answered.add(url.substring(url.lastIndexOf('/') + 1)));
        SearchOrderStatusDialog popup = new SearchOrderStatusDialog(finder, (LieWeiApplication) finder.getApplication(), helper);
        View card = popup.getContentView();

        // waiting for an answer: give it up
        Drivers.demand(driver, 20, 60);
        popup.setData(own(driver));
        popup.showAtLocation(finder.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        // With nobody answering yet, the card reads "有车友已收到您的信息", tv_do offers "放弃", and calling
        // is disabled.
        assertEquals("有车友已收到您的信息 放弃", text(card, R.id.iv_car_number) + " " + text(card, R.id.tv_do));
        assertTrue(!card.findViewById(R.id.iv_call).isEnabled());
        tap(card, R.id.tv_do);
        waitFor(() -> answered.contains("give_up_reservation.json"));
        assertEquals(0, own(driver).getHave_reservation());
        // Giving up returns the twenty yuan, so the balance is back to 30.00.
        assertEquals("30.00", Drivers.balance(driver));

        // nobody answered: close it
        Drivers.demand(driver, 20, -1);
        popup.setData(own(driver));
        assertEquals("抱歉,没有人回应 关闭", text(card, R.id.iv_car_number) + " " + text(card, R.id.tv_do));
        tap(card, R.id.tv_do);
        waitFor(() -> answered.contains("close_overtime_reservation.json"));
        assertEquals(0, own(driver).getHave_reservation());

        // an owner answered: call them, navigate to the requested area
        Drivers.take(owner, Drivers.demand(driver, 20, 60));
        popup.setData(own(driver));
        // Once an owner takes the demand, the card shows the owner's full mobile.
        assertEquals(owner[2] + " 为您提供车位", text(card, R.id.iv_car_number) + " " + text(card, R.id.tv_remind));
        tap(card, R.id.iv_call);
        // The negative answer dismisses the call alert without dialling.
        assertEquals("呼叫:" + owner[2], Drivers.answer(DialogInterface.BUTTON_NEGATIVE));
        tap(card, R.id.tv_navigation);
        waitFor(() -> shadowOf(finder).peekNextStartedActivity() != null);
        BNRoutePlanNode to = (BNRoutePlanNode) Drivers.follow(finder, BNGuideActivity.class).getIntent().getSerializableExtra("routePlanNode");
        // No carport is placed, so navigation goes to the demand's own latitude, 30.2742.
        assertEquals(30.2742, to.getLatitude(), 1e-6);
    }
}
