/*
 * Robolectric tests of the owner's fixed carport, driven through the PublishMain shell with
 * Owner's static helpers and TestServer. The helpers build on each other. save opens the create
 * screen from a tab button, plays the camera with an 8x6 bitmap, then walks the address, type and
 * fee pickers through pick. pick builds each picker from the intent the form started and passes
 * its result back. carportTab leaves the carport tab and returns to it so the fragment reloads.
 * Assertions check exact toast and view text. backHome calls home() after each test.
 */
package com.bratanor.liewei.owner;

import static com.bratanor.liewei.owner.Owner.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.SubscriptionDialog;
import com.bratanor.liewei.view.WaitForTimeDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** Owner mode: my fixed carport — create it, price it, put it online and offline, see where it is. */
@RunWith(RobolectricTestRunner.class)
public class CarportTest {

    @After
    public void backHome() {
        home();
    }

    /** Opens the picker the caller started, lets the user act on it, and hands its result back. */
    private static <T extends Activity> void pick(Activity caller, Class<T> picker, Consumer<T> act) {
        // next(caller) yields the intent the caller started; checking its class first fails on the
        // wrong screen before anything is built.
        Intent start = next(caller);
        assertEquals(picker.getName(), start.getComponent().getClassName());
        // The picker is built from that same intent, so it sees whatever extras the caller put
        // there.
        T screen = Robolectric.buildActivity(picker, start).setup().get();
        act.accept(screen);
        // act must end by finishing the picker; an unfinished picker has no result to pass back.
        assertTrue(screen.isFinishing());
        // receiveResult matches the original intent to its request code and calls the caller's
        // onActivityResult with the picker's result code and data.
        shadowOf(caller).receiveResult(start, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The carport screen of the owner shell, reloaded as a user does by switching tabs. */
    private static View carportTab(PublishMain shell) {
        // Switching to the parking tab and back shows the carport fragment again, so it asks for
        // fresh data.
        click(shell, R.id.ll_pb_parking);
        click(shell, R.id.ll_pb_carport);
        idle();
        // The shell tags its fragments as "fragment" plus the tab's view id.
        return shell.getSupportFragmentManager().findFragmentByTag("fragment" + R.id.ll_pb_carport).getView();
    }

    private static TakeCarportPhoto createScreen(PublishMain shell, View tab, int button) {
        // button is tv_create_carport on an empty tab, or tv_save_carports to edit an existing
        // carport.
        click(tab, button);
        return open(TakeCarportPhoto.class, next(shell));
    }

    /** The create/save screen filled in: a photo (the test plays the camera), current position, a type row, the fee screen's steps; then 确定. */
    private static TakeCarportPhoto save(PublishMain shell, View tab, int button, int typeRow, Consumer<SetParkingFee> fee) {
        TakeCarportPhoto form = createScreen(shell, tab, button);
        click(form, R.id.iv_carport_pic);
        Intent camera = next(form);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's answer carries the bitmap under "data"; its width of 8 is what the tab's
        // image is checked against after saving.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)));
        click(form, R.id.tv_address);
        pick(form, SearchActivity.class, s -> click(s, R.id.tv_current_address));
        click(form, R.id.tv_carport_type);
        pick(form, CarportsType.class, t -> click(t, typeRow));
        click(form, R.id.tv_parking_fee);
        pick(form, SetParkingFee.class, fee);
        // Returns without waiting: callers check whether the form finishes after saving or stays
        // open when the server refuses.
        click(form, R.id.tv_sure);
        return form;
    }

    /**
     * Fee step for modes with no amount: pick the row, then confirm with the title bar's right
     * button.
     */
    private static Consumer<SetParkingFee> row(int id) {
        return f -> {
            click(f, id);
            click(f, R.id.title_bar_right);
        };
    }

    @Test
    public void myCarportIsCreatedPutOnlineTakenOfflineAndShownOnTheMap() throws Exception {
        // newPlace's result is used later, its first element as the latitude the location map must
        // centre on.
        double[] place = newPlace();
        TestServer.logInNewUser(context());
        PublishMain shell = ownerShell();
        View tab = carportTab(shell);
        // The empty-state view must show before creating, so tv_create_carport is on screen.
        until(() -> tab.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);

        // Public type, priced by time at 8; the form shows "8元/小时" while the tab later shows
        // "￥8/小时".
        TakeCarportPhoto create = save(shell, tab, R.id.tv_create_carport, R.id.rl_public_carports, f -> {
            click(f, R.id.cb_pay_for_time);
            type(f, R.id.et_for_time, "8");
            click(f, R.id.title_bar_right);
        });
        assertEquals("公众车位", text(create, R.id.tv_carport_type));
        assertEquals("8元/小时", text(create, R.id.tv_parking_fee));
        until(create::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        View mine = carportTab(shell);
        // The saved address is the app's current address, because the search picker chose
        // tv_current_address.
        until(() -> text(mine, R.id.tv_address).equals(LieWeiApplication.getmNowAddress()));
        assertEquals("￥8/小时", text(mine, R.id.tv_parking_fee));
        assertEquals("未设置", text(mine, R.id.tv_subscription));
        assertEquals("上线", text(mine, R.id.tv_do));
        ImageView pic = mine.findViewById(R.id.iv_content); // the photo, fetched from the address the stand-in answers
        // Width 8 ties the shown picture to the bitmap handed back as the camera result.
        until(() -> pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 8);

        // online with a fee of 1–50 and a note
        click(mine, R.id.tv_do);
        idle();
        // The online dialog is the latest one; nothing is typed until it has appeared.
        SubscriptionDialog fee = (SubscriptionDialog) latestDialog();
        type(fee, R.id.et_subscription, "12");
        type(fee, R.id.et_describe, "白天空闲");
        click(fee, R.id.tv_finish);
        // 完成 with a fee of 12 closes the dialog; the state button then reads 下线.
        assertFalse(fee.isShowing());
        until(() -> text(mine, R.id.tv_do).equals("下线"));
        assertEquals("￥12", text(mine, R.id.tv_subscription));
        assertEquals("白天空闲", text(mine, R.id.tv_describe));

        // where it is
        click(mine, R.id.tv_search_car);
        // The map is started from the shell's activity, since the tab is a fragment.
        Location map = open(Location.class, next(shell));
        assertEquals("查看位置", text(map, R.id.title_bar_center));
        // The map must centre on the place from newPlace, to within 1e-9 degrees.
        assertEquals(place[0], ((MapView) map.findViewById(R.id.locaion_map)).getMap().getMapStatus().target.latitude, 1e-9);

        // offline
        click(mine, R.id.tv_do);
        // Going offline needs the confirmation dialog's positive button.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        until(() -> text(mine, R.id.tv_do).equals("上线"));

        // online again from a new start of owner mode: the dialog holds the fee and the note; an emptied fee is not
        // sent, and "+" makes it 1
        View again = carportTab(ownerShell());
        until(() -> text(again, R.id.tv_do).equals("上线"));
        click(again, R.id.tv_do);
        idle();
        SubscriptionDialog next = (SubscriptionDialog) latestDialog();
        assertEquals("12", text(next, R.id.et_subscription));
        assertEquals("白天空闲", text(next, R.id.et_describe));
        type(next, R.id.et_subscription, "");
        click(next, R.id.tv_finish);
        click(next, R.id.iv_reduce_fee);
        click(next, R.id.iv_add_fee);
        assertEquals("1", text(next, R.id.et_subscription));
        // The dialog stays open because the emptied fee was never sent and 完成 was not pressed
        // again after it.
        assertTrue(next.isShowing());
    }

    @Test
    public void tapsBeforeMyCarportsDetailArrivesDoNothing() throws Exception {
        double[] place = newPlace();
        // The carport is created straight on the server for this user, so the tab has a detail to
        // load.
        JSONObject owner = me(TestServer.logInNewUser(context()));
        as(owner, "carport/create_carport.json", "lat", String.valueOf(place[0]), "lng", String.valueOf(place[1]),
                "location_name", "莫干山路9号", "carport_type", "1", "carport_fee_type", "0");
        PublishMain shell = ownerShell();
        click(shell, R.id.ll_pb_carport);
        shell.getSupportFragmentManager().executePendingTransactions(); // the tab is made and asks for the detail
        View tab = shell.getSupportFragmentManager().findFragmentByTag("fragment" + R.id.ll_pb_carport).getView();
        // All four buttons are tapped before the detail has arrived.
        for (int id : new int[]{R.id.tv_do, R.id.ll_describe, R.id.ll_subscription, R.id.tv_search_car}) {
            click(tab, id);
        }
        // Nothing was started and no dialog is open, so each of those taps did nothing.
        assertNull(next(shell));
        assertFalse(latestDialog() != null && latestDialog().isShowing());
        until(() -> text(tab, R.id.tv_address).equals("莫干山路9号"));
        click(tab, R.id.tv_search_car);
        // Once the address shows, the same location button does start Location.
        assertEquals(Location.class.getName(), next(shell).getComponent().getClassName());
    }

    @Test
    public void creatingAndPricingCheckTheirFieldsAndEveryFeeModeShows() throws Exception {
        // newPlace is called though its result is not used here.
        newPlace();
        TestServer.logInNewUser(context());
        PublishMain shell = ownerShell();
        View tab = carportTab(shell);
        until(() -> tab.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        TakeCarportPhoto create = createScreen(shell, tab, R.id.tv_create_carport);
        // Missing fields are reported one at a time, in the order location, type, fee.
        click(create, R.id.tv_sure);
        assertEquals("请选择车位位置", ShadowToast.getTextOfLatestToast());
        click(create, R.id.tv_address);
        pick(create, SearchActivity.class, s -> click(s, R.id.tv_current_address));
        click(create, R.id.tv_sure);
        assertEquals("请选择车位类型", ShadowToast.getTextOfLatestToast());
        click(create, R.id.tv_carport_type);
        pick(create, CarportsType.class, t -> click(t, R.id.rl_personal_carports));
        click(create, R.id.tv_sure);
        assertEquals("请设置停车费", ShadowToast.getTextOfLatestToast());
        click(create, R.id.tv_parking_fee);
        // Confirming with no mode gives 请选择费用; choosing per-count without an amount gives 请输入费用.
        pick(create, SetParkingFee.class, f -> {
            click(f, R.id.title_bar_right);
            assertEquals("请选择费用", ShadowToast.getTextOfLatestToast());
            click(f, R.id.cb_fee_for_number);
            click(f, R.id.title_bar_right);
            assertEquals("请输入费用", ShadowToast.getTextOfLatestToast());
            type(f, R.id.et_for_number, "5");
            click(f, R.id.title_bar_right);
        });
        assertEquals("5元/次", text(create, R.id.tv_parking_fee));
        click(create, R.id.tv_sure);
        until(create::isFinishing);
        View mine = carportTab(shell);
        // A per-count fee of 5 shows on the tab as "￥-/小时", not as the amount.
        until(() -> text(mine, R.id.tv_parking_fee).equals("￥-/小时"));

        // saving again edits it: free, then other
        for (Object[] mode : new Object[][]{{R.id.rl_free_carports, "免费车位"}, {R.id.rl_other_method, "￥-/小时"}}) {
            // Saving through tv_save_carports edits the existing carport, switching its type to
            // green.
            TakeCarportPhoto edit = save(shell, mine, R.id.tv_save_carports, R.id.rl_green_carports, row((Integer) mode[0]));
            until(edit::isFinishing);
            View shown = carportTab(shell);
            until(() -> text(shown, R.id.tv_parking_fee).equals(mode[1]));
        }

        // the fee stays within 1–50; 0 is not sent
        click(mine, R.id.tv_do);
        idle();
        SubscriptionDialog fee = (SubscriptionDialog) latestDialog();
        // The field is set directly so the limits can be tested without typing.
        EditText money = fee.findViewById(R.id.et_subscription);
        money.setText("49");
        click(fee, R.id.iv_add_fee);
        click(fee, R.id.iv_add_fee);
        // 49 plus two taps stops at 50; 2 minus two taps stops at 1.
        assertEquals("50", money.getText().toString());
        money.setText("2");
        click(fee, R.id.iv_reduce_fee);
        click(fee, R.id.iv_reduce_fee);
        assertEquals("1", money.getText().toString());
        money.setText("0");
        click(fee, R.id.tv_finish);
        // A fee of 0 is not sent: 完成 leaves the dialog showing.
        assertTrue(fee.isShowing());

        // online, it cannot be edited
        money.setText("3");
        click(fee, R.id.tv_finish);
        until(() -> text(mine, R.id.tv_do).equals("下线"));
        // Editing is attempted while online; the server's refusal arrives as a toast and the form
        // stays open.
        TakeCarportPhoto late = save(shell, mine, R.id.tv_save_carports, R.id.rl_green_carports, row(R.id.rl_free_carports));
        until(() -> "车位在线时不能修改".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(late.isFinishing());
    }

    @Test
    public void theOlderMyCarportScreenAndTheWaitTimeDialog() throws Exception {
        double[] place = newPlace();
        Account account = TestServer.logInNewUser(context());
        JSONObject owner = me(account);
        as(owner, "carport/create_carport.json", "lat", String.valueOf(place[0]), "lng", String.valueOf(place[1]),
                "location_name", "莫干山路8号", "carport_type", "1", "carport_fee_type", "0");
        // The older screen needs no extras, so it is opened with a null intent.
        MyCarport screen = open(MyCarport.class, null);
        until(() -> text(screen, R.id.tv_address).equals("莫干山路8号"));
        assertEquals("免费车位", text(screen, R.id.tv_parking_fee));
        click(screen, R.id.tv_do);
        idle();
        // 完成 with the fee left as shown puts the carport online at ￥1.
        click(latestDialog(), R.id.tv_finish);
        until(() -> text(screen, R.id.tv_do).equals("下线"));
        assertEquals("￥1", text(screen, R.id.tv_subscription));

        // logged in elsewhere since: the detail is refused, and the state button and the dialog's 完成 do nothing
        TestServer.post("user/login_by_mobile.json", "mobile", account.getMobile(), "login_pwd", "secret1");
        MyCarport refused = open(MyCarport.class, null);
        // The refused detail clears the stored account; the taps below happen after that.
        until(() -> Utility.getAccount(context()) == null);
        click(refused, R.id.tv_do);
        click(refused, R.id.ll_describe);
        click(latestDialog(), R.id.tv_finish);
        // The dialog's 完成 does not close the dialog after the detail was refused.
        assertFalse(latestDialog().isShowing());

        // the wait-time dialog offers 5 (chosen at first), 10, 20 or a typed number of minutes
        List<String> handed = new ArrayList<>();
        // "cp1" is passed back to the listener with the chosen time, joined as time@id.
        WaitForTimeDialog wait = new WaitForTimeDialog(screen, "cp1");
        wait.setOnSendOnlineClick((time, carportId) -> handed.add(time + "@" + carportId));
        // 0 means no row is tapped, so the first pass sends the default 5. The second sends 20.
        // The third chooses a typed time with the field empty, which gives the toast and leaves
        // the dialog open.
        for (int row : new int[]{0, R.id.rl_twenty_mill, R.id.rl_by_self}) {
            wait.show();
            idle();
            if (row != 0) {
                click(wait, row);
            }
            click(wait, R.id.rl_sure);
        }
        assertEquals("请输入时间", ShadowToast.getTextOfLatestToast());
        assertTrue(wait.isShowing());
        // Typing 15 in the still-open dialog sends it and closes the dialog.
        type(wait, R.id.et_time, "15");
        click(wait, R.id.rl_sure);
        assertFalse(wait.isShowing());
        // Only the three accepted choices reached the listener, in order.
        assertEquals(Arrays.asList("5@cp1", "20@cp1", "15@cp1"), handed);
    }
}
