package com.bratanor.liewei.demand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.SearchCp.BookDesctribe;
import com.bratanor.liewei.activity.SearchCp.PublishParkingDemand;
import com.bratanor.liewei.activity.SearchCp.SearchActivity;
import com.bratanor.liewei.activity.personal.CarInformation;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.fragment.RentMapFragment;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Temporary parking: the service tab, the place, car information, the demand form, the fee, the demand. */
@RunWith(RobolectricTestRunner.class)
public class TemporaryParkingTest {

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Turns the wheel of the dialog that shows last to the item, then confirms it. */
    static void wheel(Activity screen, int opener, int wheelId, int item) throws Exception {
        screen.findViewById(opener).performClick();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(wheelId)).setCurrentItem(item);
        d.findViewById(R.id.tv_sure).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void publishesADemandFromTheServiceTab() throws Exception {
        Account me = TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        Drivers.topUp(Drivers.of(me), 50);
        RentMainActivity home = Robolectric.buildActivity(RentMainActivity.class).setup().get();
        assertTrue(TestServer.idleUntil(() -> RentMapFragment.address != null));
        home.findViewById(R.id.ll_service).performClick();
        TestServer.idleUntil(() -> home.findViewById(R.id.ll_temporary_parking) != null);
        home.findViewById(R.id.ll_temporary_parking).performClick();

        // the place: a suggestion for what I type
        SearchActivity search = Drivers.follow(home, SearchActivity.class);
        search.findViewById(R.id.ll_search).performClick();
        View searchView = search.findViewById(R.id.search_view);
        find(searchView, EditText.class).setText("湖滨路公共");
        ListView suggestions = find(searchView, ListView.class);
        assertTrue(TestServer.idleUntil(() -> suggestions.getCount() == 1));
        suggestions.performItemClick(null, 0, 0);
        PublishParkingDemand form = Drivers.follow(search, PublishParkingDemand.class);
        assertEquals("湖滨路公共停车场", text(form, R.id.tv_destination));
        assertTrue(TestServer.idleUntil(() -> "免单(0)".equals(text(form, R.id.tv_free))));
        assertTrue(!form.findViewById(R.id.tv_free).isEnabled());

        // no car information yet: that screen first, with the province wheel
        form.findViewById(R.id.tv_sure).performClick();
        CarInformation car = Drivers.follow(form, CarInformation.class);
        wheel(car, R.id.tv_province, R.id.wv_province, 14);
        ((EditText) car.findViewById(R.id.et_car_num)).setText("a12345");
        car.findViewById(R.id.tv_sure).performClick();
        assertTrue(TestServer.idleUntil(car::isFinishing));
        assertEquals("浙A12345", Utility.getAccount(car).getCar_info().getCar_num());

        wheel(form, R.id.ll_scope, R.id.wv_province, 2);
        assertEquals("300米", text(form, R.id.tv_scope));
        wheel(form, R.id.ll_arrive_time, R.id.wv_country, 1);
        assertTrue(text(form, R.id.tv_arrive_time).startsWith("明天"));
        wheel(form, R.id.ll_duration, R.id.wv_province, 3);
        assertEquals("2小时", text(form, R.id.tv_duration));
        form.findViewById(R.id.tv_fifteen).performClick();
        form.findViewById(R.id.ll_say).performClick();
        Intent asked = shadowOf(form).peekNextStartedActivity();
        BookDesctribe say = Drivers.follow(form, BookDesctribe.class);
        ((EditText) say.findViewById(R.id.et_feedback)).setText("白色轿车");
        say.findViewById(R.id.tv_sure).performClick();
        shadowOf(form).receiveResult(asked, shadowOf(say).getResultCode(), shadowOf(say).getResultIntent());
        assertEquals("白色轿车", text(form, R.id.tv_say));

        // confirm the fee: the demand is created and the search screens close
        form.findViewById(R.id.tv_sure).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("¥15", ((TextView) pay.findViewById(R.id.tv_service_fee)).getText().toString());
        pay.findViewById(R.id.tv_sure).performClick();
        assertTrue(TestServer.idleUntil(form::isFinishing));
        assertTrue(search.isFinishing());
        JSONObject mine = Drivers.as(Drivers.of(me), "reservation/get_own_reservation.json").getJSONObject("reservation");
        assertEquals("湖滨路公共停车场", mine.getString("location_name"));
        assertEquals(300, mine.getIntValue("scope"));
        assertEquals(1500, mine.getIntValue("amount"));
        assertEquals(120, mine.getIntValue("stay_time"));
        assertEquals("白色轿车", mine.getString("content"));
        assertEquals(30.2752, mine.getDoubleValue("lat"), 1e-6);
        assertEquals("35.00", Drivers.as(Drivers.of(me), "account/get_user_account.json").getJSONObject("account_info").getString("amount_show"));
    }
}
