/*
 * Exercises the destination picker of the seek-help form. markFrom starts TestServer, opens
 * PublishNeedCarport with a start point and address, taps its destination row and builds
 * MarkerLocationActivity from the intent the form started for a result. The marker screen and its
 * place list sit in static fields that name, listed and centre read, and every markFrom call
 * replaces them. Places.returnResult hands a finished screen's result back to the screen that
 * started it and returns the result code, which the tests compare after dragging, picking,
 * filtering by kind, searching, resetting, and after a point where nothing is found.
 */
package com.bratanor.liewei.places;

import static com.bratanor.liewei.places.Places.drag;
import static com.bratanor.liewei.places.Places.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.ui.MarkerLocationActivity;
import com.bratanor.liewei.activity.ui.PublishNeedCarport;
import com.bratanor.liewei.activity.ui.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Mark a point: the seek-help form opens MarkerLocationActivity; drag the map or pick a nearby place; confirm returns it (1005). */
@RunWith(RobolectricTestRunner.class)
public class MarkPointTest {

    /**
     * Static so the helpers and their lambdas can reach the latest marker screen without
     * arguments.
     */
    private static MarkerLocationActivity mark;
    private static ListView list;

    /** The seek-help form as MySeekHelpActivity opens it, then a tap on its destination: the marker screen. */
    private static PublishNeedCarport markFrom(double lat, double lng) throws Exception {
        TestServer.start();
        Intent start = new Intent().putExtra("lat", lat).putExtra("lng", lng).putExtra("address", "杭州市湖滨路");
        PublishNeedCarport form = Robolectric.buildActivity(PublishNeedCarport.class, start).setup().get();
        form.findViewById(R.id.ll_address).performClick();
        // peek leaves the intent queued, so the test can take it later with
        // getNextStartedActivityForResult when it delivers the result.
        Intent next = shadowOf(form).peekNextStartedActivityForResult().intent;
        assertEquals(MarkerLocationActivity.class.getName(), next.getComponent().getClassName());
        mark = Robolectric.buildActivity(MarkerLocationActivity.class, next).setup().get();
        list = mark.findViewById(R.id.list_poi);
        return form;
    }

    private static boolean listed(String name) throws Exception {
        // Polls until the list has rows and its first laid-out row carries the name; the
        // assertTrue around each call fails the test if that never happens.
        return TestServer.idleUntil(() -> list.getCount() > 0 && name.equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString()));
    }

    /**
     * Reads a laid-out child, so the row has to be on screen; getChildAt returns null otherwise.
     */
    private static String name(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * The map status target is the map's current centre, which drags, searches and resets move.
     */
    private static LatLng centre() {
        return ((MapView) mark.findViewById(R.id.map_view)).getMap().getMapStatus().target;
    }

    @Test
    public void dragsOrPicksAPlaceAndConfirms() throws Exception {
        PublishNeedCarport form = markFrom(Places.LAT, Places.LNG);
        // This is the request the destination tap made; it is needed later to deliver the marker
        // screen's result to the form.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertTrue(listed("湖滨公园")); // the places within 1 km of the start, nearest first
        // a drag moves the map and lists the places around the new centre
        drag(mark.findViewById(R.id.map_view), -200, 300);
        LatLng moved = centre();
        // The drag is expected to raise both latitude and longitude of the centre.
        assertTrue(moved.latitude > Places.LAT && moved.longitude > Places.LNG);
        assertTrue(TestServer.idleUntil(() -> !"湖滨公园".equals(name(0))));
        // pick the second row, then confirm
        String picked = name(1);
        // Clicks position 1 with id 1, the row whose name was just read.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Waits for the check mark on the picked row; the outcome of this wait is not asserted.
        TestServer.idleUntil(() -> list.getChildAt(1).findViewById(R.id.iv_choose).getVisibility() == View.VISIBLE);
        mark.findViewById(R.id.title_bar_right).performClick();
        assertTrue(mark.isFinishing());
        // The form must get result code 1005 and then show the picked place's name.
        assertEquals(1005, returnResult(form, started, mark));
        assertEquals(picked, ((TextView) form.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void kindsSearchMyPositionAndNothingFound() throws Exception {
        Places.home(); // the home map's fix is the app's position
        markFrom(Places.LAT, Places.LNG);
        assertTrue(listed("湖滨公园"));
        mark.findViewById(R.id.ll_housing_estate).performClick();
        assertTrue(listed("东坡新村"));
        // Uses the adapter rather than laid-out children, so every item is checked, and each name
        // must end with one of the two estate suffixes.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertTrue(((TextView) row.findViewById(R.id.tv_name)).getText().toString().matches(".*(新村|小区)"));
        }
        mark.findViewById(R.id.ll_office_building).performClick();
        assertTrue(listed("仁和大厦"));

        // search (the older SearchActivity, type 1): the chosen place centres the map, my position (2003) goes back
        mark.findViewById(R.id.ll_all).performClick();
        // The search request is taken from the queue here so its result can be returned to the
        // marker screen later.
        mark.findViewById(R.id.ll_search).performClick();
        ShadowActivity.IntentForResult started = shadowOf(mark).getNextStartedActivityForResult();
        assertEquals(1, started.intent.getIntExtra("type", 0));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
        search.findViewById(R.id.ll_search).performClick();
        View searchView = search.findViewById(R.id.search_view);
        Places.first(searchView, android.widget.EditText.class).setText("吴山");
        ListView suggestions = Places.first(searchView, ListView.class);
        // Typing the query starts the search; the wait ends when exactly one suggestion is listed.
        assertTrue(TestServer.idleUntil(() -> suggestions.getCount() == 1));
        suggestions.performItemClick(null, 0, 0);
        // Choosing a suggestion returns 2002, and the map then centres on it at latitude 30.244 to
        // within 1e-6.
        assertEquals(2002, returnResult(mark, started, search));
        assertEquals(30.244, centre().latitude, 1e-6);
        assertTrue(listed("吴山广场停车场"));
        mark.findViewById(R.id.ll_search).performClick();
        started = shadowOf(mark).getNextStartedActivityForResult();
        search = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
        // The current-address row returns 2003 and puts the centre back on the position
        // Places.home set.
        search.findViewById(R.id.tv_current_address).performClick();
        assertEquals(2003, returnResult(mark, started, search));
        assertEquals(Places.LAT, centre().latitude, 1e-9);
        assertTrue(listed("湖滨公园"));
        drag(mark.findViewById(R.id.map_view), -200, 300);
        assertTrue(TestServer.idleUntil(() -> !"湖滨公园".equals(name(0))));
        // After a drag moves the map away, the reset button must bring the centre back to that
        // same position.
        mark.findViewById(R.id.iv_reset_location).performClick(); // back to my position
        assertEquals(Places.LAT, centre().latitude, 1e-9);
        assertTrue(listed("湖滨公园"));

        // far from every known place: the geocoder finds nothing, and confirm closes without a result
        PublishNeedCarport form = markFrom(31.5, 121.9);
        ShadowActivity.IntentForResult toMark = shadowOf(form).getNextStartedActivityForResult();
        assertTrue(TestServer.idleUntil(() -> "抱歉，未能找到结果".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, list.getCount());
        mark.findViewById(R.id.title_bar_right).performClick();
        assertTrue(mark.isFinishing());
        // Confirming with no place chosen finishes without a result intent, and after returnResult
        // the form still shows the address it was opened with.
        assertNull(shadowOf(mark).getResultIntent());
        returnResult(form, toMark, mark);
        assertEquals("杭州市湖滨路", ((TextView) form.findViewById(R.id.tv_address)).getText().toString());
    }
}
