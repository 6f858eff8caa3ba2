package com.bratanor.liewei.places;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.PublishCp.PublishMain;
import com.bratanor.liewei.activity.SearchCp.SearchMain;
import com.bratanor.liewei.activity.ui.MainActivity;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.activity.ui.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Helpers for the places tests: the app's start, other users at the stand-in, views and gestures. */
final class Places {
    /** The location stand-in's default fix (杭州市湖滨路). */
    static final double LAT = 30.274085, LNG = 120.155070;

    private Places() {
    }

    /** The app as a user starts it with the permissions granted: the splash (navigation engine), then home with its fix. */
    static RentMainActivity home() throws Exception {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE");
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the splash goes on to the guide or home, which the test starts itself
        }
        RentMainActivity home = Robolectric.buildActivity(RentMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // the location fix and the map's first answers
        return home;
    }

    /** The owner's side (PublishMain), as the old shell (MainActivity) shows it after its role switch (tv_hunter). */
    static PublishMain owner() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_hunter).performClick();
        return (PublishMain) TestServer.page(main);
    }

    /** The finder's side (SearchMain), the old shell's first page, with my live demand's cards (the shell's refresh on resume). */
    static SearchMain finder() throws Exception {
        SearchMain finder = (SearchMain) TestServer.page(Robolectric.buildActivity(MainActivity.class).setup().get());
        TestServer.idleUntil(() -> finder.findViewById(R.id.cardView_reservation_bottom).getVisibility() == View.VISIBLE);
        return finder;
    }

    /** A user registered at the stand-in (not logged in in the app): user_info. */
    static JSONObject someone() throws Exception {
        return TestServer.newUser();
    }

    /** Posts as the user; returns the answer's data (the answer must be a success). */
    static JSONObject as(Object user, String path, String... kv) throws Exception {
        JSONObject u = user instanceof JSONObject ? (JSONObject) user : (JSONObject) JSONObject.toJSON(user);
        String[] all = new String[kv.length + 4];
        System.arraycopy(kv, 0, all, 0, kv.length);
        all[kv.length] = "user_id";
        all[kv.length + 1] = u.getString("user_id");
        all[kv.length + 2] = "token";
        all[kv.length + 3] = u.getString("token");
        JSONObject answer = TestServer.post(path, all);
        assertEquals(answer.toJSONString(), "1", answer.getString("code"));
        return answer.getJSONObject("data");
    }

    /**
     * The driver's demand at the point (paid with a free coupon from an exchange code no test has used yet),
     * taken by a new owner: {tx_id, owner user_info}.
     */
    static Object[] acceptedDemand(Object driver, double lat, double lng, String name) throws Exception {
        JSONObject d = driver instanceof JSONObject ? (JSONObject) driver : (JSONObject) JSONObject.toJSON(driver);
        for (int i = 1; !"1".equals(TestServer.post("discount/exchange", "exchange_code", String.format("FREE%04d", i),
                "user_id", d.getString("user_id"), "token", d.getString("token")).getString("code")); i++) {
            if (i > 50) {
                throw new AssertionError("the stand-in's exchange codes are all used");
            }
        }
        as(d, "reservation/create_reservation.json", "lat", "" + lat, "lng", "" + lng, "location_name", name, "scope", "500",
                "for_fee_carport", "1", "arrive_time", "" + (System.currentTimeMillis() + 3600000), "use_free", "1",
                "amount", "0", "content", "", "stay_time", "60");
        String id = as(d, "reservation/get_own_reservation.json").getJSONObject("reservation").getString("reservation_id");
        JSONObject owner = someone();
        String tx = as(owner, "reservation/order/create_reservation_order.json", "reservation_id", id).getString("tx_id");
        return new Object[]{tx, owner};
    }

    /** The first view of the type in the tree. */
    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = first(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** A finger dragged across the view by dx, dy pixels from its middle. */
    static void drag(View v, float dx, float dy) {
        float x = v.getResources().getDisplayMetrics().widthPixels / 2f, y = 300;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Where the map stand-in's markers are, in drawing order. */
    static List<LatLng> markers(BaiduMap map) throws Exception {
        Field overlays = BaiduMap.class.getDeclaredField("overlays"), position = Marker.class.getDeclaredField("position");
        overlays.setAccessible(true);
        position.setAccessible(true);
        List<LatLng> at = new ArrayList<>();
        for (Object o : (List<?>) overlays.get(map)) {
            if (o instanceof Marker) {
                at.add((LatLng) position.get(o));
            }
        }
        return at;
    }

    /** Hands the screen's result to the screen that started it for a result; returns the result code. */
    static int returnResult(Activity caller, ShadowActivity.IntentForResult started, Activity screen) {
        ShadowActivity s = shadowOf(screen);
        shadowOf(caller).receiveResult(started.intent, s.getResultCode(), s.getResultIntent() != null ? s.getResultIntent() : new Intent());
        return s.getResultCode();
    }
}
