/*
 * Covers the home screen's rent map and its nearby list against the test server. Listings are
 * published under a new owner whose id is appended to each name, so the names stay distinct from
 * other listings. Markers are read by converting a coordinate to a screen point through the map
 * projection, tapping it, and waiting for the preview sheet of that name. Pans are touch drags,
 * and the place search runs through SearchActivity with its result handed back by receiveResult.
 * List checks count rows below the pull header and page further by pulling up.
 */
package com.bratanor.liewei.rent;

import static com.bratanor.liewei.rent.Rent.LAT;
import static com.bratanor.liewei.rent.Rent.LNG;
import static com.bratanor.liewei.rent.Rent.assertCentre;
import static com.bratanor.liewei.rent.Rent.row;
import static com.bratanor.liewei.rent.Rent.rows;
import static com.bratanor.liewei.rent.Rent.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.RActivity.RentCarportDetail;
import com.bratanor.liewei.activity.SearchCp.SearchActivity;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.core.SystemParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rent map on the home screen: price markers by type, pans, the place search, my position; the nearby list; preview sheet and detail. */
@RunWith(RobolectricTestRunner.class)
public class RentMapTest {

    /**
     * Returns the map view and hands the activity back through the one-element array, so callers
     * get both.
     */
    private static MapView home(RentMainActivity[] home) {
        home[0] = Robolectric.buildActivity(RentMainActivity.class).setup().get();
        // Runs the work the setup posted before the map is read.
        Rent.idle(0);
        return home[0].findViewById(R.id.rent_map_view);
    }

    @Test
    public void mapShowsPricesAroundTheCentreByTypeAndFollowsPansSearchesAndMyPosition() throws Exception {
        TestServer.start();
        String[] owner = Rent.owner();
        String whole = "湖滨整租" + owner[0], shared = "湖滨错时" + owner[0], far = "吴山整租" + owner[0];
        // Three listings: one whole and one time-shared near the fix, and one whole next to the
        // place searched later.
        Rent.publish(owner, 2, whole, LAT - 0.003, LNG - 0.003, 300);
        Rent.publish(owner, 1, shared, LAT - 0.003, LNG + 0.004, 20, "unit_type", "1");
        Rent.publish(owner, 2, far, 30.2450, 120.1620, 500);
        RentMainActivity[] h = new RentMainActivity[1];
        MapView map = home(h);

        // the first fix centres the map on me with the whole-rent prices around; 错时 shows the time-shared ones only
        Dialog sheet = Rent.tapUntil(map, LAT - 0.003, LNG - 0.003, whole);
        assertCentre(map, LAT, LNG);
        // The listing lies 0.003° south (about 333 m) and 0.003° west (about 288 m at this
        // latitude) of the fix, roughly 440 m, shown as 0.4公里.
        assertEquals("¥300/月 刚刚|0.4公里  整租", text(sheet, R.id.tv_amount) + " " + text(sheet, R.id.tv_desc) + " " + text(sheet, R.id.tv_unit_type));
        // In the default mode the time-shared marker is absent, so tapping its point shows no
        // sheet.
        assertNull(Rent.tap(map, LAT - 0.003, LNG + 0.004));
        h[0].findViewById(R.id.tv_peak_alternation).performClick();
        // After the switch the time-shared marker appears, and its unit_type 1 reads as 天.
        assertEquals("¥20/天", text(Rent.tapUntil(map, LAT - 0.003, LNG + 0.004, shared), R.id.tv_amount));
        assertNull(Rent.tap(map, LAT - 0.003, LNG - 0.003));
        h[0].findViewById(R.id.tv_all_rent).performClick();
        Rent.tapUntil(map, LAT - 0.003, LNG - 0.003, whole);

        // a searched place becomes the centre; after a pan the prices around it come
        h[0].findViewById(R.id.ll_search).performClick();
        Rent.searchPlace(h[0], "吴山");
        assertCentre(map, 30.244, 120.163);
        // A 6 px drag already counts as a pan and shows the loading indicator while the new area
        // is fetched.
        Rent.drag(map, 6, 6);
        assertTrue(Rent.shown(h[0], R.id.iv_loading));
        // The far listing next to the searched centre shows only after the pan's reload, and the
        // indicator is then gone.
        assertEquals("¥500/月", text(Rent.tapUntil(map, 30.2450, 120.1620, far), R.id.tv_amount));
        assertFalse(Rent.shown(h[0], R.id.iv_loading));

        // back to me: my position on the search screen, or the re-centre button
        h[0].findViewById(R.id.ll_search).performClick();
        // Captures the intent so the search screen's result can be delivered to the home activity
        // by hand.
        Intent ask = shadowOf(h[0]).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, ask).setup().get();
        // The search screen shows the fix's address as the current position, and tapping it
        // returns the fix as the pick.
        assertEquals("杭州市湖滨路", text(search, R.id.tv_current_address));
        search.findViewById(R.id.tv_current_address).performClick();
        shadowOf(h[0]).receiveResult(ask, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertCentre(map, LAT, LNG);
        // After a pan away from the fix, the reset button centres the map on it again.
        Rent.drag(map, 100, 100);
        h[0].findViewById(R.id.iv_reset).performClick();
        assertCentre(map, LAT, LNG);
        assertTrue(TestServer.idleUntil(() -> !Rent.shown(h[0], R.id.iv_loading))); // the pan's reload is done
    }

