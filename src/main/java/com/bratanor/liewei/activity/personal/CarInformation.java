/*
 * Edits the car's plate: a province abbreviation picked on a wheel dialog plus the remaining
 * characters typed in. The sure button sends the province and the full plate through sendCarInfo.
 * When the modify-car-info response arrives, onDataChanged rebuilds the same values from the views
 * and writes them into the saved account with car_info_created set to 1. It then closes the
 * screen.
 */
package com.bratanor.liewei.activity.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.WheelProvinceDialog;
import com.bratanor.liewei.view.wheel.WheelView;
import com.bratanor.liewei.view.wheel.adapter.ArrayWheelAdapter;

import java.util.Arrays;

/**
 * 车辆信息：省份简称（滚轮）+车牌号，保存后car_info_created为1
 */
public class CarInformation extends TitleBarActivity {

	private static final String[] PROVINCES = {"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖",
			"鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼"};

	@ContentWidget(R.id.tv_province)
	private TextView mTvProvince;
	@ContentWidget(R.id.et_car_num)
	private EditText mEtCarNum;
	@ContentWidget(R.id.tv_sure)
	private TextView mTvSure;

	private WheelProvinceDialog mProvinceDialog;

	@Override
	public int getLayoutId() {
		return R.layout.car_information_activity;
	}

	@Override
	public void initViews() {
		setCenterText("车辆信息");
		mTvProvince.setOnClickListener(this);
		mTvSure.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mProvinceDialog = new WheelProvinceDialog(this);
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void onClick(View v) {
		if (v == mTvProvince) {
			mProvinceDialog.show();
			final WheelView wheel = (WheelView) mProvinceDialog.findViewById(R.id.wv_province);
			wheel.setViewAdapter(new ArrayWheelAdapter<String>(this, PROVINCES));
			// The wheel opens on the province currently shown; text that is not in PROVINCES gives
			// index -1.
			wheel.setCurrentItem(Arrays.asList(PROVINCES).indexOf(mTvProvince.getText().toString()));
			// The listener is set again on every open and captures that open's wheel.
			mProvinceDialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTvProvince.setText(PROVINCES[wheel.getCurrentItem()]);
					mProvinceDialog.dismiss();
				}
			});
		} else if (v == mTvSure) {
			// Only the length is checked: at least 6 characters after the province.
			if (mEtCarNum.getText().length() >= 6) {
				// Example: province 京 with input "a12345" sends province 京 and plate 京A12345.
				lwAc.sendCarInfo(lwAc, getNetworkHelper(), mTvProvince.getText().toString(),
						mTvProvince.getText().toString() + mEtCarNum.getText().toString().toUpperCase());
			} else {
				ToastUtils.show(lwAc, "请输入正确的车牌号");
			}
		}
	}

	@Override
	public void onDataChanged(ResponseBean response, String urls) {
		if (urls.equals("http://api.app.example/app-api/api/user/modify_car_info.json")) {
			Account account = Utility.getAccount(lwAc);
			account.getCar_info().setProvince(mTvProvince.getText().toString());
			// Stored in the same province-plus-upper-case form that the request used.
			account.getCar_info().setCar_num(mTvProvince.getText().toString() + mEtCarNum.getText().toString().toUpperCase());
			account.getCar_info().setCar_info_created(1);
			Utility.saveAccount(lwAc, account);
			ToastUtils.show(lwAc, "保存成功");
			finish();
		}
	}
}
