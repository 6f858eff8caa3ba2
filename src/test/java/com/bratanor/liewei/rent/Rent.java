package com.bratanor.liewei.rent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the rent tests share: following the navigation, touching the map, and owners who publish at the API stand-in. */
final class Rent {
    /** The location stand-in's fix. */
    static final double LAT = 30.274085, LNG = 120.155070;

    private Rent() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that from started last, as Android would. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    static String text(Activity in, int id) {
        return text(in.getWindow().getDecorView(), id);
    }

    /** A finger down at the first point, moved through the others and lifted at the last. */
    static void touch(View view, float[]... at) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < at.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, at[i][0], at[i][1], 0));
        }
        float[] last = at[at.length - 1];
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * at.length, MotionEvent.ACTION_UP, last[0], last[1], 0));
        idle();
    }

    /** Where a point is on the map's screen. */
    static float[] onMap(MapView map, double lat, double lng) {
        Projection p = map.getMap().getProjection();
        LatLng a = p.fromScreenLocation(new Point(0, 0)), b = p.fromScreenLocation(new Point(map.getWidth(), map.getHeight()));
        return new float[]{(float) ((lng - a.longitude) / (b.longitude - a.longitude) * map.getWidth()),
                (float) ((lat - a.latitude) / (b.latitude - a.latitude) * map.getHeight())};
    }

    /** Drags the map by dx, dy pixels. */
    static void drag(MapView map, float dx, float dy) {
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        touch(map, new float[]{x, y}, new float[]{x + dx / 2, y + dy / 2}, new float[]{x + dx, y + dy});
    }

    /** Scrolls the list to its top and pulls it down (refresh), or to its end and pulls it up (load more), and waits out the pull's delay. */
    static void pull(PullToRefreshListView list, boolean down) {
        ListView rows = list.getRefreshableView();
        for (int i = 0; i < 100 && rows.canScrollVertically(down ? -1 : 1); i++) {
            rows.scrollListBy((down ? -1 : 1) * rows.getHeight() / 2);
        }
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f, d = (down ? 150 : -150) * list.getResources().getDisplayMetrics().density;
        touch(list, new float[]{x, y}, new float[]{x, y + d / 2}, new float[]{x, y + d});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The row that the list shows for its data row i (below the pull header). */
    static View row(PullToRefreshListView list, int i) {
        ListView rows = list.getRefreshableView();
        return rows.getAdapter().getView(i + 1, null, rows);
    }

    /** The number of data rows the list shows. */
    static int rows(PullToRefreshListView list) {
        return list.getRefreshableView().getAdapter().getCount() - 2;
    }

    /** Taps the map at a point: the preview sheet of the marker there, or null. */
    static Dialog tap(MapView map, double lat, double lng) {
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown != null) {
            shown.dismiss();
        }
        touch(map, onMap(map, lat, lng));
        shown = ShadowDialog.getLatestDialog();
        return shown != null && shown.isShowing() ? shown : null;
    }

    /** Taps the point until the marker of that name is there (the markers come with an answer): its preview sheet. */
    static Dialog tapUntil(MapView map, double lat, double lng, String name) throws Exception {
        Dialog[] seen = new Dialog[1];
        TestServer.idleUntil(() -> (seen[0] = tap(map, lat, lng)) != null && name.equals(text(seen[0].getWindow().getDecorView(), R.id.tv_name)));
        assertEquals(name, seen[0] == null ? null : text(seen[0].getWindow().getDecorView(), R.id.tv_name));
        return seen[0];
    }

    /** A user registered at the stand-in, not the app's: {user_id, token, mobile}. */
    static String[] owner() throws Exception {
        String mobile = TestServer.newMobile();
        TestServer.post("verification/create_verification_code_before_login.json", "mobile", mobile, "verify_type", "0");
        String[] code = TestServer.smsCode(mobile);
        JSONObject user = TestServer.post("user/register_by_mobile.json", "mobile", mobile, "verify_code", code[0],
                "verify_key", code[1], "login_pwd", "secret1").getJSONObject("data").getJSONObject("user_info");
        return new String[]{user.getString("user_id"), user.getString("token"), mobile};
    }

    /** The user publishes a listing (whole rent: shareType 2, time-shared: 1, 8:00~20:00; per month, garage, personal); returns its id. */
    static String publish(String[] user, int shareType, String name, double lat, double lng, int yuan, String... more) throws Exception {
        List<String> form = new ArrayList<>(Arrays.asList("user_id", user[0], "token", user[1], "lat", "" + lat, "lng", "" + lng,
                "location_name", name, "content", "可随时看车", "amount", "" + yuan * 100, "unit_type", "3", "carport_type", "1", "identity", "0",
                "start_hour", "8", "end_hour", "20"));
        form.addAll(Arrays.asList(more)); // the later value of a key counts
        JSONObject answer = TestServer.post(shareType == 2 ? "carport/share/create_total_carport_share.json"
                : "carport/share/create_share_carport_share.json", form.toArray(new String[0]));
        assertEquals(answer.getString("message"), "1", answer.getString("code"));
        Thread.sleep(2);
        return listings(user).getJSONObject(0).getString("id");
    }

    /** The user's own listings at the stand-in, newest first. */
    static JSONArray listings(String[] user) throws Exception {
        return TestServer.post("carport/share/find_own_carport_share_by_page.json", "user_id", user[0], "token", user[1], "page_size", "100")
                .getJSONObject("data").getJSONArray("share_carports");
    }
}
