/*
 * Entry screen for login: it opens password login, registration or WeChat login. The screen
 * publishes itself through the static mInstance so that the login screens can finish it once an
 * account is saved.
 */
package com.bratanor.liewei.activity.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.base.BaseFragmentActivity;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.wxapi.WXEntryActivity;

import org.json.JSONException;

public class MainLoginActivity extends BaseFragmentActivity {
    /**
     * 账号登陆
     */
    @ContentWidget(R.id.tv_account_login)
    private TextView mTvAccountLogin;
    /**
     * 注册
     */
    @ContentWidget(R.id.ll_register)
    private LinearLayout mLlRegister;
    @ContentWidget(R.id.ll_weixin_login)
    private LinearLayout mLlWeixinLogin;
    /**
     * 关闭
     */
    @ContentWidget(R.id.iv_close)
    private ImageView mIvClose;
    /**
     * Set in initData; the login screens finish it and set it to null after success, and onDestroy
     * clears it too.
     */
    public static MainLoginActivity mInstance;



    @Override
    public int getLayoutId() {
        return R.layout.select_login_activity;
    }

    @Override
    public void initData() {
        mInstance=this;

    }

    @Override
    public void addListeners() {


    }

    @Override
    public void initViews() {

        mIvClose.setOnClickListener(this);
        mTvAccountLogin.setOnClickListener(this);
        mLlRegister.setOnClickListener(this);
        mLlWeixinLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvAccountLogin) {
            startMyActivity(AccountLogin.class);
        }else if(v==mLlRegister){
            startMyActivity(RegisterAccount.class);
        }else if(v==mIvClose){
            finish();
        }else if(v==mLlWeixinLogin){
            // A progress indicator is shown before WeChat login starts; it is not hidden in this
            // class.
            lwAc.showProgess(R.string.wechat_login,this);
            WXEntryActivity.weChatLogin(this);
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException {
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps an older instance being destroyed from clearing the reference
        // to a newer one.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }
}
