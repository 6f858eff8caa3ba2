package com.bratanor.liewei.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.RActivity.MessageAc;
import com.bratanor.liewei.fragment.MessageFragment;
import com.bratanor.liewei.modle.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** My messages, newest first, paged by the last one's id; opening the list marks them all read. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    private static final List<String> MINE = Arrays.asList("对方已确认车位位置，请前往停车", "您的停车需求已有人接单：湖滨路");

    private static int unread(Account a) throws Exception {
        return Setup.as(a, "message/get_unread_message_count.json").getIntValue("unread_msg_count");
    }

    /** Gives me two unread messages, opens the screen, checks the list and its paging; all are read then. */
    private static void showsMine(Account me, Callable<Activity> open) throws Exception {
        Setup.takenDemand(me);
        assertEquals(2, unread(me));
        PullToRefreshListView list = open.call().findViewById(R.id.message_list);
        assertTrue(TestServer.idleUntil(() -> Setup.rows(list, R.id.tv_content).size() == 2));
        assertEquals(MINE, Setup.rows(list, R.id.tv_content));
        assertTrue(TestServer.idleUntil(() -> unread(me) == 0));
        Setup.pull(list, false);
        assertEquals(MINE, Setup.rows(list, R.id.tv_content));
        Setup.pull(list, true);
        assertEquals(MINE, Setup.rows(list, R.id.tv_content));
    }

    @Test
    public void mineTabMessagesArePagedAndMarkedRead() throws Exception {
        Account[] me = new Account[1];
        Activity home = PersonalTest.mineTab(me).get();
        showsMine(me[0], () -> PersonalTest.tapTo(home, R.id.ll_message, MessageAc.class));
    }

    @Test
    public void olderMessageScreensShowTheSame() throws Exception {
        showsMine(TestServer.logInNewUser(LieWeiApplication.instance),
                () -> Robolectric.buildActivity(com.bratanor.liewei.activity.ui.MessageAc.class).setup().get());
        // MessageFragment's host, PublishMain, lives only inside MainActivity's LocalActivityManager, which
        // does not start under Robolectric: a plain host shows the fragment as PublishMain's tab does
        showsMine(TestServer.logInNewUser(LieWeiApplication.instance), () -> {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commitNow();
            return host;
        });
    }
}
