/*
 * A bottom confirm dialog that shows a service fee after a "¥" sign. Its sure button calls the
 * registered OnSureClick.sureSend. The dialog never dismisses itself, so the listener decides what
 * happens next. setData writes to a view looked up in findViews, so it must run after that.
 */
package com.bratanor.liewei.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.bratanor.library.cqx.Base.BaseDialog;
import com.bratanor.liewei.R;

public class SurePayDialog extends BaseDialog {

    private Context mContext;

    private TextView mServiceFee;

    private TextView mSure;

    OnSureClick onSureClick;

    public SurePayDialog(Context context, int layout) {
        super(context, R.style.dim_dialog);
    }

    public SurePayDialog(Context context, boolean flag,
            DialogInterface.OnCancelListener listener) {
        super(context, flag, listener);
    }

    public SurePayDialog(Context context) {
        super(context, R.style.dim_dialog);
        this.mContext = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sure_pay_dialog;
    }

    @Override
    protected void findViews() {
        mServiceFee = (TextView) findViewById(R.id.tv_service_fee);
        mSure = (TextView) findViewById(R.id.tv_sure);
        // The context must implement View.OnClickListener or the cast throws ClassCastException.
        // This handler is immediately replaced by setListener.
        mSure.setOnClickListener((View.OnClickListener) mContext);
        setListener();
    }

    public void setData(String serviceFee) {
        // The fee string is shown exactly as given, so "5.00" reads "¥5.00". No formatting or
        // rounding happens here.
        mServiceFee.setText("¥" + serviceFee);
    }

    protected void setListener() {

        mSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap before setSurePay is called is ignored.
                if (onSureClick != null) {

                    onSureClick.sureSend();
                }
            }
        });
    }

    @Override
    protected void setWindowParam() {
        // Full width, wrapped height, at the bottom of the screen, and cancelable by touching
        // outside.
        setWindowParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        this.setCanceledOnTouchOutside(true);

    }

    /**
     * 确认发送
     *
     */
    public interface OnSureClick {

        public void sureSend();
    }

    /**
     * The listener is read at each tap, so replacing it takes effect on the next press.
     */
    public void setSurePay(OnSureClick l) {
        onSureClick = l;
    }

}
