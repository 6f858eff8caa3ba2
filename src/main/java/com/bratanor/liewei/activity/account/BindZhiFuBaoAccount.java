/*
 * Collects an Alipay account, entered twice, and a real name, and checks them before sending them
 * through lwAc.sendBindingZFBAccount. When the reply for the bind URL arrives, it copies the
 * returned account and name into the locally stored Account, marks it bound, saves it and closes
 * the screen.
 */
package com.bratanor.liewei.activity.account;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class BindZhiFuBaoAccount extends TitleBarActivity {

	 /* 
     * 绑定支付宝账户
     */
	
	@ContentWidget(R.id.et_account)
	private EditText mEtAccount;
	@ContentWidget(R.id.et_account_second)
	private EditText mEtAccountAgain;
	@ContentWidget(R.id.et_name)
	private EditText mEtName;
	@ContentWidget(R.id.ll_sure)
	private LinearLayout mLlSure;

	@Override
	public int getLayoutId() {
		return R.layout.bind_zhifubao_account;
	}

	@Override
	public void initData() {
	}

	@Override
	public void addListeners() {

	}

	@Override
	public void initViews() {
		setCenterText("支付宝");
		// The activity is its own listener, so a tap on the confirm row goes to onClick below.
		mLlSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == mLlSure) {
			// The checks run in order: account, confirmation, name, then equality. The first one
			// that fails shows its toast, and nothing is sent. Equality is an exact string match,
			// so a stray space makes the two entries differ.
			if(!TextUtils.isEmpty(mEtAccount.getText())) {
				if(!TextUtils.isEmpty(mEtAccountAgain.getText())) {
					if(!TextUtils.isEmpty(mEtName.getText())){
						if(mEtAccount.getText().toString().equals(mEtAccountAgain.getText().toString())) {
							lwAc.sendBindingZFBAccount(lwAc, getNetworkHelper(), mEtAccount.getText().toString(),mEtName.getText().toString());
						} else {
							ToastUtils.show(lwAc, "支付宝账号不一致");
						}
					}else{
						ToastUtils.show(lwAc, "请输入真实姓名 ");
					}

				} else {
					ToastUtils.show(lwAc, "请再次输入支付宝账户");
				}
			} else {
				ToastUtils.show(lwAc, "请输入支付宝账户");
			}
		}
	}

	@Override
	public void onDataChanged(ResponseBean response, String urls)
			throws JSONException, PackageManager.NameNotFoundException {
		// Replies for any other URL are ignored here.
		if (urls.equals("http://api.parking.example/parking-api/api/account/bind_alipay_account.json")) {
			// The response data holds alipay_account_info as a nested JSON string, so it is parsed
			// a second time to read alipay_account and name. If either key is missing, getString
			// throws JSONException.
			String data = new JSONObject(response.getData()).getString("alipay_account_info");
			String alipay_account = new JSONObject(data).getString("alipay_account");
			String name = new JSONObject(data).getString("name");
			Account account = Utility.getAccount(lwAc);
			account.getAlipay_account_info().setAlipay_account(alipay_account);
			account.getAlipay_account_info().setName(name);
			account.getAlipay_account_info().setAlipay_account_bind(1);
			// Saving after the edits lets later getAccount calls see the binding; finish then
			// returns to the previous screen.
			Utility.saveAccount(lwAc, account);
			finish();
		}
	}
}
