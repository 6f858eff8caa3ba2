/*
 * Tests registration on RegisterAccount: asking for an SMS code, the 60-second countdown on the
 * code button, the order of the field checks, and the result of a successful sign-up. A successful
 * sign-up stores the account, registers the push alias and sends the location the app had found.
 * askCode is also used by PasswordTest for the forgotten-password screen. Each test starts
 * TestServer itself, as the class has no setup method.
 */
package com.bratanor.liewei.login;

import static com.bratanor.liewei.login.Screens.aliases;
import static com.bratanor.liewei.login.Screens.field;
import static com.bratanor.liewei.login.Screens.next;
import static com.bratanor.liewei.login.Screens.tap;
import static com.bratanor.liewei.login.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.activity.login.RegisterAccount;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Register: an SMS code with its 60-second countdown, a password, then logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /** Asks for a code for the mobile and waits until the screen holds its verify_key; returns the code. */
    static String askCode(Object screen, String mobile) throws Exception {
        // The screen must be an Activity with et_mobile and btn_verification; the casts are needed
        // because Screens.type and tap take an Activity.
        type((android.app.Activity) screen, R.id.et_mobile, mobile);
        tap((android.app.Activity) screen, R.id.btn_verification);
        // Once verify_key is set, the screen has handled the server's answer. Screens.field uses
        // getDeclaredField, so the field has to be declared on the screen's own class.
        assertTrue(TestServer.idleUntil(() -> field(screen, "verify_key") != null));
        // Returns the code the server recorded for this mobile.
        return TestServer.smsCode(mobile)[0];
    }

    @Test
    public void registersWithAnSmsCode() throws Exception {
        TestServer.start();
        // a guest on the home screen, whose map has found where the app is, taps 我的
        RentMainActivity home = Robolectric.buildActivity(RentMainActivity.class).setup().get();
        // Waits until the app has a location, which is later compared with the one the server
        // stored for the user.
        assertTrue(TestServer.idleUntil(() -> LieWeiApplication.getmNowLatLng() != null));
        tap(home, R.id.ll_mine);
        MainLoginActivity chooser = Robolectric.buildActivity(MainLoginActivity.class, next(home, MainLoginActivity.class)).setup().get();
        tap(chooser, R.id.ll_register);
        final RegisterAccount screen = Robolectric.buildActivity(RegisterAccount.class,
                next(chooser, RegisterAccount.class)).setup().get();
        LatLng at = LieWeiApplication.getmNowLatLng();
        String mobile = TestServer.newMobile();
        Button button = screen.findViewById(R.id.btn_verification);
        String code = askCode(screen, mobile);
        // While the countdown runs, the button is disabled and its text ends in 秒.
        assertFalse(button.isEnabled());
        assertTrue(button.getText().toString().endsWith("秒"));
        // Advancing the main looper's clock by 61 seconds runs the 60-second countdown out; then
        // the button is enabled again with the code_send text.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals(screen.getString(R.string.code_send), button.getText().toString());

        type(screen, R.id.et_verification_code, code);
        type(screen, R.id.et_password, "secret1");
        tap(screen, R.id.ll_sure);
        assertTrue(TestServer.idleUntil(screen::isFinishing));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        Account account = Utility.getAccount(screen);
        assertEquals(mobile, account.getMobile());
        assertEquals("1.9.2", account.getVersion());
        assertTrue(chooser.isFinishing());
        assertTrue(aliases(screen).contains(account.getUser_id()));
        JSONObject info = TestServer.post("user/login_by_mobile.json", "mobile", mobile, "login_pwd", "secret1").getJSONObject("data").getJSONObject("user_info");
        // Compared as "lat,lng" strings, so the server must return the same decimal form the app's
        // LatLng gives.
        assertEquals("signed up where the app is", at.latitude + "," + at.longitude, info.getString("lat") + "," + info.getString("lng"));
    }

    @Test
    public void checksTheFieldsAndTheCode() throws Exception {
        TestServer.start();
        RegisterAccount screen = Robolectric.buildActivity(RegisterAccount.class).setup().get();
        tap(screen, R.id.btn_verification);
        // The empty-mobile check runs on the code button as well as on ll_sure.
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        // "1370000" has seven digits.
        type(screen, R.id.et_mobile, "1370000");
        tap(screen, R.id.ll_sure);
        assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_mobile, TestServer.newMobile());
        tap(screen, R.id.ll_sure);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_verification_code, "123456");
        tap(screen, R.id.ll_sure);
        // On this screen the empty-code check comes before the missing-key check, the other way
        // round from ForgetPassword.
        assertEquals("未获取验证码", ShadowToast.getTextOfLatestToast());

        String mobile = TestServer.newMobile();
        String code = askCode(screen, mobile);
        type(screen, R.id.et_verification_code, code);
        tap(screen, R.id.ll_sure);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_password, "12345");
        tap(screen, R.id.ll_sure);
        assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_password, "secret1");
        // Picks a six-digit code that differs from the real one: if the real code is 000000,
        // 111111 is typed instead.
        type(screen, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
        tap(screen, R.id.ll_sure);
        assertTrue(TestServer.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A refused code leaves no account stored.
        assertTrue(Utility.getAccount(screen) == null);

        // a registered mobile gets no code
        type(screen, R.id.et_mobile, "13900000000");
        // Lets the countdown that askCode started run out first; in registersWithAnSmsCode the
        // button is enabled again only after it.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        tap(screen, R.id.btn_verification);
        assertTrue(TestServer.idleUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
    }
}
