package com.bratanor.liewei.demand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.SearchCp.SearchMain;
import com.bratanor.liewei.activity.SearchCp.order.SearcherOrderDetail;
import com.bratanor.liewei.activity.ui.BNGuideActivity;
import com.bratanor.liewei.activity.ui.MainActivity;
import com.bratanor.liewei.fragment.FinderMapFragment;
import com.bratanor.liewei.http.ReverseRegisterNetworkHelper;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.net.response.OwnReservation;
import com.bratanor.liewei.view.SearchOrderStatusDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The older order list (SearchOrderFragment, the finder's order tab) and the own-demand popup (SearchOrderStatusDialog). */
@RunWith(RobolectricTestRunner.class)
public class OlderOrderScreensTest {

    @Test
    public void theFindersOrderTab() throws Exception {
        Account me = TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        String[] driver = Drivers.of(me), hunter = Drivers.someoneElse();
        Drivers.topUp(driver, 200);
        // the finder's screen (SearchMain), whose order tab holds the list; its host, the old shell MainActivity,
        // starts it through a LocalActivityManager, which Robolectric cannot run: the test binds the shell's static button
        MainActivity.mRlExchangeBtn = new RelativeLayout(RuntimeEnvironment.getApplication());
        SearchMain shell = Robolectric.buildActivity(SearchMain.class).setup().get();
        shell.findViewById(R.id.ll_sc_order).performClick();
        assertTrue(TestServer.idleUntil(() -> shell.findViewById(R.id.rl_no_data) != null
                && shell.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE));

        for (int i = 0; i < 15; i++) {
            Drivers.as(driver, "reservation/order/confirm_arrival.json", "tx_id", Drivers.take(hunter, Drivers.demand(driver, 10, 60)));
        }
        String booked = Drivers.take(hunter, Drivers.demand(driver, 10, 60));
        PullToRefreshListView pull = shell.findViewById(R.id.platfrom_refresh_list);
        ListView list = pull.getRefreshableView();
        Drivers.pullDown(pull);
        assertTrue(TestServer.idleUntil(() -> list.getAdapter().getCount() == 15 + 2));
        assertEquals(View.GONE, shell.findViewById(R.id.rl_no_data).getVisibility());
        View top = Drivers.row(list, 1);
        assertEquals("已预定", Drivers.text(top, R.id.tv_status));
        Drivers.pullUp(pull);
        assertTrue(TestServer.idleUntil(() -> list.getAdapter().getCount() == 16 + 2));

        // a row opens the order's detail
        list.performItemClick(null, 1, 1);
        SearcherOrderDetail detail = Drivers.follow(shell, SearcherOrderDetail.class);
        assertEquals(booked, detail.getIntent().getStringExtra("tx_id"));

        // apply to cancel, then (the owner refusing) confirm arrival, from the rows
        top.findViewById(R.id.tv_cancel_order).performClick();
        assertEquals("您是否已争取对方同意\"取消订单\"?", Drivers.answer(DialogInterface.BUTTON_POSITIVE));
        assertTrue(TestServer.idleUntil(() -> "待同意".equals(Drivers.text(Drivers.row(list, 1), R.id.tv_status))));
        assertEquals(15 + 2, list.getAdapter().getCount());
        Drivers.as(hunter, "reservation/order/disagree_apply_cancel_order.json", "tx_id", booked);
        Drivers.pullDown(pull);
        assertTrue(TestServer.idleUntil(() -> "已预定".equals(Drivers.text(Drivers.row(list, 1), R.id.tv_status))));
        Drivers.row(list, 1).findViewById(R.id.tv_balance_accounts).performClick();
        assertEquals("是否确定完成停车", Drivers.answer(DialogInterface.BUTTON_POSITIVE));
        assertTrue(TestServer.idleUntil(() -> "交易成功".equals(Drivers.text(Drivers.row(list, 1), R.id.tv_status))));
    }

    @Test
    public void theOwnDemandPopup() throws Exception {
        Account me = TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        String[] driver = Drivers.of(me), hunter = Drivers.someoneElse();
        Drivers.topUp(driver, 30);
        Drivers.home();
        // shown by the finder's map (FinderMapFragment on SearchMain) with its activity, the application and a request helper
        MainActivity.mRlExchangeBtn = new RelativeLayout(RuntimeEnvironment.getApplication());
        SearchMain finder = Robolectric.buildActivity(SearchMain.class).setup().get();
        assertTrue(TestServer.idleUntil(() -> FinderMapFragment.mNowLatLng != null));
        List<String> answered = new ArrayList<>();
        ReverseRegisterNetworkHelper helper = new ReverseRegisterNetworkHelper(finder);
        helper.setUiDataListener((response, url) -> answered.add(url.substring(url.lastIndexOf('/') + 1)));
        SearchOrderStatusDialog popup = new SearchOrderStatusDialog(finder, (LieWeiApplication) finder.getApplication(), helper);
        View card = popup.getContentView();

        // waiting for an answer: give it up
        Drivers.demand(driver, 20, 60);
        popup.setData(own(driver));
        popup.showAtLocation(finder.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        assertEquals("有车友已收到您的信息", Drivers.text(card, R.id.iv_car_number));
        assertEquals("放弃", Drivers.text(card, R.id.tv_do));
        assertTrue(!card.findViewById(R.id.iv_call).isEnabled());
        card.findViewById(R.id.tv_do).performClick();
        assertTrue(TestServer.idleUntil(() -> answered.contains("give_up_reservation.json")));
        assertEquals(0, own(driver).getHave_reservation());
        assertEquals("30.00", ParkingOrderTest.balance(driver));

        // nobody answered: close it
        Drivers.demand(driver, 20, -1);
        popup.setData(own(driver));
        assertEquals("抱歉,没有人回应", Drivers.text(card, R.id.iv_car_number));
        assertEquals("关闭", Drivers.text(card, R.id.tv_do));
        card.findViewById(R.id.tv_do).performClick();
        assertTrue(TestServer.idleUntil(() -> answered.contains("close_overtime_reservation.json")));
        assertEquals(0, own(driver).getHave_reservation());

        // an owner answered: call them, navigate to the requested area
        Drivers.take(hunter, Drivers.demand(driver, 20, 60));
        popup.setData(own(driver));
        assertEquals(hunter[2], Drivers.text(card, R.id.iv_car_number));
        assertEquals("为您提供车位", Drivers.text(card, R.id.tv_remind));
        card.findViewById(R.id.iv_call).performClick();
        assertEquals("呼叫:" + hunter[2], Drivers.answer(DialogInterface.BUTTON_NEGATIVE));
        card.findViewById(R.id.tv_navigation).performClick();
        assertTrue(TestServer.idleUntil(() -> shadowOf(finder).peekNextStartedActivity() != null));
        BNRoutePlanNode to = (BNRoutePlanNode) Drivers.follow(finder, BNGuideActivity.class).getIntent().getSerializableExtra("routePlanNode");
        assertEquals(30.2742, to.getLatitude(), 1e-6);
    }

    private static OwnReservation own(String[] driver) throws Exception {
        return JSON.parseObject(Drivers.as(driver, "reservation/get_own_reservation.json").getString("reservation"), OwnReservation.class);
    }
}
