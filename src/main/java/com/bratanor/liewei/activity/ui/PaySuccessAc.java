/*
 * Shows the paid amount taken from the intent's "fee" extra. When the user taps "know", it first
 * closes the checkout screen held in CheckOutCounter's static field and clears that field. It then
 * either just finishes (type 1) or opens OwnerOrderDetail with the same "tx_id" and finishes.
 */
package com.bratanor.liewei.activity.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.activity.SearchCp.order.OwnerOrderDetail;
import com.bratanor.liewei.activity.account.CheckOutCounter;
import com.bratanor.liewei.net.response.ResponseBean;

import org.json.JSONException;

public class PaySuccessAc extends TitleBarActivity {

    @ContentWidget(R.id.tv_amount)
    private TextView mTvAmount;
    @ContentWidget(R.id.tv_know)
    private TextView mTvKnow;

    private String amount;
    private String tx_id;
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.pay_success_activity;
    }

    @Override
    public void initData() {
        amount = getIntent().getStringExtra("fee");
        tx_id = getIntent().getStringExtra("tx_id");
        // Defaults to 0 when the extra is absent, which leads to the order-detail branch on tap.
        type = getIntent().getIntExtra("type", 0);
        mTvAmount.setText("￥" + amount);
    }

    @Override
    public void addListeners() {
    }

    @Override
    public void initViews() {
        setCenterText("支付结果");
        mTvKnow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvKnow) {
            // Clearing the static field after finish stops a second tap or a later payment from
            // finishing the same activity twice.
            if (CheckOutCounter.mCheckActivity != null) {
                CheckOutCounter.mCheckActivity.finish();
                CheckOutCounter.mCheckActivity = null;
            }

            // Any type other than 1, including the default 0, goes on to the order detail.
            if (type == 1) {
                finish();
            } else {
                Intent intent = new Intent(this, OwnerOrderDetail.class);
                intent.putExtra("tx_id", tx_id);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls)
            throws JSONException, PackageManager.NameNotFoundException {
    }
}
