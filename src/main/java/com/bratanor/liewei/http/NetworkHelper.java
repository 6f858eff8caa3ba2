/*
 * Abstract base for Volley POST calls that forward results to the UI. A subclass is handed its own
 * instance as both success and error listener on each request. It turns the raw JSON or
 * VolleyError into a T, then calls notifyDataChanged or notifyErrorHappened to reach the
 * registered UIDataListener. The application object holds the shared request queue and the
 * progress indicator. Both callbacks dismiss that indicator before the subclass runs, so each
 * result closes what sendBlockRequest opened.
 */
package com.bratanor.liewei.http;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;

import java.util.Map;

import org.json.JSONException;

/**
 * 网络请求基础类
 * 
 * @param <T>
 */
public abstract class NetworkHelper<T> implements Response.Listener<JSONObject>,
		Response.ErrorListener {
	private Activity context;
	private UIDataListener<T> uiDataListener;
	private LieWeiApplication ac;

	public NetworkHelper(Activity context) {
		this.context = context;
		// The cast throws ClassCastException here if the app's Application class is not
		// LieWeiApplication.
		this.ac= (LieWeiApplication) context.getApplication();
	}

	protected Context getContext() {
		return context;
	}

	/**
	 * 构造request
	 * 
	 * @param url
	 * @param map
	 * @return
	 */
	protected NetworkRequest getRequestForPost(String url,
											   Map<String, String> map) {
		// Passing this as both listeners routes every outcome back through onResponse or
		// onErrorResponse.
		return new NetworkRequest(url, this, this, map);
	}

	public void sendRequest(String url, Map<String, String> params) {
		// Enqueued on the application-wide queue; no progress indicator is shown on this path.
		ac.addToRequestQueue(getRequestForPost(url, params));
	}
	
	/**
	 * 
	 * 发送需要转菊花的请求
	 */
	public void sendBlockRequest(String url,Map<String, String> params){
		// The indicator is shown before enqueuing, so the dismiss in either callback always
		// follows it.
		ac.showProgess(-1, true, context);
		sendRequest(url, params);
	}

	@Override
	public void onErrorResponse(final VolleyError error) {
		ac.dismissProgess();
		disposeVolleyError(error);
	}

	@Override
	public void onResponse(final JSONObject response) {
		ac.dismissProgess();
		disposeResponse(response);
	}

	/**
	 * 子类实现此方法
	 */
	protected abstract void disposeVolleyError(VolleyError error);

	/**
	 * 子类实现此方法
	 */
	protected abstract void disposeResponse(JSONObject response);

	public void setUiDataListener(UIDataListener<T> uiDataListener) {
		this.uiDataListener = uiDataListener;
	}

	/**
	 * Does nothing when no listener is set; exceptions thrown by the listener reach the caller.
	 */
	protected void notifyDataChanged(T t, String url) throws JSONException,
			PackageManager.NameNotFoundException {
		if (uiDataListener != null) {
			uiDataListener.onDataChanged(t, url);
		}
	}

	protected void notifyErrorHappened(String msg) {
		// Without a listener nothing happens: no dismiss, no cancel, no toast.
		if (uiDataListener != null) {
			ac.dismissProgess();
			ac.cancelPendingRequests("VolleyPatterns");
			// A message such as "java.net.ConnectException: ..." shows the fixed network toast;
			// null or empty shows R.string.error; anything else is toasted as given.
			if(!TextUtils.isEmpty(msg) && msg.contains("ConnectException")){
				ToastUtils.show(context, "网络异常");
			}else{
				if (TextUtils.isEmpty(msg)){
					ToastUtils.show(context, context.getString(R.string.error));
				}else{
					ToastUtils.show(context, msg);
				}
			}
		}
	}

}
