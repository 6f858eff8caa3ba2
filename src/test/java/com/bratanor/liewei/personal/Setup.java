package com.bratanor.liewei.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.modle.Account;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Data these tests need from the stand-in, made through its requests, and a pull on a list. */
final class Setup {
    private Setup() {
    }

    /** A new user registered at the stand-in only (the app's own login stays as it is). */
    static Account user() throws Exception {
        return JSON.parseObject(TestServer.newUser().toJSONString(), Account.class);
    }

    /** Posts as the user; the answer must be a success. */
    static JSONObject as(Account a, String path, String... keyValues) throws Exception {
        List<String> kv = new ArrayList<>(Arrays.asList("user_id", a.getUser_id(), "token", a.getToken()));
        kv.addAll(Arrays.asList(keyValues));
        JSONObject answer = TestServer.post(path, kv.toArray(new String[0]));
        assertEquals(answer.getString("message"), "1", answer.getString("code"));
        return answer.getJSONObject("data");
    }

    /** Redeems the first seeded exchange code that no one has used yet: one free coupon. */
    static void freeCoupon(Account a) throws Exception {
        for (int i = 1; ; i++) {
            JSONObject answer = TestServer.post("discount/exchange", "user_id", a.getUser_id(), "token", a.getToken(),
                    "exchange_code", String.format("FREE%04d", i));
            if ("1".equals(answer.getString("code"))) {
                return;
            }
            assertEquals("兑换码已被使用", answer.getString("message"));
        }
    }

    /**
     * The driver's demand (on a free coupon), taken by a new user who then confirms the carport: two
     * messages to the driver. Returns {tx_id, the taker's mobile}.
     */
    static String[] takenDemand(Account driver) throws Exception {
        freeCoupon(driver);
        as(driver, "reservation/create_reservation.json", "lat", "30.274085", "lng", "120.155070", "location_name", "湖滨路",
                "scope", "500", "for_fee_carport", "1", "arrive_time", String.valueOf(System.currentTimeMillis() + 3600000),
                "use_free", "1", "amount", "0", "stay_time", "60");
        String id = as(driver, "reservation/get_own_reservation.json").getJSONObject("reservation").getString("reservation_id");
        Account hunter = user();
        String tx = as(hunter, "reservation/order/create_reservation_order.json", "reservation_id", id).getString("tx_id");
        as(hunter, "reservation/order/modify_carport_confirmed.json", "tx_id", tx, "lat", "30.2745", "lng", "120.1555");
        return new String[]{tx, hunter.getMobile()};
    }

    /** The owner's fixed carport, put online and locked by a new driver: returns {tx_id, the driver's mobile}. */
    static String[] bookedCarport(Account owner) throws Exception {
        as(owner, "carport/create_carport.json", "lat", "30.2751", "lng", "120.1561", "location_name", "湖滨路车位",
                "carport_type", "0", "carport_fee_type", "1", "carport_fee_money", "5");
        String id = as(owner, "carport/get_owner_carport_info.json").getJSONObject("carport_info").getString("carport_id");
        as(owner, "carport/modify_carport_online.json", "carport_id", id, "service_money", "5");
        Account driver = user();
        String tx = as(driver, "carport/order/create_carport_order_and_lock.json", "carport_id", id, "lat", "30.2741", "lng", "120.1551")
                .getJSONObject("order_detail").getString("tx_id");
        return new String[]{tx, driver.getMobile()};
    }

    /** Pulls the list down (refresh) or up (more) as a finger would, and waits until the answer ends the refresh. */
    static void pull(PullToRefreshListView list, boolean down) throws Exception {
        float from = 400, to = down ? 700 : 100;
        ListView rows = list.getRefreshableView();
        while (rows.canScrollVertically(down ? -1 : 1)) { // a finger scrolls to that end first
            rows.scrollListBy(down ? -100 : 100);
        }
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, from, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, to, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, to, 0));
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        View label = ((ViewGroup) adapter.getView(down ? 0 : adapter.getCount() - 1, null, list)).getChildAt(0);
        assertEquals(View.VISIBLE, label.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertTrue(TestServer.idleUntil(() -> label.getVisibility() == View.GONE));
    }

    /** The list's data rows (after its pull header), each as the text of the given view. */
    static List<String> rows(PullToRefreshListView list, int textId) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 1; i < adapter.getCount() - list.getRefreshableView().getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list.getRefreshableView());
            out.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return out;
    }
}
