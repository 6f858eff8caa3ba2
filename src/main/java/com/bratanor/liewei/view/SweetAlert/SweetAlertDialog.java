/*
 * Builds a small alert dialog entirely in code: a rounded white vertical panel holding a bold
 * title, a content line hidden until text is set, and a row with a cancel button, hidden by
 * default, and a confirm button. Each setter returns the dialog, so calls can be chained before
 * show(). The dialog is the click listener of both buttons. onClick picks the confirm or cancel
 * callback by which button was clicked, and falls back to dismiss() when that callback is null.
 */
package com.bratanor.liewei.view.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert dialog with a title, an optional content line and a confirm and an optional cancel
 * button, built in code. A button without a listener dismisses the dialog.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    public static final int NORMAL_TYPE = 0;

    private final TextView mTitle;
    private final TextView mContent;
    private final Button mConfirm;
    private final Button mCancel;
    /**
     * Null until set; while a listener is null, its button dismisses the dialog instead.
     */
    private OnSweetClickListener mConfirmListener;
    private OnSweetClickListener mCancelListener;

    /**
     * Receives the dialog itself, so the callback can dismiss it or change its texts; once a
     * callback is set, the dialog no longer closes itself for that button.
     */
    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        // Must come before setContentView, which runs at the end of the constructor, because the
        // framework rejects window features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the rounded panel from shape() shows, not the
        // default dialog frame around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Pixels per dp; every size below is a dp value times this, cast to int, e.g. 280 dp at
        // density 2.0 gives a 560 px minimum width.
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setMinimumWidth((int) (280 * dp));
        root.setPadding((int) (20 * dp), (int) (20 * dp), (int) (20 * dp), (int) (16 * dp));
        root.setBackgroundDrawable(shape(Color.WHITE, dp));

        mTitle = new TextView(context);
        mTitle.setTextSize(19);
        mTitle.setTextColor(0xFF575757);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setGravity(Gravity.CENTER);
        root.addView(mTitle);
        mContent = new TextView(context);
        mContent.setTextSize(14);
        mContent.setTextColor(0xFF797979);
        mContent.setGravity(Gravity.CENTER);
        // The 10 dp top padding separates content from title only while the content is visible;
        // GONE takes the padding away with the view.
        mContent.setPadding(0, (int) (10 * dp), 0, 0);
        mContent.setVisibility(View.GONE);
        root.addView(mContent);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding(0, (int) (20 * dp), 0, 0);
        // Cancel is added before confirm, so when it is shown it sits on the left.
        mCancel = button(context, "取消", 0xFFD0D0D0, dp);
        mCancel.setVisibility(View.GONE);
        buttons.addView(mCancel);
        mConfirm = button(context, "确定", 0xFF00BE9C, dp);
        buttons.addView(mConfirm);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Gives the button white text on its own rounded background of the given colour, makes the
     * dialog its click listener, and fixes it at 100 by 40 dp with 6 dp side margins, so two
     * buttons take 224 dp of the row.
     */
    private Button button(Context context, String text, int color, float dp) {
        Button b = new Button(context);
        b.setText(text);
        b.setTextColor(Color.WHITE);
        b.setBackgroundDrawable(shape(color, dp));
        b.setOnClickListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (100 * dp), (int) (40 * dp));
        lp.setMargins((int) (6 * dp), 0, (int) (6 * dp), 0);
        b.setLayoutParams(lp);
        return b;
    }

    /**
     * Returns a new drawable on each call, so the panel and each button get separate instances,
     * all with a 6 dp corner radius.
     */
    private static GradientDrawable shape(int color, float dp) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(6 * dp);
        return d;
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitle.setText(text);
        return this;
    }

    /**
     * A null text hides the content line; any non-null text shows it.
     */
    public SweetAlertDialog setContentText(String text) {
        mContent.setText(text);
        mContent.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirm.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancel.setText(text);
        return this;
    }

    /**
     * Changes only visibility; what a cancel click does depends only on mCancelListener.
     */
    public SweetAlertDialog showCancelButton(boolean show) {
        mCancel.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the confirm button maps to the cancel listener; only the two buttons
        // register this listener, so that case is the cancel button.
        OnSweetClickListener listener = v == mConfirm ? mConfirmListener : mCancelListener;
        if (listener != null) {
            listener.onClick(this);
        } else {
            // Without a callback the button closes the dialog; with one, the callback decides
            // whether to dismiss.
            dismiss();
        }
    }
}
