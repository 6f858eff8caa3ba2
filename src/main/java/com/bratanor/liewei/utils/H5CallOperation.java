/*
 * Exposes native app functions to JavaScript in a WebView: reading the logged-in user's id,
 * sharing to WeChat, building a JSON of common request parameters, dialing a number, and opening a
 * web page or the login screen. Every public method carries @JavascriptInterface, so the page can
 * call it once an instance is added to the WebView. The account is looked up through Utility on
 * every call, so each answer follows the current login state.
 */
package com.bratanor.liewei.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.bratanor.library.cqx.utils.DensityUtils;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.net.request.CommonRequest;
import com.bratanor.liewei.wxapi.WXEntryActivity;

/*webView调用本地方法*/
public class H5CallOperation {

    /**
     * The context reads the account and starts activities. The activity is handed to the WeChat
     * share calls and used as the Intent origin.
     */
    private Context context;
    private View view;
    private Activity activity;

    public H5CallOperation(Context context, Activity activity, View view) {
        this.context = context;
        this.view = view;
        this.activity = activity;
    }

    /**
     * 获取userId
     *
     * @return
     */
    @JavascriptInterface
    public String getUserId() {
        // Returns null to JavaScript when no account is stored.
        if (Utility.getAccount(context) == null) {
            return null;
        }
        return Utility.getAccount(context).getUser_id();
    }

    /**
     * 分享到微信
     *
     * @param url
     */
    @JavascriptInterface
    public void WeChatShare(String title, String desc, String url, int type) {
        // Type 1 calls weChatShare and type 2 calls weChatShareQuan; any other value does nothing.
        if (type == 1) {
            WXEntryActivity.weChatShare(activity, title, desc, url);
        } else if (type == 2) {
            WXEntryActivity.weChatShareQuan(activity, title, desc, url);
        }
    }

    /**
     * 返回通用参数给H5层
     *
     * @return
     */
    @JavascriptInterface
    public String toCommonJson() {
        // Sets platform, channel and device id, then adds brand and model only when non-empty, and
        // user id and token only when an account exists. The result is serialised with fastjson.
        CommonRequest commonRequest = new CommonRequest();
        commonRequest.setP("android");
        commonRequest.setC_id(LieWeiApplication.instance.getChannelId(context));
        commonRequest.setD_id(LieWeiApplication.instance.getDeviceId(context));
        if (!TextUtils.isEmpty(DensityUtils.getIndustrial())) {
            commonRequest.setD_bd(DensityUtils.getIndustrial());
        }
        if (!TextUtils.isEmpty(DensityUtils.getModel())) {
            commonRequest.setD_ml(DensityUtils.getModel());
        }

        if (Utility.getAccount(context) != null) {
            commonRequest.setUser_id(Utility.getAccount(context).getUser_id());
            commonRequest.setToken(Utility.getAccount(context).getToken());
        }

        // If reading the app version fails, the stack trace is printed and the JSON is still
        // returned without a version.
        try {
            commonRequest.setVer(LieWeiApplication.instance.getAppVersion(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return JSON.toJSONString(commonRequest);
    }

    /**
     * 电话
     *
     * @param mobile
     */
    @JavascriptInterface
    public void call(String mobile) {
        UIUtils.CallAlert(context, mobile);
    }

    /**
     * 跳转到网页
     *
     * @param url
     */
    @JavascriptInterface
    public void jumpWebLogin(String url) {
        // A logged-in user gets a WebActivity with the given path appended to the fixed API base.
        // Otherwise the login screen opens and the url is dropped.
        if (Utility.getAccount(context) != null) {
            Intent LoginIntent = new Intent(activity, WebActivity.class);
            LoginIntent.putExtra("url", "http://api.parking-app.example/app-api/" + url);
            context.startActivity(LoginIntent);
        } else {
            Intent LoginIntent = new Intent(activity, MainLoginActivity.class);
            context.startActivity(LoginIntent);
        }
    }

}
