/*
 * Tests the "my published listings" screen reached from the home "mine" tab, against sixteen
 * listings published for a freshly logged-in user. It covers paging, the offline, online and
 * delete buttons on the rows and on the MyRentCpDetail screen, and the list reloading when the
 * screen resumes. The list screen is driven through one ActivityController, and each detail is
 * opened from the intent it starts. One account, one list and one controller are shared across the
 * steps, so each step's expected names depend on what earlier steps deleted or moved. shows and
 * tapRow poll the rows until they show the expected name and status.
 */
package com.bratanor.liewei.rent;

import static com.bratanor.liewei.rent.Rent.LAT;
import static com.bratanor.liewei.rent.Rent.LNG;
import static com.bratanor.liewei.rent.Rent.row;
import static com.bratanor.liewei.rent.Rent.shown;
import static com.bratanor.liewei.rent.Rent.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.RActivity.MyPublishRentCarports;
import com.bratanor.liewei.activity.RActivity.MyRentCpDetail;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My published listings from the "mine" tab: paged, offline / online / delete, the detail, reloaded on return. */
@RunWith(RobolectricTestRunner.class)
public class MyListingsTest {

    /** Whether the list's row i shows that name and status. */
    static boolean shows(PullToRefreshListView list, int i, String name, String status) {
        // The row count check comes first so that row is never asked for a row that has not loaded
        // yet; name and status are joined and compared in one equals.
        return Rent.rows(list) > i && (name + status).equals(text(row(list, i), R.id.tv_name) + text(row(list, i), R.id.tv_status));
    }

    /** Taps a button on the list's row i and waits for the row to show that name and status. */
    static void tapRow(PullToRefreshListView list, int i, int button, String name, String status) throws Exception {
        // The button's request is asynchronous, so the wait below polls until the row shows the
        // new state.
        row(list, i).findViewById(button).performClick();
        assertTrue(TestServer.idleUntil(() -> shows(list, i, name, status)));
    }

