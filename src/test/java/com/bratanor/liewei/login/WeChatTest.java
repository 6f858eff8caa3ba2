/*
 * Drives WeChat sign-in under Robolectric against TestServer, through three screens: the login
 * chooser's WeChat button, WXEntryActivity's handling of SDK auth responses and of a user-info
 * answer, and BindingPhoneActivity. userInfoAnswer puts an access token into WXEntryActivity by
 * reflection and passes a hand-built user-info JSON to its network helper, so every later step
 * goes to TestServer. Each union id is built from a fresh mobile, so the first sign-in finds no
 * binding. The second test signs in again with the same id to show that a bound identity skips the
 * binding screen.
 */
package com.bratanor.liewei.login;

import static com.bratanor.liewei.login.Screens.aliases;
import static com.bratanor.liewei.login.Screens.field;
import static com.bratanor.liewei.login.Screens.next;
import static com.bratanor.liewei.login.Screens.tap;
import static com.bratanor.liewei.login.Screens.text;
import static com.bratanor.liewei.login.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.login.BindingPhoneActivity;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.http.NetworkHelper;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.SweetAlert.SweetAlertDialog;
import com.bratanor.liewei.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * WeChat sign-in and binding a phone after the first one. The WeChat stand-in reports the app as not
 * installed; WeChat's own servers (https, api.weixin.qq.com) can't be reached here, so the test hands
 * WXEntryActivity the user-info answer that WeChat would give, and all that follows runs as joined.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts with TestServer already started.
        TestServer.start();
    }

    /** WXEntryActivity after WeChat's token answer, handed WeChat's user-info answer for this union id. */
    private static WXEntryActivity userInfoAnswer(String unionId) throws Exception {
        // setup() takes the activity to the resumed state before its private fields are read or
        // written.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // The field is private and nothing shown sets it, hence reflection; deriving it from the
        // union id lets the binding test match the access_token extra to this call.
        Field token = WXEntryActivity.class.getDeclaredField("access_token");
        token.setAccessible(true);
        token.set(wx, "token-" + unionId);
        // openid is derived from the union id like the token, so each extra on the binding intent
        // can be traced back to one call.
        JSONObject answer = new JSONObject();
        answer.put("openid", "open-" + unionId);
        answer.put("unionid", unionId);
        answer.put("nickname", "车主");
        answer.put("headimgurl", "http://wx.example/head.png");
        answer.put("url", "https://api.weixin.qq.com/sns/userinfo");
        @SuppressWarnings("unchecked")
        NetworkHelper<?> helper = (NetworkHelper<?>) field(wx, "networkHelper");
        // Calling onResponse directly skips any network request; from here the app's own handling
        // decides whether to log in or ask for binding.
        helper.onResponse(answer);
        return wx;
    }

    @Test
    public void weChatSignInTellsTheUserWeChatIsNotInstalled() {
        MainLoginActivity chooser = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        tap(chooser, R.id.ll_weixin_login);
        Dialog alert = ShadowDialog.getLatestDialog();
        // The alert must be a SweetAlertDialog and must still be showing, not just created.
        assertTrue(alert instanceof SweetAlertDialog && alert.isShowing());
        assertTrue(text(alert).contains("请确认您的微信APP已安装"));
        // Every other dialog shown during the tap must be closed by now, so only the alert remains
        // on screen.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(d == alert || !d.isShowing()); // the spinner is gone
        }
        // The chooser stays open so the user can pick another way to log in.
        assertFalse(chooser.isFinishing());

        // where WeChat answers that the user refused or cancelled, the user is told so
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // One response object is reused: only errCode changes between the two onResp calls, and
        // each code has its own toast.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        wx.onResp(resp);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wx.onResp(resp);
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstWeChatSignInBindsAPhoneAndTheNextLogsStraightIn() throws Exception {
        MainLoginActivity chooser = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        String unionId = "union" + TestServer.newMobile();
        final WXEntryActivity wx = userInfoAnswer(unionId);
        // idleUntil's result is asserted, so a condition that never holds fails the test here and
        // not at a later null.
        assertTrue(TestServer.idleUntil(() -> shadowOf(wx).peekNextStartedActivity() != null));
        Intent bind = next(wx, BindingPhoneActivity.class);
        assertEquals("token-" + unionId, bind.getStringExtra("access_token"));
        assertEquals("open-" + unionId, bind.getStringExtra("open_id"));
        assertEquals(unionId, bind.getStringExtra("union_id"));
        // The chooser built at the start closes once WeChat answers, even though the binding
        // screen is started from WXEntryActivity.
        assertTrue(chooser.isFinishing());
        // No account is stored until a phone is bound.
        assertNull(Utility.getAccount(wx));

        final BindingPhoneActivity screen = Robolectric.buildActivity(BindingPhoneActivity.class, bind).setup().get();
        String mobile = TestServer.newMobile();
        // askCode requests a code for the new mobile on this screen and returns it; typing it
        // makes the form complete.
        type(screen, R.id.et_verification_code, RegisterTest.askCode(screen, mobile));
        assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.ll_sure);
        assertTrue(TestServer.idleUntil(screen::isFinishing));
        Account account = Utility.getAccount(screen);
        assertEquals(mobile, account.getMobile());
        // The stored account also carries the app version the server returned.
        assertEquals("1.9.2", account.getVersion());
        assertTrue(TestServer.idleUntil(() -> aliases(screen).contains(account.getUser_id())));

        // the next sign-in with the same WeChat account logs straight in
        Utility.clearAccount(screen);
        final WXEntryActivity again = userInfoAnswer(unionId);
        assertTrue(TestServer.idleUntil(() -> Utility.getAccount(again) != null));
        assertEquals(account.getUser_id(), Utility.getAccount(again).getUser_id());
        // No activity is started, so the binding screen is skipped for a bound union id.
        assertNull(shadowOf(again).peekNextStartedActivity());
        // The alias check needs exactly one entry, this user's id, after the second sign-in.
        assertTrue(TestServer.idleUntil(() -> aliases(again).size() == 1 && aliases(again).contains(account.getUser_id())));
    }

    @Test
    public void bindingChecksTheFieldsAndTheCode() throws Exception {
        // Token and open id are placeholders; only the union id has to be unused.
        Intent bind = new Intent().putExtra("access_token", "t").putExtra("open_id", "o")
                .putExtra("union_id", "union" + TestServer.newMobile());
        final BindingPhoneActivity screen = Robolectric.buildActivity(BindingPhoneActivity.class, bind).setup().get();
        // Checks follow the form's order: empty mobile, no code requested, empty code, then a
        // wrong code.
        tap(screen, R.id.btn_verification);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_mobile, TestServer.newMobile());
        tap(screen, R.id.ll_sure);
        assertEquals("未获取验证码", ShadowToast.getTextOfLatestToast());
        RegisterTest.askCode(screen, TestServer.newMobile());
        tap(screen, R.id.ll_sure);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Seven digits that are not the code the server sent, so the server refuses them.
        type(screen, R.id.et_verification_code, "1234567");
        tap(screen, R.id.ll_sure);
        assertTrue(TestServer.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
        // A refused code neither closes the screen nor stores an account.
        assertNull(Utility.getAccount(screen));
    }
}
