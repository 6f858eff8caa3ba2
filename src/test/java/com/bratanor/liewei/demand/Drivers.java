package com.bratanor.liewei.demand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshBase;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.activity.ui.SplashActivity;
import com.bratanor.liewei.fragment.RentMapFragment;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.utils.LocationUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/** Test data for the demand tests, made through the API stand-in as the other parties would make it. */
final class Drivers {
    private Drivers() {
    }

    /** Posts to the stand-in as the given user ({user_id, token}) and returns data, failing on an error answer. */
    static JSONObject as(String[] who, String path, String... kv) throws Exception {
        String[] all = new String[kv.length + 4];
        all[0] = "user_id";
        all[1] = who[0];
        all[2] = "token";
        all[3] = who[1];
        System.arraycopy(kv, 0, all, 4, kv.length);
        JSONObject answer = TestServer.post(path, all);
        if (!"1".equals(answer.getString("code"))) {
            throw new AssertionError(path + ": " + answer.getString("message"));
        }
        return answer.getJSONObject("data");
    }

    static String[] of(Account a) {
        return new String[]{a.getUser_id(), a.getToken()};
    }

    /** Registers another user (an owner, a hunter) at the stand-in: {user_id, token, mobile}. */
    static String[] someoneElse() throws Exception {
        String mobile = TestServer.newMobile();
        TestServer.post("verification/create_verification_code_before_login.json", "mobile", mobile, "verify_type", "0");
        String[] code = TestServer.smsCode(mobile);
        JSONObject u = TestServer.post("user/register_by_mobile.json", "mobile", mobile, "verify_code", code[0],
                "verify_key", code[1], "login_pwd", "secret1").getJSONObject("data").getJSONObject("user_info");
        return new String[]{u.getString("user_id"), u.getString("token"), mobile};
    }

    /** Recharges through Alipay: the deposit order, then Alipay's notice that it is paid (test code plays Alipay). */
    static void topUp(String[] who, int yuan) throws Exception {
        String tx = as(who, "pay/deposit", "pay_channel", "1", "amount", String.valueOf(yuan * 100))
                .getJSONObject("deposit_result").getString("tx_id");
        TestServer.post("pay/alipay_notify.json", "out_trade_no", tx, "trade_status", "TRADE_SUCCESS");
    }

    /** A driver's demand near the default location fix, arriving in the given minutes; returns its id. */
    static String demand(String[] driver, int fee, long arriveInMinutes) throws Exception {
        as(driver, "reservation/create_reservation.json", "lat", "30.2742", "lng", "120.1552", "location_name", "湖滨路",
                "scope", "500", "for_fee_carport", "1", "arrive_time", String.valueOf(System.currentTimeMillis() + arriveInMinutes * 60000),
                "use_free", "0", "amount", String.valueOf(fee * 100), "content", "", "stay_time", "60");
        return as(driver, "reservation/get_own_reservation.json").getJSONObject("reservation").getString("reservation_id");
    }

    /** A hunter answers the demand; returns the order's tx_id. */
    static String take(String[] hunter, String reservationId) throws Exception {
        return as(hunter, "reservation/order/create_reservation_order.json", "reservation_id", reservationId).getString("tx_id");
    }

    /** The app as a user starts it, permissions granted: the splash (navigation engine), then home with its location fix. */
    static RentMainActivity home() throws Exception {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LocationUtils.authBaseArr);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LocationUtils.authComArr);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        shadowOf(splash).getNextStartedActivity(); // the guide or home, which this starts itself
        RentMainActivity home = Robolectric.buildActivity(RentMainActivity.class).setup().get();
        TestServer.idleUntil(() -> RentMapFragment.address != null);
        return home;
    }

    /** The row view of a list's adapter position, as the list shows it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Answers the alert that shows last with the button (DialogInterface.BUTTON_…) and returns its message. */
    static String answer(int button) {
        android.support.v7.app.AlertDialog alert = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        String message = text(alert, android.R.id.message);
        alert.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** The text of a TextView in a screen, a dialog or a view. */
    static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof android.app.Dialog ? ((android.app.Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((android.widget.TextView) v).getText().toString();
    }

    /** Starts the screen that the activity started last. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", got " + next);
        }
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Drags a pull-to-refresh view down from its top, as a finger pulling to refresh. */
    static void pullDown(PullToRefreshBase<?> v) {
        View inner = v.getRefreshableView();
        for (int i = 0; i < 100 && inner.canScrollVertically(-1); i++) {
            if (inner instanceof AbsListView) {
                ((AbsListView) inner).scrollListBy(-200);
            } else {
                inner.scrollTo(0, 0);
            }
        }
        drag(v, 100, 150, 300);
    }

    /** Scrolls a pull-to-refresh view to its end and drags it up by 200 px, as a finger pulling for the next page. */
    static void pullUp(PullToRefreshBase<?> v) {
        View inner = v.getRefreshableView();
        if (inner instanceof AbsListView) {
            for (int i = 0; i < 100 && inner.canScrollVertically(1); i++) {
                ((AbsListView) inner).scrollListBy(200);
            }
        } else {
            inner.scrollTo(0, 1000000);
        }
        drag(v, 500, 450, 300);
    }

    /** The gesture as the pull view receives it (its own handler; a real list finished scrolling long before). */
    private static void drag(View v, float... ys) {
        long t = System.currentTimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, ys[0], 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, ys[1], 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, ys[2], 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, ys[2], 0));
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS); // some lists send after a pause
    }
}
