/*
 * Bottom dialog with one wheel for picking a distance from the R.array.distance strings; the
 * picked string goes to OnProvinceClickListener. findViews sets up the wheel and the confirm
 * button. setWindowParam registers a show listener, and each show runs setUpData, which puts a new
 * adapter on the wheel and moves it to index 4.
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

public class WheelCarportScope extends BaseDialog {



	/**
	 * Loaded from resources in the one-argument constructor; both setUpData and the confirm click
	 * index into it.
	 */
	private String[] ArrayDistance;
    private Context mContext ;
	private String value;

    private WheelView mWheelDialog;
    /**
     * Null until setOnCarClickListener is called; confirming still dismisses without it.
     */
    private OnProvinceClickListener mOnComfirmClickListener;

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
        // Runs on every show, so each opening resets the wheel to index 4 and drops earlier
        // scrolling.
        @Override
        public void onShow(DialogInterface dialog) {
            setUpData();
        }
    };

    /**
     * Only this constructor sets mContext and loads ArrayDistance; dialogs built with the other
     * constructors have neither.
     */
    public WheelCarportScope(Context context) {
        super(context, R.style.dim_dialog);
        mContext = context ;

        ArrayDistance = mContext.getResources().getStringArray(R.array.distance);


    }

    public WheelCarportScope(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public WheelCarportScope(Context context, int theme) {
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

        // The wheel's current index reads straight into ArrayDistance. The dialog is dismissed
        // whether or not a listener is set.
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取当前值
                String distance = ArrayDistance[mWheelDialog.getCurrentItem()];
                if (mOnComfirmClickListener != null) {
                    mOnComfirmClickListener.onProvinceBtnClick(distance);
                }
                dismiss();
            }
        });


    }

   

    @Override
    protected void setWindowParam() {
        setWindowParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The dismiss listener's body is empty; only the show listener has work to do, loading the
        // wheel data.
        setOnDismissListener(onDismissListener);
        setOnShowListener(onShowListener);

    }

    /**
     * 设置确定点击之后的
     */
    public void setOnCarClickListener(OnProvinceClickListener listener) {
        this.mOnComfirmClickListener = listener;
    }

    public interface OnProvinceClickListener {
        void onProvinceBtnClick(String cityType);
    }
    
    private void setUpData() {
		CountryAdapter adapter = new CountryAdapter(mContext,ArrayDistance);
		mWheelDialog.setViewAdapter(adapter);
		// Index 4 is the fifth entry of the distance array, selected again on every show.
		mWheelDialog.setCurrentItem(4);
	}


    /**
     * Row styling for the wheel: black sans-serif text. setTextSize(16) in the constructor is
     * followed by a per-row 21 dip size in configureTextView. Those calls come after the
     * superclass styling, so their values stay on each TextView.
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
			// Records the last index requested, then lets ArrayWheelAdapter build the row view.
			currentGet = index;

			return super.getItem(index, cachedView, parent);
		}
	}

}
