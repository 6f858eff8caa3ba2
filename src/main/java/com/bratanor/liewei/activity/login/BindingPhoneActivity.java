/*
 * Links a phone number to an account signed in through a third party. initData reads access_token,
 * open_id and union_id from the launching intent and takes the current location if one is known.
 * The code button requests an SMS code with type "1"; the response stores verify_key. Confirm then
 * needs that key and sends the phone, code, key, the three third-party values and the location to
 * register_by_third_account. A successful reply is handled like password login: the account is
 * saved, the selection screen is closed, the push alias is bound and this screen finishes.
 */
package com.bratanor.liewei.activity.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.ClearEditText;
import com.umeng.message.UTrack;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingPhoneActivity extends BaseFragmentActivity {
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

    /**
     * 确定
     */
    @ContentWidget(R.id.ll_sure)
    private LinearLayout mLlSure;
    /*
   关闭
    */
    @ContentWidget(R.id.iv_close)
    private ImageView mIvClose;
    /**
     * 验证码key
     */
    private String verify_key;
    /**
     * access_token, open_id and union_id come from intent extras and are null when the extra is
     * absent.
     */
    private String access_token;
    private String open_id;
    private String union_id;
    /**
     * lng and lat stay null when no location fix exists, and are sent that way.
     */
    private String lng;
    private String lat;


    @Override
    public int getLayoutId() {
        return R.layout.binding_phone_activity;
    }

    @Override
    public void initData() {
        Intent intent=getIntent();
        access_token=intent.getStringExtra("access_token");
        open_id=intent.getStringExtra("open_id");
        union_id=intent.getStringExtra("union_id");
        //经纬度
        if (LieWeiApplication.getmNowLatLng() != null) {
            lng= String.valueOf(LieWeiApplication.getmNowLatLng().longitude);
            lat= String.valueOf(LieWeiApplication.getmNowLatLng().latitude);
        }
    }

    @Override
    public void addListeners() {
            // Listeners are registered in addListeners here, unlike the login screen, which does
            // it in initViews.
            mIvClose.setOnClickListener(this);
        mBtnVerify.setOnClickListener(this);
        mLlSure.setOnClickListener(this);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onClick(View v) {
        if (v == mBtnVerify) {
            if (!TextUtils.isEmpty(mEtPhoneNumber.getText().toString())) {
                // The length check uses the untrimmed text, while the trimmed value is what gets
                // sent.
                if (mEtPhoneNumber.getText().toString().length() == 11) {
                    lwAc.sendVerification(lwAc, networkHelper,
                            mEtPhoneNumber.getText().toString().trim(), "1");
                    //获取验证码按钮倒计时
                    CountDownButtonHelper helper = new CountDownButtonHelper(mBtnVerify, getString(R.string.code_send), 60, 1, getResources().getColor(R.color.text_light_grey));
                    helper.start();
                } else {
                    ToastUtils.show(lwAc, "手机号码有误");
                }

            } else {
                ToastUtils.show(lwAc, "手机号码不能为空");

            }

        } else if (v == mLlSure) {
            if(!TextUtils.isEmpty(mEtPhoneNumber.getText())){
                if(mEtPhoneNumber.getText().length()==11){
                    // verify_key is set only by onDataChanged after a code response, so confirm is
                    // refused until a code request has come back; a key from an earlier number is
                    // kept if the phone is edited.
                    if(!TextUtils.isEmpty(verify_key)){
                        if(!TextUtils.isEmpty(mEtVerificationCode.getText().toString().trim())){
                            // The third-party identifiers from the intent are passed through
                            // unchanged alongside the form values.
                            lwAc.sendThirdRegisterLogin(lwAc, networkHelper,union_id,open_id,access_token,
                                    mEtPhoneNumber.getText().toString().trim(),
                                    mEtVerificationCode.getText().toString().trim(),
                                    verify_key,"1", lng, lat);
                        }else{
                            ToastUtils.show(lwAc, "请输入验证码");
                        }

                    }else{
                        ToastUtils.show(lwAc, "未获取验证码");
                    }
                }else{
                    ToastUtils.show(lwAc, "手机号码有误");
                }
            }else{
                ToastUtils.show(lwAc, "手机号码不能为空");
            }

        } else if (v == mIvClose) {
          finish();
        }

    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {

        // Responses are routed by comparing the request URL string exactly.
        if (urls.equals("http://api.app.example/app-api/api/verification/create_verification_code_before_login.json")) {
            JSONObject jsonObject = new JSONObject(response.getData());
            // Each new code response overwrites the previous key, so only the latest code pairs
            // with it.
            verify_key = jsonObject.getString("verify_key");
            Toast.makeText(this,"获取验证码成功",Toast.LENGTH_SHORT).show();
        }else if(urls.equals("http://api.app.example/app-api/api/user/register_by_third_account.json")) {
            JSONObject jsonObject = new JSONObject(response.getData());
            String account = jsonObject.getString("user_info");//json数据
            // The same account-saving steps as password login: parse user_info, stamp the app
            // version, then persist it.
            Account user = JSONArray.parseObject(account, Account.class);
            user.setVersion(lwAc.getAppVersion(this));
            Utility.saveAccount(this, user);
            // Finishes the selection screen so that back navigation does not return to it.
            if (MainLoginActivity.mInstance != null) {//关闭登录选择页面
                MainLoginActivity.mInstance.finish();
                MainLoginActivity.mInstance = null;
            }
            // Binding is asynchronous; only a successful callback clears isLoginShow.
            mPushAgent.addAlias(user.getUser_id(), "lieweiapp", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {

                    if (isSuccess) {
                        UIUtils.isLoginShow = false;
                        Log.e("binding_s", message);
                    } else {
                        Log.e("binding_fail", message);
                    }
                }
            });

            // Finishes immediately, before the alias callback reports.
            finish();
        }

    }
}
