/*
 * Drives the older rent screens end to end against the test server, which each test starts first.
 * Owners publish listings through Rent's helpers, then each test builds an activity, clicks its
 * views, and either follows the started intent into the next screen with Rent.follow or checks the
 * started class with Rent.next. Activities are built one at a time, so the results of pick screens
 * are handed back with receiveResult. Asynchronous answers are awaited with TestServer.idleUntil
 * rather than assumed. Amounts reach the server in hundredths of the yuan typed, so a form's 600
 * is stored as 60000.
 */
package com.bratanor.liewei.rent;

import static com.bratanor.liewei.rent.MyListingsTest.shows;
import static com.bratanor.liewei.rent.MyListingsTest.tapRow;
import static com.bratanor.liewei.rent.PublishRentTest.fill;
import static com.bratanor.liewei.rent.Rent.LAT;
import static com.bratanor.liewei.rent.Rent.LNG;
import static com.bratanor.liewei.rent.Rent.row;
import static com.bratanor.liewei.rent.Rent.shown;
import static com.bratanor.liewei.rent.Rent.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.RActivity.PersonalAc;
import com.bratanor.liewei.activity.RActivity.RentMapActivity;
import com.bratanor.liewei.activity.RentCarportActivity.MyPublishRentCarports;
import com.bratanor.liewei.activity.RentCarportActivity.MyRentCpDetail;
import com.bratanor.liewei.activity.RentCarportActivity.PublishPeakAlternation;
import com.bratanor.liewei.activity.RentCarportActivity.PublishRentCarport;
import com.bratanor.liewei.activity.RentCarportActivity.RentCarportDetail;
import com.bratanor.liewei.activity.ui.MarkerLocationActivity;
import com.bratanor.liewei.activity.ui.MySeekHelpActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older rent screens: RentMapActivity and its PersonalAc; RentCarportActivity's publish forms, my listings, the details. */
@RunWith(RobolectricTestRunner.class)
public class OlderRentScreensTest {

