/*
 * Pays one Alipay order and reacts to the outcome. Execute starts a new thread that blocks in
 * PayTask.payV2, then posts the result back to the UI thread, where onResult chooses between the
 * success screen and a toast. The fields are written once in the constructor and after that are
 * only read, from both threads.
 */
package com.bratanor.liewei.alipay;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.activity.ui.PaySuccessAc;

import java.util.Map;

/**
 * Runs the Alipay payment off the UI thread. On resultStatus 9000 it opens PaySuccessAc with
 * fee, tx_id and type (1 recharge, 2 order); otherwise it shows a toast.
 */
public class AliPayTask {

    private Activity mActivity;
    private String mPayInfo;
    private String mTxId;
    private String mFee;
    private int mType;

    public AliPayTask(Activity activity, String payInfo, String txId, String fee, int type) {
        this.mActivity = activity;
        this.mPayInfo = payInfo;
        this.mTxId = txId;
        this.mFee = fee;
        this.mType = type;
    }

    public void Execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs off the UI thread;
                // true asks the SDK to show its loading indicator.
                final Map<String, String> result = new PayTask(mActivity).payV2(mPayInfo, true);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result without resultStatus gives null here, which falls through to
                        // the failure toast.
                        onResult(result.get("resultStatus"));
                    }
                });
            }
        }).start();
    }

    private void onResult(String resultStatus) {
        if ("9000".equals(resultStatus)) {
            Intent intent = new Intent(mActivity, PaySuccessAc.class);
            intent.putExtra("fee", mFee);
            intent.putExtra("tx_id", mTxId);
            intent.putExtra("type", mType);
            mActivity.startActivity(intent);
        } else if ("6001".equals(resultStatus)) {
            ToastUtils.show(mActivity, "支付已取消");
        } else {
            ToastUtils.show(mActivity, "支付失败");
        }
    }
}
