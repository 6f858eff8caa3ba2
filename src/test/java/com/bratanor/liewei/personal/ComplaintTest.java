/*
 * Tests feedback and complaints end to end through the app's screens against TestServer: feedback
 * from the service tab, a complaint letter opened from an order detail, the success and result
 * screens, and the paged list of my complaints. A further test checks the other party shown for
 * each kind of order detail. complainFrom is the shared path into the letter screen. Setup
 * prepares orders and calls the API directly, and replies that arrive after a click are awaited
 * with TestServer.idleUntil.
 */
package com.bratanor.liewei.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.PublishCp.order.OrderDetail;
import com.bratanor.liewei.activity.PublishCp.order.PublishOrderDetail;
import com.bratanor.liewei.activity.SearchCp.order.SearcherOrderDetail;
import com.bratanor.liewei.activity.ui.FeedbckActivity;
import com.bratanor.liewei.activity.ui.RentMainActivity;
import com.bratanor.liewei.activity.ui.complaint.ComplaintHistory;
import com.bratanor.liewei.activity.ui.complaint.ComplaintLetterActivity;
import com.bratanor.liewei.activity.ui.complaint.ComplaintResult;
import com.bratanor.liewei.activity.ui.complaint.ComplaintSuccess;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the service tab; complaints on an order, my complaints and their outcome. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Expected masking of a mobile number: the first three characters, four stars, then everything
     * from index 7, e.g. 12345678901 becomes 123****8901; a string shorter than 7 characters
     * throws.
     */
    private static String masked(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /** Opens the order detail, waits for it and taps 投诉: the letter screen, as the detail starts it. */
    private static ComplaintLetterActivity complainFrom(Class<? extends Activity> detail, String tx) throws Exception {
        Activity screen = Robolectric.buildActivity(detail, new Intent().putExtra("tx_id", tx)).setup().get();
        TextView complain = screen.findViewById(R.id.title_bar_right);
        assertEquals("投诉", complain.getText().toString());
        // The tap waits until the status field is filled, i.e. the order has loaded, since the
        // letter is then checked for that order's party and number.
        assertTrue(TestServer.idleUntil(() -> !text(screen, R.id.tv_status).isEmpty()));
        complain.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ComplaintLetterActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ComplaintLetterActivity.class, next).setup().get();
    }

    @Test
    public void feedbackIsRefusedEmptyAndStored() throws Exception {
        TestServer.logInNewUser(LieWeiApplication.instance);
        RentMainActivity home = Robolectric.buildActivity(RentMainActivity.class).setup().get();
        home.findViewById(R.id.ll_service).performClick();
        TestServer.idleUntil(() -> home.findViewById(R.id.ll_response) != null);
        FeedbckActivity feedback = PersonalTest.tapTo(home, R.id.ll_response, FeedbckActivity.class);
        // Checked without idling: the refusal for an empty box is shown synchronously.
        feedback.findViewById(R.id.tv_sure).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("   ");
        feedback.findViewById(R.id.tv_sure).performClick();
        assertTrue(TestServer.idleUntil(() -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("地图上的车位很准");
        // tv_length counts characters: the eight-character text gives 8.
        assertEquals("8", text(feedback, R.id.tv_length));
        feedback.findViewById(R.id.tv_sure).performClick();
        assertTrue(TestServer.idleUntil(feedback::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aComplaintOnMyOrderIsStoredAndAnswered() throws Exception {
        Account me = TestServer.logInNewUser(LieWeiApplication.instance);
        // order[0] is the tx_id and order[1] the other party's mobile number, which the letter
        // shows masked.
        String[] order = Setup.takenDemand(me);
        ComplaintLetterActivity letter = complainFrom(SearcherOrderDetail.class, order[0]);
        assertEquals("被投诉人:" + masked(order[1]), text(letter, R.id.tv_other_car_num));
        assertEquals("订单编号:" + order[0], text(letter, R.id.tv_tx_id));
        // Sending with nothing typed must start no screen; the sleep and idle give any
        // asynchronous reply time to land before the null check.
        letter.findViewById(R.id.tv_send).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(letter).getNextStartedActivity());
        ((EditText) letter.findViewById(R.id.et_complaint_content)).setText("  ");
        letter.findViewById(R.id.tv_send).performClick();
        assertTrue(TestServer.idleUntil(() -> "请填写投诉内容".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) letter.findViewById(R.id.et_complaint_content)).setText("车位被占用");
        // The counter shows the length over the limit of 100: five characters give 5/100.
        assertEquals("5/100", text(letter, R.id.tv_content_length));
        letter.findViewById(R.id.tv_send).performClick();
        assertTrue(TestServer.idleUntil(letter::isFinishing));

        // The success screen is built from the intent the finishing letter started; its check
        // button leads to this complaint's result.
        ComplaintSuccess success = Robolectric.buildActivity(ComplaintSuccess.class, shadowOf(letter).getNextStartedActivity()).setup().get();
        ComplaintResult result = PersonalTest.tapTo(success, R.id.tv_check, ComplaintResult.class);
        assertTrue(TestServer.idleUntil(() -> text(result, R.id.tv_complaint_reason).equals("车位被占用")));
        // The stored complaint is fetched through the API for its id and create_time, from which
        // the expected labels are built.
        JSONObject stored = Setup.as(me, "reservation/order/find_complaints.json").getJSONArray("complaints").getJSONObject(0);
        assertEquals(order[0], stored.getString("tx_id"));
        assertEquals(masked(order[1]), text(result, R.id.tv_car_num));
        // Formatted from the stored create_time with the same formatter arguments, so the label
        // matches the server's time, not the test's clock.
        assertEquals("投诉理由(" + TimeUitlYY.millisecondsToString(7, stored.getLongValue("create_time")) + "):", text(result, R.id.tv_complaint_time));
        assertEquals("投诉结果:", text(result, R.id.tv_result_time));

        // Replies through the admin API; a new result screen opened by id must then show the reply
        // text and its feedback_time.
        TestServer.post("admin/reply_complaint.json", "id", stored.getString("id"), "feedback_content", "已联系对方处理");
        ComplaintResult answered = Robolectric.buildActivity(ComplaintResult.class, new Intent().putExtra("id", stored.getString("id"))).setup().get();
        assertTrue(TestServer.idleUntil(() -> text(answered, R.id.tv_result).equals("已联系对方处理")));
        long replied = Setup.as(me, "reservation/order/get_complaint_detail.json", "id", stored.getString("id"))
                .getJSONObject("complaint_detail").getLongValue("feedback_time");
        assertEquals("投诉结果(" + TimeUitlYY.millisecondsToString(7, replied) + "):", text(answered, R.id.tv_result_time));
    }

    @Test
    public void myComplaintsArePagedAndOpenTheirOutcome() throws Exception {
        Account me = TestServer.logInNewUser(LieWeiApplication.instance);
        String[] order = Setup.takenDemand(me);
        // Eleven complaints are made straight through the API, one more than the first page of ten
        // awaited below, so paging can be seen.
        for (int i = 1; i <= 11; i++) {
            Setup.as(me, "reservation/order/create_complaint.json", "tx_id", order[0], "content", "投诉" + i);
        }
        ComplaintLetterActivity letter = complainFrom(SearcherOrderDetail.class, order[0]);
        ComplaintHistory history = PersonalTest.tapTo(letter, R.id.title_bar_right, ComplaintHistory.class);
        PullToRefreshListView list = history.findViewById(R.id.complaint_list);
        assertTrue(TestServer.idleUntil(() -> Setup.rows(list, R.id.tv_status).size() == 10));
        assertEquals(masked(order[1]), Setup.rows(list, R.id.tv_car_num).get(0));
        assertEquals("等待结果", Setup.rows(list, R.id.tv_status).get(0));
        // Pulling up loads the eleventh row; pulling down refreshes back to the first ten.
        Setup.pull(list, false);
        assertEquals(11, Setup.rows(list, R.id.tv_status).size());
        Setup.pull(list, true);
        assertEquals(10, Setup.rows(list, R.id.tv_status).size());

        // The click goes through the ListView itself, so its item listener starts the result
        // screen; position 10 is expected to open the complaint 投诉2.
        list.getRefreshableView().performItemClick(null, 10, 0);
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(ComplaintResult.class.getName(), open.getComponent().getClassName());
        ComplaintResult result = Robolectric.buildActivity(ComplaintResult.class, open).setup().get();
        assertTrue(TestServer.idleUntil(() -> text(result, R.id.tv_complaint_reason).equals("投诉2")));
    }

    @Test
    public void everyOrderDetailOpensTheLetterWithTheOtherPartysMobile() throws Exception {
        Account driver = TestServer.logInNewUser(LieWeiApplication.instance);
        String[] order = Setup.takenDemand(driver);
        String tx = order[0];
        // the hunter's side of the same order
        JSONObject hunter = TestServer.post("user/login_by_mobile.json", "mobile", order[1], "login_pwd", "secret1");
        Utility.saveAccount(LieWeiApplication.instance, JSON.parseObject(hunter.getJSONObject("data").getString("user_info"), Account.class));
        // From the hunter's OrderDetail the party complained of is the driver, so the driver's own
        // mobile is shown masked.
        ComplaintLetterActivity letter = complainFrom(OrderDetail.class, tx);
        assertEquals("被投诉人:" + masked(driver.getMobile()), text(letter, R.id.tv_other_car_num));
        assertEquals("订单编号:" + tx, text(letter, R.id.tv_tx_id));

        // A third user who owns a booked carport covers PublishOrderDetail; booked[1] is the
        // mobile the letter should show masked.
        Account owner = TestServer.logInNewUser(LieWeiApplication.instance);
        String[] booked = Setup.bookedCarport(owner);
        letter = complainFrom(PublishOrderDetail.class, booked[0]);
        assertEquals("被投诉人:" + masked(booked[1]), text(letter, R.id.tv_other_car_num));
        assertEquals("订单编号:" + booked[0], text(letter, R.id.tv_tx_id));
    }
}
