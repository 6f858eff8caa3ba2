/*
 * Robolectric tests that drive the wallet screens by clicks and typed text, then check what each
 * screen shows, which screen it starts and which toast appears. Each test logs in a new user, so
 * balance, ledger and withdraw records start empty, and mineTab keeps that user's Account in the
 * account field for the steps that call the backend directly through TestServer.post. follow takes
 * the next started intent of a screen and builds the target with it, so started screens must be
 * followed in the order they were launched. pullDown and TestServer.idleUntil run the main looper
 * until asynchronous answers have been applied, and setAlipayPaid changes a static field that
 * every later payment sees until it is reset.
 */
package com.bratanor.liewei.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.account.BindZhiFuBaoAccount;
import com.bratanor.liewei.activity.account.RechargeActivity;
import com.bratanor.liewei.activity.account.RemainingSumAc;
import com.bratanor.liewei.activity.account.RemainingSumDetail;
import com.bratanor.liewei.activity.account.WithdrawDepositRecord;
import com.bratanor.liewei.activity.ui.PaySuccessAc;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.activity.ui.SettingActivity;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The wallet: balance, ledger, withdrawal, withdraw records, recharge and the Alipay account, from the mine tab.
 * A recharge credits the balance only once Alipay reports it paid: the billing stand-in answers unpaid unless a test
 * sets it to paid.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Set by mineTab (through wallet()) and read when a test posts to the backend itself, which
     * needs the user_id and token of the logged-in user.
     */
    private Account account;

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so a second call for the same
        // launch gives null; tests use this at later steps to prove a click started nothing.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The target is built from the captured intent, so any extras the source put on it reach
        // the new screen just as on a device.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean toastIs(String text) {
        // Compares with the latest toast only; an older toast with the same text does not count,
        // which lets idleUntil wait for a specific message to appear.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** A new user logged in, at the mine tab of the home screen. */
    private RentMainActivity mineTab() throws Exception {
        account = TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        // Built after logInNewUser so the home screen starts with the new user's saved account.
        RentMainActivity home = Robolectric.buildActivity(RentMainActivity.class).setup().get();
        home.findViewById(R.id.ll_mine).performClick();
        // Runs the posted work of the tab switch before a test looks for the mine tab's views.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The wallet opened from the mine tab, its balance loaded. */
    private RemainingSumAc wallet() throws Exception {
        RentMainActivity home = mineTab();
        home.findViewById(R.id.ll_remain_amount).performClick();
        RemainingSumAc wallet = follow(home, RemainingSumAc.class);
        // tv_recharge_min is filled from the same answer as the balance, so once it is non-empty
        // the balance text is the server's too.
        assertTrue(TestServer.idleUntil(() -> !text(wallet, R.id.tv_recharge_min).isEmpty())); // the layout shows ￥0 till then
        return wallet;
    }

    private static void bind(BindZhiFuBaoAccount screen, String account, String again, String name) {
        ((EditText) screen.findViewById(R.id.et_account)).setText(account);
        ((EditText) screen.findViewById(R.id.et_account_second)).setText(again);
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        // All three fields are overwritten on each call, so a test can call bind repeatedly on one
        // screen with different input.
        screen.findViewById(R.id.ll_sure).performClick();
    }

    /** Pulls the list down as a user would, waits until its answer has come in and gives its rows. */
    private static android.widget.ListAdapter pullDown(Activity screen, int listId) throws Exception {
        ListView list = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        // Position 0 of the HeaderViewListAdapter is the list's header row; its first child is the
        // view whose visibility shows a refresh in progress.
        View header = ((ViewGroup) rows.getView(0, null, list)).getChildAt(0);
        ((PullToRefreshListView) screen.findViewById(listId)).setRefreshing();
        // Checked before idling so the test knows setRefreshing really started a refresh, rather
        // than passing because the header was never shown.
        assertEquals(View.VISIBLE, header.getVisibility());
        // Advances the looper clock by 600 ms so that callbacks the refresh posts with a delay
        // run; idleUntil then waits for the answer, after which the header goes back to GONE.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertTrue(TestServer.idleUntil(() -> header.getVisibility() == View.GONE));
        // The wrapped adapter holds only the data rows, so getCount is not inflated by the header.
        return rows.getWrappedAdapter();
    }

    private static void setAlipayPaid(boolean paid) throws Exception {
        // resultStatus is a static field, so it holds for every payment in the JVM until it is set
        // again; reflection is used because it is private.
        Field status = Class.forName("com.alipay.sdk.app.PayTask").getDeclaredField("resultStatus");
        status.setAccessible(true);
        // "9000" gives a paid result and "6001" an unpaid one; the unpaid value is the state the
        // other tests expect, which is why callers reset it.
        status.set(null, paid ? "9000" : "6001");
    }

    @Test
    public void showsTheBalanceAndTheMinimumWithdrawal() throws Exception {
        RemainingSumAc wallet = wallet();
        // A new user has a balance of 0 cents, which the screen shows with two decimals.
        assertEquals("￥0.00", text(wallet, R.id.tv_remaining_sum));
        // The minimum comes from the server's withdraw_money_min_show, 100 cents formatted as
        // 1.00.
        assertEquals("提现金额不低于1.00元", text(wallet, R.id.tv_recharge_min));
    }

    @Test
    public void theLedgerOpensFromTheWalletAndRefreshes() throws Exception {
        RemainingSumAc wallet = wallet();
        wallet.findViewById(R.id.title_bar_right).performClick();
        RemainingSumDetail ledger = follow(wallet, RemainingSumDetail.class);
        assertEquals("余额明细", text(ledger, R.id.title_bar_center));
        // A new user has no ledger rows; the null toast below shows the refresh ended without an
        // error message.
        assertEquals(0, pullDown(ledger, R.id.lv_remaining_sum).getCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWithdrawRecordsOpenFromTheWalletAndRefresh() throws Exception {
        RemainingSumAc wallet = wallet();
        wallet.findViewById(R.id.tv_withdraw_deposit_history).performClick();
        WithdrawDepositRecord records = follow(wallet, WithdrawDepositRecord.class);
        // The records list is empty for a new user; the refresh must end quietly as in the ledger
        // test.
        assertEquals(0, pullDown(records, R.id.pt_list).getCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawingNeedsABoundAlipayAccountThenTheMinimum() throws Exception {
        RemainingSumAc wallet = wallet();
        wallet.findViewById(R.id.tv_withdraw_deposit).performClick();
        BindZhiFuBaoAccount binding = follow(wallet, BindZhiFuBaoAccount.class);
        bind(binding, "pay@example.com", "pay@example.com", "张三");
        // The binding screen finishes only after the server accepted the binding, so finishing
        // proves the bind went through.
        assertTrue(TestServer.idleUntil(binding::isFinishing));

        wallet.findViewById(R.id.tv_withdraw_deposit).performClick();
        // With an account bound the withdraw click no longer opens the binding screen; the earlier
        // launch was already consumed by follow.
        assertNull(shadowOf(wallet).getNextStartedActivity());
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // No confirmation dialog may be up: with a balance of 0 the minimum check stops the
        // withdrawal before any dialog.
        assertTrue(shown == null || !shown.isShowing());
        assertEquals("最小提现金额大于1.00元", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidRechargeCreditsTheBalanceAndWithdrawingItStoresAnApplication() throws Exception {
        RemainingSumAc wallet = wallet();
        wallet.findViewById(R.id.tv_recharge).performClick();
        RechargeActivity recharge = follow(wallet, RechargeActivity.class);
        ((EditText) recharge.findViewById(R.id.et_recharge_money)).setText("12");
        // Set just before the click so the recharge's Alipay call reports it paid; the finally
        // block restores unpaid even if the wait fails.
        setAlipayPaid(true);
        try {
            recharge.findViewById(R.id.tv_recharge).performClick();
            // peekNextStartedActivity leaves the intent in place, so follow below can still take
            // the PaySuccessAc launch.
            assertTrue(TestServer.idleUntil(() -> shadowOf(recharge).peekNextStartedActivity() != null));
        } finally {
            setAlipayPaid(false);
        }
        PaySuccessAc paid = follow(recharge, PaySuccessAc.class);
        // The success screen shows the amount without decimals, unlike the wallet's balance.
        assertEquals("￥12", text(paid, R.id.tv_amount));
        paid.findViewById(R.id.tv_know).performClick();
        assertTrue(paid.isFinishing());

        // The server is bound directly because withdraw refuses unless the user's
        // alipay_account_bind is 1 on the server.
        TestServer.post("account/bind_alipay_account.json", "user_id", account.getUser_id(), "token", account.getToken(),
                "alipay_account", "pay@example.com", "name", "张三");
        // The locally saved account is updated as well, since the app reads the bind flag from the
        // saved Account, as bindsAnAlipayAccountFromSettings shows.
        account.getAlipay_account_info().setAlipay_account_bind(1);
        Utility.saveAccount(RuntimeEnvironment.getApplication(), account);
        // A fresh wallet is built so it loads the balance after the paid recharge rather than
        // showing the old screen's 0.
        RemainingSumAc back = Robolectric.buildActivity(RemainingSumAc.class).setup().get();
        back.findViewById(R.id.tv_withdraw_deposit).performClick(); // before the balance has come in: nothing happens
        assertTrue(TestServer.idleUntil(() -> text(back, R.id.tv_remaining_sum).equals("￥12.00")));
        back.findViewById(R.id.tv_withdraw_deposit).performClick();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestServer.idleUntil(() -> text(back, R.id.tv_remaining_sum).equals("￥0.00")));
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());

        RemainingSumDetail ledger = Robolectric.buildActivity(RemainingSumDetail.class).setup().get();
        // Two ledger rows: the credit from the paid recharge and the debit of the withdrawal, each
        // written when the balance moved.
        assertEquals(2, pullDown(ledger, R.id.lv_remaining_sum).getCount());
        WithdrawDepositRecord records = Robolectric.buildActivity(WithdrawDepositRecord.class).setup().get();
        android.widget.ListAdapter rows = ((HeaderViewListAdapter) ((PullToRefreshListView) records.findViewById(R.id.pt_list))
                .getRefreshableView().getAdapter()).getWrappedAdapter();
        // The records screen loads on opening, so this waits for its own load instead of pulling.
        assertTrue(TestServer.idleUntil(() -> rows.getCount() == 1));
        // A new application has apply_status 0, which the row shows as awaiting review.
        assertEquals("待审核", ((TextView) rows.getView(0, null, null).findViewById(R.id.tv_status)).getText().toString());

        // the back office rejects it with a reason: the record says so, and the money is back
        String id = TestServer.post("account/find_withdraw_money_records.json", "user_id", account.getUser_id(), "token", account.getToken(),
                "page_size", "15").getJSONObject("data").getJSONArray("withdraw_money_records").getJSONObject(0).getString("id");
        // apply_status 2 rejects the application with the given reason, and the server moves its
        // amount back to the balance with a new ledger row.
        TestServer.post("admin/audit_withdraw.json", "id", id, "apply_status", "2", "audit_desc", "支付宝账户与姓名不符");
        // The already open records screen is pulled again so its row reflects the audit.
        View row = pullDown(records, R.id.pt_list).getView(0, null, null);
        assertEquals("拒绝", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_error).getVisibility());
        row.findViewById(R.id.rl_item).performClick();
        // Clicking a rejected row opens a dialog, which must be showing.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        RemainingSumAc again = Robolectric.buildActivity(RemainingSumAc.class).setup().get();
        // The refund from the rejection restores the 12.00 balance, read by a newly built wallet.
        assertTrue(TestServer.idleUntil(() -> text(again, R.id.tv_remaining_sum).equals("￥12.00")));
    }

    @Test
    public void aRechargeGoesToAlipayAndTheBalanceStays() throws Exception {
        RemainingSumAc wallet = wallet();
        wallet.findViewById(R.id.tv_recharge).performClick();
        RechargeActivity recharge = follow(wallet, RechargeActivity.class);
        ((EditText) recharge.findViewById(R.id.et_recharge_money)).setText("5");
        recharge.findViewById(R.id.tv_recharge).performClick();
        // With resultStatus left unpaid, the recharge ends with the cancellation toast; idleUntil
        // waits for it because the payment answer arrives asynchronously.
        assertTrue(TestServer.idleUntil(() -> toastIs("支付已取消")));
        JSONObject balance = TestServer.post("account/get_user_account.json", "user_id", account.getUser_id(), "token", account.getToken());
        // Read straight from the server: no payment notice arrived, so the pending recharge never
        // moved money and the amount stays 0 cents.
        assertEquals(0, balance.getJSONObject("data").getJSONObject("account_info").getIntValue("amount"));
    }

    @Test
    public void aRechargeChecksTheAmount() throws Exception {
        TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        EditText money = recharge.findViewById(R.id.et_recharge_money);
        recharge.findViewById(R.id.tv_recharge).performClick();
        // An empty field is refused first, before any amount check.
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        money.setText("0");
        recharge.findViewById(R.id.tv_recharge).performClick();
        // Zero gives the minimum message instead of the empty-field one.
        assertEquals("充值金额不得少于1元", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindsAnAlipayAccountFromSettings() throws Exception {
        RentMainActivity home = mineTab();
        home.findViewById(R.id.iv_setting).performClick();
        SettingActivity settings = follow(home, SettingActivity.class);
        settings.findViewById(R.id.ll_collection_way).performClick();
        BindZhiFuBaoAccount binding = follow(settings, BindZhiFuBaoAccount.class);
        bind(binding, "13800001111", "13800001111", "李四");
        assertTrue(TestServer.idleUntil(binding::isFinishing));
        // The saved account must hold the bind flag, account and name the server accepted, since
        // other screens read it from there.
        Account saved = Utility.getAccount(binding);
        assertEquals(1, saved.getAlipay_account_info().getAlipay_account_bind());
        assertEquals("13800001111", saved.getAlipay_account_info().getAlipay_account());
        assertEquals("李四", saved.getAlipay_account_info().getName());

        settings.findViewById(R.id.ll_collection_way).performClick();
        // Once bound, the collection-way entry starts no screen, so the binding cannot be opened
        // again from settings.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void bindingChecksTheFieldsAndShowsTheServersRefusal() throws Exception {
        TestServer.logInNewUser(RuntimeEnvironment.getApplication());
        BindZhiFuBaoAccount binding = Robolectric.buildActivity(BindZhiFuBaoAccount.class).setup().get();
        bind(binding, "", "", "");
        // Each empty or mismatched field has its own toast, checked in the order account, repeated
        // account, name, then equality.
        assertEquals("请输入支付宝账户", ShadowToast.getTextOfLatestToast());
        bind(binding, "a@example.com", "", "");
        assertEquals("请再次输入支付宝账户", ShadowToast.getTextOfLatestToast());
        bind(binding, "a@example.com", "a@example.com", "");
        // This toast ends with a space, unlike the server's message below, which tells the two
        // checks apart.
        assertEquals("请输入真实姓名 ", ShadowToast.getTextOfLatestToast());
        bind(binding, "a@example.com", "b@example.com", "王五");
        assertEquals("支付宝账号不一致", ShadowToast.getTextOfLatestToast());
        bind(binding, "a@example.com", "a@example.com", "  ");
        // A name of only spaces passes the screen's check but the server trims it and refuses, so
        // the toast without the trailing space comes from the server.
        assertTrue(TestServer.idleUntil(() -> toastIs("请输入真实姓名")));
        assertTrue(!binding.isFinishing());
        // After the refusal the screen stays open and the saved account is still unbound.
        assertEquals(0, Utility.getAccount(binding).getAlipay_account_info().getAlipay_account_bind());
    }
}
