/*
 * Password login screen: it checks the phone number and password and sends the login request
 * through lwAc. When the login_by_mobile response arrives in onDataChanged, it parses user_info
 * into an Account and saves it. It then finishes the shared MainLoginActivity instance, binds the
 * user id as a push alias, and closes itself. UIUtils.isLoginShow is raised in initViews and
 * lowered on close, on back, or when alias binding succeeds. The SystemParams.CONFILC flag is
 * consumed once here to show the login-conflict dialog.
 */
package com.bratanor.liewei.activity.login;

import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.base.BaseFragmentActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.ClearEditText;
import com.umeng.message.UTrack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述： 密码登录
 */
public class AccountLogin extends BaseFragmentActivity {

    /**
     * 忘记密码
     */
    @ContentWidget(R.id.tv_forget)
    private TextView mTvForgetPwd;
    /**
     * 手机号EditText
     */
    @ContentWidget(R.id.et_mobile)
    private ClearEditText mEtPhoneNumber;
    /**
     * 密码EditText
     */
    @ContentWidget(R.id.et_password)
    private EditText mEtPassword;
    /**
     * 登录
     */
    @ContentWidget(R.id.ll_login)
    private LinearLayout mLlLogin;
    /**
     * 关闭
     */
    @ContentWidget(R.id.iv_close)
    private ImageView mIvClose;


    @Override
    public int getLayoutId() {
        return R.layout.account_login;
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListeners() {

    }

    @Override
    public void initViews() {
        // Marks the login screen as showing; within this file the flag is cleared only by the
        // close button, the back key or a successful alias binding, not by the finish after login
        // itself.
        UIUtils.isLoginShow=true;
        mIvClose.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
        mLlLogin.setOnClickListener(this);


        //登录冲突
        if (SystemParams.CONFILC) {
            // The flag is reset before the dialog is shown, so each conflict produces the dialog
            // once; reopening the screen later does not repeat it.
            SystemParams.CONFILC = false;
            UIUtils.alertDialog(this, 3, getString(R.string.conflict_user_error));
        }

    }

    @Override
    public void onClick(View v) {
        if (v == mTvForgetPwd) {
            startMyActivity(ForgetPassword.class);
        } else if (v == mIvClose) {
            UIUtils.isLoginShow=false;
            finish();

        } else if (v == mLlLogin) {

            // Checks run in order: phone not empty, phone text exactly 11 characters, trimmed
            // password 6 to 16 characters; each failure shows one toast and sends nothing.
            if (!TextUtils.isEmpty(mEtPhoneNumber.getText().toString())) {
                if (mEtPhoneNumber.getText().length() == 11) {
                    // Example: "  pass1 " trims to 5 characters and is rejected; "pass12" (6)
                    // passes; the untrimmed password text is what gets sent.
                    if(mEtPassword.getText().toString().trim().length()>=6&&mEtPassword.getText().toString().trim().length()<=16){
                        // The request is asynchronous; its result comes back through onDataChanged
                        // with the request URL, not as a return value.
                        lwAc.sendLogin(this, getNetworkHelper(), mEtPhoneNumber.getText().toString(),
                                mEtPassword.getText().toString(), "0","","");

                    }else{
                        ToastUtils.show(lwAc, "请输入6-16位密码");
                    }

                } else {
                    ToastUtils.show(this, "手机号码有误");
                }

            } else {
                ToastUtils.show(this, "手机号码不能为空");
            }


        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException {
        try {
            // Only the login_by_mobile response is handled; any other URL reaching this screen is
            // ignored.
            if (urls.equals("http://api.app.example/app-api/api/user/login_by_mobile.json")) {
                JSONObject jsonObject = new JSONObject(response.getData());
                String account = jsonObject.getString("user_info");//json数据
                // The user_info value is a JSON string parsed by fastjson into Account; the app
                // version is stamped on it before it is saved.
                Account user = JSONArray.parseObject(account, Account.class);
                user.setVersion(lwAc.getAppVersion(this));
                Utility.saveAccount(this, user);
                // Closes the login selection screen so the user does not return to it after
                // logging in; nulling the static field drops the reference.
                if(MainLoginActivity.mInstance!=null){//关闭登录选择页面
                    MainLoginActivity.mInstance.finish();
                    MainLoginActivity.mInstance=null;
                }
                //友盟推送账号与alias绑定
                mPushAgent.addAlias(user.getUser_id(), "lieweiapp", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {

                        if (isSuccess) {
                            UIUtils.isLoginShow=false;
                            Log.e("binding_s", message);
                        } else {
                            Log.e("binding_fail", message);
                        }
                    }
                });
                // Finishes without waiting for the alias callback.
                finish();
            }

        } catch (JSONException e) {
            // A missing key or malformed data only prints the trace; nothing is saved and the
            // screen stays open.
            e.printStackTrace();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it also clears isLoginShow before closing, which the default
        // handling would not do.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UIUtils.isLoginShow=false;
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
