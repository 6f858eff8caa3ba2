/*
 * Robolectric tests of the WebActivity pages that the service tab, the mine tab and the publish
 * screen open, and of H5CallOperation, the object the page registers as its "android" JavaScript
 * interface. open taps a row, checks that WebActivity was started, and builds it from that intent
 * so the loaded URL can be read from the WebView's shadow. The second test calls the bridge's
 * methods directly, as page script would, both before and after a login.
 */
package com.bratanor.liewei.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.RActivity.PublishRentCarport;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.utils.H5CallOperation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The web pages (WebActivity) that the screens open, and the page's bridge H5CallOperation. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * This is the only configuration property set here; HomeTest's cleanup runs only after
     * HomeTest's own tests.
     */
    @After
    public void serverConfigBack() {
        System.clearProperty("sys.activity_url");
    }

    /** Taps a row of the activity and starts the WebActivity it opens; returns the loaded page's view. */
    private static WebView open(Activity from, int row) {
        from.findViewById(row).performClick();
        // Taking the intent removes it from the shadow's queue, so each open sees only the
        // activity its own tap started.
        Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        return (WebView) Robolectric.buildActivity(WebActivity.class, page).setup().get().findViewById(R.id.web_view);
    }

    private static String loaded(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void theScreensOpenTheirPagesWithTheBridge() throws Exception {
        // Set before startHome so that the config answer carries the page URL that the mine tab's
        // activity row loads.
        System.setProperty("sys.activity_url", "http://api.app.example/app-api/h5/activity.html");
        RentMainActivity home = HomeTest.startHome();
        // The service and mine tabs need a login, and idling after a tab tap commits its fragment
        // so that its rows exist.
        TestServer.logInNewUser(home);
        home.findViewById(R.id.ll_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView contract = open(home, R.id.ll_contract);
        assertEquals(SystemParams.CONTRACT, loaded(contract));
        assertTrue(shadowOf(contract).getJavascriptInterface("android") instanceof H5CallOperation);
        // A title received by the chrome client is shown in the activity's title bar.
        shadowOf(contract).getWebChromeClient().onReceivedTitle(contract, "合同范文");
        assertEquals("合同范文", ((TextView) ((Activity) contract.getContext()).findViewById(R.id.title_bar_center)).getText().toString());
        assertEquals(SystemParams.RENT_NOTICE, loaded(open(home, R.id.ll_rent_notice)));

        home.findViewById(R.id.ll_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SystemParams.InviteFriend, loaded(open(home, R.id.ll_invite_friends)));
        assertEquals("http://api.app.example/app-api/h5/activity.html", loaded(open(home, R.id.ll_activity)));

        // PublishRentCarport is started with the lat, lng and SearchAddress extras; its title
        // bar's right button opens the publishing rules page.
        Intent publish = new Intent(home, PublishRentCarport.class).putExtra("lat", 30.274085).putExtra("lng", 120.155070)
                .putExtra("SearchAddress", "湖滨路");
        Activity publishScreen = Robolectric.buildActivity(PublishRentCarport.class, publish).setup().get();
        assertEquals(SystemParams.PUBLISH_RULE, loaded(open(publishScreen, R.id.title_bar_right)));
    }

    @Test
    public void bridgeGivesUserAndParametersCallsLogsInAndShares() throws Exception {
        TestServer.start();
        Intent page = new Intent().putExtra("url", SystemParams.InviteFriend);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        H5CallOperation bridge = (H5CallOperation) shadowOf((WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("android");

        // Before login the user id is null and the common JSON has no user_id, while p is
        // "android" and ver is the installed version.
        assertNull(bridge.getUserId());
        JSONObject common = JSON.parseObject(bridge.toCommonJson());
        assertEquals("android", common.getString("p"));
        assertEquals("1.9.2", common.getString("ver"));
        assertNull(common.get("user_id"));
        // Logged out, jumpWebLogin starts the login screen; after login it instead opens a page
        // whose url extra is the base address with the given path appended.
        bridge.jumpWebLogin("h5/my_invite.html");
        assertEquals(MainLoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        Account me = TestServer.logInNewUser(web);
        assertEquals(me.getUser_id(), bridge.getUserId());
        common = JSON.parseObject(bridge.toCommonJson());
        assertEquals(me.getUser_id(), common.getString("user_id"));
        assertEquals(me.getToken(), common.getString("token"));
        bridge.jumpWebLogin("h5/my_invite.html");
        assertEquals("http://api.parking-app.example/app-api/h5/my_invite.html", shadowOf(web).getNextStartedActivity().getStringExtra("url"));

        // call first asks for confirmation; the positive button starts ACTION_DIAL with a tel: URI
        // built from the same number.
        bridge.call("057188886666");
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("呼叫:057188886666", ((TextView) call.findViewById(android.R.id.message)).getText().toString());
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:057188886666", dial.getDataString());

        // Each share type produces a fresh dialog, which is compared with the one shown before it;
        // it is dismissed so the next type's dialog can be told apart.
        for (int type : new int[]{1, 2}) { // 1 a friend, 2 the moments: the WeChat stand-in is not installed
            Dialog before = ShadowDialog.getLatestDialog();
            bridge.WeChatShare("猎位停车", "邀请好友", SystemParams.InviteFriend, type);
            Dialog told = ShadowDialog.getLatestDialog();
            assertTrue(told != before && told.isShowing());
            // The message is found by searching the dialog's view tree, not by view id.
            assertEquals("请确认您的微信APP已安装", firstText(told.getWindow().getDecorView()));
            told.dismiss();
        }
    }

    /**
     * Depth-first, in child order: returns the text of the first TextView found, or null if there
     * is none; views that are not groups end the loop at once.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
