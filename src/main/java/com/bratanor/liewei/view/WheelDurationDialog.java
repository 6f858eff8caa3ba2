/*
 * Bottom dialog with a single wheel over the R.array.duration strings. Confirming sends both the
 * chosen string and its index to OnDurationClickListener, then dismisses. Through the show
 * listener registered in setWindowParam, each show runs setUpData, which installs a new adapter
 * and returns the wheel to the first entry.
 */
package com.bratanor.liewei.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratanor.library.cqx.Base.BaseDialog;
import com.bratanor.liewei.R;
import com.bratanor.liewei.view.wheel.WheelView;
import com.bratanor.liewei.view.wheel.adapter.ArrayWheelAdapter;

public class WheelDurationDialog extends BaseDialog {



	/**
	 * Loaded only by the one-argument constructor, which is also the only one that sets mContext;
	 * setUpData and the confirm click both read it.
	 */
	private String[] ArrayDuration;
    private Context mContext ;
	private String value;

    private WheelView mWheelDialog;
    /**
     * Null until setOnDurationClickListener is called.
     */
    private OnDurationClickListener mOnConfirmClickListener;

    /**
     * 销毁监听
     */
    private OnDismissListener onDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    };

    /**
     * 展示监听
     */
    private OnShowListener onShowListener = new OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            setUpData();
        }
    };

    public WheelDurationDialog(Context context) {
        super(context, R.style.dim_dialog);
        mContext = context ;

        ArrayDuration = mContext.getResources().getStringArray(R.array.duration);
    }

    public WheelDurationDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public WheelDurationDialog(Context context, int theme) {
        super(context, theme);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.province_short_wheel;
    }

    @Override
    protected void findViews() {
        
        mWheelDialog = (WheelView) findViewById(R.id.wv_province);
        
        mWheelDialog.setShadowColor(16777215, 16777215, 16777215);
        mWheelDialog.setWheelBackground(R.color.white);
        mWheelDialog.setWheelForeground(R.drawable.wheel_val);
        mWheelDialog.setVisibleItems(3);

        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取当前值
                String mDuration = ArrayDuration[mWheelDialog.getCurrentItem()];
                // The current index goes out as the tag argument, so a receiver gets the position
                // as well as the text.
                if (mOnConfirmClickListener != null) {
                    mOnConfirmClickListener.onProvinceBtnClick(mDuration,mWheelDialog.getCurrentItem());
                }
                // Dismisses whether or not a listener was registered.
                dismiss();
            }
        });


    }

   

    @Override
    protected void setWindowParam() {
        setWindowParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        setOnDismissListener(onDismissListener);
        setOnShowListener(onShowListener);

    }

    /**
     * 设置确定点击之后的
     */
    public void setOnDurationClickListener(OnDurationClickListener listener) {
        this.mOnConfirmClickListener = listener;
    }

    public interface OnDurationClickListener {
        /**
         * cityType receives the chosen duration text, and tag receives its index in ArrayDuration.
         */
        void onProvinceBtnClick(String cityType,int tag);
    }
    
    private void setUpData() {
		CountryAdapter adapter = new CountryAdapter(mContext,ArrayDuration);
		mWheelDialog.setViewAdapter(adapter);
		mWheelDialog.setCurrentItem(0);
	}


    /**
     * Row styling: black sans-serif text sized 21 dip in configureTextView, set after the
     * superclass has configured the view.
     */
    private class CountryAdapter extends ArrayWheelAdapter<String> {
		int currentSet;
		int currentGet ;

		@SuppressWarnings("static-access")
		public CountryAdapter(Context context,String[] items) {
			super(context, items);
			this.setTextSize(16);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTextColor(Color.BLACK);
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Keeps the last index requested, then lets ArrayWheelAdapter build the row.
			currentGet = index;

			return super.getItem(index, cachedView, parent);
		}
	}

}
