/*
 * Bottom dialog where the user picks one of three fixed wait times or types a custom one, then
 * passes the choice and the carport id to a registered OnSendOnlineClick. findViews looks up the
 * views, selects the five option through CheckRadios and then calls setOnListener. CheckRadios
 * keeps mSelectCb pointing at the checked box. The confirm handler reads mSelectCb and the text
 * field to build mWaitTime. The hosting context must implement View.OnClickListener, because
 * findViews casts it to that type.
 */
package com.bratanor.liewei.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.bratanor.library.cqx.Base.BaseDialog;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.R;

/**
 * 选择等待时间Dialog
 */
public class WaitForTimeDialog extends BaseDialog {


    /**
     * Set by every constructor; used for the click-listener casts in findViews and as the context
     * for toasts.
     */
    private Context mcontext;
    private CheckBox fiveTimeCb, tenCb, twentyCb, selfCb;
    private RelativeLayout mSure, mRlfive, mRlTen, mRltwenty, mRlSelf;
    private EditText mEtSelf;
    /**
     * Only the (Context, String) constructor sets it; with the other constructors it stays null,
     * and setOnline receives that null.
     */
    private String carportId;//车位id
    /**
     * Rebuilt on each confirm click: "5", "10", "20" or the trimmed custom text, or null when no
     * valid choice exists.
     */
    private String mWaitTime;
    /**
     * 当前checkbox
     */
    private CheckBox mSelectCb;

    public WaitForTimeDialog(Context context, String carportId) {
        super(context, R.style.dim_dialog);
        mcontext = context;
        this.carportId = carportId;
    }

    public WaitForTimeDialog(Context context, int theme) {
        super(context, R.style.dim_dialog);
        mcontext = context;
    }

