/*
 * Bottom dialog with three wheels for picking a booking time at least ten minutes ahead: day
 * (今天/明天), hour, and minute in five-minute steps. Every show calls setUpData, which fills the day
 * wheel and then calls getHours, which in turn calls getMinutes. Scrolling the day wheel calls
 * getHours again and scrolling the hour wheel calls getMinutes, so a change higher up resets the
 * wheels below it. The confirm handler turns the selection into display text and epoch
 * milliseconds, and passes them on only if they pass the ten-minute check.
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
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.R;
import com.bratanor.liewei.view.wheel.OnWheelChangedListener;
import com.bratanor.liewei.view.wheel.WheelView;
import com.bratanor.liewei.view.wheel.adapter.ArrayWheelAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WheelCityDialog extends BaseDialog {

    /**
     * Index 1 is 明天; the confirm handler compares the selected text with that string to decide
     * whether to add a day.
     */
    private String[] ArrayDay = new String[]{"今天", "明天"};
    /**
     * Filled with "0".."23" in getHours, with no zero padding, so a chosen time reads e.g. "9:05".
     */
    private String[] ArrayHours = new String[24];
    /**
     * Twelve entries; getMinutes always selects index 0, "00".
     */
    private String[] ArrayMinute = new String[]{"00", "05", "10", "15", "20", "25",
            "30", "35", "40", "45", "50", "55"};

    /**
     * Only the one-argument constructor sets it; the adapters and the toast use it.
     */
    private Context mContext;

    private WheelView mDayWheel;
    private WheelView mHourWheel;
    private WheelView mMinuteWheel;

    private boolean scrolling;


    /**
     * 确定按钮的点击监听器
     */
    private OnComfirmClickListener mOnComfirmClickListener;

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

    public WheelCityDialog(Context context) {
        super(context, R.style.dim_dialog);
        mContext = context;
    }

    public WheelCityDialog(Context context, int theme) {
        super(context, theme);
    }

    public WheelCityDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void setWindowParam() {
        setWindowParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        setOnDismissListener(onDismissListener);
        setOnShowListener(onShowListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wheel_city_dialog;
    }

    @Override
    protected void findViews() {
        mDayWheel = (WheelView) findViewById(R.id.wv_country);
        mHourWheel = (WheelView) findViewById(R.id.wv_city);
        mMinuteWheel = (WheelView) findViewById(R.id.wv_area);
        //Shadows

        mDayWheel.setShadowColor(16777215, 16777215, 16777215);
        mDayWheel.setWheelBackground(android.R.color.white);
        mDayWheel.setWheelForeground(R.drawable.wheel_val);
        mDayWheel.setVisibleItems(5);


        mHourWheel.setShadowColor(16777215, 16777215, 16777215);
        mHourWheel.setWheelBackground(android.R.color.white);
        mHourWheel.setWheelForeground(R.drawable.wheel_val);
        mHourWheel.setVisibleItems(5);

        mMinuteWheel.setShadowColor(16777215, 16777215, 16777215);
        mMinuteWheel.setWheelBackground(android.R.color.white);
        mMinuteWheel.setWheelForeground(R.drawable.wheel_val);
        mMinuteWheel.setVisibleItems(5);

        // Changing the day rebuilds the hour wheel and returns it to the default next hour with
        // minute 00, so a previously picked hour is lost.
        mDayWheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                getHours();
            }
        });
        // Changing the hour resets the minute wheel to "00".
        mHourWheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                getMinutes();
            }
        });

        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取当前值,
                String time = TimeUitlYY.dateToString(6, new Date()) + ArrayHours[mHourWheel.getCurrentItem()] + ":" + ArrayMinute[mMinuteWheel.getCurrentItem()];

                //将输出的时间与当前时间比较

                String date = TimeUitlYY.dateToString(6, new Date()) + ArrayHours[mHourWheel.getCurrentItem()] + ":" + ArrayMinute[mMinuteWheel.getCurrentItem()] + ":00";
                // date is today's date with the chosen hour and minute plus ":00" seconds. For a
                // 明天 choice both Milliseconds and the text in time are moved to tomorrow.
                long Milliseconds = TimeUitlYY.stringToMilliseconds(3, date);
                //如果相同日期的话就不用加1天的时间
                if (ArrayDay[mDayWheel.getCurrentItem()].equals("明天")) {
                    // Moves the parsed moment forward one calendar day with GregorianCalendar,
                    // then rebuilds the text from tomorrow's date with the same hour and minute.
                    Calendar calendar = new GregorianCalendar();
                    calendar.setTime(new Date(Milliseconds));
                    calendar.add(calendar.DATE, 1);//把日期往后增加一天.整数往后推,负数往前移动
                    Milliseconds = calendar.getTime().getTime(); //这个时间就是日期往后推一天的结果
                    time = TimeUitlYY.dateToString(6, calendar.getTime()) + ArrayHours[mHourWheel.getCurrentItem()] + ":" + ArrayMinute[mMinuteWheel.getCurrentItem()];
                }

                //预约时间至少要比当前时间大10分钟
                long mCurrentTime = new Date().getTime() + (60000 * 10);

                // Example: at 14:20 with the default today 15:00, the limit is 14:30, which is not
                // after 15:00, so the listener fires. Choosing 14:25 today gives 14:30 > 14:25, so
                // the toast is shown instead.
                if (mCurrentTime <= Milliseconds) {
                    if (mOnComfirmClickListener != null) {
                        mOnComfirmClickListener.onComfirmBtnClick(time, Milliseconds);
                    }
                } else {
                    ToastUtils.show(mContext, "您只能预约10分钟后的车位");
                }


                // Dismisses on both outcomes, including after the rejection toast.
                dismiss();
            }
        });

    }

    /**
     * 设置确定点击之后的
     */
    public void setOnComfirmClickListener(OnComfirmClickListener listener) {
        this.mOnComfirmClickListener = listener;
    }

    public interface OnComfirmClickListener {
        /**
         * value is the display text and time is the same moment in epoch milliseconds.
         */
        void onComfirmBtnClick(String value, long time);
    }


    /**
     * Runs on every show, so the day resets to 今天 (明天 during the 23:00 hour) and the hour and
     * minute wheels are rebuilt.
     */
    private void setUpData() {
        // A new day adapter is built on every show.
        CountryAdapter adapter = new CountryAdapter(mContext, ArrayDay);
        mDayWheel.setViewAdapter(adapter);
        mDayWheel.setCurrentItem(new Date().getHours() == 23 ? 1 : 0);

        getHours();
    }

    private void getHours() {

        // Refilled on every call with the same values. Each entry's index equals its hour, so the
        // hour wheel's current index is the hour itself.
        for (int i = 0; i < 24; i++) {
            ArrayHours[i] = String.valueOf(i);

        }
        CountryAdapter adapter = new CountryAdapter(mContext, ArrayHours);
        mHourWheel.setViewAdapter(adapter);

        // After 23:00 the hour wraps to 0, and setUpData starts the day wheel on 明天. For
        // example, at 23:20 the default is tomorrow at 0:00.
        if (new Date().getHours() == 23) {
            mHourWheel.setCurrentItem(0);
        } else {
            // Otherwise the default is the next hour: at 14:20 index 15 is chosen, and at 22:50
            // index 23, the last entry.
            mHourWheel.setCurrentItem(new Date().getHours() + 1);
        }

        // Rebuilding minutes here resets them whenever the hours are rebuilt.
        getMinutes();
    }

    private void getMinutes() {
        CountryAdapter adapter = new CountryAdapter(mContext, ArrayMinute);
        mMinuteWheel.setViewAdapter(adapter);
        mMinuteWheel.setCurrentItem(0);
    }


    /**
     * Row styling shared by all three wheels: black sans-serif text at 21 dip, set in
     * configureTextView after the superclass styling.
     */
    private class CountryAdapter extends ArrayWheelAdapter<String> {
        int currentSet;
        int currentGet;

        @SuppressWarnings("static-access")
        public CountryAdapter(Context context, String[] items) {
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
            // Records the last index requested, then delegates to ArrayWheelAdapter for the row.
            currentGet = index;

            return super.getItem(index, cachedView, parent);
        }
    }


}