    @Test
    public void myListingsPageTakeOfflineOnlineDeleteAndReloadOnReturn() throws Exception {
        TestServer.start();
        RentMainActivity home = Robolectric.buildActivity(RentMainActivity.class).setup().get();
        Account me = TestServer.logInNewUser(home);
        String[] my = {me.getUser_id(), me.getToken()};
        // Adding the user id to each name keeps the names unique to this run's account.
        String t = me.getUser_id();
        // Listing i gets price 100+i and a latitude step of 0.0001*i; only the last, 我的15, is
        // published with type 1, the time-shared one.
        for (int i = 0; i < 16; i++) {
            Rent.publish(my, i == 15 ? 1 : 2, "我的" + i + t, LAT + 0.0001 * i, LNG, 100 + i);
        }
        home.findViewById(R.id.ll_mine).performClick();
        Rent.idle(0);
        home.findViewById(R.id.ll_my_publish_rent).performClick();
        // The list screen is built from the intent home started, and the controller is kept so its
        // lifecycle can be stepped later.
        ActivityController<MyPublishRentCarports> screen = Robolectric.buildActivity(MyPublishRentCarports.class, shadowOf(home).getNextStartedActivity()).setup();
        PullToRefreshListView list = screen.get().findViewById(R.id.pull_to_list);
        // The first page holds 15 of the 16 listings, newest first, so row 0 is 我的15.
        assertTrue(TestServer.idleUntil(() -> Rent.rows(list) == 15 && shows(list, 0, "我的15" + t, "已发布")));
        View second = row(list, 1);
        // Row 1 is 我的14: price 100+14 = 114. The trailing 8 is View.GONE, meaning the
        // delete/online group is hidden while the listing is published.
        assertEquals("¥114/月 可随时看车 刚刚 0次浏览 8", text(second, R.id.tv_amount) + " " + text(second, R.id.tv_desc) + " " + text(second, R.id.tv_time)
                + " " + text(second, R.id.tv_read_num) + " " + second.findViewById(R.id.ll_delete_or_online).getVisibility());
        // Pulling up loads the next page, and the 16th listing, 我的0, lands at index 15.
        Rent.pull(list, false);
        assertTrue(TestServer.idleUntil(() -> shows(list, 15, "我的0" + t, "已发布")));

        tapRow(list, 1, R.id.tv_set_offline, "我的14" + t, "已下线");
        // Once the listing is offline, its offline button is hidden and the delete/online group is
        // shown.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_set_offline).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ll_delete_or_online).getVisibility());
        tapRow(list, 1, R.id.tv_set_online, "我的14" + t, "已发布");
        tapRow(list, 1, R.id.tv_set_offline, "我的14" + t, "已下线");
        // Delete is reached only after going offline again; it removes 我的14, so 我的13 moves up into
        // row 1.
        tapRow(list, 1, R.id.tv_delete, "我的13" + t, "已发布");

        // the detail of the time-shared one; what changes there shows back on the list
        list.getRefreshableView().performItemClick(null, 1, 1);
        // Stopping the list here means the later restart().resume() runs its reload on return.
        screen.pause().stop();
        // Opens the detail from the intent the list screen started; item position 1 opens the
        // first row's listing, 我的15.
        MyRentCpDetail detail = Rent.follow(screen.get(), MyRentCpDetail.class);
        assertTrue(TestServer.idleUntil(() -> ("我的15" + t).equals(text(detail, R.id.tv_address))));
        String shows = "";
        for (int v : new int[]{R.id.tv_amount, R.id.tv_peak_time, R.id.tv_unit_type, R.id.tv_carport_type, R.id.tv_identity, R.id.tv_desc, R.id.tv_time_read_num}) {
            shows += text(detail, v) + ";";
        }
        // Shows 115 because the time-shared listing is number 15 (100+15).
        assertEquals("¥115/月;8:00~20:00;错时;车库;个人;可随时看车;刚刚|0次浏览;", shows);
        assertTrue(shown(detail, R.id.ll_peak_alternation) && shown(detail, R.id.tv_set_offline) && !shown(detail, R.id.ll_delete_or_online));
        detail.findViewById(R.id.tv_rent_notice).performClick();
        assertEquals(SystemParams.RENT_NOTICE, shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
        // The create_time is read from the server so that a refresh can be detected there.
        long created = Rent.listings(my).getJSONObject(0).getLongValue("create_time");
        // Waits 2 ms so a refreshed create_time on a millisecond clock is strictly greater.
        Thread.sleep(2);
        detail.findViewById(R.id.tv_refresh).performClick();
        assertTrue(TestServer.idleUntil(() -> Rent.listings(my).getJSONObject(0).getLongValue("create_time") > created));
        detail.findViewById(R.id.tv_set_offline).performClick();
        assertTrue(TestServer.idleUntil(() -> shown(detail, R.id.ll_delete_or_online) && !shown(detail, R.id.tv_set_offline)));
        detail.findViewById(R.id.tv_set_online).performClick();
        assertTrue(TestServer.idleUntil(() -> shown(detail, R.id.tv_set_offline) && !shown(detail, R.id.ll_delete_or_online)));
        // taken offline elsewhere meanwhile: refused
        TestServer.post("carport/share/modify_carport_share_offline.json", "user_id", my[0], "token", my[1], "id", detail.getIntent().getStringExtra("id"));
        detail.findViewById(R.id.tv_set_offline).performClick();
        // The detail's offline tap is then refused with this toast.
        assertTrue(TestServer.idleUntil(() -> "车位已下线".equals(ShadowToast.getTextOfLatestToast())));
        detail.finish();
        // Resuming the stopped list reloads it, and 我的15 now shows as offline.
        screen.restart().resume();
        assertTrue(TestServer.idleUntil(() -> shows(list, 0, "我的15" + t, "已下线")));

        list.getRefreshableView().performItemClick(null, 1, 1);
        MyRentCpDetail again = Rent.follow(screen.get(), MyRentCpDetail.class);
        // Waits for the delete/online group, which is shown only for an offline listing.
        assertTrue(TestServer.idleUntil(() -> shown(again, R.id.ll_delete_or_online)));
        again.findViewById(R.id.tv_delete).performClick();
        // A successful delete closes the detail.
        assertTrue(TestServer.idleUntil(again::isFinishing));
        // With 我的15 and 我的14 both deleted, the server's first listing is 我的13.
        assertEquals("我的13" + t, Rent.listings(my).getJSONObject(0).getString("location_name"));
        // a row's 刷新 bumps its listing to the top, and the list reloads
        row(list, 2).findViewById(R.id.tv_refresh).performClick();
        // 我的12 ends on top, so row 2 held 我的12 when it was tapped.
        assertTrue(TestServer.idleUntil(() -> shows(list, 0, "我的12" + t, "已发布")));

        // logged in elsewhere since: a listing's detail is refused, and its buttons do nothing
        TestServer.post("user/login_by_mobile.json", "mobile", me.getMobile(), "login_pwd", "secret1");
        list.getRefreshableView().performItemClick(null, 1, 1);
        MyRentCpDetail refused = Rent.follow(screen.get(), MyRentCpDetail.class);
        // The refused detail clears the saved account, so getAccount returns null.
        assertTrue(TestServer.idleUntil(() -> Utility.getAccount(refused) == null));
        // No assertions follow: with no account, these taps must simply run without throwing.
        refused.findViewById(R.id.tv_refresh).performClick();
        refused.findViewById(R.id.tv_set_offline).performClick();
    }
}
