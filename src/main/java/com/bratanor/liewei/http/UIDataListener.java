package com.bratanor.liewei.http;

import android.content.pm.PackageManager;

import org.json.JSONException;

/**
 * UI更新回调接口
 *
 * @param <T>
 */
public interface UIDataListener<T> {
	/**
	 * 数据改变
	 * 
	 * @param url
	 * 
	 * @param t
	 * @throws JSONException
	 * @throws PackageManager.NameNotFoundException 
	 */
	void onDataChanged(T t, String url) throws JSONException, PackageManager.NameNotFoundException;

}
