package com.bratanor.liewei.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.PublishCp.order.CheckOtherLocation;
import com.bratanor.liewei.activity.PublishCp.order.OrderDetail;
import com.bratanor.liewei.activity.SearchCp.SearchMain;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.utils.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Share my location with the other party (the finder's order card) and see theirs (the owner's CheckOtherLocation). */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationTest {

    private static final String OWNER_FIX = "30.2770,120.1580,杭州市,上城区,邮电路";
    private static final double LAT = 30.2752, LNG = 120.1561; // the driver's fix

    @After
    public void defaultFix() {
        System.clearProperty("baidu.location");
    }

    /** The owner's phone: logged in as the owner, the owner's map has its fix; then the order as the owner's orders open it. */
    private static OrderDetail ownersOrder(JSONObject owner, String tx) throws Exception {
        System.setProperty("baidu.location", OWNER_FIX);
        Utility.saveAccount(RuntimeEnvironment.getApplication(), JSON.parseObject(owner.toJSONString(), Account.class));
        Places.owner();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        OrderDetail order = Robolectric.buildActivity(OrderDetail.class, new Intent().putExtra("tx_id", tx)).setup().get();
        assertTrue(TestServer.idleUntil(() -> tx.equals(((TextView) order.findViewById(R.id.tv_tx_id)).getText().toString())));
        return order;
    }

    /** Taps "see their location": CheckOtherLocation, once its map is centred on the latitude (or a toast shows); returns its map. */
    private static BaiduMap theirLocation(OrderDetail order, double centre) throws Exception {
        ShadowToast.reset();
        order.findViewById(R.id.iv_share_location).performClick();
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(CheckOtherLocation.class.getName(), next.getComponent().getClassName());
        CheckOtherLocation screen = Robolectric.buildActivity(CheckOtherLocation.class, next).setup().get();
        BaiduMap map = ((MapView) screen.findViewById(R.id.publish_map_view)).getMap();
        assertTrue(TestServer.idleUntil(() -> map.getMapStatus().target.latitude == centre || ShadowToast.getTextOfLatestToast() != null));
        return map;
    }

    @Test
    public void theDriverSharesAndTheOwnerSeesIt() throws Exception {
        Account driver = TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        Object[] accepted = Places.acceptedDemand(driver, Places.LAT + 0.002, Places.LNG, "平海路");

        // the driver's phone: the finder map shows the accepted demand's card; "位置" shares the fix
        System.setProperty("baidu.location", LAT + "," + LNG + ",杭州市,上城区,湖滨路");
        SearchMain finder = Places.finder();
        TextView share = finder.findViewById(R.id.tv_do);
        assertTrue(TestServer.idleUntil(() -> "位置".equals(share.getText().toString())));
        assertEquals(View.VISIBLE, finder.findViewById(R.id.cardView_reservation_bottom).getVisibility());
        share.performClick();
        assertTrue(TestServer.idleUntil(() -> "位置上传成功".equals(ShadowToast.getTextOfLatestToast())));

        // the owner's phone: the driver's point, marked on the map
        BaiduMap map = theirLocation(ownersOrder((JSONObject) accepted[1], (String) accepted[0]), LAT);
        List<LatLng> markers = Places.markers(map);
        assertEquals(1, markers.size());
        assertEquals(LAT, markers.get(0).latitude, 1e-9);
        assertEquals(LNG, markers.get(0).longitude, 1e-9);
    }

    @Test
    public void nothingSharedYetOrNotMyOrder() throws Exception {
        Account driver = TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        Object[] accepted = Places.acceptedDemand(driver, Places.LAT + 0.002, Places.LNG, "平海路");
        OrderDetail order = ownersOrder((JSONObject) accepted[1], (String) accepted[0]);

        // nothing shared yet: no marker, the map shows where I am
        BaiduMap map = theirLocation(order, 30.2770);
        assertEquals(0, Places.markers(map).size());

        // someone else's order: the stand-in refuses and the user is told
        Utility.saveAccount(RuntimeEnvironment.getApplication(), JSON.parseObject(Places.someone().toJSONString(), Account.class));
        map = theirLocation(order, Double.NaN);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Places.markers(map).size());
    }
}
