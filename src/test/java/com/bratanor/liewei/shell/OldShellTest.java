package com.bratanor.liewei.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratanor.liewei.R;
import com.bratanor.liewei.TestServer;
import com.bratanor.liewei.activity.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = OldShellTest.NoSdkSandbox.class)
public class OldShellTest {
    @org.robolectric.annotation.Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @org.robolectric.annotation.Implementation
        protected static boolean isSdkSandboxActivityIntent(android.content.Context context, android.content.Intent intent) {
            return false;
        }
    }

    @Test
    public void mainHostsBothRoles() throws Exception {
        TestServer.start();
        Object thread = org.robolectric.util.ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
        org.robolectric.util.ReflectionHelpers.setField(thread, "mSystemContext", ((android.content.ContextWrapper) org.robolectric.RuntimeEnvironment.getApplication()).getBaseContext());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("children: " + ((android.view.ViewGroup) main.findViewById(R.id.ll_contain)).getChildCount());
        main.findViewById(R.id.tv_hunter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("children: " + ((android.view.ViewGroup) main.findViewById(R.id.ll_contain)).getChildCount());
        com.bratanor.liewei.activity.PublishCp.PublishMain pm = com.bratanor.liewei.activity.PublishCp.PublishMain.mInstance;
        System.out.println("pm " + pm + " char " + com.bratanor.liewei.LieWeiApplication.getmCharacter());
        android.content.Intent corner = new android.content.Intent("com.bratanor.corner");
        corner.putExtra("msg_type", 2);
        main.sendBroadcast(corner);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View tab4 = pm.findViewById(R.id.iv_tab_4);
        android.view.ViewGroup fr = (android.view.ViewGroup) tab4.getParent();
        System.out.println("badge " + fr.getChildAt(1) + " vis " + fr.getChildAt(1).getVisibility());
        TestServer.logInNewUser(main);
        main.sendBroadcast(new android.content.Intent("com.bratanor.refresh"));
        TestServer.idleUntil(() -> fr.getChildAt(1).getVisibility() != android.view.View.VISIBLE);
        System.out.println("badge vis " + fr.getChildAt(1).getVisibility());
        main.onBackPressed();
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + main.isFinishing());
        com.bratanor.liewei.fragment.PublisherMapFragment f = (com.bratanor.liewei.fragment.PublisherMapFragment) pm.getSupportFragmentManager().findFragmentByTag("fragment" + R.id.ll_pb_parking);
        android.widget.SeekBar sb = f.getView().findViewById(R.id.character_exchange);
        System.out.println("progress " + sb.getProgress());
        sb.setProgress(20);
        shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent nx = shadowOf(main).getNextStartedActivity();
        System.out.println("next " + nx + " finishing " + main.isFinishing() + pm.isFinishing() + " char " + com.bratanor.liewei.LieWeiApplication.getmCharacter());
        com.bratanor.liewei.activity.SearchCp.SearchMain sm = Robolectric.buildActivity(com.bratanor.liewei.activity.SearchCp.SearchMain.class, nx).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.SeekBar sb2 = sm.getSupportFragmentManager().findFragmentByTag("fragment0").getView().findViewById(R.id.character_exchange);
        System.out.println("progress " + sb2.getProgress());
        sb2.setProgress(40);
        shadowOf(sb2).getOnSeekBarChangeListener().onStopTrackingTouch(sb2);
        System.out.println("next " + shadowOf(sm).getNextStartedActivity() + sm.isFinishing()+ " prog " + sb2.getProgress());
        sb2.setProgress(70);
        shadowOf(sb2).getOnSeekBarChangeListener().onStopTrackingTouch(sb2);
        System.out.println("next " + shadowOf(sm).getNextStartedActivity() + sm.isFinishing());
        com.bratanor.liewei.activity.TestAnimation ta = Robolectric.buildActivity(com.bratanor.liewei.activity.TestAnimation.class).setup().get();
        android.graphics.drawable.AnimationDrawable ad = (android.graphics.drawable.AnimationDrawable) ((android.widget.ImageView) ta.findViewById(R.id.iv_animation)).getDrawable();
        System.out.println("anim running " + ad.isRunning() + " frames " + ad.getNumberOfFrames());
        com.bratanor.liewei.view.ExchangeCharaterDialog d = new com.bratanor.liewei.view.ExchangeCharaterDialog(main);
        d.show();
        System.out.println("dialog showing " + d.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        System.out.println("dialog showing " + d.isShowing());
    }
}
