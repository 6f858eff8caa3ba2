package com.bratanor.liewei.demand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshBase;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.activity.ui.SplashActivity;
import com.bratanor.liewei.fragment.RentMapFragment;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.view.wheel.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The demand tests' helpers: the other parties' data made at the API stand-in, and a finger on the screens. */
final class Drivers {
    private static Intent asked;

    private Drivers() {
    }

    /** Posts to the stand-in as the user {user_id, token} and returns data; an error answer fails. */
    static JSONObject as(String[] who, String path, String... kv) throws Exception {
        String[] all = new String[kv.length + 4];
        System.arraycopy(new String[]{"user_id", who[0], "token", who[1]}, 0, all, 0, 4);
        System.arraycopy(kv, 0, all, 4, kv.length);
        JSONObject answer = TestServer.post(path, all);
        if (!"1".equals(answer.getString("code"))) {
            throw new AssertionError(path + ": " + answer.getString("message"));
        }
        return answer.getJSONObject("data");
    }

    /** A new user, logged in on the app: {user_id, token}. */
    static String[] driver() throws Exception {
        Account a = TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        return new String[]{a.getUser_id(), a.getToken()};
    }

    /** Another user (an owner who answers demands): {user_id, token, mobile}. */
    static String[] someoneElse() throws Exception {
        JSONObject u = TestServer.newUser();
        return new String[]{u.getString("user_id"), u.getString("token"), u.getString("mobile")};
    }

    /** A recharge through Alipay: the deposit, then Alipay's notice that it is paid (test code plays Alipay). */
    static void topUp(String[] who, int yuan) throws Exception {
        String tx = as(who, "pay/deposit", "pay_channel", "1", "amount", yuan + "00").getJSONObject("deposit_result").getString("tx_id");
        TestServer.post("pay/alipay_notify", "out_trade_no", tx, "trade_status", "TRADE_SUCCESS");
    }

    static String balance(String[] who) throws Exception {
        return as(who, "account/get_user_account.json").getJSONObject("account_info").getString("amount_show");
    }

    /** A demand at 湖滨路 (30.2742,120.1552) arriving in the given minutes; returns its id. */
    static String demand(String[] driver, int fee, long minutes) throws Exception {
        as(driver, "reservation/create_reservation.json", "lat", "30.2742", "lng", "120.1552", "location_name", "湖滨路", "scope", "500",
                "for_fee_carport", "1", "arrive_time", String.valueOf(System.currentTimeMillis() + minutes * 60000), "use_free", "0",
                "amount", fee + "00", "content", "", "stay_time", "60");
        return as(driver, "reservation/get_own_reservation.json").getJSONObject("reservation").getString("reservation_id");
    }

    /** The owner answers the demand; returns the order's tx_id. */
    static String take(String[] owner, String reservationId) throws Exception {
        return as(owner, "reservation/order/create_reservation_order.json", "reservation_id", reservationId).getString("tx_id");
    }

    /** The app as a user starts it, permissions granted: the splash (navigation engine), then home with its location fix. */
    static RentMainActivity home() throws Exception {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LocationUtils.authBaseArr);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LocationUtils.authComArr);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        shadowOf(splash).getNextStartedActivity(); // the guide or home, which it starts itself
        RentMainActivity home = Robolectric.buildActivity(RentMainActivity.class).setup().get();
        TestServer.idleUntil(() -> RentMapFragment.address != null);
        return home;
    }

    /** Starts the screen that was started last, which must be the given one. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        asked = shadowOf(from).getNextStartedActivity();
        if (asked == null || !asked.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", got " + asked);
        }
        return Robolectric.buildActivity(screen, asked).setup().get();
    }

    /** Hands the result of the screen last followed back to its caller. */
    static void back(Activity caller, Activity done) {
        shadowOf(caller).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        if (!TestServer.idleUntil(condition)) {
            throw new AssertionError("not reached");
        }
    }

    static boolean shown(Object in, int id) {
        return view(in, id).getVisibility() == View.VISIBLE;
    }

    static void type(Object in, int id, String s) {
        ((EditText) view(in, id)).setText(s);
    }

    static String text(Object in, int id) {
        return ((TextView) view(in, id)).getText().toString();
    }

    static View view(Object in, int id) {
        return in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
    }

    static void tap(Object in, int id) {
        view(in, id).performClick();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The dialog that the tap on the view opens. */
    static Dialog dialog(Object in, int opener) throws Exception {
        tap(in, opener);
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Opens a wheel dialog, turns its wheels (id, item, id, item…) and confirms. */
    static void wheel(Object in, int opener, int... wheels) throws Exception {
        Dialog d = dialog(in, opener);
        for (int i = 0; i < wheels.length; i += 2) {
            ((WheelView) d.findViewById(wheels[i])).setCurrentItem(wheels[i + 1]);
        }
        d.findViewById(R.id.tv_sure).performClick();
    }

    /** Answers the alert that shows last with the button (DialogInterface.BUTTON_…) and returns its message. */
    static String answer(int button) {
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = text(alert, android.R.id.message);
        alert.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** A row as the list draws it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Scrolls the view's list to its top (down) or end and pulls, as a finger refreshing or asking for the next page. */
    static void pull(PullToRefreshBase<?> v, boolean down) {
        View inner = v.getRefreshableView();
        for (int i = 0; i < 100 && inner.canScrollVertically(down ? -1 : 1); i++) {
            if (inner instanceof AbsListView) {
                ((AbsListView) inner).scrollListBy(down ? -200 : 200);
            } else {
                inner.scrollTo(0, down ? 0 : 1000000);
            }
        }
        drag(v, down ? new float[]{100, 150, 300} : new float[]{500, 450, 300});
    }

    /** The gesture as the pull view receives it; some lists send their request after a pause. */
    private static void drag(View v, float[] ys) {
        long t = System.currentTimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            v.onTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 10, ys[Math.min(i, 2)], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
    }
}
