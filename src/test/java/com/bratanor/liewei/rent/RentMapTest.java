package com.bratanor.liewei.rent;

import static com.bratanor.liewei.rent.Rent.LAT;
import static com.bratanor.liewei.rent.Rent.LNG;
import static com.bratanor.liewei.rent.Rent.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.RActivity.RentCarportDetail;
import com.bratanor.liewei.activity.SearchCp.SearchActivity;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.activity.ui.MySeekHelpActivity;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.modle.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rent map on the home screen: price markers, their filter, pans, the place search, my position; the nearby list; the preview sheet and the detail. */
@RunWith(RobolectricTestRunner.class)
public class RentMapTest {

    private static String sheet(Dialog sheet, int id) {
        return text(sheet.getWindow().getDecorView(), id);
    }

    private static void assertCentre(MapView map, double lat, double lng) {
        LatLng c = map.getMap().getMapStatus().target;
        assertEquals(lat, c.latitude, 1e-6);
        assertEquals(lng, c.longitude, 1e-6);
    }

    /** Searches a place by keyword on SearchActivity (type 1) and hands the pick back to the screen that asked. */
    static void searchPlace(android.app.Activity from, String keyword) {
        Intent ask = shadowOf(from).getNextStartedActivity();
        assertEquals(1, ask.getIntExtra("type", 0));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, ask).setup().get();
        search.findViewById(R.id.ll_search).performClick();
        ViewGroup box = (ViewGroup) ((ViewGroup) search.findViewById(R.id.search_view)).getChildAt(0);
        ((EditText) ((ViewGroup) box.getChildAt(0)).getChildAt(0)).setText(keyword);
        Rent.idle();
        ListView suggestions = (ListView) box.getChildAt(1);
        suggestions.performItemClick(null, 0, 0);
        assertEquals(2002, shadowOf(search).getResultCode());
        shadowOf(from).receiveResult(ask, 2002, shadowOf(search).getResultIntent());
    }

    @Test
    public void mapShowsPricesAroundTheCentreByTypeAndFollowsPansSearchesAndMyPosition() throws Exception {
        TestServer.start();
        String[] owner = Rent.owner();
        String whole = "湖滨整租" + owner[0], shared = "湖滨错时" + owner[0], far = "吴山整租" + owner[0];
        Rent.publish(owner, 2, whole, LAT - 0.003, LNG - 0.003, 300);
        Rent.publish(owner, 1, shared, LAT - 0.003, LNG + 0.004, 20, "unit_type", "1");
        Rent.publish(owner, 2, far, 30.2450, 120.1620, 500);
        RentMainActivity home = Robolectric.buildActivity(RentMainActivity.class).setup().get();
        MapView map = home.findViewById(R.id.rent_map_view);

        // the first fix centres the map on me and shows the whole-rent prices around it
        Dialog sheet = Rent.tapUntil(map, LAT - 0.003, LNG - 0.003, whole);
        assertCentre(map, LAT, LNG);
        assertEquals("¥300/月", sheet(sheet, R.id.tv_amount));
        assertEquals("刚刚|0.4公里 ", sheet(sheet, R.id.tv_desc));
        assertEquals("整租", sheet(sheet, R.id.tv_unit_type));
        assertNull(Rent.tap(map, LAT - 0.003, LNG + 0.004));

        // 错时 shows the time-shared ones only, 整租 the whole ones again
        home.findViewById(R.id.tv_peak_alternation).performClick();
        sheet = Rent.tapUntil(map, LAT - 0.003, LNG + 0.004, shared);
        assertEquals("¥20/天", sheet(sheet, R.id.tv_amount));
        assertNull(Rent.tap(map, LAT - 0.003, LNG - 0.003));
        home.findViewById(R.id.tv_all_rent).performClick();
        Rent.tapUntil(map, LAT - 0.003, LNG - 0.003, whole);

        // a searched place becomes the centre; after a pan the prices around it come
        home.findViewById(R.id.ll_search).performClick();
        searchPlace(home, "吴山");
        assertCentre(map, 30.244, 120.163);
        Rent.drag(map, 6, 6);
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_loading).getVisibility());
        assertEquals("¥500/月", sheet(Rent.tapUntil(map, 30.2450, 120.1620, far), R.id.tv_amount));
        assertEquals(View.GONE, home.findViewById(R.id.iv_loading).getVisibility());

        // the re-centre button brings me back, and so does my position picked on the search screen
        home.findViewById(R.id.iv_reset).performClick();
        assertCentre(map, LAT, LNG);
        Rent.drag(map, 100, 100);
        home.findViewById(R.id.ll_search).performClick();
        Intent ask = shadowOf(home).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, ask).setup().get();
        assertEquals("杭州市湖滨路", text(search, R.id.tv_current_address));
        search.findViewById(R.id.tv_current_address).performClick();
        shadowOf(home).receiveResult(ask, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertCentre(map, LAT, LNG);
    }

    @Test
    public void nearbyListSortsByDistanceOrTimeFiltersRefreshesAndLoadsMoreByCursor() throws Exception {
        TestServer.start();
        String[] owner = Rent.owner();
        String tag = owner[0];
        RentMainActivity home = Robolectric.buildActivity(RentMainActivity.class).setup().get();
        MapView map = home.findViewById(R.id.rent_map_view);
        Rent.idle();
        // a place of my own: a few km away, where only this owner publishes
        Rent.drag(map, -150 - Integer.parseInt(tag) % 100, 150);
        Rent.drag(map, -150, 150);
        LatLng c = map.getMap().getMapStatus().target;
        for (int j = 0; j < 2; j++) {
            Rent.publish(owner, 1, "错时" + j + tag, c.latitude, c.longitude + 0.0003 * (j + 1), 10);
        }
        for (int i = 0; i < 16; i++) {
            Rent.publish(owner, 2, "整租" + i + tag, c.latitude + 0.0002 * (i + 1), c.longitude, 100 + i);
        }

        home.findViewById(R.id.iv_rent_list).performClick();
        PullToRefreshListView list = home.findViewById(R.id.rent_list);
        assertTrue(TestServer.idleUntil(() -> Rent.rows(list) == 15));
        View first = Rent.row(list, 0);
        assertEquals("整租0" + tag, text(first, R.id.tv_name));
        assertEquals("¥100/月", text(first, R.id.tv_amount));
        assertEquals("22米", text(first, R.id.tv_distance));
        assertEquals("刚刚|0次浏览", text(first, R.id.tv_time_read_num));
        assertEquals("整租14" + tag, text(Rent.row(list, 14), R.id.tv_name));
        // more: the rows after the last one's distance
        Rent.pull(list, false);
        assertTrue(TestServer.idleUntil(() -> Rent.rows(list) > 15));
        assertEquals("整租15" + tag, text(Rent.row(list, 15), R.id.tv_name));

        // by time: the newest first, more by the last one's create_time
        home.findViewById(R.id.ll_sort_by_distance).performClick();
        assertEquals("时间优先", text(home, R.id.tv_sort_by_distance));
        assertTrue(TestServer.idleUntil(() -> text(Rent.row(list, 0), R.id.tv_name).equals("整租15" + tag) && Rent.rows(list) == 15));
        assertEquals("整租1" + tag, text(Rent.row(list, 14), R.id.tv_name));
        Rent.pull(list, false);
        assertTrue(TestServer.idleUntil(() -> Rent.rows(list) > 15));
        assertEquals("整租0" + tag, text(Rent.row(list, 15), R.id.tv_name));

        // 合租: the time-shared ones; a pull down brings what was published since
        home.findViewById(R.id.ll_sort_by_type).performClick();
        assertEquals("合租", text(home, R.id.tv_sort_by_type));
        assertTrue(TestServer.idleUntil(() -> text(Rent.row(list, 0), R.id.tv_name).equals("错时1" + tag)));
        assertEquals("错时", text(Rent.row(list, 0), R.id.tv_unit_type));
        String fresh = Rent.publish(owner, 1, "错时新" + tag, c.latitude, c.longitude, 10);
        Rent.pull(list, true);
        assertTrue(TestServer.idleUntil(() -> text(Rent.row(list, 0), R.id.tv_name).equals("错时新" + tag)));

        // a row opens the detail, for a logged-in user only
        ListView rows = list.getRefreshableView();
        rows.performItemClick(null, 1, 1);
        assertEquals(MainLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        TestServer.logInNewUser(home);
        rows.performItemClick(null, 1, 1);
        assertEquals(fresh, Rent.follow(home, RentCarportDetail.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void previewLeadsLoggedInUsersToTheDetailWhichShowsTheListingAndCallsTheOwner() throws Exception {
        TestServer.start();
        String[] owner = Rent.owner();
        String name = "湖滨夜租" + owner[0];
        double lat = LAT + 0.002, lng = LNG - 0.004;
        String id = Rent.publish(owner, 1, name, lat, lng, 12, "unit_type", "1", "carport_type", "0", "identity", "1",
                "start_hour", "22", "end_hour", "30", "content", "夜间可停");
        RentMainActivity home = Robolectric.buildActivity(RentMainActivity.class).setup().get();
        MapView map = home.findViewById(R.id.rent_map_view);
        Rent.idle();
        home.findViewById(R.id.tv_peak_alternation).performClick();
        Dialog sheet = Rent.tapUntil(map, lat, lng, name);
        sheet.findViewById(R.id.rl_dialog).performClick();
        assertEquals(MainLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        TestServer.logInNewUser(home);
        sheet.findViewById(R.id.rl_dialog).performClick();
        assertFalse(sheet.isShowing());
        RentCarportDetail detail = Rent.follow(home, RentCarportDetail.class);
        assertEquals(id, detail.getIntent().getStringExtra("id"));
        assertTrue(TestServer.idleUntil(() -> name.equals(text(detail, R.id.tv_address))));
        assertCentre(detail.findViewById(R.id.map_view), lat, lng);
        assertEquals("¥12/天", text(detail, R.id.tv_amount));
        assertEquals("22:00~次日6:00", text(detail, R.id.tv_peak_time));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_peak_alternation).getVisibility());
        assertEquals("停车场 商家 错时", text(detail, R.id.tv_carport_type) + " " + text(detail, R.id.tv_identity) + " " + text(detail, R.id.tv_unit_type));
        assertEquals("夜间可停", text(detail, R.id.tv_desc));
        assertEquals(owner[2].substring(0, 3) + "****" + owner[2].substring(7), text(detail, R.id.tv_phone_number));
        assertEquals("刚刚|1次浏览", text(detail, R.id.tv_time_read_num));
        assertEquals("0.4公里 ", text(detail, R.id.tv_distance));

        // calling the owner asks first, then opens the dialer with the number
        detail.findViewById(R.id.tv_call).performClick();
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("呼叫:" + owner[2], ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Rent.idle();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + owner[2], dial.getDataString());

        // a listing gone offline since the map loaded is refused
        TestServer.post("carport/share/modify_carport_share_offline.json", "user_id", owner[0], "token", owner[1], "id", id);
        sheet.findViewById(R.id.rl_dialog).performClick();
        Rent.follow(home, RentCarportDetail.class);
        assertTrue(TestServer.idleUntil(() -> "该车位已下线".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void olderDetailFromMySeekHelpShowsTheLimitViewsAndRentNotice() throws Exception {
        TestServer.start();
        String[] owner = Rent.owner();
        String name = "车库整租" + owner[0];
        double lat = LAT - 0.004, lng = LNG + 0.001;
        Rent.publish(owner, 2, name, lat, lng, 450, "limit_user", "1");
        Account me = TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        TestServer.post("requirement/create_requirement.json", "user_id", me.getUser_id(), "token", me.getToken(), "lat", "" + lat, "lng", "" + lng,
                "location_name", "求租" + name, "scope", "300", "share_type", "2", "start_hour", "0", "end_hour", "0", "amount", "50000");
        MySeekHelpActivity seek = Robolectric.buildActivity(MySeekHelpActivity.class).setup().get();
        ListView near = seek.findViewById(R.id.ll_list);
        assertTrue(TestServer.idleUntil(() -> near.getAdapter().getCount() > 0));
        assertEquals(name, text(near.getAdapter().getView(0, null, near), R.id.tv_name));
        near.performItemClick(null, 0, 0);
        com.bratanor.liewei.activity.RentCarportActivity.RentCarportDetail detail =
                Rent.follow(seek, com.bratanor.liewei.activity.RentCarportActivity.RentCarportDetail.class);
        assertTrue(TestServer.idleUntil(() -> name.equals(text(detail, R.id.tv_address))));
        assertEquals("¥450/月", text(detail, R.id.tv_amount));
        assertEquals("仅租给本小区业主", text(detail, R.id.tv_content_limit));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_peak_alternation).getVisibility());
        assertTrue(text(detail, R.id.tv_time_read_num).endsWith("·刚刚·1次浏览"));
        detail.findViewById(R.id.tv_rent_notice).performClick();
        assertEquals(SystemParams.RENT_NOTICE, shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
    }
}
