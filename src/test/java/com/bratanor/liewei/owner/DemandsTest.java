/*
 * Robolectric tests of the owner's view of drivers' demands: the parking tab's map and list, the
 * demand detail, and offering a carport. Demands are created on the server with Owner's helpers,
 * and the owner then logs in and opens the PublishMain shell. previewAtCentre keeps tapping the
 * map centre until a demand preview dialog appears. The tests check the preview's and detail's
 * text, the list's paging and order, a demand found after dragging the map, the order detail
 * opened after an offer, and the refusals for a guest or for a demand someone else has taken.
 */
package com.bratanor.liewei.owner;

import static com.bratanor.liewei.owner.Owner.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.PublishCp.PublishMain;
import com.bratanor.liewei.activity.PublishCp.ReservationDetail;
import com.bratanor.liewei.activity.PublishCp.order.OrderDetail;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.HunterOfferCarportDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Owner mode: nearby demands on the map and in the list, their detail, and offering my carport. */
@RunWith(RobolectricTestRunner.class)
public class DemandsTest {

    @After
    public void backHome() {
        home();
    }

    /** Taps the map's centre until a demand's preview shows there. */
    private static HunterOfferCarportDialog previewAtCentre(MapView map) throws Exception {
        // The tap sits inside the condition, so each check taps again until the preview shows.
        until(() -> {
            tapCentre(map);
            idle();
            return latestDialog() instanceof HunterOfferCarportDialog && latestDialog().isShowing();
        });
        return (HunterOfferCarportDialog) latestDialog();
    }

    @Test
    public void nearbyDemandsShowOnTheMapAfterAPanAndInAListPagedByDistance() throws Exception {
        double[] place = newPlace();
        // Sixteen demands plus the one placed here give seventeen in all, which the list counts
        // below depend on.
        List<JSONObject> drivers = demandsNorthOf(place, 16);
        String here = demand(driver(1000), place[0], place[1], "莫干山路口");
        TestServer.logInNewUser(context());
        PublishMain shell = ownerShell();
        // The parking tab is the shell's first screen, so its fragment is read without a tap.
        Fragment fragment = shell.getSupportFragmentManager().findFragmentByTag("fragment" + R.id.ll_pb_parking);
        View root = fragment.getView();
        MapView map = root.findViewById(R.id.publish_map_view);

        // the demand here: its preview, then its detail
        HunterOfferCarportDialog preview = previewAtCentre(map);
        assertEquals("莫干山路口", text(preview, R.id.tv_address));
        // The arrival time is 今天 or 明天 followed by a 24-hour HH:mm time.
        assertTrue(text(preview, R.id.tv_arrive_time).matches("(今天|明天) \\d\\d:\\d\\d"));
        assertEquals("2小时", text(preview, R.id.tv_stay_time));
        assertEquals("不限", text(preview, R.id.tv_free_limit));
        assertEquals("¥5", text(preview, R.id.tv_service_money));
        click(preview, R.id.card_view);
        Intent next = next(shell);
        // The preview starts the detail with the demand's reservation id as the reservationId
        // extra.
        assertEquals(here, next.getStringExtra("reservationId"));
        ReservationDetail detail = open(ReservationDetail.class, next);
        until(() -> text(detail, R.id.tv_address).equals("莫干山路口"));
        assertEquals("500米", text(detail, R.id.tv_scope));
        assertEquals("¥5", text(detail, R.id.tv_incoming));
        assertTrue(text(detail, R.id.tv_arrive_time).matches("(今天|明天) \\d\\d:\\d\\d"));
        assertEquals("请留个电话", text(detail, R.id.tv_content));
        LatLng centre = ((MapView) detail.findViewById(R.id.map_view)).getMap().getMapStatus().target;
        // The detail's map is centred on the demand, whose latitude is the place's.
        assertEquals(place[0], centre.latitude, 1e-9);

        // the list, nearest first, 15 a page; pulling up brings the rest
        click(root, R.id.iv_open_list);
        ListView list = ((PullToRefreshListView) root.findViewById(R.id.reservation_list)).getRefreshableView();
        // The adapter holds two positions that are not demands: position 0 and one after the last.
        // The first page of 15 therefore counts 17.
        until(() -> list.getAdapter().getCount() == 15 + 2);
        // scrolled to its end, the list loads the next page when pulled up further
        pullUpUntil(root.findViewById(R.id.reservation_list), () -> list.getAdapter().getCount() == 17 + 2);
        assertEquals("莫干山路口", text(list.getAdapter().getView(1, null, list), R.id.tv_bottom));
        for (int i = 0; i < 16; i++) {
            // Position 1 is the demand here, and positions 2 to 17 are D00 to D15 in order.
            assertEquals(String.format("D%02d", i), text(list.getAdapter().getView(i + 2, null, list), R.id.tv_bottom));
        }
        // Position 3 is D01, the second driver north, because position 2 holds D00.
        list.performItemClick(null, 3, 3);
        assertEquals(drivers.get(1).getString("reservation_id"), next(shell).getStringExtra("reservationId"));
        click(root, R.id.iv_return_map);

        // a demand a kilometre north shows once the map is dragged there and rests
        preview.dismiss();
        float[] c = centre(map);
        // The map point 1000 pixels above the centre is turned into a position, and the new demand
        // is placed there.
        LatLng north = map.getMap().getProjection().fromScreenLocation(new Point((int) c[0], (int) c[1] - 1000));
        demand(driver(1000), north.latitude, north.longitude, "北边的需求");
        // Dragging the map 1000 pixels down brings that point to the centre.
        drag(map, c[0], c[1], c[0], c[1] + 1000);
        assertEquals("北边的需求", text(previewAtCentre(map), R.id.tv_address));
    }

