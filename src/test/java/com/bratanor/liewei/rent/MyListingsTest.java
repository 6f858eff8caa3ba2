package com.bratanor.liewei.rent;

import static com.bratanor.liewei.rent.Rent.LAT;
import static com.bratanor.liewei.rent.Rent.LNG;
import static com.bratanor.liewei.rent.Rent.row;
import static com.bratanor.liewei.rent.Rent.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.RActivity.MyPublishRentCarports;
import com.bratanor.liewei.activity.RActivity.MyRentCpDetail;
import com.bratanor.liewei.activity.RentCarportActivity.PublishRentCarport;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.modle.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My published listings: both generations of the list and the detail; offline, online, delete, refresh. */
@RunWith(RobolectricTestRunner.class)
public class MyListingsTest {

    private static boolean shows(PullToRefreshListView list, int i, String name, String status) {
        return Rent.rows(list) > i && name.equals(text(row(list, i), R.id.tv_name)) && status.equals(text(row(list, i), R.id.tv_status));
    }

    private static boolean visible(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Answers the delete confirmation: false cancels, true confirms. */
    private static void confirmDelete(boolean sure) {
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除吗？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(sure ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        Rent.idle();
    }

    @Test
    public void myListingsFromMinePageTakeOfflineOnlineDeleteAndReloadOnReturn() throws Exception {
        TestServer.start();
        RentMainActivity home = Robolectric.buildActivity(RentMainActivity.class).setup().get();
        Account me = TestServer.logInNewUser(home);
        String[] my = {me.getUser_id(), me.getToken()};
        String tag = me.getUser_id();
        for (int i = 0; i < 16; i++) {
            Rent.publish(my, i == 15 ? 1 : 2, "我的" + i + tag, LAT + 0.0001 * i, LNG, 100 + i);
        }
        home.findViewById(R.id.ll_mine).performClick();
        Rent.idle();
        home.findViewById(R.id.ll_my_publish_rent).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        ActivityController<MyPublishRentCarports> screen = Robolectric.buildActivity(MyPublishRentCarports.class, open).setup();
        MyPublishRentCarports mine = screen.get();
        PullToRefreshListView list = mine.findViewById(R.id.pull_to_list);
        assertTrue(TestServer.idleUntil(() -> Rent.rows(list) == 15 && shows(list, 0, "我的15" + tag, "已发布")));
        View first = row(list, 1);
        assertEquals("¥114/月 可随时看车 刚刚 0次浏览", text(first, R.id.tv_amount) + " " + text(first, R.id.tv_desc) + " "
                + text(first, R.id.tv_time) + " " + text(first, R.id.tv_read_num));
        assertEquals(View.GONE, first.findViewById(R.id.ll_delete_or_online).getVisibility());
        Rent.pull(list, false);
        assertTrue(TestServer.idleUntil(() -> shows(list, 15, "我的0" + tag, "已发布")));

        // a row goes offline, online again, offline, and is deleted
        row(list, 1).findViewById(R.id.tv_set_offline).performClick();
        assertTrue(TestServer.idleUntil(() -> shows(list, 1, "我的14" + tag, "已下线")));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ll_delete_or_online).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_set_offline).getVisibility());
        row(list, 1).findViewById(R.id.tv_set_online).performClick();
        assertTrue(TestServer.idleUntil(() -> shows(list, 1, "我的14" + tag, "已发布")));
        row(list, 1).findViewById(R.id.tv_set_offline).performClick();
        assertTrue(TestServer.idleUntil(() -> shows(list, 1, "我的14" + tag, "已下线")));
        row(list, 1).findViewById(R.id.tv_delete).performClick();
        assertTrue(TestServer.idleUntil(() -> shows(list, 1, "我的13" + tag, "已发布")));

        // the detail of the time-shared one; what changes there shows on return
        list.getRefreshableView().performItemClick(null, 1, 1);
        screen.pause().stop();
        MyRentCpDetail detail = Rent.follow(mine, MyRentCpDetail.class);
        assertTrue(TestServer.idleUntil(() -> ("我的15" + tag).equals(text(detail, R.id.tv_address))));
        assertEquals("¥115/月 8:00~20:00 错时 车库 个人 可随时看车", text(detail, R.id.tv_amount) + " " + text(detail, R.id.tv_peak_time) + " "
                + text(detail, R.id.tv_unit_type) + " " + text(detail, R.id.tv_carport_type) + " " + text(detail, R.id.tv_identity) + " " + text(detail, R.id.tv_desc));
        assertEquals("刚刚|0次浏览", text(detail, R.id.tv_time_read_num));
        assertTrue(visible(detail, R.id.ll_peak_alternation) && visible(detail, R.id.tv_set_offline) && !visible(detail, R.id.ll_delete_or_online));
        detail.findViewById(R.id.tv_set_offline).performClick();
        assertTrue(TestServer.idleUntil(() -> visible(detail, R.id.ll_delete_or_online) && !visible(detail, R.id.tv_set_offline)));
        detail.findViewById(R.id.tv_set_online).performClick();
        assertTrue(TestServer.idleUntil(() -> visible(detail, R.id.tv_set_offline) && !visible(detail, R.id.ll_delete_or_online)));
        // taken offline elsewhere meanwhile: the server refuses
        TestServer.post("carport/share/modify_carport_share_offline.json", "user_id", my[0], "token", my[1], "id", detail.getIntent().getStringExtra("id"));
        detail.findViewById(R.id.tv_set_offline).performClick();
        assertTrue(TestServer.idleUntil(() -> "车位已下线".equals(ShadowToast.getTextOfLatestToast())));
        detail.finish();
        screen.restart().resume();
        assertTrue(TestServer.idleUntil(() -> shows(list, 0, "我的15" + tag, "已下线")));

