package com.bratanor.liewei.owner;

import static com.bratanor.liewei.owner.Owner.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.HunterPublish.CarportsType;
import com.bratanor.liewei.activity.HunterPublish.SetParkingFee;
import com.bratanor.liewei.activity.PublishCp.MyCarport;
import com.bratanor.liewei.activity.PublishCp.PublishMain;
import com.bratanor.liewei.activity.PublishCp.TakeCarportPhoto;
import com.bratanor.liewei.activity.SearchCp.SearchActivity;
import com.bratanor.liewei.activity.ui.Location;
import com.bratanor.liewei.view.SubscriptionDialog;
import com.bratanor.liewei.view.WaitForTimeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Owner mode: my fixed carport — create it, price it, put it online and offline, see where it is. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSandboxAuthority.class)
public class CarportTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Opens the picker the caller started, lets the user act on it, and hands its result back. */
    private static <T extends Activity> void pick(Activity caller, Class<T> picker, java.util.function.Consumer<T> act) {
        Intent start = shadowOf(caller).getNextStartedActivity();
        assertEquals(picker.getName(), start.getComponent().getClassName());
        T screen = Robolectric.buildActivity(picker, start).setup().get();
        act.accept(screen);
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(start, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The carport screen of the owner shell, reloaded as a user does by switching tabs. */
    private static View carportTab(PublishMain shell) {
        shell.findViewById(R.id.ll_pb_parking).performClick();
        shell.findViewById(R.id.ll_pb_carport).performClick();
        idle();
        return shell.getSupportFragmentManager().findFragmentByTag("fragment" + R.id.ll_pb_carport).getView();
    }

    private static TakeCarportPhoto createScreen(PublishMain shell, View tab, int button) {
        tab.findViewById(button).performClick();
        return Robolectric.buildActivity(TakeCarportPhoto.class, shadowOf(shell).getNextStartedActivity()).setup().get();
    }

    @Test
    public void myCarportIsCreatedPutOnlineTakenOfflineAndShownOnTheMap() throws Exception {
        double[] place = newPlace();
        TestServer.logInNewUser(context());
        PublishMain shell = ownerShell();
        View tab = carportTab(shell);
        assertTrue(TestServer.idleUntil(() -> tab.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE));

        TakeCarportPhoto create = createScreen(shell, tab, R.id.tv_create_carport);
        create.findViewById(R.id.tv_address).performClick();
        pick(create, SearchActivity.class, s -> s.findViewById(R.id.tv_current_address).performClick());
        create.findViewById(R.id.tv_carport_type).performClick();
        pick(create, CarportsType.class, t -> t.findViewById(R.id.rl_public_carports).performClick());
        assertEquals("公众车位", text(create, R.id.tv_carport_type));
        create.findViewById(R.id.tv_parking_fee).performClick();
        pick(create, SetParkingFee.class, f -> {
            f.findViewById(R.id.cb_pay_for_time).performClick();
            ((EditText) f.findViewById(R.id.et_for_time)).setText("8");
            f.findViewById(R.id.title_bar_right).performClick();
        });
        assertEquals("8元/小时", text(create, R.id.tv_parking_fee));
        create.findViewById(R.id.tv_sure).performClick();
        assertTrue(TestServer.idleUntil(create::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        View mine = carportTab(shell);
        assertTrue(TestServer.idleUntil(() -> text(mine, R.id.tv_address).equals(LieWeiApplication.getmNowAddress())));
        assertEquals("￥8/小时", text(mine, R.id.tv_parking_fee));
        assertEquals("未设置", text(mine, R.id.tv_subscription));
        assertEquals("上线", text(mine, R.id.tv_do));

        // online with a fee of 1–50 and a note
        mine.findViewById(R.id.tv_do).performClick();
        idle();
        SubscriptionDialog fee = (SubscriptionDialog) latestDialog();
        ((EditText) fee.findViewById(R.id.et_subscription)).setText("12");
        ((EditText) fee.findViewById(R.id.et_describe)).setText("白天空闲");
        fee.findViewById(R.id.tv_finish).performClick();
        assertFalse(fee.isShowing());
        assertTrue(TestServer.idleUntil(() -> text(mine, R.id.tv_do).equals("下线")));
        assertEquals("￥12", text(mine, R.id.tv_subscription));
        assertEquals("白天空闲", text(mine, R.id.tv_describe));

        // where it is
        mine.findViewById(R.id.tv_search_car).performClick();
        Location map = Robolectric.buildActivity(Location.class, shadowOf(shell).getNextStartedActivity()).setup().get();
        assertEquals("查看位置", text(map, R.id.title_bar_center));
        assertEquals(place[0], ((MapView) map.findViewById(R.id.locaion_map)).getMap().getMapStatus().target.latitude, 1e-9);

        // offline
        mine.findViewById(R.id.tv_do).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(TestServer.idleUntil(() -> text(mine, R.id.tv_do).equals("上线")));
    }

    @Test
    public void creatingAndPricingCheckTheirFieldsAndEveryFeeModeShows() throws Exception {
        newPlace();
        TestServer.logInNewUser(context());
        PublishMain shell = ownerShell();
        View tab = carportTab(shell);
        assertTrue(TestServer.idleUntil(() -> tab.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE));
        TakeCarportPhoto create = createScreen(shell, tab, R.id.tv_create_carport);
        create.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择车位位置", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.tv_address).performClick();
        pick(create, SearchActivity.class, s -> s.findViewById(R.id.tv_current_address).performClick());
        create.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择车位类型", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.tv_carport_type).performClick();
        pick(create, CarportsType.class, t -> t.findViewById(R.id.rl_personal_carports).performClick());
        create.findViewById(R.id.tv_sure).performClick();
        assertEquals("请设置停车费", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.tv_parking_fee).performClick();
        pick(create, SetParkingFee.class, f -> {
            f.findViewById(R.id.title_bar_right).performClick();
            assertEquals("请选择费用", ShadowToast.getTextOfLatestToast());
            f.findViewById(R.id.cb_fee_for_number).performClick();
            f.findViewById(R.id.title_bar_right).performClick();
            assertEquals("请输入费用", ShadowToast.getTextOfLatestToast());
            ((EditText) f.findViewById(R.id.et_for_number)).setText("5");
            f.findViewById(R.id.title_bar_right).performClick();
        });
        assertEquals("5元/次", text(create, R.id.tv_parking_fee));
        create.findViewById(R.id.tv_sure).performClick();
        assertTrue(TestServer.idleUntil(create::isFinishing));
        View mine = carportTab(shell);
        assertTrue(TestServer.idleUntil(() -> text(mine, R.id.tv_parking_fee).equals("￥-/小时")));

        // saving again edits it: free, then other
        String[][] modes = {{"rl_free_carports", "免费车位"}, {"rl_other_method", "￥-/小时"}};
        for (String[] mode : modes) {
            TakeCarportPhoto edit = createScreen(shell, mine, R.id.tv_save_carports);
            edit.findViewById(R.id.tv_address).performClick();
            pick(edit, SearchActivity.class, s -> s.findViewById(R.id.tv_current_address).performClick());
            edit.findViewById(R.id.tv_carport_type).performClick();
            pick(edit, CarportsType.class, t -> t.findViewById(R.id.rl_green_carports).performClick());
            edit.findViewById(R.id.tv_parking_fee).performClick();
            int row = edit.getResources().getIdentifier(mode[0], "id", edit.getPackageName());
            pick(edit, SetParkingFee.class, f -> {
                f.findViewById(row).performClick();
                f.findViewById(R.id.title_bar_right).performClick();
            });
            edit.findViewById(R.id.tv_sure).performClick();
            assertTrue(TestServer.idleUntil(edit::isFinishing));
            View shown = carportTab(shell);
            assertTrue(TestServer.idleUntil(() -> text(shown, R.id.tv_parking_fee).equals(mode[1])));
        }

        // the fee stays within 1–50; 0 is not sent
        mine.findViewById(R.id.tv_do).performClick();
        idle();
        SubscriptionDialog fee = (SubscriptionDialog) latestDialog();
        EditText money = fee.findViewById(R.id.et_subscription);
        money.setText("49");
        fee.findViewById(R.id.iv_add_fee).performClick();
        fee.findViewById(R.id.iv_add_fee).performClick();
        assertEquals("50", money.getText().toString());
        money.setText("2");
        fee.findViewById(R.id.iv_reduce_fee).performClick();
        fee.findViewById(R.id.iv_reduce_fee).performClick();
        assertEquals("1", money.getText().toString());
        money.setText("0");
        fee.findViewById(R.id.tv_finish).performClick();
        assertTrue(fee.isShowing());

        // online, it cannot be edited
        money.setText("3");
        fee.findViewById(R.id.tv_finish).performClick();
        assertTrue(TestServer.idleUntil(() -> text(mine, R.id.tv_do).equals("下线")));
        TakeCarportPhoto late = createScreen(shell, mine, R.id.tv_save_carports);
        late.findViewById(R.id.tv_address).performClick();
        pick(late, SearchActivity.class, s -> s.findViewById(R.id.tv_current_address).performClick());
        late.findViewById(R.id.tv_carport_type).performClick();
        pick(late, CarportsType.class, t -> t.findViewById(R.id.rl_green_carports).performClick());
        late.findViewById(R.id.tv_parking_fee).performClick();
        pick(late, SetParkingFee.class, f -> {
            f.findViewById(R.id.rl_free_carports).performClick();
            f.findViewById(R.id.title_bar_right).performClick();
        });
        late.findViewById(R.id.tv_sure).performClick();
        assertTrue(TestServer.idleUntil(() -> "车位在线时不能修改".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(late.isFinishing());
    }

    @Test
    public void theOlderMyCarportScreenAndTheWaitTimeDialog() throws Exception {
        double[] place = newPlace();
        JSONObject owner = new JSONObject();
        com.bratanor.liewei.modle.Account account = TestServer.logInNewUser(context());
        owner.fluentPut("user_id", account.getUser_id()).put("token", account.getToken());
        as(owner, "carport/create_carport.json", "lat", String.valueOf(place[0]), "lng", String.valueOf(place[1]),
                "location_name", "莫干山路8号", "carport_type", "1", "carport_fee_type", "0");
        MyCarport screen = Robolectric.buildActivity(MyCarport.class).setup().get();
        assertTrue(TestServer.idleUntil(() -> text(screen, R.id.tv_address).equals("莫干山路8号")));
        assertEquals("免费车位", text(screen, R.id.tv_parking_fee));
        screen.findViewById(R.id.tv_do).performClick();
        idle();
        latestDialog().findViewById(R.id.tv_finish).performClick();
        assertTrue(TestServer.idleUntil(() -> text(screen, R.id.tv_do).equals("下线")));
        assertEquals("￥1", text(screen, R.id.tv_subscription));

        // the wait-time dialog offers 5 (chosen at first), 10, 20 or a typed number of minutes
        List<String> handed = new ArrayList<>();
        WaitForTimeDialog wait = new WaitForTimeDialog(screen, "cp1");
        wait.setOnSendOnlineClick((time, carportId) -> handed.add(time + "@" + carportId));
        for (int row : new int[]{0, R.id.rl_twenty_mill, R.id.rl_by_self}) {
            wait.show();
            idle();
            if (row != 0) {
                wait.findViewById(row).performClick();
            }
            wait.findViewById(R.id.rl_sure).performClick();
        }
        assertEquals("请输入时间", ShadowToast.getTextOfLatestToast());
        assertTrue(wait.isShowing());
        ((EditText) wait.findViewById(R.id.et_time)).setText("15");
        wait.findViewById(R.id.rl_sure).performClick();
        assertFalse(wait.isShowing());
        assertEquals(java.util.Arrays.asList("5@cp1", "20@cp1", "15@cp1"), handed);
    }
}
