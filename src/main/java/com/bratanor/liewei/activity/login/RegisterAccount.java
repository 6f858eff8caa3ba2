/*
 * Registers a new account by mobile number. The verify button asks the server for a code and
 * starts a 60-second countdown. The confirm area checks the form and sends the registration with
 * the current coordinates. Both replies arrive in onDataChanged, told apart by request URL. The
 * code reply stores verify_key, which the confirm path requires, so registration can only be sent
 * after a code reply. A successful registration saves the parsed account, closes the login screen
 * if one is held, and finishes this screen from the push alias callback.
 */
package com.bratanor.liewei.activity.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.base.BaseFragmentActivity;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.CountDownButtonHelper;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.ClearEditText;
import com.umeng.message.UTrack;

import org.json.JSONException;
import org.json.JSONObject;

//注册
public class RegisterAccount extends BaseFragmentActivity {

	@ContentWidget(R.id.iv_close)
	private ImageView mIvClose;
	@ContentWidget(R.id.et_mobile)
	private ClearEditText mEtPhoneNumber;
	@ContentWidget(R.id.btn_verification)
	private Button mBtnVerify;
	@ContentWidget(R.id.et_verification_code)
	private ClearEditText mEtVerificationCode;
	@ContentWidget(R.id.et_password)
	private EditText mEtPassword;
	@ContentWidget(R.id.ll_sure)
	private LinearLayout mLlSure;

	/**
	 * Set only from the verification-code reply. It stays null until then, and the confirm checks
	 * reject submission while it is empty.
	 */
	private String verify_key;
	/**
	 * Longitude and latitude as strings, filled once in initData from the application's current
	 * position. Both stay null when no position is known, and they are passed as they are to the
	 * registration request.
	 */
	private String lng;
	private String lat;

	@Override
	public int getLayoutId() {
		return R.layout.register_activity;
	}

	@Override
	public void initData() {
		if (LieWeiApplication.getmNowLatLng() != null) {
			lng = String.valueOf(LieWeiApplication.getmNowLatLng().longitude);
			lat = String.valueOf(LieWeiApplication.getmNowLatLng().latitude);
		}
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void initViews() {
		mIvClose.setOnClickListener(this);
		mBtnVerify.setOnClickListener(this);
		mLlSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Checks run in a fixed order and stop at the first failure with a toast: phone not empty,
		// phone exactly 11 characters, code not empty, a code reply received, password not blank
		// after trimming, password 6 to 16 characters.
		if (v == mLlSure) {
			if (!TextUtils.isEmpty(mEtPhoneNumber.getText())) {
				// Length is measured on the untrimmed text, while the value sent is trimmed. For
				// example, 10 digits plus a trailing space pass this check and are sent as 10
				// digits.
				if (mEtPhoneNumber.getText().length() == 11) {
					if (!TextUtils.isEmpty(mEtVerificationCode.getText())) {
						if (!TextUtils.isEmpty(verify_key)) {
							if (!TextUtils.isEmpty(mEtPassword.getText()
									.toString().trim())) {
								// The trimmed length decides. For example, "  abc123  " trims to 6
								// characters and passes, while 17 characters fail.
								if (mEtPassword.getText().toString().trim()
										.length() >= 6
										&& mEtPassword.getText().toString()
												.trim().length() <= 16) {
									// The same fixed "0" is passed here as in the verification
									// request.
									lwAc.sendRegisterLogin(
											lwAc,
											this.networkHelper,
											mEtPhoneNumber.getText().toString()
													.trim(),
											mEtVerificationCode.getText()
													.toString().trim(),
											verify_key,
											mEtPassword.getText().toString()
													.trim(), "0", lng, lat);
								} else {
									ToastUtils.show(lwAc, "请输入6-16位密码");
								}
							} else {
								ToastUtils.show(lwAc, "请输入密码");
							}
						} else {
							ToastUtils.show(lwAc, "未获取验证码");
						}
					} else {
						ToastUtils.show(lwAc, "请输入验证码");
					}
				} else {
					ToastUtils.show(lwAc, "手机号码有误");
				}
			} else {
				ToastUtils.show(lwAc, "手机号码不能为空");
			}
		} else if (v == mBtnVerify) {
			if (!TextUtils.isEmpty(mEtPhoneNumber.getText())) {
				if (mEtPhoneNumber.getText().length() == 11) {
					lwAc.sendVerification(lwAc, this.networkHelper,
							mEtPhoneNumber.getText().toString().trim(), "0");
					// The countdown runs on the verify button from 60 in steps of 1 with light
					// grey text. It starts as soon as the request is sent, without waiting for the
					// reply.
					CountDownButtonHelper helper = new CountDownButtonHelper(
							mBtnVerify, getString(R.string.code_send), 60, 1,
							getResources().getColor(R.color.text_light_grey));
					// 倒数
					helper.start();
				} else {
					ToastUtils.show(lwAc, "手机号码有误");
				}
			} else {
				ToastUtils.show(lwAc, "手机号码不能为空");
			}
		} else if (v == mIvClose) {
			this.finish();
		}
	}

	@Override
	public void onDataChanged(ResponseBean response, String URLS)
			throws JSONException {
		// Only verify_key is kept from this reply. If that field is missing, getString throws
		// JSONException out of this method.
		if (URLS.equals("http://api.app.example/app-api/api/verification/create_verification_code_before_login.json")) {
			JSONObject res = new JSONObject(response.getData());
			verify_key = res.getString("verify_key");
		} else if (URLS.equals("http://api.app.example/app-api/api/user/register_by_mobile.json")) {
			JSONObject res = new JSONObject(response.getData());
			String user_info = res.getString("user_info");
			// user_info is read as a string and parsed a second time with fastjson into an
			// Account. The app version is stamped on the account before it is saved.
			Account mAccount = JSONArray.parseObject(user_info, Account.class);
			mAccount.setVersion(lwAc.getAppVersion(this));
			Utility.saveAccount(this, mAccount);
			Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
			// The static login instance is finished and cleared, so it closes along with this
			// screen.
			if (MainLoginActivity.mInstance != null) {
				MainLoginActivity.mInstance.finish();
				MainLoginActivity.mInstance = null;
			}
			// This screen finishes only inside the alias callback, whatever isSuccess is, so it
			// stays open until the push agent answers.
			lwAc.mPushAgent.addExclusiveAlias(mAccount.getUser_id(),
					"lieweiapp", new UTrack.ICallBack() {
						@Override
						public void onMessage(boolean isSuccess, String message) {
							RegisterAccount.this.finish();
						}
					});
		}
	}

}
