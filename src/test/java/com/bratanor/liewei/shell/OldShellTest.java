/*
 * Robolectric tests of MainActivity, which hosts SearchMain (role value 1) and PublishMain (role
 * value 2), together with the role seek bars, the owner's unread badge, the double Back that
 * exits, and TestAnimation. The role is read from LieWeiApplication.getmCharacter, and the shown
 * page from TestServer.page. Tests move between roles by tapping the tabs or by calling release,
 * which simulates letting go of a map's seek bar. Work posted to the main looper only runs when
 * the test idles it, so each action is followed by idle() before its result is checked.
 */
package com.bratanor.liewei.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.PublishCp.PublishMain;
import com.bratanor.liewei.activity.SearchCp.SearchMain;
import com.bratanor.liewei.activity.TestAnimation;
import com.bratanor.liewei.activity.ui.MainActivity;
import com.bratanor.liewei.view.ExchangeCharaterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

/**
 * The older two-role shell, which nothing in the app starts: MainActivity hosting SearchMain (finder) and PublishMain
 * (owner), the role switch, the owner's badges, leaving with a double Back; and TestAnimation.
 */
@RunWith(RobolectricTestRunner.class)
public class OldShellTest {

    /**
     * Runs every main-looper task that is due, such as fragment commits and posted handlers.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user drags the role seek bar of the shown map and lets go at this progress. */
    private static void release(FragmentActivity screen, String mapTag, int progress) {
        // The bar is in the map fragment found by tag: "fragment0" in SearchMain, and "fragment"
        // plus ll_pb_parking in PublishMain.
        SeekBar bar = (SeekBar) screen.getSupportFragmentManager().findFragmentByTag(mapTag).getView().findViewById(R.id.character_exchange);
        bar.setProgress(progress);
        // setProgress alone does not report a release, so the registered listener's
        // onStopTrackingTouch is called directly, as the touch system would call it.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // On release the bar snaps to one end: progress of 50 or less goes to 0 and anything above
        // goes to 100, so 40 becomes 0 and 70 becomes 100.
        assertEquals(progress <= 50 ? 0 : 100, bar.getProgress());
        idle();
    }

