/*
 * Drives the exchange-code and coupon screens from the mine tab and the offers menu. redeem types
 * a code, taps exchange and returns the next toast. The first test searches free0001, free0002, …
 * for a code not yet used, checks that it can't be used twice, then checks that the coupon list
 * shows both of the user's coupons across paging. The second test checks where each offers-menu
 * entry leads.
 */
package com.bratanor.liewei.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.personal.DiscountConponAc;
import com.bratanor.liewei.activity.personal.ExchangeCodeAc;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.activity.ui.favorableActivity;
import com.bratanor.liewei.modle.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Redeeming exchange codes and my coupons; the offers menu. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    /** Types the code, taps 兑换 and returns what the user is told. */
    private static String redeem(ExchangeCodeAc screen, String code) throws Exception {
        // Clearing toasts first makes the wait below end on this code's own answer; otherwise an
        // earlier toast would end it at once.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        screen.findViewById(R.id.tv_exchange_code).performClick();
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void redeemsACodeOnceAndListsMyCoupons() throws Exception {
        // A one-slot array that mineTab fills with the logged-in account, read back as me[0].
        Account[] me = new Account[1];
        Activity home = PersonalTest.mineTab(me).get();
        ExchangeCodeAc exchange = PersonalTest.tapTo(home, R.id.ll_exchange_code, ExchangeCodeAc.class);
        assertEquals("请输入兑换码", redeem(exchange, ""));
        assertEquals("兑换码无效", redeem(exchange, "NOSUCHCODE"));
        String code = null;
        // Tries free0001, free0002, … in order: codes already used answer 兑换码已被使用, any other
        // answer fails the test, and the first success ends the loop with that code.
        for (int i = 1; code == null; i++) {
            String told = redeem(exchange, String.format("free%04d", i));
            if (told.equals("兑换成功，获得1张免单券")) {
                code = String.format("free%04d", i);
            } else {
                assertEquals("兑换码已被使用", told);
            }
        }
        assertEquals("兑换码已被使用", redeem(exchange, code));
        // Gives the same user a second free coupon, so the list below expects two rows.
        Setup.freeCoupon(me[0]);

        DiscountConponAc coupons = PersonalTest.tapTo(home, R.id.ll_discount_coupon, DiscountConponAc.class);
        PullToRefreshListView list = coupons.findViewById(R.id.discount_coupon_list);
        assertTrue(TestServer.idleUntil(() -> Setup.rows(list, R.id.tv_coupon_type).size() == 2));
        assertEquals(Arrays.asList("免单券", "免单券"), Setup.rows(list, R.id.tv_coupon_type));
        assertTrue(Setup.rows(list, R.id.tv_period_of_validity).get(0).startsWith("有效期至"));
        // With only two coupons, pulling up loads no more and refreshing reloads the same two.
        Setup.pull(list, false);
        assertEquals(2, Setup.rows(list, R.id.tv_coupon_type).size());
        Setup.pull(list, true);
        assertEquals(2, Setup.rows(list, R.id.tv_coupon_type).size());
    }

    @Test
    public void offersMenuOpensCouponsCodesAndTheActivityPage() throws Exception {
        TestServer.logInNewUser(LieWeiApplication.instance);
        favorableActivity offers = Robolectric.buildActivity(favorableActivity.class).setup().get();
        PersonalTest.tapTo(offers, R.id.rl_discount_coupon, DiscountConponAc.class);
        PersonalTest.tapTo(offers, R.id.rl_exchange_code, ExchangeCodeAc.class);
        // With no activity URL set, the tap starts nothing; once the application holds a URL, the
        // same tap opens WebActivity.
        offers.findViewById(R.id.rl_activity).performClick();
        assertNull(shadowOf(offers).getNextStartedActivity());
        LieWeiApplication.instance.setActivity_url("http://api.app.example/app-api/h5/activity.html");
        PersonalTest.tapTo(offers, R.id.rl_activity, WebActivity.class);
    }
}