    public WaitForTimeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mcontext = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.select_wait_time_dialog;
    }

    @Override
    protected void findViews() {
        fiveTimeCb = (CheckBox) findViewById(R.id.cb_five);
        tenCb = (CheckBox) findViewById(R.id.cb_ten);
        twentyCb = (CheckBox) findViewById(R.id.cb_twenty);
        selfCb = (CheckBox) findViewById(R.id.cb_self);
        mSure = (RelativeLayout) findViewById(R.id.rl_sure);
        mEtSelf = (EditText) findViewById(R.id.et_time);
        //点击每项的父控件
        mRlfive = (RelativeLayout) findViewById(R.id.rl_five_mill);
        mRlTen = (RelativeLayout) findViewById(R.id.rl_ten_mill);
        mRltwenty = (RelativeLayout) findViewById(R.id.rl_twenty_mill);
        mRlSelf = (RelativeLayout) findViewById(R.id.rl_by_self);

        // The custom field starts without a cursor; CheckRadios shows the cursor only while the
        // custom option is selected.
        mEtSelf.setCursorVisible(false);
        fiveTimeCb.setSelected(true);
        mSelectCb = fiveTimeCb;

        // Each cast throws ClassCastException unless the context implements View.OnClickListener.
        // The checkboxes keep this context listener, while setOnListener later replaces the
        // listener on the four rows and the confirm button.
        fiveTimeCb.setOnClickListener((View.OnClickListener) mcontext);
        tenCb.setOnClickListener((View.OnClickListener) mcontext);
        twentyCb.setOnClickListener((View.OnClickListener) mcontext);
        selfCb.setOnClickListener((View.OnClickListener) mcontext);

        mRlfive.setOnClickListener((View.OnClickListener) mcontext);
        mRlTen.setOnClickListener((View.OnClickListener) mcontext);
        mRltwenty.setOnClickListener((View.OnClickListener) mcontext);
        mRlSelf.setOnClickListener((View.OnClickListener) mcontext);
        mSure.setOnClickListener((View.OnClickListener) mcontext);

        // Runs before setOnListener, so no checked-change listeners exist yet and checking five
        // does not re-enter CheckRadios; mSelectCb ends as fiveTimeCb.
        CheckRadios(true, fiveTimeCb);
        setOnListener();
    }

    @Override
    protected void setWindowParam() {
        setWindowParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);//外部是否可点击消失
    }

    /**
     * Wires the checkbox changes, the custom field's focus and clicks, the four rows and the
     * confirm button, and each of these selection paths calls CheckRadios.
     */
    protected void setOnListener() {

        fiveTimeCb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CheckRadios(isChecked, fiveTimeCb);
            }
        });
        tenCb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CheckRadios(isChecked, tenCb);
            }
        });
        twentyCb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CheckRadios(isChecked, twentyCb);

            }
        });
        selfCb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CheckRadios(isChecked, selfCb);
            }
        });

        // Gaining focus selects the custom option. Losing focus hides the cursor and empties the
        // field, so choosing a fixed option, whose CheckRadios branch clears focus, also discards
        // typed text.
        mEtSelf.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    CheckRadios(true, selfCb);
                } else {
                    mEtSelf.setCursorVisible(false);
                    mEtSelf.setText("");

                }

            }
        });

        mEtSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckRadios(true, selfCb);
            }
        });


        mRlfive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckRadios(true, fiveTimeCb);
            }
        });

        mRlTen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckRadios(true, tenCb);
            }
        });


        mRltwenty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckRadios(true, twentyCb);
            }
        });


        mRlSelf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckRadios(true, selfCb);
            }
        });


        //点击确定
        mSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //获得等待时间
                mWaitTime = null;
                if (mSelectCb != null) {
                    // The custom branch needs non-empty trimmed text. If the custom box is checked
                    // but the field is empty, none of the fixed branches match either, so the else
                    // branch shows 请输入时间 and mWaitTime stays null.
                    if (mSelectCb == selfCb && !TextUtils.isEmpty(mEtSelf.getText().toString().trim())) {
                        mWaitTime = mEtSelf.getText().toString().trim();
                    } else if (mSelectCb == fiveTimeCb) {
                        mWaitTime = "5";
                    } else if (mSelectCb == tenCb) {
                        mWaitTime = "10";
                    } else if (mSelectCb == twentyCb) {
                        mWaitTime = "20";
                    } else {
                        ToastUtils.show(mcontext, "请输入时间");
                    }

                    // The dialog closes only when a listener is set and mWaitTime is non-empty;
                    // otherwise it stays open. Custom text is passed exactly as typed (after
                    // trimming), with no check that it is a number.
                    if (onSendOnlineClick != null && !TextUtils.isEmpty(mWaitTime)) {
                        onSendOnlineClick.setOnline(mWaitTime, carportId);
                        dismiss();
                    }

                } else {
                    // Reached when an unchecking call to CheckRadios has left mSelectCb null.
                    ToastUtils.show(mcontext, "请选择时间");
                }

            }
        });
    }

    /**
     * 1.单选操作
     * @param isChecked
     * @param cb
     */
    public void CheckRadios(boolean isChecked, CheckBox cb) {
        // With isChecked true, checks cb and moves focus: into the custom field for selfCb, out of
        // it for the fixed options. It then unchecks the previous mSelectCb and makes cb current.
        // With false, it clears the current selection. Each setChecked call that changes a box's
        // state fires the listener from setOnListener, which calls back into this method.
        if (isChecked) {
            if (cb == fiveTimeCb) {
                fiveTimeCb.setChecked(true);
                mEtSelf.clearFocus();
                mEtSelf.setCursorVisible(false);
            } else if (cb == tenCb) {
                tenCb.setChecked(true);
                mEtSelf.clearFocus();
                mEtSelf.setCursorVisible(false);
            } else if (cb == twentyCb) {
                twentyCb.setChecked(true);
                mEtSelf.clearFocus();
                mEtSelf.setCursorVisible(false);
            } else if (cb == selfCb) {
                selfCb.setChecked(true);
                mEtSelf.requestFocus();
                mEtSelf.setCursorVisible(true);
            }


            //判断是不是第一次执行 是就cb为其当前选中的控件
            if (mSelectCb != null) {
                mSelectCb.setChecked(false);
                mSelectCb = cb;
                mSelectCb.setChecked(true);
            } else {
                // Nothing was selected before, so cb simply becomes the current box.
                mSelectCb = cb;
            }

        } else if (mSelectCb != null) {
            // A null mSelectCb is what makes the confirm handler show 请选择时间.
            mSelectCb.setChecked(false);
            mSelectCb = null;
            mEtSelf.setCursorVisible(false);

        }
    }


    /**
     * 设置点击之后的
     */
    public void setOnSendOnlineClick(OnSendOnlineClick listener) {
        this.onSendOnlineClick = listener;
    }

    /**
     * Null until setOnSendOnlineClick is called; without it, confirming never dismisses the
     * dialog.
     */
    private OnSendOnlineClick onSendOnlineClick;

    public interface OnSendOnlineClick {
        /**
         * Receives the chosen wait time text and the carport id, which is null unless the
         * two-argument constructor was used.
         */
        void setOnline(String onTime, String carportId);
    }

}
