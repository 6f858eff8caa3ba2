/*
 * Reads a whole-yuan service fee, checks it against a minimum, and returns it to the calling
 * screen with PublishParkingDemand.ResultCode. The minimum is 1 yuan when the carport_type extra
 * is 1 or absent, and 20 otherwise.
 */
package com.bratanor.liewei.activity.SearchCp;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.net.response.ResponseBean;

/**
 * Describe:其他服务费（整数元）；不接受收费车位（carport_type 0）时和预约页一样至少20元
 */
public class SetServiceFee extends TitleBarActivity {

    @ContentWidget(R.id.et_fee)
    private EditText mEtFee;
    @ContentWidget(R.id.tv_sure)
    private TextView mTvSure;

    @Override
    public int getLayoutId() {
        return R.layout.set_service_fee_activity;
    }

    @Override
    public void initViews() {
        setCenterText("服务费");
        mTvSure.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void addListeners() {
    }

    @Override
    public void onClick(View v) {
        if (v == mTvSure) {
            // Example: carport_type 0 with input 15 shows the "at least 20" message, while 20
            // passes; with carport_type 1, any value from 1 up passes.
            int min = getIntent().getIntExtra("carport_type", 1) == 1 ? 1 : 20;
            if (TextUtils.isEmpty(mEtFee.getText()) || Integer.valueOf(mEtFee.getText().toString()) < min) {
                ToastUtils.show(lwAc, "服务费大于等于" + min + "元");
            } else {
                Intent intent = new Intent();
                // Passing the value through Integer drops leading zeros, so "007" is returned as
                // "7".
                intent.putExtra("fee", String.valueOf(Integer.valueOf(mEtFee.getText().toString())));
                setResult(PublishParkingDemand.ResultCode, intent);
                finish();
            }
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) {
    }
}
