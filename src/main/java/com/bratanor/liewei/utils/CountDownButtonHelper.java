/*
 * Disables a button and shows a seconds countdown on it. When time runs out it re-enables the
 * button, restores its default text and notifies an optional listener. The timer is built in the
 * constructor and runs only after start() is called; the listener is read at finish time, so it
 * may be set after starting.
 */
package com.bratanor.liewei.utils;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 文件名 	: CountDownButtonHelper.java
 * 描述	: 控制获取验证码时的倒计时
 */
public class CountDownButtonHelper {

    private CountDownTimer countDownTimer;
    private Button button;
    private OnFinishListener listener;

    public CountDownButtonHelper(final Button button,final String defaultString, final int seconds,int countDownInterval,int finshColor){
        this.button = button;
        // The tick interval is shortened by 10 ms, so an interval of 1 ticks about every 990 ms.
        this.countDownTimer  = new CountDownTimer(seconds*1000, countDownInterval*1000-10) {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before integer division lets a tick that lands slightly under a
                // whole second still show that second. For example, 59990 ms shows 60秒, not 59秒.
                button.setText((millisUntilFinished+15)/1000+"秒");
            }
            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(defaultString);
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void start(){
        button.setEnabled(false);
        countDownTimer.start();
    }

    public void setOnFinishListener(OnFinishListener listener){
        this.listener = listener;
    }

    public interface OnFinishListener{

        void finish();

    }

}
