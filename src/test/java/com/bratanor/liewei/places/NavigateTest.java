package com.bratanor.liewei.places;

import static com.bratanor.liewei.places.Places.as;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.SearchCp.SearchMain;
import com.bratanor.liewei.activity.SearchCp.order.SearcherOrderDetail;
import com.bratanor.liewei.activity.ui.BNGuideActivity;
import com.bratanor.liewei.modle.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Navigate from a driver's order (SearcherOrderDetail, as ParkingOrder opens it): the route plan opens BNGuideActivity. */
@RunWith(RobolectricTestRunner.class)
public class NavigateTest {

    private static final double LAT = 30.2762, LNG = 120.1569; // the demand's point, near 平海路

    /** The driver's accepted demand, opened as the orders list opens it ({tx_id}) once its detail is in. */
    private static SearcherOrderDetail order(String tx) throws Exception {
        SearcherOrderDetail detail = Robolectric.buildActivity(SearcherOrderDetail.class, new Intent().putExtra("tx_id", tx)).setup().get();
        TextView txId = detail.findViewById(R.id.tv_tx_id);
        assertTrue(TestServer.idleUntil(() -> tx.equals(txId.getText().toString())));
        return detail;
    }

    /** Taps navigate; returns the route's end node once the guide screen is started, else null. */
    private static BNRoutePlanNode navigate(Activity detail) throws Exception {
        if (detail instanceof SearcherOrderDetail) {
            detail.findViewById(R.id.iv_navigation).performClick();
        }
        TestServer.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        Intent next = shadowOf(detail).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        assertEquals(BNGuideActivity.class.getName(), next.getComponent().getClassName());
        BNGuideActivity guide = Robolectric.buildActivity(BNGuideActivity.class, next).setup().get();
        BNRoutePlanNode end = (BNRoutePlanNode) next.getSerializableExtra("routePlanNode");
        assertTrue(((TextView) guide.findViewById(R.id.tv_guide)).getText().toString().contains("纬度：" + end.getLatitude()));
        return end;
    }

    @Test
    public void navigatesToTheDemandThenToTheCarport() throws Exception {
        Account driver = TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        Places.home();
        Object[] order = Places.acceptedDemand(driver, LAT, LNG, "平海路");
        BNRoutePlanNode end = navigate(order((String) order[0]));
        assertEquals(LAT, end.getLatitude(), 1e-9);
        assertEquals(LNG, end.getLongitude(), 1e-9);

        // once the owner has given the carport's point, the route ends there
        as(order[1], "reservation/order/modify_carport_confirmed.json", "tx_id", (String) order[0], "lat", "30.2770", "lng", "120.1575");
        end = navigate(order((String) order[0]));
        assertEquals(30.2770, end.getLatitude(), 1e-9);
        assertEquals(120.1575, end.getLongitude(), 1e-9);
    }

    @Test
    public void fromTheFinderMapsCard() throws Exception {
        Account driver = TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        Places.home();
        Places.acceptedDemand(driver, LAT, LNG, "平海路");
        SearchMain finder = Places.finder();
        // the owner has given no carport point yet: the user is asked before the route goes to the demand's point
        finder.findViewById(R.id.tv_navigation).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LAT, navigate(finder).getLatitude(), 1e-9);
    }

    @Test
    public void aFailedPlanTellsToCall() throws Exception {
        // no location fix (the location stand-in reports 0,0): the plan fails and the user is told to call
        String fix = System.getProperty("baidu.location");
        System.setProperty("baidu.location", "0,0,,,");
        try {
            Account driver = TestServer.logInNewUser(RuntimeEnvironment.getApplication());
            Places.home();
            Object[] order = Places.acceptedDemand(driver, LAT, LNG, "平海路");
            assertNull(navigate(order((String) order[0])));
            assertEquals("车位就在附近,无法使用导航,请电话联系车主", ShadowToast.getTextOfLatestToast());
        } finally {
            if (fix == null) {
                System.clearProperty("baidu.location");
            } else {
                System.setProperty("baidu.location", fix);
            }
            Places.home(); // the app's position is good again for the tests that follow
        }
    }
}
