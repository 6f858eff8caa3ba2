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
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.PublishCp.PublishMain;
import com.bratanor.liewei.activity.PublishCp.ReservationDetail;
import com.bratanor.liewei.activity.PublishCp.order.OrderDetail;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.view.HunterOfferCarportDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Owner mode: nearby demands on the map and in the list, their detail, and offering my carport. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSandboxAuthority.class)
public class DemandsTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the map's centre until a demand's preview shows there. */
    private static HunterOfferCarportDialog previewAtCentre(MapView map) throws Exception {
        assertTrue(TestServer.idleUntil(() -> {
            tapCentre(map);
            idle();
            return latestDialog() instanceof HunterOfferCarportDialog && latestDialog().isShowing();
        }));
        return (HunterOfferCarportDialog) latestDialog();
    }

    @Test
    public void nearbyDemandsShowOnTheMapAfterAPanAndInAListPagedByDistance() throws Exception {
        double[] place = newPlace();
        List<JSONObject> drivers = demandsNorthOf(place, 16);
        String here = demand(driver(1000), place[0], place[1], "莫干山路口");
        TestServer.logInNewUser(context());
        PublishMain shell = ownerShell();
        Fragment fragment = shell.getSupportFragmentManager().findFragmentByTag("fragment" + R.id.ll_pb_parking);
        View root = fragment.getView();
        MapView map = root.findViewById(R.id.publish_map_view);

        // the demand here: its preview, then its detail
        HunterOfferCarportDialog preview = previewAtCentre(map);
        assertEquals("莫干山路口", text(preview.getWindow().getDecorView(), R.id.tv_address));
        assertEquals("2小时", text(preview.getWindow().getDecorView(), R.id.tv_stay_time));
        assertEquals("不限", text(preview.getWindow().getDecorView(), R.id.tv_free_limit));
        assertEquals("¥5", text(preview.getWindow().getDecorView(), R.id.tv_service_money));
        preview.findViewById(R.id.card_view).performClick();
        Intent next = shadowOf(shell).getNextStartedActivity();
        assertEquals(here, next.getStringExtra("reservationId"));
        ReservationDetail detail = Robolectric.buildActivity(ReservationDetail.class, next).setup().get();
        assertTrue(TestServer.idleUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_address).equals("莫干山路口")));
        assertEquals("500米", text(detail.getWindow().getDecorView(), R.id.tv_scope));
        assertEquals("¥5", text(detail.getWindow().getDecorView(), R.id.tv_incoming));
        assertEquals("2小时", text(detail.getWindow().getDecorView(), R.id.tv_stay_time));
        assertEquals("请留个电话", text(detail.getWindow().getDecorView(), R.id.tv_content));
        LatLng centre = ((MapView) detail.findViewById(R.id.map_view)).getMap().getMapStatus().target;
        assertEquals(place[0], centre.latitude, 1e-9);

        // the list, nearest first, 15 a page; pulling up brings the rest
        root.findViewById(R.id.iv_open_list).performClick();
        ListView list = root.<com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView>findViewById(R.id.reservation_list).getRefreshableView();
        assertTrue(TestServer.idleUntil(() -> list.getAdapter().getCount() == 15 + 2));
        // scrolled to its end, the list loads the next page when pulled up further
        assertTrue(TestServer.idleUntil(() -> {
            drag(root.findViewById(R.id.reservation_list), 100, 300, 100, 100);
            later(600);
            return list.getAdapter().getCount() == 17 + 2;
        }));
        assertEquals("莫干山路口", text(list.getAdapter().getView(1, null, list), R.id.tv_bottom));
        for (int i = 0; i < 16; i++) {
            assertEquals(String.format("D%02d", i), text(list.getAdapter().getView(i + 2, null, list), R.id.tv_bottom));
        }
        list.performItemClick(null, 3, 3);
        assertEquals(drivers.get(1).getString("reservation_id"), shadowOf(shell).getNextStartedActivity().getStringExtra("reservationId"));
        root.findViewById(R.id.iv_return_map).performClick();

        // a demand a kilometre north shows once the map is dragged there and rests
        preview.dismiss();
        float[] c = centre(map);
        LatLng north = map.getMap().getProjection().fromScreenLocation(new Point((int) c[0], (int) c[1] - 1000));
        demand(driver(1000), north.latitude, north.longitude, "北边的需求");
        drag(map, c[0], c[1], c[0], c[1] + 1000);
        assertEquals("北边的需求", text(previewAtCentre(map).getWindow().getDecorView(), R.id.tv_address));
    }

    @Test
    public void offeringMyCarportCreatesTheOrderAndOpensIt() throws Exception {
        double[] place = newPlace();
        String id = demand(driver(1000), place[0], place[1], "文三路口");
        TestServer.logInNewUser(context());
        ownerShell();
        ReservationDetail detail = Robolectric.buildActivity(ReservationDetail.class,
                new Intent(context(), ReservationDetail.class).putExtra("reservationId", id)).setup().get();
        assertTrue(TestServer.idleUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_address).equals("文三路口")));
        detail.findViewById(R.id.tv_sure).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(TestServer.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderDetail.class.getName(), next.getComponent().getClassName());
        OrderDetail order = Robolectric.buildActivity(OrderDetail.class, next).setup().get();
        assertTrue(TestServer.idleUntil(() -> text(order.getWindow().getDecorView(), R.id.tv_status).equals("已预定")));
        assertEquals("文三路口", text(order.getWindow().getDecorView(), R.id.tv_address));
    }

    @Test
    public void offeringNeedsALoginAndAnOpenDemand() throws Exception {
        double[] place = newPlace();
        String id = demand(driver(1000), place[0], place[1], "教工路口");
        com.bratanor.liewei.utils.Utility.clearAccount(context());
        Intent start = new Intent(context(), ReservationDetail.class).putExtra("reservationId", id);
        ReservationDetail guest = Robolectric.buildActivity(ReservationDetail.class, start).setup().get();
        assertTrue(TestServer.idleUntil(() -> text(guest.getWindow().getDecorView(), R.id.tv_address).equals("教工路口")));
        guest.findViewById(R.id.tv_sure).performClick();
        assertEquals(MainLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // someone else takes the demand while I read it
        TestServer.logInNewUser(context());
        ownerShell();
        ReservationDetail late = Robolectric.buildActivity(ReservationDetail.class, start).setup().get();
        assertTrue(TestServer.idleUntil(() -> text(late.getWindow().getDecorView(), R.id.tv_address).equals("教工路口")));
        as(driver(0), "reservation/order/create_reservation_order.json", "reservation_id", id);
        late.findViewById(R.id.tv_sure).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(TestServer.idleUntil(() -> "该需求已被接单或已失效".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, shadowOf(late).getNextStartedActivity());
    }
}
