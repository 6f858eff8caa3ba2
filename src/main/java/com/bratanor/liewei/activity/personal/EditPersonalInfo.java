/*
 * Shows the saved account's head picture and phone number, and lets the user change the real name
 * and ID card number. Values are read from the saved account in initData. On a modify-user-info
 * response, onDataChanged copies the two edited fields back into the saved account and closes the
 * screen.
 */
package com.bratanor.liewei.activity.personal;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人信息：头像、手机号，可修改真实姓名和身份证号
 */
public class EditPersonalInfo extends TitleBarActivity {

	@ContentWidget(R.id.iv_head)
	private ImageView mIvHead;
	@ContentWidget(R.id.tv_phone_number)
	private TextView mTvPhoneNum;
	@ContentWidget(R.id.et_name)
	private EditText mEtName;
	@ContentWidget(R.id.et_id_card)
	private EditText mEtIdCard;
	@ContentWidget(R.id.tv_sure)
	private TextView mTvSure;

	@Override
	public int getLayoutId() {
		return R.layout.edit_personal_info_activity;
	}

	@Override
	public void initViews() {
		setCenterText("个人信息");
		mTvSure.setOnClickListener(this);
	}

	@Override
	public void initData() {
		Account account = Utility.getAccount(lwAc);
		ImageLoader.getInstance().displayImage(account.getHead_pic(), mIvHead, UIUtils.option_head);
		// The number goes through Utility.encryptPhoneNum before display instead of being shown as
		// stored.
		mTvPhoneNum.setText(Utility.encryptPhoneNum(account.getMobile()));
		mEtName.setText(account.getId_card_name());
		mEtIdCard.setText(account.getId_card());
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void onClick(View v) {
		if (v == mTvSure) {
			if (TextUtils.isEmpty(mEtName.getText())) {
				ToastUtils.show(lwAc, "请输入真实姓名");
			} else if (mEtIdCard.getText().length() != 18) {
				ToastUtils.show(lwAc, "请输入正确的身份证号");
			} else {
				lwAc.sendEditPersonalInfo(lwAc, getNetworkHelper(), mEtName.getText().toString(), mEtIdCard.getText().toString());
			}
		}
	}

	@Override
	public void onDataChanged(ResponseBean response, String urls) {
		if (urls.equals("http://api.app.example/app-api/api/user/modify_user_info.json")) {
			// The account is read again here, and only the name and ID card fields are changed
			// before saving.
			Account account = Utility.getAccount(lwAc);
			account.setId_card_name(mEtName.getText().toString());
			account.setId_card(mEtIdCard.getText().toString());
			Utility.saveAccount(lwAc, account);
			ToastUtils.show(lwAc, "保存成功");
			finish();
		}
	}
}
