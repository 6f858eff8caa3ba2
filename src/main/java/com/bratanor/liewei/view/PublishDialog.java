/*
 * Shows a full-screen dialog with two option buttons that animate in when shown and animate out
 * before it closes. init, run from the constructors, sets the layout and finds the views, so
 * callers can attach button listeners with the chained setters right after construction. show
 * starts inputDialog's fade, rotation and staggered push-ins; a tap on the menu button or
 * background, or any key while showing, runs outputDialog, which plays the reverse animations and
 * dismisses after 400 ms. One Handler posts every timed step.
 */
package com.bratanor.liewei.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratanor.liewei.R;

/**
 * 发布的 Dialog
 */
public class PublishDialog extends Dialog {
    /**
     * Created in init on the constructing thread, whose looper runs every delayed animation step
     * and the delayed dismiss.
     */
    private Handler handler;
    private RelativeLayout rlMain;
    private LinearLayout llTotalRent;
    private LinearLayout llBtnLetter;
    private LinearLayout llBtnMenu;
    private ImageView ivMenu;

    /**
     * Used to load each animation resource, including inside the delayed runnables.
     */
    private Context context;

    /**
     * Dialog
     *
     * @param context
     */
    public PublishDialog(Context context) {
        // Goes through the private themed constructor with the publish_dialog_style theme.
        this(context, R.style.publish_dialog_style);
    }

    /**
     * Like the themed constructor, this one keeps the context and builds the views with init(),
     * with the default dialog theme.
     */
    protected PublishDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    /**
     * 初始化
     *
     * @param context
     * @param theme
     */
    private PublishDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        handler = new Handler();
        // Must come before the findViewById calls below, which find nothing until the layout is
        // set.
        setContentView(R.layout.main_dialog_publish);

        // 背景
        rlMain = (RelativeLayout) findViewById(R.id.mainPublish_dialog_rlMain);

        llTotalRent = (LinearLayout) findViewById(R.id.ll_publish_total_rent);

        llBtnLetter = (LinearLayout) findViewById(R.id.mainPublish_dialog_llBtnLetter);

        // 点击区域
        llBtnMenu = (LinearLayout) findViewById(R.id.mainPublish_dialog_llBtnMenu);
        ivMenu = (ImageView) findViewById(R.id.mainPublish_dialog_ivMenu);

        // 监听器
        llBtnMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Both the menu button and the background close through the animated path rather
                // than a plain dismiss.
                outputDialog();
            }
        });

        rlMain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                outputDialog();
            }
        });
    }

    /**
     * 打开
     */
    private void inputDialog() {
        // Both buttons start hidden so they do not appear before their push-in animations begin.
        llTotalRent.setVisibility(View.INVISIBLE);
        llBtnLetter.setVisibility(View.INVISIBLE);

        Animation animFadeIn = AnimationUtils.loadAnimation(context, R.anim.mainactivity_fade_in);
        rlMain.startAnimation(animFadeIn);

        Animation animRotateRight = AnimationUtils.loadAnimation(context, R.anim.mainactivity_rotate_right);
        ivMenu.startAnimation(animRotateRight);

        // Staggered entry: llTotalRent appears at 100 ms and llBtnLetter at 200 ms.
        handler.postDelayed(new Runnable() {
            public void run() {
                llTotalRent.setVisibility(View.VISIBLE);
                Animation animPushIn = AnimationUtils.loadAnimation(context, R.anim.mainactivity_push_bottom_in);
                llTotalRent.startAnimation(animPushIn);
            }
        }, 100);

        handler.postDelayed(new Runnable() {
            public void run() {
                llBtnLetter.setVisibility(View.VISIBLE);
                Animation animPushIn = AnimationUtils.loadAnimation(context, R.anim.mainactivity_push_bottom_in);
                llBtnLetter.startAnimation(animPushIn);
            }
        }, 200);
    }

    /**
     * 退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, is taken while showing; returning true marks it handled so the
        // base class does not act on it and the exit animation runs instead.
        if (isShowing()) {
            outputDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭
     */
    private void outputDialog() {
        Animation animFadeOut = AnimationUtils.loadAnimation(context, R.anim.mainactivity_fade_out);
        rlMain.startAnimation(animFadeOut);

        Animation animRotateLeft = AnimationUtils.loadAnimation(context, R.anim.mainactivity_rotate_left);
        ivMenu.startAnimation(animRotateLeft);

        // dismiss waits 400 ms, after the push-outs start at 50 and 100 ms, so the exit animations
        // have time to play before the window goes.
        handler.postDelayed(new Runnable() {
            public void run() {
                dismiss();
            }
        }, 400);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animPushOut = AnimationUtils.loadAnimation(context, R.anim.mainactivity_push_bottom_out);
                llTotalRent.startAnimation(animPushOut);
                llTotalRent.setVisibility(View.INVISIBLE);
            }
        }, 50);

        handler.postDelayed(new Runnable() {
            public void run() {
                Animation animPushOut = AnimationUtils.loadAnimation(context, R.anim.mainactivity_push_bottom_out);
                llBtnLetter.startAnimation(animPushOut);
                llBtnLetter.setVisibility(View.INVISIBLE);
            }
        }, 100);
    }

    /**
     * 打开
     */
    @Override
    public void show() {
        // super.show first, so the views are on screen when the entry animations start.
        super.show();
        inputDialog();
    }

    /**
     * 设置全屏
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the base setup, widens the window to fill the screen in both directions.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * llTotalRent 点击监听
     *
     * @param clickListener
     * @return
     */
    public PublishDialog setTotalRentBtnClickListener(View.OnClickListener clickListener) {
        // Replaces any earlier listener on the button; usable right after construction because
        // init has already found the view, and returns this for chaining.
        llTotalRent.setOnClickListener(clickListener);
        return this;
    }

    /**
     * llBtnLetter 点击监听
     *
     * @param clickListener
     * @return
     */
    public PublishDialog setLetterBtnClickListener(View.OnClickListener clickListener) {
        // Same as the total-rent setter, for llBtnLetter.
        llBtnLetter.setOnClickListener(clickListener);
        return this;
    }
}
