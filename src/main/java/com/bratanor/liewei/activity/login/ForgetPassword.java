/*
 * Resets a forgotten password by SMS code. The code button sends a verification request with type
 * "2", and the response stores verify_key. Confirm checks the phone, the key, the code and a 6 to
 * 16 character password, then calls sendForgetPwd. When the reset_login_pwd response arrives, a
 * success toast is shown and the screen closes.
 */
package com.bratanor.liewei.activity.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.CountDownButtonHelper;
import com.bratanor.liewei.view.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述： 忘记密码
 */
public class ForgetPassword extends TitleBarActivity {
    /**
     * 手机号编辑框
     */
    @ContentWidget(R.id.et_mobile)
    private ClearEditText mEtPhoneNumber;
    /*
    验证码编辑框
     */
    @ContentWidget(R.id.et_verification_code)
    private ClearEditText mEtVerificationCode;
    /*
    验证码按钮
     */
    @ContentWidget(R.id.btn_verification)
    private Button mBtnVerify;
    /*
    密码编辑框
     */
    @ContentWidget(R.id.et_password)
    private EditText mEtPassword;
    /**
     * 验证码key
     */
    private String verify_key;
    /**
     * 确定
     */
    @ContentWidget(R.id.ll_sure)
    private LinearLayout mSure;

    @Override
    public int getLayoutId() {
        return R.layout.forget_password_activity;
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListeners() {
    }

    @Override
    public void initViews() {
        // Listeners are set here; addListeners is left empty.
        setCenterText("忘记密码");

        mBtnVerify.setOnClickListener(this);
        mSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v == mBtnVerify) {
            if (!TextUtils.isEmpty(mEtPhoneNumber.getText().toString())) {
                if (mEtPhoneNumber.getText().length() == 11) {
                    // Type "2" is used here, while the binding screen uses "1"; both responses
                    // arrive under the same verification URL.
                    lwAc.sendVerification(lwAc, networkHelper,
                            mEtPhoneNumber.getText().toString().trim(), "2");
                    //获取验证码按钮倒计时
                    CountDownButtonHelper helper = new CountDownButtonHelper(mBtnVerify, getString(R.string.code_send), 60, 1, getResources().getColor(R.color.text_light_grey));
                    helper.start();
                } else {
                    ToastUtils.show(lwAc, "手机号码有误");
                }

            } else {
                ToastUtils.show(lwAc, "手机号码不能为空");

            }

        } else if (v == mSure) {

            if (!TextUtils.isEmpty(mEtPhoneNumber.getText())) {
                if (mEtPhoneNumber.getText().length() == 11) {
                    // Confirm is refused until a code response has set verify_key.
                    if (!TextUtils.isEmpty(verify_key)) {

                        if (!TextUtils.isEmpty(mEtVerificationCode.getText().toString().trim())) {
                            if (!TextUtils.isEmpty(mEtPassword.getText().toString().trim())) {

                                // Bounds are inclusive on the trimmed text: "abc12" (5) is
                                // rejected, "abc123" (6) is accepted, and 17 characters are
                                // rejected.
                                if (mEtPassword.getText().toString().trim().length() >= 6 && mEtPassword.getText().toString().trim().length()<=16) {
                                    // The phone, code and password are all sent trimmed.
                                    lwAc.sendForgetPwd(lwAc, networkHelper, mEtPhoneNumber.getText().toString().trim(),
                                            mEtVerificationCode.getText().toString().trim(), verify_key, mEtPassword.getText().toString().trim());

                                } else {
                                    ToastUtils.show(lwAc, "请输入6-16位密码");
                                }
                            } else {
                                ToastUtils.show(lwAc, "请输入密码");
                            }
                        } else {
                            ToastUtils.show(lwAc, "请输入验证码");
                        }

                    } else {
                        ToastUtils.show(lwAc, "未获取验证码");
                    }
                } else {
                    ToastUtils.show(lwAc, "手机号码有误");
                }
            } else {
                ToastUtils.show(lwAc, "手机号码不能为空");
            }

        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException {
        if (urls.equals("http://api.app.example/app-api/api/verification/create_verification_code_before_login.json")) {
            JSONObject jsonObject = new JSONObject(response.getData());
            // The key is kept for the confirm step and replaced by each later code response.
            verify_key = jsonObject.getString("verify_key");
        } else if (urls.equals("http://api.app.example/app-api/api/user/reset_login_pwd.json")) {
            // No response data is read; reaching this URL is treated as success.
            ToastUtils.show(lwAc, "修改成功");

            finish();
        }
    }
}
