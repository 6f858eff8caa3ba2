package com.bratanor.liewei.booking;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.SearchCp.SearchActivity;
import com.bratanor.liewei.activity.SearchCp.SearchMain;
import com.bratanor.liewei.activity.ui.MainActivity;
import com.bratanor.liewei.activity.ui.SplashActivity;
import com.bratanor.liewei.fragment.FinderMapFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the finder's tests: the finder screen, users and carports at the stand-in, taps on the map. */
final class Finder {
    /** The location stand-in's default fix. */
    static final LatLng HERE = new LatLng(30.274085, 120.155070);

    private Finder() {
    }

    /**
     * Starts MainActivity, which hosts SearchMain (its first page) through LocalActivityManager; returns that
     * SearchMain. The app's start (SplashActivity) comes first: it initialises navigation.
     */
    static SearchMain start() throws Exception {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION");
        Robolectric.buildActivity(SplashActivity.class).setup(); // the app's start, which initialises the navigation SDK
        FinderMapFragment.City = "";
        shell = Robolectric.buildActivity(MainActivity.class).setup();
        SearchMain finder = (SearchMain) TestServer.page(shell.get());
        TestServer.idleUntil(() -> FinderMapFragment.City.length() > 0);
        while (shadowOf(finder.getApplication()).getNextStartedActivity() != null) {
            // what the splash started
        }
        return finder;
    }

    /** The shell that start() built: back to it (pause, resume), it broadcasts "refreshSearch" to SearchMain. */
    static ActivityController<MainActivity> shell;

    /** A new user at the stand-in (not logged in in the app): user_info. */
    static JSONObject newUser() throws Exception {
        return TestServer.newUser();
    }

    /** Posts as the user. */
    static JSONObject as(JSONObject user, String path, String... keyValues) throws Exception {
        String[] kv = new String[keyValues.length + 4];
        System.arraycopy(keyValues, 0, kv, 0, keyValues.length);
        kv[keyValues.length] = "user_id";
        kv[keyValues.length + 1] = user.getString("user_id");
        kv[keyValues.length + 2] = "token";
        kv[keyValues.length + 3] = user.getString("token");
        return TestServer.post(path, kv);
    }

    /** A new owner's carport, online, at the point: its carport_id. */
    static String newCarport(LatLng at, String name, int serviceYuan) throws Exception {
        JSONObject owner = newUser();
        as(owner, "user/modify_car_info.json", "province", "浙", "car_num", "浙B12345");
        as(owner, "carport/create_carport.json", "lat", "" + at.latitude, "lng", "" + at.longitude, "location_name", name,
                "carport_type", "0", "carport_fee_type", "1", "carport_fee_money", "6");
        String id = as(owner, "carport/get_owner_carport_info.json").getJSONObject("data").getJSONObject("carport_info").getString("carport_id");
        as(owner, "carport/modify_carport_online.json", "carport_id", id, "service_money", "" + serviceYuan, "carport_desc", "白天空闲");
        return id;
    }

    /** The markers on the map stand-in, in drawing order. */
    static List<Marker> markers(MapView map) throws Exception {
        Field f = BaiduMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        List<Marker> l = new ArrayList<>();
        for (Object o : (List<?>) f.get(map.getMap())) if (o instanceof Marker) l.add((Marker) o);
        return l;
    }

    /** The marker drawn at the point, or null. */
    static Marker markerAt(MapView map, LatLng at) throws Exception {
        Field p = Marker.class.getDeclaredField("position");
        p.setAccessible(true);
        for (Marker m : markers(map)) {
            LatLng ll = (LatLng) p.get(m);
            if (ll.latitude == at.latitude && ll.longitude == at.longitude) return m;
        }
        return null;
    }

    /**
     * The place search that the screen started from its host (MainActivity) for a result: types the text,
     * picks the first place and hands the answer to the host.
     */
    static void searchPlace(SearchMain finder, String text) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(finder.getParent()).getNextStartedActivityForResult();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, asked.intent).setup().get();
        search.findViewById(R.id.ll_search).performClick();
        ViewGroup box = (ViewGroup) ((ViewGroup) search.findViewById(R.id.search_view)).getChildAt(0);
        ((EditText) ((ViewGroup) box.getChildAt(0)).getChildAt(0)).setText(text);
        ListView places = (ListView) box.getChildAt(1);
        TestServer.idleUntil(() -> places.getCount() > 0);
        places.performItemClick(null, 0, 0);
        shadowOf(finder.getParent()).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /** Taps the map where the marker is drawn. */
    static void tap(MapView map, Marker marker) throws Exception {
        Field p = Marker.class.getDeclaredField("position");
        p.setAccessible(true);
        Method offset = Projection.class.getDeclaredMethod("offset", LatLng.class);
        offset.setAccessible(true);
        double[] d = (double[]) offset.invoke(map.getMap().getProjection(), p.get(marker));
        float x = (float) (map.getWidth() / 2.0 + d[0]), y = (float) (map.getHeight() / 2.0 + d[1]);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A free coupon for the user, from one of the stand-in's exchange codes that no test has used yet. */
    static void redeemFreeCoupon(JSONObject user) throws Exception {
        for (int i = 50; i > 0; i--) {
            if ("1".equals(as(user, "discount/exchange", "exchange_code", String.format("FREE%04d", i)).getString("code"))) {
                return;
            }
        }
        throw new AssertionError("the stand-in's exchange codes are all used");
    }
}
