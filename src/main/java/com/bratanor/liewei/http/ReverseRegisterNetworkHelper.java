/*
 * Turns each JSON response into a ResponseBean, branching on its "code" field. Success and binding
 * codes build a bean holding code, message and data as strings and pass it to the listener. Error
 * and WeChat-error codes toast "message" or "errmsg". The logout code logs the user out unless a
 * login screen is already showing. A response with no code is treated as success, and the whole
 * object becomes the data. Volley failures toast the error's message.
 */
package com.bratanor.liewei.http;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.view.SweetAlert.SweetAlertDialog;

import org.json.JSONException;

/**
 * 用于处理一般post请求(ResponseBean为获取结果)
 */
public class ReverseRegisterNetworkHelper extends NetworkHelper<ResponseBean> {

	/**
	 * Kept as an Activity here because the base class exposes only getContext as a plain Context,
	 * and UIUtils.loginOut is given this Activity.
	 */
	private Activity context = null;
	private LieWeiApplication ac;
	private boolean isFlag = false;

	private SweetAlertDialog mDialog;
	public ReverseRegisterNetworkHelper(Activity context) {
		super(context);
		this.context = context;
		this.ac= (LieWeiApplication) context.getApplication();
	}

	@Override
	protected void disposeVolleyError(VolleyError error) {
		// A null error toasts the literal "NULL", while an error with a null message toasts
		// R.string.error.
		notifyErrorHappened(error == null ? "NULL" : error.getMessage());
	}

	@Override
	protected void disposeResponse(JSONObject response) {
		// Reads the key that NetworkRequest.deliverResponse put in, so the listener can tell which
		// endpoint answered.
		String url = response.get("url").toString();
		if (response != null){
			try{
				//没有code字段时，整个响应作为数据返回
				if (response.getString("code")!=null){
					// fastjson's getString turns a numeric code such as 200 into "200", so the
					// comparisons below are on strings.
					String code=response.getString("code");
					if(!TextUtils.isEmpty(code) && (code.equals(SystemParams.RESPONSE_SUCCESS) || code.equals(SystemParams.WEIXIN_BINDING))){
						//请求成功
						String message=response.getString("message");
						String data=response.getString("data");
						ResponseBean rrBean = new ResponseBean();
						rrBean.setCode(code);
						rrBean.setMessage(message);
						rrBean.setData(data);
						// The listener runs before getTishi; anything it throws lands in the catch
						// below and is shown as a toast.
						notifyDataChanged(rrBean, url);
						getTishi(response, url);
					}else if(!TextUtils.isEmpty(code)  && code.equals(SystemParams.RESPONSE_ERROR)){
						//请求失败
						String message=response.getString("message");
						notifyErrorHappened(message);
					}else if(!TextUtils.isEmpty(code)  && code.equals(SystemParams.WECHATERROR)){
						//微信返回失败
						notifyErrorHappened(response.getString("errmsg"));
					}else if(!TextUtils.isEmpty(code)   && code.equals(SystemParams.LOGIN_OUT_CODE) && !UIUtils.isLoginShow){
						//退出登录
						UIUtils.loginOut(context,ac,true);
					}else{
						//请求失败
						String message=response.getString("message");
						notifyErrorHappened(message);
					}

				}else{
					// The data is the entire object serialized again, including the "url" key
					// added on delivery.
					ResponseBean rrBean = new ResponseBean();
					rrBean.setCode(SystemParams.RESPONSE_SUCCESS);
					rrBean.setMessage("");
					rrBean.setData(response.toJSONString());
					notifyDataChanged(rrBean, url);
					getTishi(response, url);
				}
			}catch (Exception e) {
				// Any exception, including one thrown by the listener, is shown to the user as its
				// toString text.
				notifyErrorHappened(e.toString());
			}
		}else{
			notifyErrorHappened(context.getString(R.string.error));
		}
	}

	private void getTishi(JSONObject response, String url) throws JSONException {
	}

	private void showDialog(String msg, final boolean flag){
		mDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
		mDialog.setTitleText(msg)
				.setConfirmText("知道了")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(
							SweetAlertDialog sDialog) {
						if (flag) {
							context.finish();
						} else {
							mDialog.dismiss();
						}
					}
				}).show();
		if (flag) {
			mDialog.setCancelable(false);
		}
	}


}
