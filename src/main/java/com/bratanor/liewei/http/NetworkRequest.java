/*
 * A Volley POST request whose string map is sent as form parameters. The body is decoded with the
 * charset from the response headers and parsed into a fastjson JSONObject. Before delivery, the
 * object is stamped with the request URL. Priority starts at HIGH and can be changed before the
 * request is queued.
 */
package com.bratanor.liewei.http;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class NetworkRequest extends Request<JSONObject> {

	private String url;
	private Map<String, String> mMap;
	private Priority mPriority = Priority.HIGH;

	private Response.Listener<JSONObject> mListener;

	public NetworkRequest(String url, Response.Listener<JSONObject> listener,
						  Response.ErrorListener errorListener, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		// DefaultRetryPolicy arguments are initial timeout in milliseconds, retry count and
		// backoff multiplier: each of the two attempts may wait up to 500 seconds.
		setRetryPolicy(new DefaultRetryPolicy(500000,1,1));
		this.url = url;
		mListener = listener;
		mMap = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley form-encodes this map as the body; a null or empty map sends no body.
		return mMap;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> res;
		try {
			// Falls back to Volley's default charset when the Content-Type header names none.
			String str = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// Only the charset failure below is mapped to ParseError; parse failures from fastjson
			// are not caught here.
			JSONObject obj = JSONObject.parseObject(str);
			// The cache entry is built from the response headers, so Volley's caching follows the
			// server's cache directives.
			res = Response.success(obj,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			System.out.print(e.toString());
			res = Response.error(new ParseError(e));
		}

		return res;
	}

	@Override
	public Priority getPriority() {
		// The request queue serves higher priorities first among waiting requests.
		return mPriority;
	}

	public void setPriority(Priority priority) {
		mPriority = priority;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		try {
			// Adds a "url" key so listeners can tell which endpoint answered. A "url" field sent
			// by the server is overwritten. An empty body (no object) or an exception from the
			// listener is handed to the error listener instead.
			response.put("url", url);
			mListener.onResponse(response);
		} catch (Exception e) {
			deliverError(new VolleyError(e));
		}
	}
}
