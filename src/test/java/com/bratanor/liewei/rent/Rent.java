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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.SearchCp.SearchActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Shared by the rent tests: navigation, touches on maps and lists, owners publishing at the API stand-in. */
final class Rent {
    /** The location stand-in's fix. */
    static final double LAT = 30.274085, LNG = 120.155070;

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the screen that from started last. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static String next(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName();
    }

    static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : in instanceof Dialog ? ((Dialog) in).getWindow().getDecorView() : (View) in;
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity in, int id) {
        return in.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A finger down at the first point, moved through the others, lifted at the last. */
    static void touch(View view, float[]... at) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= at.length; i++) {
            float[] p = at[Math.min(i, at.length - 1)];
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN : i == at.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                     p[0], p[1], 0));
        }
        idle(0);
    }

    static void drag(MapView map, float dx, float dy) {
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        touch(map, new float[]{x, y}, new float[]{x + dx / 2, y + dy / 2}, new float[]{x + dx, y + dy});
    }

    /** Taps a point of the map: the preview sheet then showing, or null. */
    static Dialog tap(MapView map, double lat, double lng) {
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        LatLng a = map.getMap().getProjection().fromScreenLocation(new Point(0, 0));
        LatLng b = map.getMap().getProjection().fromScreenLocation(new Point(map.getWidth(), map.getHeight()));
        touch(map, new float[]{(float) ((lng - a.longitude) / (b.longitude - a.longitude) * map.getWidth()),
                (float) ((lat - a.latitude) / (b.latitude - a.latitude) * map.getHeight())});
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Taps the point until the marker of that name shows there (markers come with an answer). */
    static Dialog tapUntil(MapView map, double lat, double lng, String name) throws Exception {
        Dialog[] seen = new Dialog[1];
        TestServer.idleUntil(() -> (seen[0] = tap(map, lat, lng)) != null && name.equals(text(seen[0], R.id.tv_name)));
        assertEquals(name, seen[0] == null ? null : text(seen[0], R.id.tv_name));
        return seen[0];
    }

    static void assertCentre(MapView map, double lat, double lng) {
        LatLng c = map.getMap().getMapStatus().target;
        assertEquals(Math.round(lat * 1e6) + "," + Math.round(lng * 1e6), Math.round(c.latitude * 1e6) + "," + Math.round(c.longitude * 1e6));
    }

    /** Searches a place on the search screen (type 1) that from started, and hands the pick back. */
    static void searchPlace(Activity from, String keyword) {
        Intent ask = shadowOf(from).getNextStartedActivity();
        assertEquals(1, ask.getIntExtra("type", 0));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, ask).setup().get();
        search.findViewById(R.id.ll_search).performClick();
        ViewGroup box = (ViewGroup) ((ViewGroup) search.findViewById(R.id.search_view)).getChildAt(0);
        ((EditText) ((ViewGroup) box.getChildAt(0)).getChildAt(0)).setText(keyword);
        idle(0);
        ((ListView) box.getChildAt(1)).performItemClick(null, 0, 0);
        shadowOf(from).receiveResult(ask, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /** Scrolls to the top and pulls down (refresh) or to the end and pulls up (more); waits out the pull's delay. */
    static void pull(PullToRefreshListView list, boolean down) {
        ListView rows = list.getRefreshableView();
        for (int i = 0; i < 100 && rows.canScrollVertically(down ? -1 : 1); i++) {
            rows.scrollListBy((down ? -1 : 1) * rows.getHeight() / 2);
        }
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f, d = down ? 150 : -150;
        touch(list, new float[]{x, y}, new float[]{x, y + d / 2}, new float[]{x, y + d});
        idle(600);
    }

    /** The view the list shows for its data row i (below the pull header). */
    static View row(PullToRefreshListView list, int i) {
        return list.getRefreshableView().getAdapter().getView(i + 1, null, list.getRefreshableView());
    }

    /** The list's row of that name, or null. */
    static View row(PullToRefreshListView list, String name) {
        for (int i = 0; i < rows(list); i++) {
            if (name.equals(text(row(list, i), R.id.tv_name))) {
                return row(list, i);
            }
        }
        return null;
    }

    static int rows(PullToRefreshListView list) {
        return list.getRefreshableView().getAdapter().getCount() - 2;
    }

    /** A user registered at the stand-in, not logged in in the app: {user_id, token, mobile}. */
    static String[] owner() throws Exception {
        JSONObject u = TestServer.newUser();
        return new String[]{u.getString("user_id"), u.getString("token"), u.getString("mobile")};
    }

    /** Publishes as user (shareType 2 whole, 1 time-shared 8~20; per month, garage, personal; more: key, value); returns the id. */
    static String publish(String[] user, int shareType, String name, double lat, double lng, int yuan, String... more) throws Exception {
        List<String> form = new ArrayList<>(Arrays.asList("user_id", user[0], "token", user[1], "lat", "" + lat, "lng", "" + lng,
                "location_name", name, "content", "可随时看车", "amount", "" + yuan * 100, "unit_type", "3", "carport_type", "1",
                "identity", "0", "start_hour", "8", "end_hour", "20"));
        form.addAll(Arrays.asList(more)); // a key's later value counts
        JSONObject answer = TestServer.post("carport/share/create_" + (shareType == 2 ? "total" : "share") + "_carport_share.json", form.toArray(new String[0]));
        assertEquals(answer.getString("message"), "1", answer.getString("code"));
        Thread.sleep(2);
        return listings(user).getJSONObject(0).getString("id");
    }

    /** The user's own listings at the stand-in, newest first. */
    static JSONArray listings(String[] user) throws Exception {
        return TestServer.post("carport/share/find_own_carport_share_by_page.json", "user_id", user[0], "token", user[1], "page_size", "100")
                .getJSONObject("data").getJSONArray("share_carports");
    }

    /** Fields of a listing at the stand-in, joined by spaces. */
    static String fields(JSONObject listing, String keys) {
        StringBuilder s = new StringBuilder();
        for (String k : keys.split(" ")) {
            s.append(s.length() == 0 ? "" : " ").append(listing.get(k));
        }
        return s.toString();
    }
}
