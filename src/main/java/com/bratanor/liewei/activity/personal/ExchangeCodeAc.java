/*
 * Lets the user type a redeem code and submit it by tapping the exchange text; an empty field
 * shows a prompt instead, and the server's result field is shown as a toast with no further
 * parsing.
 */
package com.bratanor.liewei.activity.personal;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.view.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：输入兑换码
 */

public class ExchangeCodeAc extends TitleBarActivity {

	@ContentWidget(R.id.et_code)
	private ClearEditText mETCode;
	@ContentWidget(R.id.tv_exchange_code)
	private TextView mTvExchangeCode;

	@Override
	public int getLayoutId() {
		return R.layout.exchange_code_activity;
	}

	@Override
	public void initData() {
		// The click listener is attached in initData, and onClick handles only this view.
		mTvExchangeCode.setOnClickListener(this);
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void initViews() {
		setCenterText("输入兑换码");
	}

	@Override
	public void onClick(View v) {
		if (v == mTvExchangeCode) {
			if (!TextUtils.isEmpty(mETCode.getText())) {
				// The code is sent exactly as typed, without trimming.
				lwAc.sendExchangeCode(lwAc, getNetworkHelper(), mETCode
						.getText().toString());
			} else {
				ToastUtils.show(lwAc, "请输入兑换码");
			}
		}
	}

	@Override
	public void onDataChanged(ResponseBean response, String URLS)
			throws JSONException, PackageManager.NameNotFoundException {
		if (URLS.equals("http://api.app.example/app-api/api/discount/exchange")) {
			JSONObject respJson = new JSONObject(response.getData());
			// The result text is shown as it arrives, whatever the server says in it.
			String code = respJson.getString("result");
			ToastUtils.show(lwAc, code);
		}
	}

}
