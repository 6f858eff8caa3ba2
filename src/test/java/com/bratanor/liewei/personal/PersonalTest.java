/*
 * Drives the home screen's mine tab under Robolectric against TestServer, from the header through
 * personal info, settings and invite friends. mineTab logs a new user in, waits for the
 * application's system data, switches to the tab and hands back both the account and the home
 * controller. tapTo turns each tap into the next screen by taking the intent the tap started and
 * building that activity from it, and MessageTest uses both helpers as well. The tests share
 * LieWeiApplication.instance, whose latest version and share url drive what settings and the
 * invite rows show, and texts flattens a dialog so its wording can be searched.
 */
package com.bratanor.liewei.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.account.BindZhiFuBaoAccount;
import com.bratanor.liewei.activity.login.ModifyPassword;
import com.bratanor.liewei.activity.personal.EditPersonalInfo;
import com.bratanor.liewei.activity.personal.InviteFriends;
import com.bratanor.liewei.activity.ui.AboutLieWeiActivity;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.activity.ui.SettingActivity;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.modle.Account;
import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine tab and what it opens: my header, my personal information. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    /** Logs a new user in, opens the home screen and its mine tab (the sys data are in). */
    static ActivityController<RentMainActivity> mineTab(Account[] me) throws Exception {
        // The one-element array carries the account out, because the return value is the
        // controller that the tests need for lifecycle calls.
        me[0] = TestServer.logInNewUser(LieWeiApplication.instance);
        ActivityController<RentMainActivity> home = Robolectric.buildActivity(RentMainActivity.class).setup();
        // The wait has to come before the tab is tapped, so the rows read values the application
        // already holds; assertTrue fails the test if the wait times out.
        assertTrue(TestServer.idleUntil(() -> LieWeiApplication.instance.getShare_url() != null));
        home.get().findViewById(R.id.ll_mine).performClick();
        // The result of this wait is not checked, so a header that never appears only shows up
        // later as a failing lookup in the caller.
        TestServer.idleUntil(() -> home.get().findViewById(R.id.tv_phone_number) != null);
        return home;
    }

    /** Taps the view and starts the screen that the tap asked for. */
    static <T extends Activity> T tapTo(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the queue, so each tap is matched once;
        // if the tap starts nothing, next is null and getComponent throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the same intent delivers the tap's extras to the new screen.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void mineTabShowsMeAndEditsMyPersonalInfo() throws Exception {
        Account[] me = new Account[1];
        ActivityController<RentMainActivity> home = mineTab(me);
        // Keeps the first three digits, adds four stars and appends everything from index 7 on, so
        // 13812345678 becomes 138****5678.
        String masked = me[0].getMobile().substring(0, 3) + "****" + me[0].getMobile().substring(7);
        assertEquals(masked, ((TextView) home.get().findViewById(R.id.tv_phone_number)).getText().toString());

        EditPersonalInfo edit = tapTo(home.get(), R.id.ll_edit_head, EditPersonalInfo.class);
        assertEquals(masked, ((TextView) edit.findViewById(R.id.tv_phone_number)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_name)).setText("张三");
        ((EditText) edit.findViewById(R.id.et_id_card)).setText("33010619900101123X");
        edit.findViewById(R.id.tv_sure).performClick();
        // Idling lets the save request reach the server and its answer close the editor; the toast
        // is checked only after that.
        assertTrue(TestServer.idleUntil(edit::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // The home screen goes through pause and resume before the editor is opened again, and the
        // editor must then show the saved values.
        home.pause().resume();
        edit = tapTo(home.get(), R.id.ll_edit_head, EditPersonalInfo.class);
        assertEquals("张三", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        assertEquals("33010619900101123X", ((EditText) edit.findViewById(R.id.et_id_card)).getText().toString());
        // Logging in again reads the stored profile back from the server, so the check covers what
        // was saved and not only what the screen shows.
        Account stored = JSON.parseObject(TestServer.post("user/login_by_mobile.json", "mobile", me[0].getMobile(),
                "login_pwd", "secret1").getJSONObject("data").getString("user_info"), Account.class);
        assertEquals("张三", stored.getId_card_name());
        assertEquals("33010619900101123X", stored.getId_card());
    }
    @Test
    public void personalInfoNeedsANameAndAnIdCardOf18() throws Exception {
        Account[] me = new Account[1];
        EditPersonalInfo edit = tapTo(mineTab(me).get(), R.id.ll_edit_head, EditPersonalInfo.class);
        // With both fields empty, the name check fires first.
        edit.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_name)).setText("张三");
        ((EditText) edit.findViewById(R.id.et_id_card)).setText("3301061990010112");
        edit.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void settingsCheckTheVersionAndOpenAboutAlipayAndPassword() throws Exception {
        Account[] me = new Account[1];
        Activity home = mineTab(me).get();
        SettingActivity settings = tapTo(home, R.id.iv_setting, SettingActivity.class);
        TextView version = settings.findViewById(R.id.tv_version);
        // The two trailing spaces are part of the label the screen sets.
        assertEquals("当前版本：V1.9.2  ", version.getText().toString());
        settings.findViewById(R.id.ll_version).performClick();
        // The version check answers asynchronously, so the test waits for its toast rather than
        // reading it at once.
        assertTrue(TestServer.idleUntil(() -> "当前版本是最新版".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1.9.2", LieWeiApplication.instance.getA_latest_ver());

        AboutLieWeiActivity about = tapTo(settings, R.id.ll_about, AboutLieWeiActivity.class);
        assertEquals("v1.9.2", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        tapTo(settings, R.id.ll_collection_way, BindZhiFuBaoAccount.class);
        tapTo(settings, R.id.ll_modify_password, ModifyPassword.class);

        // a newer version (as the server's sys data would announce it) is marked on opening
        LieWeiApplication.instance.setA_latest_ver("1.9.3");
        // Settings reads the latest version when it opens, so the screen is opened afresh after
        // the value changes.
        settings = tapTo(home, R.id.iv_setting, SettingActivity.class);
        version = settings.findViewById(R.id.tv_version);
        assertEquals("最新版本：V1.9.3  ", version.getText().toString());
        // The badge is expected to be the second child of the version label's parent.
        View badge = ((ViewGroup) version.getParent()).getChildAt(1);
        assertTrue(badge instanceof BadgeView && badge.getVisibility() == View.VISIBLE);
    }

    @Test
    public void inviteFriendsSharesToWeChatAndCopiesTheLink() throws Exception {
        Account[] me = new Account[1];
        Activity home = mineTab(me).get();
        // The share url is fetched straight from the server so the clipboard text can be compared
        // with it.
        String share = TestServer.post("sys/find_sys_datas.json").getJSONObject("data").getJSONObject("sys_datas").getString("share_url");
        InviteFriends invite = Robolectric.buildActivity(InviteFriends.class).setup().get();
        invite.findViewById(R.id.tv_copy_url).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(share, clip.getText().toString());

        // Each pass opens a new popup, picks one WeChat target and expects the popup to close and
        // a dialog with the install prompt to appear; the dialog is dismissed so it does not stay
        // open into the next pass.
        for (int target : new int[]{R.id.ll_shared_weixin_chat, R.id.ll_shared_weixin_loop}) {
            invite.findViewById(R.id.tv_share_weixin).performClick();
            PopupWindow popup = shadowOf(invite.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(target).performClick();
            assertFalse(popup.isShowing());
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请确认您的微信APP已安装"));
            ShadowDialog.getLatestDialog().dismiss();
        }
        invite.findViewById(R.id.tv_share_weixin).performClick();
        PopupWindow popup = shadowOf(invite.getApplication()).getLatestPopupWindow();
        // Cancel only closes the popup.
        popup.getContentView().findViewById(R.id.btn_new_cancel).performClick();
        assertFalse(popup.isShowing());

        // the mine tab's invite and activities rows open their pages
        home.findViewById(R.id.ll_invite_friends).performClick();
        // The invite row passes SystemParams.InviteFriend as the url extra of the page it starts.
        assertEquals(SystemParams.InviteFriend, shadowOf(home).getNextStartedActivity().getStringExtra("url"));
        home.findViewById(R.id.ll_activity).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The activities row opens WebActivity with the activity url held by the application.
        assertEquals(LieWeiApplication.instance.getActivity_url(), page.getStringExtra("url"));
    }

    /** All the text shown in a view tree. */
    static String texts(View v) {
        // Walks the tree depth first and appends each TextView's text, Buttons included, followed
        // by '|'; other leaf views add nothing. A layout holding a TextView "a" and a Button "b"
        // gives "a|b|", which contains checks search as a substring.
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
