package com.bratanor.liewei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bratanor.liewei.activity.login.AccountLogin;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in with mobile and password: AccountLogin → LieWeiApplication → API stand-in → the saved account. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static AccountLogin loginWith(String mobile, String password) {
        AccountLogin screen = Robolectric.buildActivity(AccountLogin.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.ll_login).performClick();
        return screen;
    }

    @Test
    public void logsInWithMobileAndPassword() throws Exception {
        TestServer.start();
        final AccountLogin screen = loginWith("13900000000", "123456");
        assertTrue(TestServer.idleUntil(screen::isFinishing));
        Account account = Utility.getAccount(screen);
        assertEquals("13900000000", account.getMobile());
        assertTrue(account.getToken().length() > 0);
        assertEquals("1.9.2", account.getVersion());
    }

    @Test
    public void checksTheFieldsAndShowsTheServersRefusal() throws Exception {
        TestServer.start();
        loginWith("1390000000", "123456");
        assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
        loginWith("13900000000", "12345");
        assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
        final AccountLogin screen = loginWith("13900000000", "654321");
        assertTrue(TestServer.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!screen.isFinishing());
    }
}
