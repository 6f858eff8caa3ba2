/*
 * Discount hub screen whose three rows each lead somewhere else. The coupon and exchange-code rows
 * open their own activities through startMyActivity. The activity row opens WebActivity with the
 * URL from lwAc.getActivity_url, passed as the url extra. All three rows share this activity's
 * onClick, which tells them apart by view identity.
 */
package com.bratanor.liewei.activity.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.activity.personal.DiscountConponAc;
import com.bratanor.liewei.activity.personal.ExchangeCodeAc;
import com.bratanor.liewei.net.response.ResponseBean;

import org.json.JSONException;

public class favorableActivity extends TitleBarActivity {

	@ContentWidget(R.id.rl_discount_coupon)
	public RelativeLayout mDiscountCoupon;

	@ContentWidget(R.id.rl_exchange_code)
	public RelativeLayout mExchangeCode;

	@ContentWidget(R.id.rl_activity)
	public RelativeLayout mActivity;

	@Override
	public int getLayoutId() {

		return R.layout.favorable_activity;
	}

	@Override
	public void initViews() {
		setCenterText("优惠");

	}

	@Override
	public void initData() {
		// All three rows use the activity's own onClick, which compares the clicked view with each
		// field.
		mDiscountCoupon.setOnClickListener(this);
		mExchangeCode.setOnClickListener(this);
		mActivity.setOnClickListener(this);
	}

	@Override
	public void addListeners() {

	}

	@Override
	public void onClick(View v) {

		if (v == mDiscountCoupon) {
			startMyActivity(DiscountConponAc.class);
		} else if (v == mExchangeCode) {
			startMyActivity(ExchangeCodeAc.class);
		} else if (v == mActivity) {
			// With no activity URL, either null or empty, the click does nothing rather than
			// opening an empty web page.
			if (!TextUtils.isEmpty(lwAc.getActivity_url())) {
				Intent intent = new Intent(favorableActivity.this, WebActivity.class);
				intent.putExtra("url", lwAc.getActivity_url());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onDataChanged(ResponseBean response, String urls)
			throws JSONException, PackageManager.NameNotFoundException {

	}

}
