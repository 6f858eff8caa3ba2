/*
 * Drives the login screens under Robolectric against TestServer: choosing a way in, logging in
 * with mobile and password, logging out from the settings, and being logged out because the same
 * user logged in elsewhere. Each test builds the next activity from the Intent the previous screen
 * started, which Screens.next checks by class name. Input checks show their toast at once, so they
 * are asserted right after the tap. Server answers arrive later, so outcomes are awaited with
 * TestServer.idleUntil.
 */
package com.bratanor.liewei.login;

import static com.bratanor.liewei.login.Screens.aliases;
import static com.bratanor.liewei.login.Screens.next;
import static com.bratanor.liewei.login.Screens.tap;
import static com.bratanor.liewei.login.Screens.text;
import static com.bratanor.liewei.login.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.login.AccountLogin;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.activity.login.ModifyPassword;
import com.bratanor.liewei.activity.login.RegisterAccount;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.activity.ui.SettingActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choose how to log in, log in with mobile and password, log out, and be logged out by a login elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Starts the server and clears the static flags UIUtils.isLoginShow and SystemParams.CONFILC,
     * so each test begins from the same state whatever earlier code set.
     */
    @Before
    public void setUp() {
        TestServer.start();
        // The conflict test shows that while this flag is true an expired-session answer is only
        // shown as a toast, so false lets the app react fully.
        UIUtils.isLoginShow = false;
        SystemParams.CONFILC = false;
    }

    /**
     * Returns as soon as the click is made, without waiting for the server, so callers can either
     * assert the immediate toast or idle for the answer.
     */
    private static AccountLogin loginWith(Intent intent, String mobile, String password) {
        // setup() runs create, start and resume, so the views exist before they are looked up; a
        // null intent gives a plain launch.
        AccountLogin screen = Robolectric.buildActivity(AccountLogin.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.ll_login).performClick();
        return screen;
    }

    private static AccountLogin loginWith(String mobile, String password) {
        return loginWith(null, mobile, password);
    }

    /**
     * Each next call takes the latest started intent off the queue, so tapping and then calling
     * next pairs every button with the screen it opens.
     */
    @Test
    public void choosesHowToLogIn() {
        RentMainActivity home = Robolectric.buildActivity(RentMainActivity.class).setup().get();
        tap(home, R.id.ll_mine);
        MainLoginActivity chooser = Robolectric.buildActivity(MainLoginActivity.class,
                next(home, MainLoginActivity.class)).setup().get();
        tap(chooser, R.id.tv_account_login);
        next(chooser, AccountLogin.class);
        tap(chooser, R.id.ll_register);
        next(chooser, RegisterAccount.class);
        tap(chooser, R.id.iv_close);
        assertTrue(chooser.isFinishing());
    }

    /**
     * Relies on TestServer already knowing 13900000000 with password 123456; RegisterTest also
     * expects that mobile to be registered.
     */
    @Test
    public void logsInWithMobileAndPassword() throws Exception {
        MainLoginActivity chooser = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        tap(chooser, R.id.tv_account_login);
        final AccountLogin screen = loginWith(next(chooser, AccountLogin.class), "13900000000", "123456");
        // The screen finishes only once the server has accepted, and idleUntil reports whether
        // that happened.
        assertTrue(TestServer.idleUntil(screen::isFinishing));
        Account account = Utility.getAccount(screen);
        assertEquals("13900000000", account.getMobile());
        assertTrue(account.getToken().length() > 0);
        assertEquals("1.9.2", account.getVersion());
        assertTrue(chooser.isFinishing());
        // Once the login is done the login-shown flag is false again.
        assertTrue(TestServer.idleUntil(() -> !UIUtils.isLoginShow));
        // After a login the user's id is registered as a push alias of type lieweiapp.
        assertTrue(aliases(screen).contains(account.getUser_id()));
    }

    /**
     * "1390000000" has ten digits and fails the mobile check, and "12345" is below the 6-16
     * length; both toasts appear without any request.
     */
    @Test
    public void checksTheFieldsAndShowsTheServersRefusal() throws Exception {
        loginWith("1390000000", "123456");
        assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
        loginWith("13900000000", "12345");
        assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
        // A well-formed but wrong password reaches the server, whose refusal shows as 密码错误 while
        // the screen stays open.
        final AccountLogin screen = loginWith("13900000000", "654321");
        assertTrue(TestServer.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void logsOutFromTheSettings() throws Exception {
        RentMainActivity home = Robolectric.buildActivity(RentMainActivity.class).setup().get();
        final Account account = TestServer.logInNewUser(home);
        // Adds the alias by hand, so that its removal on logout can be seen.
        com.umeng.message.PushAgent.getInstance(home).addAlias(account.getUser_id(), "lieweiapp", null);
        tap(home, R.id.ll_mine);
        // Runs the main-thread work posted by switching to the mine tab before the settings button
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(home, R.id.iv_setting);
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                next(home, SettingActivity.class)).setup().get();
        tap(settings, R.id.ll_quit);
        // Logging out finishes the settings screen, clears the stored account, opens the login
        // chooser and removes the push alias.
        assertTrue(TestServer.idleUntil(settings::isFinishing));
        assertNull(Utility.getAccount(settings));
        next(settings, MainLoginActivity.class);
        assertTrue(TestServer.idleUntil(() -> !aliases(settings).contains(account.getUser_id())));
        // the server no longer takes the old token
        assertEquals(SystemParams.LOGIN_OUT_CODE, TestServer.post("user/logout.json",
                "user_id", account.getUser_id(), "token", account.getToken()).getString("code"));
    }

    /**
     * The direct server login with the same mobile makes the app's token stale, so the password
     * change gets the expired-session answer.
     */
    @Test
    public void aLoginElsewhereLogsTheUserOutWithTheConflictAlert() throws Exception {
        ModifyPassword screen = Robolectric.buildActivity(ModifyPassword.class).setup().get();
        Account account = TestServer.logInNewUser(screen);
        // The password secret1 is the one that logInNewUser's users have, as the old password
        // typed below also shows.
        TestServer.post("user/login_by_mobile.json", "mobile", account.getMobile(), "login_pwd", "secret1");
        type(screen, R.id.et_old_password, "secret1");
        type(screen, R.id.et_new_password, "secret2");
        type(screen, R.id.et_again_new_password, "secret2");

        // while the login screen is open, the answer is only told
        UIUtils.isLoginShow = true;
        tap(screen, R.id.ll_sure);
        assertTrue(TestServer.idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        // With the login screen marked as shown, the account stays stored.
        assertTrue(Utility.getAccount(screen) != null);

        UIUtils.isLoginShow = false;
        tap(screen, R.id.ll_sure);
        // With the flag false, the same answer clears the account and opens AccountLogin, which
        // shows the conflict alert.
        assertTrue(TestServer.idleUntil(() -> Utility.getAccount(screen) == null));
        AccountLogin login = Robolectric.buildActivity(AccountLogin.class, next(screen, AccountLogin.class)).setup().get();
        // Screens.text joins every TextView of the dialog with '|', so a contains check finds the
        // message among the title and buttons.
        assertTrue(text(ShadowDialog.getLatestDialog()).contains(login.getString(R.string.conflict_user_error)));
        assertFalse(SystemParams.CONFILC);
    }
}
