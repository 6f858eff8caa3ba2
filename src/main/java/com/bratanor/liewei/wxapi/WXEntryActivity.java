/*
 * Starts WeChat login and sharing, and receives WeChat's replies when the SDK launches this
 * activity. For login, weChatLogin sends an auth request tagged with a random state. The SDK later
 * calls onResp, and from there handleResp. If the state matches, the auth code goes to the
 * application's sendWeChatToken. Each network reply then arrives in onDataChanged and is routed by
 * URL through a fixed chain: token exchange, user info, third-party account login, and finally
 * either the phone-binding screen or saving the account and setting a push alias before finishing.
 * The static isWeChatShare and authState fields are shared between the static starters and
 * whichever instance gets the reply, so a flow must be started through these helpers before its
 * reply arrives.
 */
package com.bratanor.liewei.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.login.BindingPhoneActivity;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.http.NetworkHelper;
import com.bratanor.liewei.http.ReverseRegisterNetworkHelper;
import com.bratanor.liewei.http.UIDataListener;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.UTrack;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * 接受微信请求
 */
public class WXEntryActivity extends Activity implements UIDataListener<ResponseBean>, IWXAPIEventHandler {

    /**
     * This activity is registered as the helper's UI data listener, so every reply to a request
     * made with it comes back to onDataChanged.
     */
    private NetworkHelper<ResponseBean> networkHelper;

    /**
     * These values carry over between the chained requests. access_token is set at the token step
     * and reused in the user-info check, in the binding call and in the extras for the
     * phone-binding screen.
     */
    private String access_token, open_id, union_id, headurl;

    private IWXAPI wxApi;

    private static final SecureRandom STATE_RANDOM = new SecureRandom();