    @Test
    public void offeringMyCarportCreatesTheOrderAndOpensIt() throws Exception {
        double[] place = newPlace();
        String id = demand(driver(1000), place[0], place[1], "文三路口");
        TestServer.logInNewUser(context());
        ownerShell();
        ReservationDetail detail = open(ReservationDetail.class, new Intent(context(), ReservationDetail.class).putExtra("reservationId", id));
        until(() -> text(detail, R.id.tv_address).equals("文三路口"));
        click(detail, R.id.tv_sure);
        // Offering needs the confirmation dialog's positive button.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Waits for the order screen to be started, as that happens only after the server answers.
        until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent next = next(detail);
        assertEquals(OrderDetail.class.getName(), next.getComponent().getClassName());
        OrderDetail order = open(OrderDetail.class, next);
        until(() -> text(order, R.id.tv_status).equals("已预定"));
        assertEquals("文三路口", text(order, R.id.tv_address));
    }

    @Test
    public void offeringNeedsALoginAndAnOpenDemand() throws Exception {
        double[] place = newPlace();
        String id = demand(driver(1000), place[0], place[1], "教工路口");
        // With no stored account, the detail is opened as a guest.
        Utility.clearAccount(context());
        Intent start = new Intent(context(), ReservationDetail.class).putExtra("reservationId", id);
        ReservationDetail guest = open(ReservationDetail.class, start);
        until(() -> text(guest, R.id.tv_address).equals("教工路口"));
        click(guest, R.id.tv_sure);
        // A guest's offer opens the login screen.
        assertEquals(MainLoginActivity.class.getName(), next(guest).getComponent().getClassName());

        // someone else takes the demand while I read it
        TestServer.logInNewUser(context());
        ownerShell();
        ReservationDetail late = open(ReservationDetail.class, start);
        until(() -> text(late, R.id.tv_address).equals("教工路口"));
        // Another driver account takes the demand on the server after the detail has loaded.
        as(driver(0), "reservation/order/create_reservation_order.json", "reservation_id", id);
        click(late, R.id.tv_sure);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        until(() -> "该需求已被接单或已失效".equals(ShadowToast.getTextOfLatestToast()));
        // The refused offer starts nothing.
        assertEquals(null, next(late));
    }
}
