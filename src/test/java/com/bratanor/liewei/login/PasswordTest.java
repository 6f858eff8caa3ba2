/*
 * Tests resetting a forgotten password with an SMS code and changing the password on
 * ModifyPassword. Besides the toasts each screen shows, every test checks through loginCode which
 * password the server accepts afterwards. newUser registers a user directly on the server, so the
 * app is not logged in as that user when the reset screen is used. RegisterTest.askCode is shared
 * for requesting a code and waiting until the screen holds its verify_key.
 */
package com.bratanor.liewei.login;

import static com.bratanor.liewei.login.Screens.next;
import static com.bratanor.liewei.login.Screens.tap;
import static com.bratanor.liewei.login.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.login.AccountLogin;
import com.bratanor.liewei.activity.login.ForgetPassword;
import com.bratanor.liewei.activity.login.ModifyPassword;
import com.bratanor.liewei.activity.ui.SettingActivity;
import com.bratanor.liewei.modle.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten password with an SMS code, and change the password (old, new, confirmation). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Logs in directly on the server without touching the app's stored account; the tests read
     * code "1" as accepted and "0" as a refused password.
     */
    private static String loginCode(String mobile, String password) throws Exception {
        return TestServer.post("user/login_by_mobile.json", "mobile", mobile, "login_pwd", password).getString("code");
    }

    /** A registered user that the app is not logged in as. */
    private static String newUser() throws Exception {
        String mobile = TestServer.newMobile();
        // verify_type "0" asks for a code before login, and registration needs the code and its
        // key together.
        TestServer.post("verification/create_verification_code_before_login.json", "mobile", mobile, "verify_type", "0");
        // Index 0 is the SMS code and index 1 its verify_key, as the register request below uses
        // them.
        String[] code = TestServer.smsCode(mobile);
        TestServer.post("user/register_by_mobile.json", "mobile", mobile, "verify_code", code[0],
                "verify_key", code[1], "login_pwd", "secret1");
        return mobile;
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        AccountLogin login = Robolectric.buildActivity(AccountLogin.class).setup().get();
        tap(login, R.id.tv_forget);
        final ForgetPassword screen = Robolectric.buildActivity(ForgetPassword.class,
                next(login, ForgetPassword.class)).setup().get();
        // The user is created after the screen opens; askCode only types the mobile when the code
        // is requested.
        String mobile = newUser();
        String code = RegisterTest.askCode(screen, mobile);
        type(screen, R.id.et_verification_code, code);
        type(screen, R.id.et_password, "secret9");
        tap(screen, R.id.ll_sure);
        assertTrue(TestServer.idleUntil(screen::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // After the reset the new password logs in and the old one is refused.
        assertEquals("1", loginCode(mobile, "secret9"));
        assertEquals("0", loginCode(mobile, "secret1"));
    }

    @Test
    public void resetChecksTheFieldsAndTheMobile() throws Exception {
        ForgetPassword screen = Robolectric.buildActivity(ForgetPassword.class).setup().get();
        // "13712345" has eight digits, so the mobile check fails before any request is sent.
        type(screen, R.id.et_mobile, "13712345");
        tap(screen, R.id.btn_verification);
        assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_mobile, TestServer.newMobile());
        tap(screen, R.id.ll_sure);
        // No key is held yet, and this check comes before the empty-code check: with neither code
        // nor key the toast is 未获取验证码.
        assertEquals("未获取验证码", ShadowToast.getTextOfLatestToast());
        // an unknown mobile gets no code
        tap(screen, R.id.btn_verification);
        // A mobile the server does not know gets a refusal instead of a code.
        assertTrue(TestServer.idleUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast())));

        String mobile = newUser();
        ForgetPassword again = Robolectric.buildActivity(ForgetPassword.class).setup().get();
        RegisterTest.askCode(again, mobile);
        tap(again, R.id.ll_sure);
        // With a key but no code, the empty-code check is the one that fires.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The seven-digit "1234567" is not rejected locally; it reaches the server, which answers
        // 验证码错误.
        type(again, R.id.et_verification_code, "1234567");
        type(again, R.id.et_password, "secret9");
        tap(again, R.id.ll_sure);
        assertTrue(TestServer.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(again.isFinishing());
        // The failed reset leaves the password secret1 working.
        assertEquals("1", loginCode(mobile, "secret1"));
    }

    @Test
    public void changesThePassword() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The user logged in by logInNewUser has password secret1, typed below as the old
        // password.
        Account account = TestServer.logInNewUser(settings);
        tap(settings, R.id.ll_modify_password);
        final ModifyPassword screen = Robolectric.buildActivity(ModifyPassword.class,
                next(settings, ModifyPassword.class)).setup().get();
        type(screen, R.id.et_old_password, "secret1");
        type(screen, R.id.et_new_password, "secret2");
        type(screen, R.id.et_again_new_password, "secret2");
        tap(screen, R.id.ll_sure);
        assertTrue(TestServer.idleUntil(screen::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", loginCode(account.getMobile(), "secret2"));
    }

    /**
     * Local checks run in this order: old, new and confirmation empty, then a mismatch, then the
     * 6-16 length. Only then does the server check the old password.
     */
    @Test
    public void changeChecksTheFieldsAndTheOldPassword() throws Exception {
        final ModifyPassword screen = Robolectric.buildActivity(ModifyPassword.class).setup().get();
        Account account = TestServer.logInNewUser(screen);
        tap(screen, R.id.ll_sure);
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_old_password, "secret0");
        tap(screen, R.id.ll_sure);
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_new_password, "secret2");
        tap(screen, R.id.ll_sure);
        assertEquals("请输入确认密码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_again_new_password, "secret3");
        tap(screen, R.id.ll_sure);
        assertEquals("新密码不一致", ShadowToast.getTextOfLatestToast());
        // Both fields are set to "12345", so the pair matches and only the five-character length
        // fails.
        type(screen, R.id.et_new_password, "12345");
        type(screen, R.id.et_again_new_password, "12345");
        tap(screen, R.id.ll_sure);
        assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_new_password, "secret2");
        type(screen, R.id.et_again_new_password, "secret2");
        tap(screen, R.id.ll_sure);
        // The old password secret0 is wrong, so the server refuses, the screen stays open and
        // secret1 still logs in.
        assertTrue(TestServer.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
        assertEquals("1", loginCode(account.getMobile(), "secret1"));
    }
}