    @Test
    public void mainHostsFinderAndOwnerAndTheSeekBarsSwitchRole() throws Exception {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(TestServer.page(main) instanceof SearchMain);
        assertEquals(1, LieWeiApplication.getmCharacter());
        // Tapping the hunter tab shows PublishMain, sets the role to 2 and shows iv_hunter; the
        // search tab reverses all three.
        main.findViewById(R.id.tv_hunter).performClick();
        idle();
        assertTrue(TestServer.page(main) instanceof PublishMain);
        assertEquals(2, LieWeiApplication.getmCharacter());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_hunter).getVisibility());
        main.findViewById(R.id.tv_search).performClick();
        idle();
        SearchMain finder = (SearchMain) TestServer.page(main);
        assertEquals(1, LieWeiApplication.getmCharacter());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_hunter).getVisibility());

        // At 40 the finder stays; at 70 it starts PublishMain and finishes itself.
        release(finder, "fragment0", 40);
        assertNull(shadowOf(main).getNextStartedActivity());
        release(finder, "fragment0", 70);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishMain.class.getName(), next.getComponent().getClassName());
        assertTrue(finder.isFinishing());

        // The toast count is recorded here so that any toast raised while the owner screen starts
        // up is detected.
        int toasts = ShadowToast.shownToastCount();
        ActivityController<PublishMain> ownerScreen = Robolectric.buildActivity(PublishMain.class, next).setup();
        PublishMain owner = ownerScreen.get();
        idle();
        assertEquals("no toast on showing the owner's shell", toasts, ShadowToast.shownToastCount());
        // The owner screen mirrors the finder: 80 keeps it, while 30 starts SearchMain, sets the
        // role back to 1 and finishes it.
        release(owner, "fragment" + R.id.ll_pb_parking, 80);
        assertNull(shadowOf(owner).getNextStartedActivity());
        release(owner, "fragment" + R.id.ll_pb_parking, 30);
        assertEquals(SearchMain.class.getName(), shadowOf(owner).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, LieWeiApplication.getmCharacter());
        assertTrue(owner.isFinishing());
        Intent corner = new Intent("com.bratanor.corner"), refresh = new Intent("com.bratanor.refresh");
        // Receivers for both actions are counted before the destroy because other screens may hold
        // some too; destroying the owner screen must remove exactly two.
        int held = shadowOf(owner.getApplication()).getReceiversForIntent(corner).size() + shadowOf(owner.getApplication()).getReceiversForIntent(refresh).size();
        ownerScreen.pause().stop().destroy();
        assertEquals("its two receivers go with it", held - 2, shadowOf(owner.getApplication()).getReceiversForIntent(corner).size()
                + shadowOf(owner.getApplication()).getReceiversForIntent(refresh).size());

        ExchangeCharaterDialog hint = new ExchangeCharaterDialog(main); // nothing in the app shows it
        hint.show();
        assertTrue(hint.isShowing());
        // Advances main-looper time by 2100 ms, within which the dialog has closed by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse("it fades in and closes", hint.isShowing());
    }

    @Test
    public void ownerBadgeFollowsTheCornerAndRefreshBroadcasts() throws Exception {
        TestServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TestServer.logInNewUser(main);
        main.findViewById(R.id.tv_hunter).performClick();
        idle();
        PublishMain owner = (PublishMain) TestServer.page(main);
        View news = owner.findViewById(R.id.iv_tab_4);
        // The badge is the second child of the news icon's parent.
        View badge = ((ViewGroup) news.getParent()).getChildAt(1);
        assertEquals(View.GONE, badge.getVisibility());

        // A corner broadcast with msg_type 1 leaves the badge hidden, while msg_type 2 shows it.
        main.sendBroadcast(new Intent("com.bratanor.corner").putExtra("msg_type", 1));
        idle();
        assertEquals(View.GONE, badge.getVisibility());
        main.sendBroadcast(new Intent("com.bratanor.corner").putExtra("msg_type", 2));
        idle();
        assertEquals(View.VISIBLE, badge.getVisibility());

        controller.pause(); // the shown page pauses and resumes with the shell, and ends with it
        assertEquals(Lifecycle.State.STARTED, owner.getLifecycle().getCurrentState());
        controller.resume(); // back to the shell in owner mode: it broadcasts "refresh"
        assertEquals(Lifecycle.State.RESUMED, owner.getLifecycle().getCurrentState());
        // Waits for the answer to the refresh request, which reports no unread message and hides
        // the badge again.
        assertTrue("no unread message at the server", TestServer.idleUntil(() -> badge.getVisibility() == View.GONE));
        controller.pause().stop().destroy();
        assertTrue(owner.isDestroyed());
    }

    @Test
    public void aDoubleBackWithinTwoSecondsLeaves() throws Exception {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The previous manager is restored in finally, so later tests do not run under this one.
        SecurityManager before = System.getSecurityManager();
        Integer[] status = {null};
        // checkPermission allows everything, while checkExit records the status and throws, so
        // System.exit ends in an exception here instead of stopping the JVM.
        System.setSecurityManager(new SecurityManager() { // sees the app end the process, and keeps the test JVM
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            main.onBackPressed();
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            // A real sleep, because the screen compares wall-clock times; 2100 ms is past the
            // two-second window, so the next press is treated as a first press again and raises
            // the second toast.
            Thread.sleep(2100); // the screen reads the wall clock
            main.onBackPressed();
            assertEquals("too late: asked again", 2, ShadowToast.shownToastCount());
            assertFalse(main.isFinishing());
            // A third press within the window exits; the SecurityException thrown by checkExit is
            // swallowed here.
            try {
                main.onBackPressed();
            } catch (SecurityException exit) {
                // the app asked the process to end
            }
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
        assertEquals(Integer.valueOf(0), status[0]);
    }

    @Test
    public void testAnimationPlaysItsFrames() {
        TestAnimation screen = Robolectric.buildActivity(TestAnimation.class).setup().get();
        AnimationDrawable frames = (AnimationDrawable) ((ImageView) screen.findViewById(R.id.iv_animation)).getDrawable();
        // The animation starts at once with four frames; 600 ms of looper time moves it to frame
        // 1, so the first frame lasts no longer than that.
        assertTrue(frames.isRunning());
        assertEquals(4, frames.getNumberOfFrames());
        assertSame(frames.getFrame(0), frames.getCurrent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertSame(frames.getFrame(1), frames.getCurrent());
    }
}