    /** Answers the delete confirmation. */
    private static void confirmDelete(boolean sure) {
        // Takes the latest dialog to be the confirmation that the delete tap just opened. It must
        // be an AlertDialog with this exact message, so any other dialog shown in between fails
        // the cast or the check.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除吗？", text(ask, android.R.id.message));
        // When sure is true the positive button is pressed, which deletes; otherwise the negative
        // one leaves the listing. The idle(0) after it runs whatever the click posted.
        ask.getButton(sure ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        Rent.idle(0);
    }

    /**
     * Publishes one whole listing and one time-shared listing close to the place searched later,
     * so the list around that centre holds rows of both kinds.
     */
    @Test
    public void rentMapListsAroundTheCentreFollowsASearchAndOpensMine() throws Exception {
        TestServer.start();
        String[] owner = Rent.owner();
        Rent.publish(owner, 2, "吴山旁" + owner[0], 30.2441, 120.1630, 200);
        Rent.publish(owner, 1, "吴山错时" + owner[0], 30.2442, 120.1630, 20);
        RentMapActivity screen = Robolectric.buildActivity(RentMapActivity.class).setup().get();
        MapView map = screen.findViewById(R.id.rent_map_view);
        Rent.idle(0);
        screen.findViewById(R.id.iv_rent_list).performClick();
        PullToRefreshListView list = screen.findViewById(R.id.rent_list);
        // Waits for more than one row rather than an exact count, because other listings on the
        // server may also lie near the fix.
        assertTrue(TestServer.idleUntil(() -> Rent.rows(list) > 1));
        // with the list open, a searched place centres the map and the list reloads around it
        screen.findViewById(R.id.ll_search).performClick();
        Rent.searchPlace(screen, "吴山");
        Rent.assertCentre(map, 30.244, 120.163);
        // The listing sits 0.0001° of latitude north of the searched centre 30.244, 120.163. That
        // is about 11 m, so the row must read 11米. The wait also covers the reload that the search
        // triggers.
        assertTrue(TestServer.idleUntil(() -> row(list, "吴山旁" + owner[0]) != null && text(row(list, "吴山旁" + owner[0]), R.id.tv_distance).equals("11米")));
        screen.findViewById(R.id.ll_sort_by_type).performClick();
        // The type switch leaves only time-shared rows: the 错时 listing appears and the whole one
        // drops out.
        assertTrue(TestServer.idleUntil(() -> row(list, "吴山错时" + owner[0]) != null && row(list, "吴山旁" + owner[0]) == null));
        screen.findViewById(R.id.iv_reset).performClick();
        // Reset returns the centre to the fix LAT, LNG, which assertCentre compares to six
        // decimals.
        Rent.assertCentre(map, LAT, LNG);

        // mine, for logged-in users: its rows open their screens
        screen.findViewById(R.id.iv_personal).performClick();
        // No user is logged in yet, so the personal button opens the login screen instead.
        assertEquals(".activity.login.MainLoginActivity", Rent.next(screen));
        Account me = TestServer.logInNewUser(screen);
        screen.findViewById(R.id.iv_personal).performClick();
        // The flag is set before PersonalAc opens so that the wait below can see the screen clear
        // it once its load completes.
        LieWeiApplication.IsHaveReservation = true;
        PersonalAc mine = Rent.follow(screen, PersonalAc.class);
        // The phone is masked as its first three digits, four stars, then the digits from index 7
        // on. For an 11-digit number that leaves the last four visible.
        assertEquals(me.getMobile().substring(0, 3) + "****" + me.getMobile().substring(7), text(mine, R.id.tv_phone_number));
        assertTrue(TestServer.idleUntil(() -> !LieWeiApplication.IsHaveReservation));
        mine.findViewById(R.id.ll_my_publish_rent).performClick();
        assertEquals(".activity.RActivity.MyPublishRentCarports", Rent.next(mine));
        mine.findViewById(R.id.ll_rent_notice).performClick();
        // The notice row starts a screen whose url extra is the rent notice address.
        assertEquals(SystemParams.RENT_NOTICE, shadowOf(mine).getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * Posts a requirement at the listing's own coordinates so that MySeekHelpActivity lists that
     * listing. The detail then shows the resident limit, and later refuses the listing once it is
     * offline.
     */
    @Test
    public void detailFromMySeekHelpShowsTheLimitAndTheRentNotice() throws Exception {
        TestServer.start();
        String[] owner = Rent.owner();
        String name = "车库整租" + owner[0];
        double lat = LAT - 0.004, lng = LNG + 0.001;
        // The extra limit_user 1 is what the detail later renders as 仅租给本小区业主.
        String id = Rent.publish(owner, 2, name, lat, lng, 450, "limit_user", "1");
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        Account me = TestServer.logInNewUser(app);
        // The requirement is placed at the listing's exact lat and lng, so the listing lies at
        // distance zero from it.
        TestServer.post("requirement/create_requirement.json", "user_id", me.getUser_id(), "token", me.getToken(), "lat", "" + lat, "lng", "" + lng,
                "location_name", "求租", "scope", "300", "share_type", "2", "start_hour", "0", "end_hour", "0", "amount", "50000");
        MySeekHelpActivity seek = Robolectric.buildActivity(MySeekHelpActivity.class).setup().get();
        ListView near = seek.findViewById(R.id.ll_list);
        assertTrue(TestServer.idleUntil(() -> near.getAdapter().getCount() > 0));
        // getView(0, ...) builds row 0 straight from the adapter, so the name can be read without
        // a layout pass.
        assertEquals(name, text(near.getAdapter().getView(0, null, near), R.id.tv_name));
        near.performItemClick(null, 0, 0);
        RentCarportDetail detail = Rent.follow(seek, RentCarportDetail.class);
        assertTrue(TestServer.idleUntil(() -> name.equals(text(detail, R.id.tv_address))));
        // The trailing 8 is the value of View.GONE: a whole-rent listing hides the peak-time
        // block.
        assertEquals("¥450/月 仅租给本小区业主 8", text(detail, R.id.tv_amount) + " " + text(detail, R.id.tv_content_limit) + " "
                + detail.findViewById(R.id.ll_peak_alternation).getVisibility());
        // Only the suffix is compared. This first open counts as one view, and the time reads as
        // just now.
        assertTrue(text(detail, R.id.tv_time_read_num).endsWith("·刚刚·1次浏览"));
        detail.findViewById(R.id.tv_rent_notice).performClick();
        assertEquals(SystemParams.RENT_NOTICE, shadowOf(detail).getNextStartedActivity().getStringExtra("url"));

        // taken offline before I open it again: the detail is refused and 电话 does nothing
        TestServer.post("carport/share/modify_carport_share_offline.json", "user_id", owner[0], "token", owner[1], "id", id);
        near.performItemClick(null, 0, 0);
        RentCarportDetail gone = Rent.follow(seek, RentCarportDetail.class);
        assertTrue(TestServer.idleUntil(() -> "该车位已下线".equals(ShadowToast.getTextOfLatestToast())));
        // Records the latest dialog so the call tap can be shown to open none: the same object
        // must still be the latest afterwards.
        Dialog before = ShadowDialog.getLatestDialog();
        gone.findViewById(R.id.tv_call).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void publishFormsMarkTheMapLimitToResidentsAndLeadToListingsThatRefreshAndAskBeforeDeleting() throws Exception {
        TestServer.start();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        Account me = TestServer.logInNewUser(app);
        String[] my = {me.getUser_id(), me.getToken()};
        Rent.publish(my, 2, "旧的" + my[0], LAT, LNG, 300);
        // The intent carries the location fix and the searched address. It is reused later for the
        // time-shared form by changing only its class.
        Intent start = new Intent(app, PublishRentCarport.class).putExtra("lat", LAT).putExtra("lng", LNG).putExtra("SearchAddress", "杭州市湖滨路");
        PublishRentCarport form = Robolectric.buildActivity(PublishRentCarport.class, start).setup().get();
        // A parking lot hides the 出租对象 row and a garage shows it, so the resident limit can only
        // be chosen for a garage.
        form.findViewById(R.id.tv_parking_lot).performClick();
        assertFalse(shown(form, R.id.ll_limit));
        form.findViewById(R.id.tv_garage).performClick();
        assertTrue(shown(form, R.id.ll_limit));
        form.findViewById(R.id.tv_limit_housing_estate).performClick();
        // mark the place on the map: the second place near me
        form.findViewById(R.id.ll_relocation).performClick();
        // The relocation tap starts the marker screen. That screen is built from this exact intent
        // so its result can be returned to the form.
        Intent ask = shadowOf(form).getNextStartedActivity();
        MarkerLocationActivity mark = Robolectric.buildActivity(MarkerLocationActivity.class, ask).setup().get();
        ListView places = mark.findViewById(R.id.list_poi);
        assertTrue(TestServer.idleUntil(() -> places.getAdapter().getCount() > 1));
        // Position 1 is the second nearby place. Its name is read before the pick so the form's
        // address can be compared with it.
        String place = text(places.getAdapter().getView(1, null, places), R.id.tv_name);
        places.performItemClick(null, 1, 1);
        // Advances the main looper 100 ms so work posted by the pick runs before the confirm
        // button is tapped.
        Rent.idle(100);
        mark.findViewById(R.id.title_bar_right).performClick();
        // Separately built activities pass no results, so the marker screen's result code and
        // intent are delivered to the form by hand.
        shadowOf(form).receiveResult(ask, shadowOf(mark).getResultCode(), shadowOf(mark).getResultIntent());
        assertEquals(place, text(form, R.id.tv_address));
        // A fractional rent gets the same toast as zero. The corrected fill below submits the
        // form.
        fill(form, "600.5", "小区车库"); // whole yuan only
        assertEquals("输入租金大于0", ShadowToast.getTextOfLatestToast());
        fill(form, "600", "小区车库");
        // The form finishes only once the server accepts the listing, and it then starts my
        // listings.
        assertTrue(TestServer.idleUntil(form::isFinishing));
        MyPublishRentCarports mine = Rent.follow(form, MyPublishRentCarports.class);
        // 600 yuan is sent as 60000. unit_type 3 is per month, carport_type 1 is a garage,
        // limit_user 1 comes from the resident choice, and share_type 2 is whole rent.
        assertEquals(place + " 60000 3 1 1 2", Rent.fields(Rent.listings(my).getJSONObject(0), "location_name amount unit_type carport_type limit_user share_type"));
        // The stored latitude differs from the fix, showing that the marked place's coordinates
        // replaced the ones the form started with.
        assertFalse(String.valueOf(LAT).equals(Rent.fields(Rent.listings(my).getJSONObject(0), "lat")));

        // my listings: 刷新 (after pulling up for more) makes one the newest again, the list reloaded; deleting asks first
        PullToRefreshListView list = mine.findViewById(R.id.pull_to_list);
        // Two rows, with the new listing first and shown as published, before any paging or
        // refreshing.
        assertTrue(TestServer.idleUntil(() -> Rent.rows(list) == 2 && shows(list, 0, place, "已发布")));
        // Pulls up for more first, so the refresh below is checked after a load-more has already
        // run.
        Rent.pull(list, false);
        // Row 1 is the older listing. Its 刷新 makes it the newest, so after the reload it becomes
        // row 0.
        row(list, 1).findViewById(R.id.tv_refresh).performClick();
        assertTrue(TestServer.idleUntil(() -> Rent.rows(list) == 2 && shows(list, 0, "旧的" + my[0], "已发布")));
        // Row 0, now the older listing, is set offline and must then show 已下线.
        tapRow(list, 0, R.id.tv_set_offline, "旧的" + my[0], "已下线");
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        // Cancelling keeps the listing. Only the second, confirmed delete removes it, leaving one
        // row.
        confirmDelete(false);
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        confirmDelete(true);
        assertTrue(TestServer.idleUntil(() -> Rent.rows(list) == 1));

        // the detail: the limit, refresh, offline, delete after asking
        list.getRefreshableView().performItemClick(null, 1, 1);
        MyRentCpDetail detail = Rent.follow(mine, MyRentCpDetail.class);
        assertTrue(TestServer.idleUntil(() -> place.equals(text(detail, R.id.tv_address))));
        assertEquals("仅租给小区用户 整租 ¥600/月", text(detail, R.id.tv_content_limit) + " " + text(detail, R.id.tv_share_type) + " " + text(detail, R.id.tv_amount));
        long created = Rent.listings(my).getJSONObject(0).getLongValue("create_time");
        // create_time is compared in milliseconds, and the 2 ms sleep makes the refreshed value
        // strictly greater.
        Thread.sleep(2);
        detail.findViewById(R.id.tv_refresh).performClick();
        assertTrue(TestServer.idleUntil(() -> Rent.listings(my).getJSONObject(0).getLongValue("create_time") > created));
        detail.findViewById(R.id.tv_set_offline).performClick();
        // Once the listing is offline, the detail swaps its refresh and offline buttons for delete
        // and online.
        assertTrue(TestServer.idleUntil(() -> shown(detail, R.id.ll_delete_or_online) && !shown(detail, R.id.ll_refresh_set_offline)));
        detail.findViewById(R.id.tv_delete).performClick();
        confirmDelete(true);
        // A confirmed delete closes the detail, after which the server holds none of my listings.
        assertTrue(TestServer.idleUntil(detail::isFinishing));
        assertEquals(0, Rent.listings(my).size());

        // the time-shared form, all day unless set; logged in elsewhere since, the server refuses and the app asks to log in again
        start.setClass(app, PublishPeakAlternation.class);
        PublishPeakAlternation shared = Robolectric.buildActivity(PublishPeakAlternation.class, start).setup().get();
        fill(shared, "9.5", "全天共享");
        assertEquals("输入租金大于0", ShadowToast.getTextOfLatestToast());
        fill(shared, "9", "全天共享");
        assertTrue(TestServer.idleUntil(shared::isFinishing));
        Rent.follow(shared, MyPublishRentCarports.class);
        // 9 yuan is sent as 900. With no hours set, the range is stored as 0 to 47, and share_type
        // 1 marks it time-shared.
        assertEquals("杭州市湖滨路 900 3 0 47 1", Rent.fields(Rent.listings(my).getJSONObject(0), "location_name amount unit_type start_hour end_hour share_type"));
        // A fresh password login through the API for the same mobile. After it, the next publish
        // made with the account the app holds is refused.
        TestServer.post("user/login_by_mobile.json", "mobile", me.getMobile(), "login_pwd", "secret1");
        PublishPeakAlternation refused = Robolectric.buildActivity(PublishPeakAlternation.class, start).setup().get();
        fill(refused, "9", "全天共享");
        // On refusal the app clears its stored account and opens the account login screen, while
        // the form stays open.
        assertTrue(TestServer.idleUntil(() -> Utility.getAccount(refused) == null));
        assertEquals(".activity.login.AccountLogin", Rent.next(refused));
        assertFalse(refused.isFinishing());
    }
}
