/*
 * Robolectric tests of the finder's map page, driven against TestServer. They check the scrolling
 * notices, the guide popup, public car park markers and their detail screen, and the map moving to
 * a searched place. They also cover the recommendation popup that steps through public car parks
 * or switches to shared carports, and the cards for my own parking demand. Demands are created at
 * the server, and the cards reload after the shell is paused and resumed. text and next are shared
 * with CarportListTest.
 */
package com.bratanor.liewei.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bratanor.liewei.activity.SearchCp.order.SearcherOrderDetail;
import com.bratanor.liewei.utils.Utility;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.map.MapView;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.SearchCp.SearchMain;
import com.bratanor.liewei.activity.account.CheckOutCounter;
import com.bratanor.liewei.activity.login.AccountLogin;
import com.bratanor.liewei.activity.ui.BNGuideActivity;
import com.bratanor.liewei.activity.ui.CarportsDetailActivity;
import com.bratanor.liewei.activity.ui.PublicCarportDetail;
import com.bratanor.liewei.view.GuideOperationPop;
import com.bratanor.liewei.view.MarqueeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The finder map (SearchMain's first tab): notices, the guide, public car parks, recommended carports, my demand's cards. */
@RunWith(RobolectricTestRunner.class)
public class FinderMapTest {

    /**
     * Expects a TextView with that id under root; another view type fails with a
     * ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper first so starts posted by a click have run; each call takes one
     * started intent off the queue, so calls must follow the order of the clicks.
     */
    static Intent next(Activity from, Class<?> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsNoticesGuideAndPublicCarParksAroundMe() throws Exception {
        SearchMain finder = Finder.start();
        MarqueeView marquee = finder.findViewById(R.id.tv_wheel_content);
        JSONArray notices = TestServer.post("activity/find_show_scroll_bars.json").getJSONObject("data").getJSONArray("scroll_bars");
        // The marquee holds one child per notice from the same endpoint, in the server's order.
        assertTrue(TestServer.idleUntil(() -> marquee.getChildCount() == notices.size()));
        assertEquals(notices.get(0), ((TextView) marquee.getChildAt(0)).getText().toString());

        // The guide popup is shown on start; closing it must hide it.
        PopupWindow guide = shadowOf(finder.getApplication()).getLatestPopupWindow();
        assertTrue(guide instanceof GuideOperationPop && guide.isShowing());
        guide.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(guide.isShowing());

        MapView map = finder.findViewById(R.id.bmapView);
        assertTrue(TestServer.idleUntil(() -> Finder.markers(map).size() > 0));
        // Taps at the first marker's projected screen point, which opens a dialog for that public
        // car park.
        Finder.tap(map, Finder.markers(map).get(0));
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.rl_item);
        assertEquals("湖滨路公共停车场", text(dialog, R.id.tv_parking_name));
        dialog.performClick();
        // The detail screen is built from the intent the dialog click started.
        PublicCarportDetail detail = Robolectric.buildActivity(PublicCarportDetail.class, next(finder, PublicCarportDetail.class)).setup().get();
        assertEquals("湖滨路12号", text(detail.getWindow().getDecorView(), R.id.tv_address));
        detail.findViewById(R.id.tv_navigation).performClick();
        next(detail, BNGuideActivity.class);

        finder.findViewById(R.id.ll_offer_num).performClick(); // the search bar: the map goes to the place
        Finder.searchPlace(finder, "吴山");
        // 30.244 is the searched place's latitude, so the map centre has moved there.
        assertTrue(TestServer.idleUntil(() -> map.getMap().getMapStatus().target.latitude == 30.244));
    }

    @Test
    public void recommendsPublicCarParksAndSharedCarportsToBookOrOpen() throws Exception {
        String carportId = Finder.newCarport(Finder.HERE, "湖滨路共享车位", 8);
        SearchMain finder = Finder.start();
        // Dismisses the guide so the next latest popup is the recommendation.
        shadowOf(finder.getApplication()).getLatestPopupWindow().dismiss();
        finder.findViewById(R.id.iv_recommend).performClick();
        PopupWindow popup = shadowOf(finder.getApplication()).getLatestPopupWindow();
        View view = popup.getContentView();
        assertTrue(TestServer.idleUntil(() -> text(view, R.id.tv_who_share).equals("百度提供")));
        assertEquals("湖滨路公共停车场", text(view, R.id.tv_service_fee));
        view.findViewById(R.id.iv_refresh).performClick();
        assertEquals("仁和路地下停车场", text(view, R.id.tv_service_fee));
        // Up to 20 refreshes; after the last car park it searches again and the first comes back,
        // which ends the loop.
        for (int i = 0; i < 20 && !text(view, R.id.tv_service_fee).equals("湖滨路公共停车场"); i++) {
            view.findViewById(R.id.iv_refresh).performClick(); // past the last one it searches again, from the first
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("湖滨路公共停车场", text(view, R.id.tv_service_fee));

        view.findViewById(R.id.iv_exchange_carport_type).performClick();
        assertTrue(TestServer.idleUntil(() -> text(view, R.id.tv_who_share).equals("车友提供")));
        // The shared carport card joins the plate and the fee in one text.
        assertEquals("浙B123458元", text(view, R.id.tv_service_fee));
        view.findViewById(R.id.iv_carport_detail).performClick();
        assertEquals(carportId, next(finder, CarportsDetailActivity.class).getStringExtra("carport_id"));
        // Without a login, ordering opens the login screen; after logging in, the same tap opens
        // checkout and closes the popup.
        view.findViewById(R.id.tv_order).performClick();
        next(finder, AccountLogin.class);
        TestServer.logInNewUser(finder);
        view.findViewById(R.id.tv_order).performClick();
        assertEquals(carportId, next(finder, CheckOutCounter.class).getStringExtra("carport_id"));
        assertFalse(popup.isShowing());

        finder.findViewById(R.id.iv_recommend).performClick();
        // Reopening keeps the type chosen last.
        assertEquals("车友提供", text(view, R.id.tv_who_share));
        view.findViewById(R.id.iv_exchange_carport_type).performClick();
        assertTrue(TestServer.idleUntil(() -> text(view, R.id.tv_who_share).equals("百度提供")));
        view.findViewById(R.id.tv_navigation).performClick();
        next(finder, BNGuideActivity.class);

        // opened again after a step to the second car park: the first is shown, and navigate goes there
        finder.findViewById(R.id.iv_recommend).performClick();
        view.findViewById(R.id.iv_refresh).performClick();
        view.findViewById(R.id.iv_cancel).performClick();
        finder.findViewById(R.id.iv_recommend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("湖滨路公共停车场", text(view, R.id.tv_service_fee));
        view.findViewById(R.id.tv_navigation).performClick();
        // Navigation targets the first car park's address, not the second one that was stepped to
        // before the popup was closed.
        assertEquals("湖滨路12号", ((BNRoutePlanNode) next(finder, BNGuideActivity.class).getSerializableExtra("routePlanNode")).getName());
    }

    /** My demand at the stand-in (set up as PublishParkingDemand would post it, paid with a free coupon). */
    private static String demand(JSONObject me, long arriveTime) throws Exception {
        // use_free with amount 0 depends on the coupon redeemed before; the id is read back as my
        // own reservation.
        Finder.as(me, "reservation/create_reservation.json", "lat", "30.2745", "lng", "120.1552", "location_name", "湖滨路",
                "scope", "500", "for_fee_carport", "1", "arrive_time", "" + arriveTime, "use_free", "1", "amount", "0",
                "content", "", "stay_time", "60");
        return Finder.as(me, "reservation/get_own_reservation.json").getJSONObject("data").getJSONObject("reservation").getString("reservation_id");
    }

    /**
     * Taps the positive button of the newest dialog, so it must follow the click that opened that
     * dialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void myDemandsCardsGiveUpCloseShareNavigateAndFinish() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logs a new user into the app and converts them to a JSONObject so Finder.as can post as
        // them.
        JSONObject me = (JSONObject) JSON.toJSON(TestServer.logInNewUser(app));
        Finder.redeemFreeCoupon(me);
        SearchMain finder = Finder.start();
        View top = finder.findViewById(R.id.card_view_top);
        View parkHere = finder.findViewById(R.id.ll_parking_here);

        // Arriving an hour ahead leaves the demand waiting: the card shows it was published and
        // the park-here bar is hidden until the demand is given up.
        demand(me, System.currentTimeMillis() + 3600000);
        Finder.shell.pause().resume();
        assertTrue(TestServer.idleUntil(() -> top.getVisibility() == View.VISIBLE));
        assertEquals("车位预约单发布成功", text(top, R.id.iv_phone_number));
        assertEquals(View.GONE, parkHere.getVisibility());
        finder.findViewById(R.id.tv_do).performClick();
        confirm();
        assertTrue(TestServer.idleUntil(() -> top.getVisibility() == View.GONE && parkHere.getVisibility() == View.VISIBLE));

        // An arrive time a minute in the past makes the card report that nobody answered; its
        // button closes the card without a confirm dialog.
        demand(me, System.currentTimeMillis() - 60000);
        Finder.shell.pause().resume();
        assertTrue(TestServer.idleUntil(() -> "抱歉,没有人回应".equals(text(top, R.id.iv_phone_number))));
        assertEquals("关闭", text(finder.findViewById(android.R.id.content), R.id.tv_do));
        finder.findViewById(R.id.tv_do).performClick();
        assertTrue(TestServer.idleUntil(() -> top.getVisibility() == View.GONE));

        String reservationId = demand(me, System.currentTimeMillis() + 3600000);
        JSONObject hunter = Finder.newUser();
        // A second user takes the demand; the returned tx_id identifies the order.
        String txId = Finder.as(hunter, "reservation/order/create_reservation_order.json", "reservation_id", reservationId,
                "update_time", "0").getJSONObject("data").getString("tx_id");
        Finder.shell.pause().resume();
        assertTrue(TestServer.idleUntil(() -> "位置".equals(text(finder.findViewById(android.R.id.content), R.id.tv_do))));
        // The card shows the taker's phone number masked by Utility.encryptPhoneNum.
        assertEquals(Utility.encryptPhoneNum(hunter.getString("mobile")), text(top, R.id.iv_phone_number));
        finder.findViewById(R.id.tv_do).performClick();
        assertTrue(TestServer.idleUntil(() -> "位置上传成功".equals(ShadowToast.getTextOfLatestToast())));
        // The uploaded position is HERE, read back by the taker through shareLocation/obtain.
        assertEquals(Finder.HERE.latitude, Finder.as(hunter, "shareLocation/obtain", "tx_id", txId).getJSONObject("data").getDoubleValue("lat"), 1e-9);
        finder.findViewById(R.id.tv_navigation).performClick();
        confirm();
        next(finder, BNGuideActivity.class);
        top.performClick();
        assertEquals(txId, next(finder, SearcherOrderDetail.class).getStringExtra("tx_id"));
        finder.findViewById(R.id.tv_finish).performClick();
        confirm();
        assertTrue(TestServer.idleUntil(() -> top.getVisibility() == View.GONE));
        // After finishing, the taker sees the order in status 3.
        assertEquals(3, Finder.as(hunter, "reservation/order/get_carport_owner_order_detail.json", "tx_id", txId)
                .getJSONObject("data").getJSONObject("order_detail").getIntValue("reservation_order_status"));
    }
}
