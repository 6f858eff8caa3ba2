/*
 * Tests the single-point map screen (Location) as two callers open it: the owner's carport page
 * and a booking's order detail. myCarport creates a carport at LAT, LNG for the logged-in account
 * through the server and returns its id. Each test then triggers its caller's button, and opened
 * builds the Location screen from the intent the caller started. opened checks the title, then
 * checks that the map's centre and its only marker both lie at the carport's point. The server is
 * started and a user logged in before any request, because every as call sends that user's id and
 * token.
 */
package com.bratanor.liewei.places;

import static com.bratanor.liewei.places.Places.as;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.PublishCp.PublishMain;
import com.bratanor.liewei.activity.PublishCp.order.PublishOrderDetail;
import com.bratanor.liewei.activity.ui.Location;
import com.bratanor.liewei.modle.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** View one point on a map (ui/Location) as its callers open it: my carport (CarportsManageFragment), a booking (PublishOrderDetail). */
@RunWith(RobolectricTestRunner.class)
public class ViewPointTest {

    /**
     * The carport's point. Both tests expect the map centre and the marker here, including the
     * booking, whose order carries 30.2741, 120.1551.
     */
    private static final double LAT = 30.2731, LNG = 120.1575;

    /** My fixed carport at the stand-in: its carport_id. */
    private static String myCarport(Account me) throws Exception {
        // as fails the test unless the answer's code is "1", so a refused create stops the test
        // here.
        as(me, "carport/create_carport.json", "lat", "" + LAT, "lng", "" + LNG, "location_name", "东坡路7号车位",
                "carport_type", "0", "carport_fee_type", "1", "carport_fee_money", "6");
        // Reads the id back from the owner's carport info rather than from the create answer.
        return as(me, "carport/get_owner_carport_info.json").getJSONObject("carport_info").getString("carport_id");
    }

    /** The point screen the caller started, with the map's centre and its one marker checked. */
    private static Location opened(Activity caller, String title) throws Exception {
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(Location.class.getName(), next.getComponent().getClassName());
        Location screen = Robolectric.buildActivity(Location.class, next).setup().get();
        // Runs the pending main-thread tasks so the map centre and marker are set before they are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(title, ((TextView) screen.findViewById(R.id.title_bar_center)).getText().toString());
        BaiduMap map = ((MapView) screen.findViewById(R.id.locaion_map)).getMap();
        // A tolerance of 1e-9 means the map centre must sit exactly on the carport.
        assertEquals(LAT, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(LNG, map.getMapStatus().target.longitude, 1e-9);
        List<LatLng> markers = Places.markers(map);
        // Exactly one marker is allowed; the helper counts only Marker overlays.
        assertEquals(1, markers.size());
        LatLng at = markers.get(0);
        assertEquals(LAT, at.latitude, 1e-9);
        assertEquals(LNG, at.longitude, 1e-9);
        return screen;
    }

    @Test
    public void viewsMyCarport() throws Exception {
        // Must come before the login, which goes through the server.
        TestServer.start();
        Account me = TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        // The carport has to exist before the owner page loads so the page can show it.
        myCarport(me);
        PublishMain owner = Places.owner();
        owner.findViewById(R.id.ll_pb_carport).performClick();
        // The address view may not exist until the tab has loaded, so the null check keeps the
        // poll from throwing.
        assertTrue(TestServer.idleUntil(() -> owner.findViewById(R.id.tv_address) != null
                && "东坡路7号车位".equals(((TextView) owner.findViewById(R.id.tv_address)).getText().toString())));
        while (shadowOf(owner).getNextStartedActivity() != null) {
            // what the owner's tabs started on their own
        }
        owner.findViewById(R.id.tv_search_car).performClick();
        opened(owner, "查看位置");
    }

    @Test
    public void viewsWhereADriverBooked() throws Exception {
        TestServer.start();
        Account me = TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        String carport = myCarport(me);
        // Puts the carport online with a service fee, which lets a second user book it.
        as(me, "carport/modify_carport_online.json", "carport_id", carport, "service_money", "5", "carport_desc", "");
        JSONObject driver = Places.someone();
        // The driver books and locks the carport, and the tx_id is read from order_detail.
        String tx = as(driver, "carport/order/create_carport_order_and_lock.json", "carport_id", carport, "lat", "30.2741", "lng", "120.1551")
                .getJSONObject("order_detail").getString("tx_id");
        PublishOrderDetail detail = Robolectric.buildActivity(PublishOrderDetail.class, new Intent().putExtra("tx_id", tx)).setup().get();
        // Waits until the order number is shown, so the detail has loaded before its location
        // button is tapped.
        assertTrue(TestServer.idleUntil(() -> tx.equals(((TextView) detail.findViewById(R.id.tv_order_number)).getText().toString())));
        detail.findViewById(R.id.iv_check_location).performClick();
        opened(detail, "查看车友预定位置"); // the driver has no car picture: the plain head marks the point
    }
}