    /**
     * Static because it is set by the static weChatLogin before any instance of this activity
     * exists. It is cleared on first use, so a second reply with the same state is not accepted.
     */
    private static String authState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);

        lwAc = (LieWeiApplication) getApplication();

        wxApi = WXAPIFactory.createWXAPI(this, SystemParams.WECHAT_APPID, true);
        wxApi.registerApp(SystemParams.WECHAT_APPID);

        // The launching intent is handed to the SDK so that its callback reaches onResp.
        handleIntent( getIntent());
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets later WeChat replies here rather than through onCreate.
        handleIntent(intent);
    }

    private LieWeiApplication lwAc;

    private void handleIntent(Intent intent) {
        LieWeiApplication ac = (LieWeiApplication) getApplication();
        ac.dismissProgess();
        // The SDK returns false when the intent is not a WeChat callback it can dispatch, and the
        // activity then closes without further work.
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    private void handleResp(BaseResp resp) {
        LieWeiApplication ac = (LieWeiApplication) getApplication();
        // A successful login reply is accepted only if it is an auth response whose state equals
        // the pending authState. Any other successful non-share reply finishes the activity
        // without a network call.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if(!isWeChatShare){
                if (resp instanceof SendAuth.Resp && authState != null
                        && authState.equals(((SendAuth.Resp) resp).state)) {
                    authState = null;
                    ac.sendWeChatToken(networkHelper, ((SendAuth.Resp) resp).code);
                } else {
                    finish();
                    return;
                }
            }
        }
        // For a successful login, the activity stays open after this switch so the network chain
        // can finish it later. A successful share finishes at once.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://正确返回
                if (isWeChatShare) {
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://认证被否决
                ToastUtils.show(this, "授权失败");
                ac.dismissProgess();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                ToastUtils.show(this, "取消授权");
                ac.dismissProgess();
                finish();
                break;
        }
    }

    /**
     * Set by each starter and read by handleResp to choose between the share and login paths. The
     * helper called most recently decides the path.
     */
    private static boolean isWeChatShare = false;

    /**
     * 微信登录。
     *
     * @param context
     */
    public static void weChatLogin(Activity context) {
        isWeChatShare = false;
        IWXAPI api = WXAPIFactory.createWXAPI(context, SystemParams.WECHAT_APPID, true);
        api.registerApp(SystemParams.WECHAT_APPID);
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            api.registerApp(SystemParams.WECHAT_APPID);
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // Two random 64-bit values in hex make a state of up to 32 characters, fewer when a
            // value has leading zeros. handleResp compares against it.
            authState = Long.toHexString(STATE_RANDOM.nextLong()) + Long.toHexString(STATE_RANDOM.nextLong());
            req.state = authState;
            api.sendReq(req);
        } else {
            LieWeiApplication ac = (LieWeiApplication) context.getApplication();
            ac.dismissProgess();
            UIUtils.alertDialog(context, 1, "请确认您的微信APP已安装");
        }
    }

    /**
     * 微信分享
     *
     * @param context
     * @param title
     * @param content
     * @param shareUrl
     */
    public static void weChatShare(Context context, String title, String content, String shareUrl) {
        isWeChatShare = true;
        IWXAPI api = WXAPIFactory.createWXAPI(context, SystemParams.WECHAT_APPID, true);
        api.registerApp(SystemParams.WECHAT_APPID);

        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = title;
            msg.description = content;
            // An empty or null description is replaced with a fixed app title so the shared card
            // always has text.
            if (TextUtils.isEmpty(content)) {
                msg.description = "猎位停车";
            }
            msg.mediaObject = webpage;

            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.car_logo_white);
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Session scene sends the page to a chat. weChatShareQuan differs only in using the
            // timeline scene.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);

        } else {
            UIUtils.alertDialog(context, 1, "请确认您的微信APP已安装");
        }
    }

    /**
     * 微信分享
     *
     * @param context
     * @param title
     * @param content
     * @param shareUrl
     */
    public static void weChatShareQuan(Context context, String title, String content, String shareUrl) {

        isWeChatShare = true;
        IWXAPI api = WXAPIFactory.createWXAPI(context, SystemParams.WECHAT_APPID, true);

        api.registerApp(SystemParams.WECHAT_APPID);
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = title;
            msg.description = content;
            if (TextUtils.isEmpty(content)) {
                msg.description = "猎位停车";
            }
            msg.mediaObject = webpage;

            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.car_logo_white);
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);

        } else {
            UIUtils.alertDialog(context, 1, "请确认您的微信APP已安装");
        }
    }

    /**
     * 登录结果回调，根据不同的API回调进行更新
     *
     * @param object
     * @param url   指网络请求的url，即不同的API进行不同操作
     */
    @Override
    public void onDataChanged(ResponseBean object, String url) throws JSONException {
        // The reply data is parsed as JSON for every URL. Any getString below throws JSONException
        // when its key is absent, and the exception propagates out of this method.
        JSONObject jb = new JSONObject(object.getData());
        if (url.equals("https://api.weixin.qq.com/sns/oauth2/access_token")) {
            access_token = jb.getString("access_token");
            open_id = jb.getString("openid");
            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(open_id)) {

                // Step one of the chain: with a token and openid present, the user profile is
                // requested next.
                lwAc.sendWeChatUserInfo(networkHelper, access_token, open_id);

            }
        } else if (url.equals("https://api.weixin.qq.com/sns/userinfo")) {

            headurl = jb.getString("headimgurl");
            // Reading nickname requires the key to be present; its value is not kept.
            jb.getString("nickname");
            open_id = jb.getString("openid");
            union_id = jb.getString("unionid");


            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(open_id) && !TextUtils.isEmpty(union_id)) {

                // With no known location, both coordinates are passed as null.
                LatLng now = LieWeiApplication.getmNowLatLng();
                lwAc.sendbindIden(WXEntryActivity.this, networkHelper, union_id, open_id, access_token, "1",
                        now == null ? null : now.longitude + "", now == null ? null : now.latitude + "");

            }

        } else if (url.equals("http://api.parking.example/app-api/api/user/login_by_third_account.json")) {

            // The login screen is closed first, since either branch below replaces it.
            if (MainLoginActivity.mInstance != null) {
                MainLoginActivity.mInstance.finish();
                MainLoginActivity.mInstance = null;
            }

            // This code means the WeChat account still needs a phone number, so the three
            // identifiers are handed to the binding screen.
            if(object.getCode().equals(SystemParams.WEIXIN_BINDING) ){

                startActivity(new Intent(this, BindingPhoneActivity.class).putExtra("access_token",access_token)
                        .putExtra("open_id",open_id).putExtra("union_id",union_id));

                finish();


            }else {

                // user_info is converted to an Account, stamped with the app version and saved
                // before the push alias is set.
                String str = new JSONObject(object.getData()).getString("user_info");

                Account account = JSONArray.parseObject(str, Account.class);
                account.setVersion(lwAc.getAppVersion(this));
                Utility.saveAccount(this, account);

                //设置推送别名，完成后关闭页面
                lwAc.mPushAgent.addExclusiveAlias(account.getUser_id(), "lieweiapp", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        finish();

                    }
                });

            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // No incoming WeChat requests are handled.
        switch (baseReq.getType()) {

            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "errcode_deny";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "errcode_cancel";
                break;
            case BaseResp.ErrCode.ERR_OK:
                result = "errcode_success";
                break;
            default:
                result = "errcode_unknown";
                break;
        }
        // Only a label for the error code is logged before the reply is handled.
        Log.i("WeiXin", result);
        handleResp(resp);
    }
}
