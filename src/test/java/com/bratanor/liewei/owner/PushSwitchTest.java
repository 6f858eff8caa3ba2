/*
 * Checks the nearby-demand push switch on the settings screen, which the test reaches from home as
 * a user would. Turning the switch on asks for confirmation, the server's read status follows the
 * switch, and a fresh settings screen reads the state back. A second test adds the hunter map
 * fragment to the owner shell and checks that its map shows. Both tests move the reported location
 * with newPlace.
 */
package com.bratanor.liewei.owner;

import static com.bratanor.liewei.owner.Owner.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.PublishCp.PublishMain;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.activity.ui.SettingActivity;
import com.bratanor.liewei.fragment.HunterMapFragmemt;
import com.bratanor.liewei.modle.Account;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The nearby-demand push switch in the settings, and the hunter map fragment. */
@RunWith(RobolectricTestRunner.class)
public class PushSwitchTest {

    /**
     * Runs after each test, pass or fail, because newPlace rewrites the location system property
     * for the whole JVM.
     */
    @After
    public void backHome() {
        home();
    }

    /** Home → mine → settings, as the app leads there. */
    private static SettingActivity settings() {
        RentMainActivity home = Robolectric.buildActivity(RentMainActivity.class).setup().get();
        idle();
        click(home, R.id.ll_mine);
        idle();
        click(home, R.id.iv_setting);
        // Fails if the settings icon starts another screen; the settings screen is then built from
        // that same intent.
        Intent next = next(home);
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        return open(SettingActivity.class, next);
    }

    @Test
    public void thePushSwitchTurnsOnAtMyPositionOffAndReadsBackItsState() throws Exception {
        double[] place = newPlace();
        Account account = TestServer.logInNewUser(context());
        JSONObject me = new JSONObject().fluentPut("user_id", account.getUser_id()).fluentPut("token", account.getToken());

        SettingActivity screen = settings();
        SwitchCompat push = screen.findViewById(R.id.switch_open_receiver);
        push.performClick();
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(push.isChecked());
        push.performClick();
        latestDialog().onBackPressed(); // Back closes the dialog
        idle();
        assertFalse(push.isChecked());
        push.performClick();
        // Only the positive button turns pushing on; the server changes asynchronously, so the
        // read status is polled until it reports 1.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        until(() -> as(me, "reservation/get_read_status.json").getIntValue("status") == 1);

        // a demand near me now reaches me
        demand(driver(1000), place[0] + 0.001, place[1], "我附近的需求");
        assertEquals(1, as(me, "message/get_unread_message_count.json").getIntValue("unread_msg_count"));

        // A new screen must load the switch state from the server, hence the wait for it to show
        // checked.
        SettingActivity later = settings();
        SwitchCompat shown = later.findViewById(R.id.switch_open_receiver);
        until(shown::isChecked);
        shown.performClick();
        until(() -> as(me, "reservation/get_read_status.json").getIntValue("status") == 0);
    }

    @Test
    public void theHunterMapFragmentShowsItsMapWhereAScreenAddsIt() throws Exception {
        newPlace();
        TestServer.logInNewUser(context());
        PublishMain shell = ownerShell();
        HunterMapFragmemt map = new HunterMapFragmemt();
        // commitNow creates the fragment's view at once, so getView below is not null.
        shell.getSupportFragmentManager().beginTransaction().add(R.id.frame_layout_publish, map).commitNow();
        assertTrue(map.getView().findViewById(R.id.map) instanceof MapView);
        assertTrue(map.getView().findViewById(R.id.map).isShown());
    }
}
