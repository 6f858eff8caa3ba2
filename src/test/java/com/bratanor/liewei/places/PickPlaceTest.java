/*
 * Tests the place-search screen started for a result in type 1 mode, from the rent home map and
 * from the publish screen. openSearch taps the caller's field, keeps the intent it started and
 * builds the search screen from it. type then opens the search box, enters text and waits for the
 * suggestion list, and history reads the saved entries. Places.returnResult delivers the search
 * screen's result back to the caller with that same intent. The three fields are shared between
 * the helpers, so type must follow openSearch on the same screen, and later reads of suggestions
 * use the list that type found.
 */
package com.bratanor.liewei.places;

import static com.bratanor.liewei.places.Places.first;
import static com.bratanor.liewei.places.Places.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.PoiInfo;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.RActivity.PublishRentCarport;
import com.bratanor.liewei.activity.SearchCp.SearchActivity;
import com.bratanor.liewei.activity.ui.RentMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Pick a place: SearchCp/SearchActivity type 1, as the rent map and the publish screens open it. */
@RunWith(RobolectricTestRunner.class)
public class PickPlaceTest {

    /**
     * Set by openSearch and passed to returnResult, so the result reaches the caller under the
     * request it was started with.
     */
    private ShadowActivity.IntentForResult started;
    /**
     * Replaced on every openSearch; type and history always read the most recent search screen.
     */
    private SearchActivity search;
    private ListView suggestions;

    /** A tap on the caller's place field: the search screen it starts for a result. */
    private void openSearch(Activity caller, int field) {
        // If the tap starts nothing, the next line yields null and the assertion below throws.
        caller.findViewById(field).performClick();
        started = shadowOf(caller).getNextStartedActivityForResult();
        // The default of 0 makes a missing "type" extra fail the same way a wrong mode does.
        assertEquals(1, started.intent.getIntExtra("type", 0));
        search = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
    }

    /** Types into the search box; returns the suggestions' names once they are in. */
    private List<String> type(String text, int expected) throws Exception {
        // The search box is only visible after this tap, which the next two lines check.
        search.findViewById(R.id.ll_search).performClick();
        View box = search.findViewById(R.id.search_view);
        assertEquals(View.VISIBLE, box.getVisibility());
        // first searches depth-first and returns the first EditText inside the box.
        first(box, EditText.class).setText(text);
        suggestions = first(box, ListView.class);
        // Waits until the count equals expected exactly, so too many results fail as surely as too
        // few.
        assertTrue(TestServer.idleUntil(() -> suggestions.getCount() == expected));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < expected; i++) {
            // Only the first expected items are read, each as a PoiInfo.
            names.add(((PoiInfo) suggestions.getItemAtPosition(i)).name);
        }
        return names;
    }

    /**
     * Builds each row through the adapter with no recycled view, so the names can be read whether
     * or not the list has laid out its rows.
     */
    private List<String> history() {
        ListView list = search.findViewById(R.id.history_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_history)).getText().toString());
        }
        return names;
    }

    @Test
    public void picksASuggestionForTheRentMap() throws Exception {
        // Starts the server, grants permissions, runs the splash, then returns the home map with
        // its location fix.
        RentMainActivity home = Places.home();
        openSearch(home, R.id.ll_search);
        // The current address comes from that fix.
        assertEquals("杭州市湖滨路", ((TextView) search.findViewById(R.id.tv_current_address)).getText().toString());
        List<String> parks = type("停车", 8);
        assertEquals("湖滨路公共停车场", parks.get(0)); // nearest first
        suggestions.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        // 2002 is the code for a picked suggestion, and handing it to home moves the rent map's
        // centre to that place.
        assertEquals(2002, returnResult(home, started, search));
        MapView map = home.findViewById(R.id.rent_map_view);
        // The 1e-9 tolerance requires the map centre to match the picked place's coordinates
        // exactly.
        assertEquals(30.2752, map.getMap().getMapStatus().target.latitude, 1e-9);
        assertEquals(120.1558, map.getMap().getMapStatus().target.longitude, 1e-9);
    }

    @Test
    public void historyKeepsFiveClearsMyPositionAndCancel() throws Exception {
        // Called only for what it sets up (server, permissions and fix); the returned activity is
        // not used.
        Places.home(); // my position and address come from the home map's fix
        // The publish screen gets its position and address through these three extras.
        Intent extras = new Intent().putExtra("lat", Places.LAT).putExtra("lng", Places.LNG).putExtra("SearchAddress", "杭州市湖滨路");
        PublishRentCarport publish = Robolectric.buildActivity(PublishRentCarport.class, extras).setup().get();
        TextView address = publish.findViewById(R.id.tv_address);

        // six picks: the five newest stay, newest first; picking a kept one again moves it to the front
        List<String> parks = null;
        // Trace: after picks 0 to 5 the history is 5,4,3,2,1 (0 has dropped out because five are
        // kept), and picking 2 again moves it to the front, giving 2,5,4,3,1.
        for (int pick : new int[]{0, 1, 2, 3, 4, 5, 2}) {
            openSearch(publish, R.id.tv_address);
            // parks is reassigned on each search, which relies on the same query returning the
            // same order every time.
            parks = type("停车", 8);
            suggestions.performItemClick(null, pick, pick);
            assertEquals(2002, returnResult(publish, started, search));
            assertEquals(parks.get(pick), address.getText().toString());
        }
        openSearch(publish, R.id.tv_address);
        List<String> expected = new ArrayList<>();
        for (int i : new int[]{2, 5, 4, 3, 1}) {
            expected.add(parks.get(i));
        }
        assertEquals(expected, history());

        // a tapped history entry goes back with its point (2002)
        ((ListView) search.findViewById(R.id.history_list)).performItemClick(null, 2, 2);
        // Position 2 in 2,5,4,3,1 is pick 4, which the next two lines expect.
        assertEquals(2002, returnResult(publish, started, search));
        assertEquals(parks.get(4), address.getText().toString());
        // The result intent carries the chosen name under "SearchAddress".
        assertEquals(parks.get(4), shadowOf(search).getResultIntent().getStringExtra("SearchAddress"));

        // no text or an unknown place: no suggestions
        openSearch(publish, R.id.tv_address);
        // An unknown name waits for a count of exactly 0.
        type("火星基地", 0);
        first(search.findViewById(R.id.search_view), EditText.class).setText("");
        assertTrue(TestServer.idleUntil(() -> suggestions.getCount() == 0));

        // my position (2003): the caller takes the position of the fix
        search.findViewById(R.id.tv_current_address).performClick();
        // 2003 is the "my position" code, and the caller's address becomes the fix's address.
        assertEquals(2003, returnResult(publish, started, search));
        assertEquals("杭州市湖滨路", address.getText().toString());

        // 清除历史记录 empties the history; cancel: no result; the next search shows no history
        openSearch(publish, R.id.tv_address);
        search.findViewById(R.id.tv_clear_history).performClick();
        // Clearing the history takes effect at once on the open screen.
        assertEquals(0, history().size());
        search.findViewById(R.id.tv_cancel).performClick();
        assertTrue(search.isFinishing());
        // Cancel finishes with no result intent, so returnResult is not called for it.
        assertNull(shadowOf(search).getResultIntent());
        openSearch(publish, R.id.tv_address);
        // A freshly opened screen still shows no history, so the clear was saved and not only
        // removed from the list on screen.
        assertEquals(0, history().size());
    }
}
