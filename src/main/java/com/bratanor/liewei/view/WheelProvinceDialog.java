/*
 * Dimmed dialog for choosing a province short name on a wheel; it supplies only its layout and
 * adds no behaviour of its own.
 */
package com.bratanor.liewei.view;

import android.content.Context;
import android.content.DialogInterface;

import com.bratanor.library.cqx.Base.BaseDialog;
import com.bratanor.liewei.R;

/**
 * 省份简称滚轮对话框
 */
public class WheelProvinceDialog extends BaseDialog {

	public WheelProvinceDialog(Context context) {
		super(context, R.style.dim_dialog);
	}

	public WheelProvinceDialog(Context context, int theme) {
		super(context, R.style.dim_dialog);
	} 

	public WheelProvinceDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.province_short_wheel;
	}

	@Override
	protected void findViews() {
		 
	}

	@Override
	protected void setWindowParam() {

	}

}
