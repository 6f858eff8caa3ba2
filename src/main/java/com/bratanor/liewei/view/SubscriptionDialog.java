/*
 * A bottom dialog for setting a subscription fee from 1 to 50 and an optional description, with a
 * live "n/30" character counter. findViews looks up the views and shows the counter, then initData
 * attaches the counter watcher and the fee and finish handlers. setInData can prefill both fields
 * after that. Finish passes the fee and description to the registered OnSubscriptionClick only
 * when the fee is in range, and it never dismisses the dialog itself.
 */
package com.bratanor.liewei.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratanor.library.cqx.Base.BaseDialog;
import com.bratanor.liewei.R;

public class SubscriptionDialog extends BaseDialog {

    private Context mcontext;

    // 调整订阅费用
    private ImageView addFee;

    private ImageView reduceFee;

    private EditText mEtSubscription;

    private EditText mEtDescribe;

    private TextWatcher mDeacribeWatcher;

    private TextView mFinish;

    private TextView mDescribeLength;

    private int mSubscription;

    private String mDescribe;

    private OnSubscriptionClick onSetSubcription;

    public SubscriptionDialog(Context context, int layout) {
        super(context, R.style.dim_dialog);
    }

    public SubscriptionDialog(Context context, boolean flag,
            DialogInterface.OnCancelListener listener) {
        super(context, flag, listener);
    }

    public SubscriptionDialog(Context context) {
        super(context, R.style.dim_dialog);
        this.mcontext = context;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.set_subscription_dialog;
    }

    @Override
    protected void findViews() {
        addFee = (ImageView) findViewById(R.id.iv_add_fee);
        reduceFee = (ImageView) findViewById(R.id.iv_reduce_fee);
        mFinish = (TextView) findViewById(R.id.tv_finish);
        mDescribeLength = (TextView) findViewById(R.id.tv_describe_length);
        mEtSubscription = (EditText) findViewById(R.id.et_subscription);
        mEtDescribe = (EditText) findViewById(R.id.et_describe);
        // The 30 is display text only. Nothing in this class limits the description length.
        mDescribeLength.setText((mEtDescribe.getText().length()) + "/" + 30);
        initData();
    }

    private void initData() {
        
        mDeacribeWatcher = new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // This fires on typed edits and on setText from setInData, so the counter stays in
                // step with prefilled text.
                mDescribeLength.setText((s.length()) + "/" + 30);
            }
        };
        mEtDescribe.addTextChangedListener(mDeacribeWatcher);
        // With the constructors that don't set mcontext, this casts null, which succeeds and
        // clears the listener. Either way setOnListener replaces all three handlers at once.
        addFee.setOnClickListener((View.OnClickListener)mcontext);
        reduceFee.setOnClickListener((View.OnClickListener)mcontext);
        mFinish.setOnClickListener((View.OnClickListener)mcontext);
        setOnListener();
    }

    public void setInData(String describe, int subscription) {
        // A fee of 0 or less leaves the field empty, and a null description leaves the description
        // as it is. setInData must run after findViews, because it writes to those views.
        if (subscription > 0) {

            mEtSubscription.setText(subscription + "");
        }
        if (describe !=null) {

            mEtDescribe.setText(describe);
        }
    }

    protected void setOnListener() {

        addFee.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty fee field counts as 0 (the field takes digits only). "+" keeps the fee
                // at or below 50: 49 becomes 50, and 50 stays; empty becomes 1.
                int fee = mEtSubscription.length() == 0 ? 0 : Integer
                        .valueOf(mEtSubscription.getText().toString());
                if (fee < 50) {
                    fee = fee + 1;
                    mEtSubscription.setText(fee + "");
                }
            }

        });
        reduceFee.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // "-" keeps the fee at or above 1: 2 becomes 1, 1 stays, and an empty field stays
                // empty.
                int fee = mEtSubscription.length() == 0 ? 0 : Integer
                        .valueOf(mEtSubscription.getText().toString());
                if (fee > 1) {
                    fee = Integer.valueOf(mEtSubscription.getText().toString()) - 1;
                    mEtSubscription.setText(fee + "");
                }

            }
        });
        mFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int fee = mEtSubscription.length() == 0 ? 0 : Integer
                        .valueOf(mEtSubscription.getText().toString());
                mDescribe = mEtDescribe.getText().toString();
                // With no listener, an empty field (fee 0) or a fee above 50, the tap does nothing
                // and the dialog stays open.
                if (onSetSubcription != null && fee > 0
                        && fee <= 50) {
                    // An empty description is reported as null rather than "", so the listener
                    // sees only two cases.
                    if (mDescribe.length() > 0) {
                        onSetSubcription.setOnline(fee, mDescribe);
                    } else {
                        onSetSubcription.setOnline(fee, null);
                    }
                }
            }
        });
    }

    /**
     * The listener is read at tap time, so it can be set any time before Finish is pressed.
     */
    public void setSubscriptionClick(OnSubscriptionClick l) {
        onSetSubcription = l;
    }

    public interface OnSubscriptionClick {
        public void setOnline(int subscription, String mDescribe);
    }

    @Override
    protected void setWindowParam() {
        // Full width, wrapped height, bottom of the screen, and cancelable by touching outside.
        setWindowParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        this.setCanceledOnTouchOutside(true);
    }
}