        list.getRefreshableView().performItemClick(null, 1, 1);
        MyRentCpDetail again = Rent.follow(mine, MyRentCpDetail.class);
        assertTrue(TestServer.idleUntil(() -> visible(again, R.id.ll_delete_or_online)));
        again.findViewById(R.id.tv_delete).performClick();
        assertTrue(TestServer.idleUntil(again::isFinishing));
        assertEquals("我的13" + tag, Rent.listings(my).getJSONObject(0).getString("location_name"));
    }

    @Test
    public void olderListingsRefreshAndAskBeforeDeleting() throws Exception {
        TestServer.start();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        Account me = TestServer.logInNewUser(app);
        String[] my = {me.getUser_id(), me.getToken()};
        String name = "车库" + me.getUser_id();
        Rent.publish(my, 2, "旧的" + me.getUser_id(), LAT, LNG, 300);
        Activity form = Robolectric.buildActivity(PublishRentCarport.class,
                new Intent(app, PublishRentCarport.class).putExtra("lat", LAT).putExtra("lng", LNG).putExtra("SearchAddress", name)).setup().get();
        form.findViewById(R.id.tv_limit_housing_estate).performClick();
        ((EditText) form.findViewById(R.id.et_rent_amount)).setText("500");
        ((EditText) form.findViewById(R.id.et_desc)).setText("仅限业主");
        form.findViewById(R.id.tv_publish).performClick();
        assertTrue(TestServer.idleUntil(form::isFinishing));
        Activity mine = Rent.follow(form, com.bratanor.liewei.activity.RentCarportActivity.MyPublishRentCarports.class);
        PullToRefreshListView list = mine.findViewById(R.id.pull_to_list);
        assertTrue(TestServer.idleUntil(() -> shows(list, 0, name, "已发布") && Rent.rows(list) == 2));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_off_line).getVisibility());

        // 刷新 puts it on top of the newest again
        long before = Rent.listings(my).getJSONObject(1).getLongValue("create_time");
        row(list, 1).findViewById(R.id.tv_refresh).performClick();
        assertTrue(TestServer.idleUntil(() -> Rent.listings(my).getJSONObject(1).getLongValue("create_time") > before));

        // deleting asks first
        row(list, 1).findViewById(R.id.tv_set_offline).performClick();
        assertTrue(TestServer.idleUntil(() -> shows(list, 1, "旧的" + me.getUser_id(), "已下线")));
        row(list, 1).findViewById(R.id.tv_delete).performClick();
        confirmDelete(false);
        row(list, 1).findViewById(R.id.tv_delete).performClick();
        confirmDelete(true);
        assertTrue(TestServer.idleUntil(() -> Rent.rows(list) == 1));

        // the detail: the limit, refresh, offline and online, the rent notice, delete after asking
        list.getRefreshableView().performItemClick(null, 1, 1);
        Activity detail = Rent.follow(mine, com.bratanor.liewei.activity.RentCarportActivity.MyRentCpDetail.class);
        assertTrue(TestServer.idleUntil(() -> name.equals(text(detail, R.id.tv_address))));
        assertEquals("仅租给小区用户 整租 ¥500/月", text(detail, R.id.tv_content_limit) + " " + text(detail, R.id.tv_share_type) + " " + text(detail, R.id.tv_amount));
        long created = Rent.listings(my).getJSONObject(0).getLongValue("create_time");
        Thread.sleep(2);
        detail.findViewById(R.id.tv_refresh).performClick();
        assertTrue(TestServer.idleUntil(() -> Rent.listings(my).getJSONObject(0).getLongValue("create_time") > created));
        detail.findViewById(R.id.tv_set_offline).performClick();
        assertTrue(TestServer.idleUntil(() -> visible(detail, R.id.ll_delete_or_online) && !visible(detail, R.id.ll_refresh_set_offline)));
        detail.findViewById(R.id.tv_set_online).performClick();
        assertTrue(TestServer.idleUntil(() -> visible(detail, R.id.ll_refresh_set_offline)));
        detail.findViewById(R.id.tv_rent_notice).performClick();
        assertEquals(SystemParams.RENT_NOTICE, shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
        detail.findViewById(R.id.tv_set_offline).performClick();
        assertTrue(TestServer.idleUntil(() -> visible(detail, R.id.ll_delete_or_online)));
        detail.findViewById(R.id.tv_delete).performClick();
        confirmDelete(true);
        assertTrue(TestServer.idleUntil(detail::isFinishing));
        assertEquals(0, Rent.listings(my).size());
    }
}