    @Test
    public void nearbyListSortsByDistanceOrTimeFiltersRefreshesAndLoadsMoreByCursor() throws Exception {
        TestServer.start();
        String[] owner = Rent.owner();
        String tag = owner[0];
        RentMainActivity[] h = new RentMainActivity[1];
        MapView map = home(h);
        // a place of its own, a few km away
        Rent.drag(map, -150 - Integer.parseInt(tag) % 100, 150);
        Rent.drag(map, -150, 150);
        // c is the centre after both drags, and every listing below is placed relative to it.
        LatLng c = map.getMap().getMapStatus().target;
        assertTrue(TestServer.idleUntil(() -> !Rent.shown(h[0], R.id.iv_loading)));
        // i 0 and 1 are time-shared (错时0, 错时1), placed 0.001° east. i 2 to 17 are whole (整租0 to
        // 整租15) on c's meridian, each 0.0002° further north, priced 98 + i, so 整租0 costs 100.
        for (int i = 0; i < 18; i++) {
            Rent.publish(owner, i < 2 ? 1 : 2, (i < 2 ? "错时" + i : "整租" + (i - 2)) + tag, c.latitude + 0.0002 * (i - 1), c.longitude + (i < 2 ? 0.001 : 0), 98 + i);
        }
        h[0].findViewById(R.id.iv_rent_list).performClick();
        PullToRefreshListView list = h[0].findViewById(R.id.rent_list);
        // The first page holds 15 rows, and there are 16 whole listings, so one is left for the
        // load-more.
        assertTrue(TestServer.idleUntil(() -> rows(list) == 15));
        View first = row(list, 0);
        // 整租0 lies 0.0002° of latitude north of c, about 22 m. The default whole-rent list is
        // nearest first.
        assertEquals("整租0" + tag + " ¥100/月 22米 刚刚|0次浏览", text(first, R.id.tv_name) + " " + text(first, R.id.tv_amount) + " "
                + text(first, R.id.tv_distance) + " " + text(first, R.id.tv_time_read_num));
        assertEquals("整租14" + tag, text(row(list, 14), R.id.tv_name));
        Rent.pull(list, false);
        assertTrue(TestServer.idleUntil(() -> rows(list) > 15));
        assertEquals("整租15" + tag, text(row(list, 15), R.id.tv_name));

        // by time: the newest first, more after the last one's create_time
        h[0].findViewById(R.id.ll_sort_by_distance).performClick();
        assertEquals("时间优先", text(h[0], R.id.tv_sort_by_distance));
        assertTrue(TestServer.idleUntil(() -> rows(list) == 15 && text(row(list, 0), R.id.tv_name).equals("整租15" + tag)));
        assertEquals("整租1" + tag, text(row(list, 14), R.id.tv_name));
        Rent.pull(list, false);
        assertTrue(TestServer.idleUntil(() -> rows(list) > 15));
        assertEquals("整租0" + tag, text(row(list, 15), R.id.tv_name));
        // closed and opened again: the first page afresh, still by time
        h[0].findViewById(R.id.iv_rent_list).performClick();
        h[0].findViewById(R.id.iv_rent_list).performClick();
        assertTrue(TestServer.idleUntil(() -> rows(list) == 15));
        assertEquals("整租15" + tag, text(row(list, 0), R.id.tv_name));

        // 合租: the time-shared ones; a pull down brings what was published since
        h[0].findViewById(R.id.ll_sort_by_type).performClick();
        assertEquals("合租", text(h[0], R.id.tv_sort_by_type));
        // 合租 switches to time-shared rows. Under the kept time sort, 错时1 leads as the later of the
        // two.
        assertTrue(TestServer.idleUntil(() -> text(row(list, 0), R.id.tv_name).equals("错时1" + tag)));
        assertEquals("错时", text(row(list, 0), R.id.tv_unit_type));
        // Published after the list loaded, so only the pull-down refresh can bring it to the top.
        String fresh = Rent.publish(owner, 1, "错时新" + tag, c.latitude, c.longitude, 10);
        Rent.pull(list, true);
        assertTrue(TestServer.idleUntil(() -> text(row(list, 0), R.id.tv_name).equals("错时新" + tag)));

        // a row opens the detail for a logged-in user only
        list.getRefreshableView().performItemClick(null, 1, 1);
        assertEquals(".activity.login.MainLoginActivity", Rent.next(h[0]));
        TestServer.logInNewUser(h[0]);
        list.getRefreshableView().performItemClick(null, 1, 1);
        assertEquals(fresh, Rent.follow(h[0], RentCarportDetail.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void leavingTheMapDuringAPansCountdownLoadsNothingAfter() throws Exception {
        TestServer.start();
        // Keeps the controller so the activity can be paused, stopped and destroyed in the middle
        // of the pan's countdown.
        ActivityController<RentMainActivity> c = Robolectric.buildActivity(RentMainActivity.class).setup();
        Rent.idle(0);
        Rent.drag(c.get().findViewById(R.id.rent_map_view), 6, 6);
        assertTrue(Rent.shown(c.get(), R.id.iv_loading));
        // Remembers the toast from before leaving; if a load after destroy showed a toast, the
        // final check would fail.
        String toast = ShadowToast.getTextOfLatestToast();
        c.pause().stop().destroy();
        long end = System.currentTimeMillis() + 3000; // the countdown's 1.5 s and an answer's time
        TestServer.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Publishes a per-day listing at a parking lot, by a merchant, for 22 to 30, then checks each
     * detail field, the call flow and the offline refusal.
     */
    @Test
    public void previewLeadsLoggedInUsersToTheDetailWhichShowsTheListingAndCallsTheOwner() throws Exception {
        TestServer.start();
        String[] owner = Rent.owner();
        String name = "湖滨夜租" + owner[0];
        double lat = LAT + 0.002, lng = LNG - 0.004;
        // The extra keys replace publish's defaults: unit 1 is per day, carport 0, identity 1,
        // hours 22 to 30.
        String id = Rent.publish(owner, 1, name, lat, lng, 12, "unit_type", "1", "carport_type", "0", "identity", "1",
                "start_hour", "22", "end_hour", "30", "content", "夜间可停");
        RentMainActivity[] h = new RentMainActivity[1];
        MapView map = home(h);
        h[0].findViewById(R.id.tv_peak_alternation).performClick();
        Dialog sheet = Rent.tapUntil(map, lat, lng, name);
        // The sheet's body opens login first. After logging in, the same tap closes the sheet and
        // starts the detail.
        sheet.findViewById(R.id.rl_dialog).performClick();
        assertEquals(".activity.login.MainLoginActivity", Rent.next(h[0]));
        TestServer.logInNewUser(h[0]);
        sheet.findViewById(R.id.rl_dialog).performClick();
        assertFalse(sheet.isShowing());
        RentCarportDetail detail = Rent.follow(h[0], RentCarportDetail.class);
        assertEquals(id, detail.getIntent().getStringExtra("id"));
        assertTrue(TestServer.idleUntil(() -> name.equals(text(detail, R.id.tv_address))));
        // The detail's own map is centred on the listing.
        assertCentre(detail.findViewById(R.id.map_view), lat, lng);
        assertTrue(Rent.shown(detail, R.id.ll_peak_alternation));
        String shows = "";
        for (int v : new int[]{R.id.tv_amount, R.id.tv_peak_time, R.id.tv_carport_type, R.id.tv_identity, R.id.tv_unit_type, R.id.tv_desc,
                R.id.tv_phone_number, R.id.tv_time_read_num, R.id.tv_distance}) {
            shows += text(detail, v) + ";";
        }
        // Hour 30 reads as 次日6:00. The listing is 0.002° north (about 222 m) and 0.004° west
        // (about 384 m here) of the fix, roughly 444 m, shown as 0.4公里. The view count is 1 from
        // this open.
        assertEquals("¥12/天;22:00~次日6:00;停车场;商家;错时;夜间可停;" + owner[2].substring(0, 3) + "****" + owner[2].substring(7)
                + ";刚刚|1次浏览;0.4公里 ;", shows);

        // calling the owner asks first, then opens the dialer with the number
        detail.findViewById(R.id.tv_call).performClick();
        // Calling first asks with the full, unmasked number. Confirming starts a dial intent
        // rather than placing a call.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("呼叫:" + owner[2], text(ask, android.R.id.message));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Rent.idle(0);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:" + owner[2], dial.getAction() + " " + dial.getDataString());
        detail.findViewById(R.id.tv_rent_notice).performClick();
        assertEquals(SystemParams.RENT_NOTICE, shadowOf(detail).getNextStartedActivity().getStringExtra("url"));

        // gone offline since the map loaded: refused
        TestServer.post("carport/share/modify_carport_share_offline.json", "user_id", owner[0], "token", owner[1], "id", id);
        sheet.findViewById(R.id.rl_dialog).performClick();
        Rent.follow(h[0], RentCarportDetail.class);
        assertTrue(TestServer.idleUntil(() -> "该车位已下线".equals(ShadowToast.getTextOfLatestToast())));
    }
}
