/*
 * Robolectric tests that drive the carport list screens against TestServer. They create carports
 * through Finder, open a list, read rows through its adapter and follow a row tap to the screen it
 * starts. pullUp imitates the finger gesture that loads the next page, then waits until the footer
 * is hidden again. count and row convert between adapter positions and data rows by skipping the
 * header and footer views. The first test switches between shared and public lists, a searched
 * place and relocation; the second checks the older list's first page and how it grows on a pull
 * up.
 */
package com.bratanor.liewei.booking;

import static com.bratanor.liewei.booking.FinderMapTest.next;
import static com.bratanor.liewei.booking.FinderMapTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.SearchCp.SearchMain;
import com.bratanor.liewei.activity.ui.BNGuideActivity;
import com.bratanor.liewei.activity.ui.CarportsDetailActivity;
import com.bratanor.liewei.activity.ui.ParkingListAc;
import com.bratanor.liewei.fragment.FinderMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Lists of shared carports and public car parks near me or a searched place: SearchCarportFragment, the older ParkingListAc. */
@RunWith(RobolectricTestRunner.class)
public class CarportListTest {

    /** A pull up at the end of the list, as a finger does it. */
    static void pullUp(PullToRefreshListView list) throws Exception {
        ListView rows = list.getRefreshableView();
        // Scrolls half a list height at a time until the list cannot scroll further down, stopping
        // after 100 steps. The pull-up gesture is only taken as a load request once the last row
        // is reached.
        for (int i = 0; i < 100 && rows.canScrollVertically(1); i++) {
            rows.scrollListBy(rows.getHeight() / 2);
        }
        // The drag starts 10 px above the list's bottom and moves up by 100 dp converted with the
        // display density, e.g. 200 px at density 2.
        float x = list.getWidth() / 2f, y = list.getHeight() - 10, dy = 100 * list.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - dy, 0));
        // The last adapter position is the footer; its first child must show the loading text,
        // which proves the pull was taken as a load.
        View footer = ((ViewGroup) rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows)).getChildAt(0);
        assertEquals("加载数据中...", ((TextView) footer).getText().toString());
        // Advances the main looper one second so delayed loading work runs, then waits for the
        // server answer that hides the footer.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(TestServer.idleUntil(() -> footer.getVisibility() == View.GONE));
    }

    static int count(ListView rows) {
        // The adapter count includes the header and footer views added by the pull-to-refresh
        // wrapper, e.g. 18 minus 1 header minus 1 footer leaves 16 data rows.
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    static View row(ListView rows, int i) {
        // Offset by the header count so index 0 is the first data row; a null convertView builds a
        // fresh view rather than a recycled one.
        return rows.getAdapter().getView(i + rows.getHeaderViewsCount(), null, rows);
    }

    @Test
    public void listsSharedAndPublicCarportsNearMeOrASearchedPlaceAndPages() throws Exception {
        String nearMe = Finder.newCarport(Finder.HERE, "湖滨路共享车位", 8);
        LatLng place = new LatLng(30.2440, 120.1630); // 吴山广场停车场
        // Creates 16 carports spaced 0.0001 degrees of latitude north of the place, from farthest
        // (i = 15) to nearest (i = 0 at the place itself), so creation order differs from the
        // expected distance order.
        for (int i = 15; i >= 0; i--) {
            Finder.newCarport(new LatLng(place.latitude + i * 0.0001, place.longitude), "吴山车位" + i, 5);
        }
        SearchMain finder = Finder.start();
        finder.findViewById(R.id.ll_sc_carport).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView list = finder.findViewById(R.id.carport_list);
        ListView rows = list.getRefreshableView();
        // Waits for the first page around HERE, where only the fee-8 carport is this near.
        assertTrue(TestServer.idleUntil(() -> count(rows) > 0));
        assertEquals("浙B·12345", text(row(rows, 0), R.id.tv_carport_number));
        assertEquals("出让: ￥8", text(row(rows, 0), R.id.tv_service_fee));
        row(rows, 0).performClick();
        assertEquals(nearMe, next(finder, CarportsDetailActivity.class).getStringExtra("carport_id"));

        finder.findViewById(R.id.tv_public_carport).performClick();
        assertTrue(TestServer.idleUntil(() -> text(row(rows, 0), R.id.tv_carport_number).equals("湖滨路公共停车场")));
        row(rows, 0).performClick();
        next(finder, BNGuideActivity.class);

        finder.findViewById(R.id.tv_share_carport).performClick();
        finder.findViewById(R.id.ll_search).performClick();
        Finder.searchPlace(finder, "吴山");
        // A search page holds 15 rows; the nearest carport at fee 5 leads, so the list is no
        // longer the one around me.
        assertTrue(TestServer.idleUntil(() -> count(rows) == 15 && text(row(rows, 0), R.id.tv_service_fee).equals("出让: ￥5")));
        assertEquals("吴山广场停车场", text(finder.findViewById(android.R.id.content), R.id.tv_search_target));
        pullUp(list);
        assertTrue(TestServer.idleUntil(() -> count(rows) > 16));
        row(rows, 15).performClick();
        // The expected id is entry 15 of one 16-row page asked from the server for the same point,
        // so the rows after a pull up must keep the server's distance order.
        assertEquals(Finder.as(Finder.newUser(), "carport/find_carports_by_search.json", "lat", "" + place.latitude, "lng", "" + place.longitude,
                "last_distance", "0", "page_size", "16").getJSONObject("data").getJSONArray("carport_list").getJSONObject(15).getString("carport_id"),
                next(finder, CarportsDetailActivity.class).getStringExtra("carport_id"));

        finder.findViewById(R.id.iv_relocation).performClick();
        // Relocation returns the list to my position, where the fee-8 carport leads again.
        assertTrue(TestServer.idleUntil(() -> text(row(rows, 0), R.id.tv_service_fee).equals("出让: ￥8")));
    }

    @Test
    public void olderListShowsCarportsAroundTheMapAndGrowsOnPullUp() throws Exception {
        Finder.newCarport(Finder.HERE, "湖滨路共享车位", 8);
        Finder.start();
        ParkingListAc screen = Robolectric.buildActivity(ParkingListAc.class).setup().get();
        PullToRefreshListView list = screen.findViewById(R.id.parking_refresh_list);
        ListView rows = list.getRefreshableView();
        assertTrue(TestServer.idleUntil(() -> count(rows) > 0));
        assertEquals("浙B12345", text(row(rows, 0), R.id.tv_carport_number));
        assertEquals("出让: ￥8", text(row(rows, 0), R.id.tv_service_fee));
        // Asks the server directly for up to 30 carports around the centre that FinderMapFragment
        // recorded, giving the total the list can reach.
        int all = TestServer.post("carport/find_more_carports.json", "lat", "" + FinderMapFragment.mLatitude, "lng", "" + FinderMapFragment.mLongitude,
                "start_row", "0", "page_size", "30").getJSONObject("data").getJSONArray("carport_list").size();
        // The first page shows at most 15 rows, fewer when the server has fewer.
        assertEquals(Math.min(15, all), count(rows));
        pullUp(list);
        assertEquals(all, count(rows));
    }
}
