/*
 * Top-up screen: a whole amount in yuan is sent as a deposit request in cents, with channel
 * argument 1. The deposit reply is parsed into RechargeResponse, and its Alipay request data,
 * tx_id and amount, converted back to yuan, start an AliPayTask with mode 1.
 */
package com.bratanor.liewei.activity.account;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.alipay.AliPayTask;
import com.bratanor.liewei.net.response.RechargeResponse;
import com.bratanor.liewei.net.response.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends TitleBarActivity {

	/*
	 * 充值
	 */

	private RechargeResponse mRechargeData;
	@ContentWidget(R.id.tv_recharge)
	private TextView mTvRecharge;
	@ContentWidget(R.id.et_recharge_money)
	private EditText mEtRechargeMoney;
	public int mMoney;

	@Override
	public int getLayoutId() {
		return R.layout.recharge_activity;
	}

	@Override
	public void initData() {
		mTvRecharge.setOnClickListener(this);
	}

	@Override
	public void addListeners() {

	}

	@Override
	public void initViews() {
		setCenterText("充值");
	}

	@Override
	public void onClick(View v) {
		if(v == mTvRecharge) {
			if(!TextUtils.isEmpty(mEtRechargeMoney.getText().toString())) {
				// Only whole numbers parse; input such as "1.5" makes Integer.valueOf throw
				// NumberFormatException.
				mMoney = Integer.valueOf(mEtRechargeMoney.getText()
						.toString());
				if (mMoney > 0) {
					// The amount is sent in cents: an entry of 12 goes out as 1200.
					lwAc.sendRechargeMoney(lwAc, getNetworkHelper(), 1,
							mMoney * 100);
				} else {
					ToastUtils.show(this, "充值金额不得少于1元");
				}
			} else {
				ToastUtils.show(this, "请输入充值金额");
			}
		}
	}

	@Override
	public void onDataChanged(ResponseBean response, String urls)
			throws JSONException, PackageManager.NameNotFoundException {
		if (urls.equals("http://api.parking.example/parking-api/api/pay/deposit")) {
			String data = new JSONObject(response.getData()).getString("deposit_result");
			mRechargeData = JSON.parseObject(data, RechargeResponse.class);
			// Dividing by 100 turns cents back into yuan for display, so 1200 becomes "12".
			AliPayTask alipay = new AliPayTask(this, mRechargeData.getAlipay_request_data(), mRechargeData.getTx_id(),String.valueOf(mRechargeData.getAmount()/100), 1);
			alipay.Execute();
		}
	}

}
