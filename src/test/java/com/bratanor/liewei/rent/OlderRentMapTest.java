package com.bratanor.liewei.rent;

import static com.bratanor.liewei.rent.Rent.LAT;
import static com.bratanor.liewei.rent.Rent.LNG;
import static com.bratanor.liewei.rent.Rent.row;
import static com.bratanor.liewei.rent.Rent.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.RActivity.MessageAc;
import com.bratanor.liewei.activity.RActivity.MyPublishRentCarports;
import com.bratanor.liewei.activity.RActivity.ParkingOrder;
import com.bratanor.liewei.activity.RActivity.PersonalAc;
import com.bratanor.liewei.activity.RActivity.RentMapActivity;
import com.bratanor.liewei.activity.SearchCp.SearchActivity;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.modle.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older rent map screen, which nothing starts, and the "mine" screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class OlderRentMapTest {

    @Test
    public void listsListingsAroundTheCentreFollowsASearchAndReturnsToMe() throws Exception {
        TestServer.start();
        String[] owner = Rent.owner();
        String near = "吴山旁" + owner[0];
        Rent.publish(owner, 2, near, 30.2441, 120.1630, 200);
        Rent.publish(owner, 1, "吴山错时" + owner[0], 30.2442, 120.1630, 20);
        RentMapActivity screen = Robolectric.buildActivity(RentMapActivity.class).setup().get();
        MapView map = screen.findViewById(R.id.rent_map_view);
        Rent.idle();
        screen.findViewById(R.id.iv_rent_list).performClick();
        PullToRefreshListView list = screen.findViewById(R.id.rent_list);
        assertTrue(TestServer.idleUntil(() -> Rent.rows(list) > 1));

        // with the list open, a searched place centres the map and the list reloads around it
        screen.findViewById(R.id.ll_search).performClick();
        RentMapTest.searchPlace(screen, "吴山");
        LatLng c = map.getMap().getMapStatus().target;
        assertEquals(30.244, c.latitude, 1e-6);
        assertTrue(TestServer.idleUntil(() -> near.equals(text(row(list, 0), R.id.tv_name))));
        assertEquals("11米", text(row(list, 0), R.id.tv_distance));
        screen.findViewById(R.id.ll_sort_by_type).performClick();
        assertTrue(TestServer.idleUntil(() -> ("吴山错时" + owner[0]).equals(text(row(list, 0), R.id.tv_name))));
        assertEquals("¥20/月 错时", text(row(list, 0), R.id.tv_amount) + " " + text(row(list, 0), R.id.tv_unit_type));

        screen.findViewById(R.id.iv_reset).performClick();
        assertEquals(LNG, map.getMap().getMapStatus().target.longitude, 1e-6);
        assertEquals(LAT, map.getMap().getMapStatus().target.latitude, 1e-6);
    }

    @Test
    public void mineOpensItsScreensForLoggedInUsers() throws Exception {
        TestServer.start();
        RentMapActivity screen = Robolectric.buildActivity(RentMapActivity.class).setup().get();
        screen.findViewById(R.id.iv_personal).performClick();
        assertEquals(MainLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Account me = TestServer.logInNewUser(screen);
        screen.findViewById(R.id.iv_personal).performClick();
        LieWeiApplication.IsHaveReservation = true;
        PersonalAc mine = Rent.follow(screen, PersonalAc.class);
        assertEquals(me.getMobile().substring(0, 3) + "****" + me.getMobile().substring(7), text(mine, R.id.tv_phone_number));
        assertTrue(TestServer.idleUntil(() -> !LieWeiApplication.IsHaveReservation));

        Object[][] rows = {{R.id.ll_my_publish_rent, MyPublishRentCarports.class, null}, {R.id.ll_message, MessageAc.class, null},
                {R.id.ll_order, ParkingOrder.class, null}, {R.id.ll_temporary_parking, SearchActivity.class, null},
                {R.id.ll_contract, WebActivity.class, SystemParams.CONTRACT}, {R.id.ll_rent_notice, WebActivity.class, SystemParams.RENT_NOTICE},
                {R.id.ll_invite_friends, WebActivity.class, SystemParams.InviteFriend}};
        for (Object[] r : rows) {
            mine.findViewById((Integer) r[0]).performClick();
            Intent next = shadowOf(mine).getNextStartedActivity();
            assertEquals(((Class<?>) r[1]).getName(), next.getComponent().getClassName());
            assertEquals(r[2], next.getStringExtra("url"));
        }
        mine.findViewById(R.id.ll_temporary_parking).performClick();
        assertEquals(2, shadowOf(mine).getNextStartedActivity().getIntExtra("type", 0));
    }
}
