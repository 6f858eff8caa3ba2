package com.bratanor.liewei.core;

import com.baidu.mapapi.model.LatLng;

/**
 * App-wide constants. The response codes are the backend's "code" values (the API stand-in in
 * stubs/api uses the same ones).
 */
public class SystemParams {

    public static final String RESPONSE_SUCCESS = "1";
    public static final String RESPONSE_ERROR = "0";
    public static final String LOGIN_OUT_CODE = "-1";
    public static final String WEIXIN_BINDING = "2";
    public static final String WECHATERROR = "3";

    // Placeholders: no real WeChat app id; the RSA key is only read by Utility.encryptJson, which nothing calls.
    public static final String WECHAT_APPID = "wx0000000000000000";
    public static final String PUCLIC_KEY = "";

    public static final String CONTRACT = "http://api.app.example/app-api/h5/contract.html";
    public static final String InviteFriend = "http://api.app.example/app-api/h5/invite_friend.html";
    public static final String RENT_NOTICE = "http://api.app.example/app-api/h5/rent_notice.html";
    public static final String PUBLISH_RULE = "http://api.app.example/app-api/h5/publish_rule.html";
    public static final String PublishRule = "http://api.app.example/app-api/h5/offer_rule.html";
    public static final String ReservationRule = "http://api.app.example/app-api/h5/reservation_rule.html";

    // Set when the server logs this user out (login elsewhere); AccountLogin shows it once.
    public static boolean CONFILC = false;

    public static final int RESULT_SET_FEE = 3001;
    public static final int RESULT_TYPE = 3002;

    public static final LatLng HangZhouLatLng = new LatLng(30.274085, 120.155070);
}
