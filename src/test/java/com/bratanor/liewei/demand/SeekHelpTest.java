package com.bratanor.liewei.demand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bratanor.library.cqx.view.RangeSeekBar;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.RentCarportActivity.RentCarportDetail;
import com.bratanor.liewei.activity.ui.MarkerLocationActivity;
import com.bratanor.liewei.activity.ui.MySeekHelpActivity;
import com.bratanor.liewei.activity.ui.PublishNeedCarport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** Seeking a rent carport: the request, the listings that match it, deleting it. */
@RunWith(RobolectricTestRunner.class)
public class SeekHelpTest {

    @Test
    public void publishesARequestSeesTheMatchingListingsAndDeletesIt() throws Exception {
        TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        Drivers.home();
        // an owner's sixteen time-shared listings a few metres from 东坡新村 (30.274800,120.158300)
        String[] owner = Drivers.someoneElse();
        String tag = owner[2].substring(7);
        for (int i = 0; i < 16; i++) {
            Drivers.as(owner, "carport/share/create_share_carport_share.json", "lat", String.valueOf(30.2748 + i * 0.00001), "lng", "120.1583",
                    "location_name", "求助" + tag + "-" + i, "content", "", "amount", "20000", "unit_type", "3", "carport_type", "0",
                    "identity", "0", "start_hour", "8", "end_hour", "20");
        }

        MySeekHelpActivity mine = Robolectric.buildActivity(MySeekHelpActivity.class).setup().get();
        assertTrue(TestServer.idleUntil(() -> mine.findViewById(R.id.ll_seek_help).getVisibility() == View.VISIBLE));
        mine.findViewById(R.id.tv_seek_help).performClick();
        PublishNeedCarport form = Drivers.follow(mine, PublishNeedCarport.class);
        assertEquals("杭州市湖滨路", Drivers.text(form, R.id.tv_address));

        // the destination marked on the map
        form.findViewById(R.id.ll_address).performClick();
        Intent asked = shadowOf(form).peekNextStartedActivity();
        MarkerLocationActivity mark = Drivers.follow(form, MarkerLocationActivity.class);
        ListView places = mark.findViewById(R.id.list_poi);
        assertTrue(TestServer.idleUntil(() -> places.getCount() > 0));
        int at = 0;
        while (!"东坡新村".equals(Drivers.text(Drivers.row(places, at), R.id.tv_name))) {
            at++;
        }
        places.performItemClick(null, at, at);
        Drivers.row(places, at); // the list redraws the chosen row
        mark.findViewById(R.id.title_bar_right).performClick();
        shadowOf(form).receiveResult(asked, shadowOf(mark).getResultCode(), shadowOf(mark).getResultIntent());
        assertEquals("东坡新村", Drivers.text(form, R.id.tv_address));

        TemporaryParkingTest.wheel(form, R.id.ll_scope, R.id.wv_province, 0);
        assertEquals("100米", Drivers.text(form, R.id.tv_scope));
        form.findViewById(R.id.tv_staggering_peak).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_duration).getVisibility());
        ((RangeSeekBar) form.findViewById(R.id.range_seek_bar)).setValue(8, 30);
        assertEquals("当前 8:00 ~ 次日 6:00", Drivers.text(form, R.id.tv_peak_alternation_time));
        ((EditText) form.findViewById(R.id.et_reasonable_price)).setText("300");
        form.findViewById(R.id.tv_sure).performClick();
        assertTrue(TestServer.idleUntil(form::isFinishing));

        // my request and the listings that match it, nearest first, fifteen a page
        MySeekHelpActivity seen = Drivers.follow(form, MySeekHelpActivity.class);
        ListView list = seen.findViewById(R.id.ll_list);
        assertTrue(TestServer.idleUntil(() -> list.getCount() == 15));
        assertEquals("东坡新村", Drivers.text(seen, R.id.tv_address));
        assertEquals("100米范围", Drivers.text(seen, R.id.tv_scope));
        assertEquals("¥300月", Drivers.text(seen, R.id.tv_price));
        assertEquals("错峰", Drivers.text(seen, R.id.tv_rent_type));
        assertEquals("求助" + tag + "-0", Drivers.text(Drivers.row(list, 0), R.id.tv_name));
        Drivers.pullUp(seen.findViewById(R.id.ptsv_near_carport));
        assertTrue(TestServer.idleUntil(() -> list.getCount() >= 16));
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(Drivers.text(Drivers.row(list, i), R.id.tv_name));
        }
        assertEquals(list.getCount(), names.size());
        assertTrue(names.contains("求助" + tag + "-15"));

        list.performItemClick(null, 3, 3);
        RentCarportDetail detail = Drivers.follow(seen, RentCarportDetail.class);
        assertTrue(TestServer.idleUntil(() -> ("求助" + tag + "-3").equals(Drivers.text(detail, R.id.tv_address))));

        // delete it, once confirmed
        seen.findViewById(R.id.iv_close).performClick();
        assertEquals("您确认删除吗？", Drivers.answer(DialogInterface.BUTTON_POSITIVE));
        assertTrue(TestServer.idleUntil(() -> seen.findViewById(R.id.ll_seek_help).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, seen.findViewById(R.id.rl_top).getVisibility());
    }

    @Test
    public void checksTheDestinationAndThePriceAndShowsTheServersRefusal() throws Exception {
        TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        PublishNeedCarport form = Robolectric.buildActivity(PublishNeedCarport.class).setup().get();
        form.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
        form = Robolectric.buildActivity(PublishNeedCarport.class, new Intent().putExtra("lat", 30.2748)
                .putExtra("lng", 120.1583).putExtra("address", "东坡新村")).setup().get();
        form.findViewById(R.id.tv_sure).performClick();
        assertEquals("请填写心动价格", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_reasonable_price)).setText("0");
        form.findViewById(R.id.tv_sure).performClick();
        assertTrue(TestServer.idleUntil(() -> "请输入预算".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!form.isFinishing());
    }
}
