package com.bratanor.liewei.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.PublishCp.PublishMain;
import com.bratanor.liewei.activity.ui.MainActivity;
import com.bratanor.liewei.modle.Account;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Helpers for the owner-mode tests: other users at the API stand-in, the owner shell, touches. */
final class Owner {
    private Owner() {
    }

    /** A place of its own for each test (the location stand-in reports it), away from other tests' data. */
    private static final String HOME = System.getProperty("baidu.location");

    static double[] newPlace() {
        TestServer.start();
        double[] p = {30.35 + Math.random() * 0.1, 120.25 + Math.random() * 0.1};
        System.setProperty("baidu.location", p[0] + "," + p[1] + ",杭州市,拱墅区,莫干山路");
        return p;
    }

    /** Gives the location stand-in its setting back (after each test). */
    static void home() {
        if (HOME == null) {
            System.clearProperty("baidu.location");
        } else {
            System.setProperty("baidu.location", HOME);
        }
    }

    /** The stand-in's answer data for a user's request; the answer must be a success. */
    static JSONObject as(JSONObject user, String path, String... kv) throws Exception {
        List<String> all = new ArrayList<>(Arrays.asList("user_id", user.getString("user_id"), "token", user.getString("token")));
        all.addAll(Arrays.asList(kv));
        JSONObject answer = TestServer.post(path, all.toArray(new String[0]));
        assertEquals(answer.toJSONString(), "1", answer.getString("code"));
        return answer.getJSONObject("data");
    }

    /** Another user, registered by SMS code, with a car and a balance recharged through Alipay's notice. */
    static JSONObject driver(long cents) throws Exception {
        JSONObject user = TestServer.newUser();
        as(user, "user/modify_car_info.json", "province", "浙", "car_num", "浙A12345");
        if (cents > 0) {
            String tx = as(user, "pay/deposit", "pay_channel", "1", "amount", String.valueOf(cents)).getJSONObject("deposit_result").getString("tx_id");
            TestServer.post("pay/alipay_notify", "out_trade_no", tx, "trade_status", "TRADE_SUCCESS");
        }
        return user;
    }

    /** A driver's parking demand at lat/lng (scope 500 m, in an hour, 2 hours, ¥5, any carport); returns its id. */
    static String demand(JSONObject driver, double lat, double lng, String name) throws Exception {
        as(driver, "reservation/create_reservation.json", "lat", String.valueOf(lat), "lng", String.valueOf(lng),
                "location_name", name, "scope", "500", "for_fee_carport", "1", "arrive_time",
                String.valueOf(System.currentTimeMillis() + 3600000), "use_free", "0", "amount", "500",
                "content", "请留个电话", "stay_time", "120");
        return as(driver, "reservation/get_own_reservation.json").getJSONObject("reservation").getString("reservation_id");
    }

    /** n drivers, each with a demand 100 + 30·i metres north of the place, named D00, D01, … */
    static List<JSONObject> demandsNorthOf(double[] place, int n) throws Exception {
        List<JSONObject> drivers = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            JSONObject d = driver(1000);
            d.put("reservation_id", demand(d, place[0] + (100 + 30 * i) / 111195.0, place[1], String.format("D%02d", i)));
            drivers.add(d);
        }
        return drivers;
    }

    /** The owner shell as the app starts it: MainActivity, then its hunter tab hosting PublishMain. */
    static PublishMain ownerShell() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_hunter).performClick();
        idle();
        return PublishMain.mInstance;
    }

    static void until(Callable<Boolean> done) throws Exception {
        assertTrue(TestServer.idleUntil(done));
    }

    /** Pulls the list up (scrolling it to its end first) until the condition holds. */
    static void pullUpUntil(View pull, Callable<Boolean> done) throws Exception {
        until(() -> {
            drag(pull, 100, 300, 100, 100);
            later(600);
            return done.call();
        });
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static JSONObject me(Account account) {
        return new JSONObject().fluentPut("user_id", account.getUser_id()).fluentPut("token", account.getToken());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper with its clock moved on (for postDelayed work). */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger dragged from one point to another (several moves), then lifted. */
    static void drag(View v, float x1, float y1, float x2, float y2) {
        touch(v, MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 4; i++) {
            touch(v, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
        }
        touch(v, MotionEvent.ACTION_UP, x2, y2);
    }

    /** The map's centre in view pixels (the map stand-in uses the display size while unmeasured). */
    static float[] centre(View map) {
        int w = map.getWidth() > 0 ? map.getWidth() : map.getResources().getDisplayMetrics().widthPixels;
        int h = map.getHeight() > 0 ? map.getHeight() : map.getResources().getDisplayMetrics().heightPixels;
        return new float[]{w / 2f, h / 2f};
    }

    static void tapCentre(View map) {
        float[] c = centre(map);
        touch(map, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(map, MotionEvent.ACTION_UP, c[0], c[1]);
    }

    /** A view in a screen, a dialog or a view. */
    static View find(Object where, int id) {
        View root = where instanceof Activity ? ((Activity) where).getWindow().getDecorView()
                : where instanceof Dialog ? ((Dialog) where).getWindow().getDecorView() : (View) where;
        return root.findViewById(id);
    }

    static String text(Object where, int id) {
        return ((TextView) find(where, id)).getText().toString();
    }

    static void type(Object where, int id, String text) {
        ((TextView) find(where, id)).setText(text);
    }

    static void click(Object where, int id) {
        find(where, id).performClick();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    static android.app.Application context() {
        return RuntimeEnvironment.getApplication();
    }
}
