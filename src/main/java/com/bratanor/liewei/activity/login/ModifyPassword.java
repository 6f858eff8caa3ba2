/*
 * Changes the login password. Confirm checks, in order, that the old, new and repeated passwords
 * are not empty, that the new and repeated text match exactly, and that the trimmed repeat is 6 to
 * 16 characters. Only then does it send the new and old passwords. The modify_login_pwd response
 * shows a success toast and closes the screen.
 */
package com.bratanor.liewei.activity.login;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.net.response.ResponseBean;

import org.json.JSONException;

/**
 * 文件描述： 修改密码
 */
public class ModifyPassword extends TitleBarActivity {
    /**
     * 旧密码编辑框
     */
    @ContentWidget(R.id.et_old_password)
    private EditText mEtOldPassword;
    /**
     * 新密码编辑框
     */
    @ContentWidget(R.id.et_new_password)
    private EditText mEtNewPassword;
    /**
     * 再次输入新密码
     */
    @ContentWidget(R.id.et_again_new_password)
    private EditText mEtSecondPassword;
    /**
     * 确定
     */
    @ContentWidget(R.id.ll_sure)
    private LinearLayout mLlSure;
    @Override
    public int getLayoutId() {
        return R.layout.modify_password;
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListeners() {

    }

    @Override
    public void initViews() {
        setCenterText("修改密码");
        mLlSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v == mLlSure) {
            if (!TextUtils.isEmpty(mEtOldPassword.getText())) {
                if (!TextUtils.isEmpty(mEtNewPassword.getText())) {
                    if (!TextUtils.isEmpty(mEtSecondPassword.getText())) {
                        // The comparison is on untrimmed text, so "abc123 " and "abc123" count as
                        // different.
                        if (mEtSecondPassword.getText().toString().equals(mEtNewPassword.getText().toString())) {
                            // Only the repeated password's trimmed length is checked; because it
                            // equals the new password exactly, the check covers both.
                            if(mEtSecondPassword.getText().toString().trim().length()>=6&&mEtSecondPassword.getText().toString().trim().length()<=16){
                                // The argument order is the new password first, then the old one,
                                // both untrimmed.
                                lwAc.sendModifyPassword(lwAc, getNetworkHelper(), mEtNewPassword.getText().toString(),
                                        mEtOldPassword.getText().toString());
                            }else{
                                ToastUtils.show(lwAc, "请输入6-16位密码");
                            }

                        } else {
                            ToastUtils.show(lwAc, "新密码不一致");
                        }

                    } else {
                        ToastUtils.show(lwAc, "请输入确认密码");
                    }

                } else {
                    ToastUtils.show(lwAc, "请输入新密码");
                }
            } else {
                ToastUtils.show(lwAc, "请输入旧密码");

            }
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        // The response URL is matched by exact string equality; no data is read, and arrival alone
        // counts as success.
        if (urls.equals("http://api.app.example/app-api/api//user/modify_login_pwd.json")) {
            ToastUtils.show(lwAc, "修改成功");
            finish();
        }
    }
}
