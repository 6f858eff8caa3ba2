/*
 * Shows a rent-unit picker as a dialog pinned to the bottom of the screen, with a three-row wheel
 * over the strings of the rent_unit resource array. The wheel's adapter is attached in the show
 * listener, so each time the dialog is shown the choices are rebuilt and the selection starts at
 * the first entry. Pressing the confirm view reads the wheel's current index, passes both that
 * entry's string and the index to the registered listener, and then dismisses the dialog.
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

/**
 * 租赁单位选择Dialog
 */
public class WheelRentUnitDialog extends BaseDialog {

    private Context mContext;

    private String[] ArrayRentUnit;
    private WheelView mWheelDialog;

    private String value;

    public WheelRentUnitDialog(Context context) {
        super(context, R.style.dim_dialog);
        this.mContext = context;
        // Both setUpData and the confirm handler index into this array, so the wheel position and
        // the reported string refer to the same entries.
        ArrayRentUnit = mContext.getResources().getStringArray(R.array.rent_unit);
    }

    public WheelRentUnitDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public WheelRentUnitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.province_short_wheel;
    }

    @Override
    protected void findViews() {
        mWheelDialog = ((WheelView) findViewById(R.id.wv_province));
        // All three shadow colours have zero alpha, so the wheel draws no visible fade at its
        // edges.
        mWheelDialog.setShadowColor(0x00ffffff, 0x00ffffff, 0x00ffffff);
        mWheelDialog.setWheelBackground(R.color.white);
        mWheelDialog.setWheelForeground(R.drawable.wheel_val);

        mWheelDialog.setVisibleItems(3);

        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel index is used directly as the array index: with the wheel on item 2,
                // the listener receives the third resource string and the number 2.
                String mRentUnit = ArrayRentUnit[mWheelDialog.getCurrentItem()];
                if (mOnConfirmClickListener != null) {
                    mOnConfirmClickListener.onProvinceBtnClick(mRentUnit, mWheelDialog.getCurrentItem());
                }
                // The dialog is dismissed whether or not a listener was set.
                dismiss();
            }
        });
    }

    @Override
    protected void setWindowParam() {
        setWindowParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The show listener fills the wheel, so the adapter is not in place until the dialog is
        // actually shown.
        setOnDismissListener(onDismissListener);
        setOnShowListener(onShowListener);
    }


    public interface OnDurationClickListener {
        void onProvinceBtnClick(String duration, int num);
    }

    private WheelDurationDialog.OnDurationClickListener mOnConfirmClickListener;

    public void setOnDurationClickListener(WheelDurationDialog.OnDurationClickListener listener) {
        this.mOnConfirmClickListener = listener;
    }


    /**
     * A new adapter is built on each show and the selection is reset to 0, so an earlier choice is
     * not kept between shows.
     */
    private void setUpData() {
        CountryAdapter adapter = new CountryAdapter(mContext, ArrayRentUnit);
        mWheelDialog.setViewAdapter(adapter);
        mWheelDialog.setCurrentItem(0);
    }

    private DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    };

    private DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            setUpData();
        }
    };

    /**
     * Styles each item as black sans-serif text at 21dip. These calls run after the base styling,
     * so they take precedence over it on each item view.
     */
    private class CountryAdapter extends ArrayWheelAdapter<String> {
        int currentSet;
        int currentGet;

        /**
         * Constructor
         */
        public CountryAdapter(Context context, String[] items) {
            super(context, items);

            setTextSize(16);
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
            // Records the index most recently requested for drawing before the view is delegated
            // to the base adapter.
            currentGet = index;
            return super.getItem(index, cachedView, parent);
        }
    }


}
