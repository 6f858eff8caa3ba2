/*
 * Holds process-wide app state and builds each backend request as a form map handed to a
 * NetworkHelper. onCreate sets the static instance and starts the image loader, map SDK, Volley
 * queue and push agent, so other code can reach these through instance once the process has
 * started. Each sendXxx method joins a base URL constant with a path and passes name/value pairs
 * to post. post adds device, channel and version data and, when an account is stored, user_id and
 * token, then has the helper send a blocking or a plain request. Public static fields keep the
 * current location, address and reservation flag for any caller, while instance fields hold
 * version, share and ad settings filled in through setters.
 */
package com.bratanor.liewei;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.http.NetworkHelper;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.net.response.SystemInit;
import com.bratanor.liewei.utils.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The app's Application: request queue, progress spinner, shared location and config, and one
 * sendXxx method per backend request. Each posts to exactly the URL its screens compare.
 */
public class LieWeiApplication extends Application {

    /**
     * Default tag given to untagged requests in addToRequestQueue, so
     * cancelPendingRequests("VolleyPatterns") cancels every request that arrived without its own
     * tag.
     */
    private static final String TAG = "VolleyPatterns";
    /**
     * Base URL prefixes: each one ends in "api/" and is joined directly to a relative path below,
     * so A + "user/logout.json" becomes one full URL with no extra separator.
     */
    private static final String A = "http://api.app.example/app-api/api/";
    private static final String P = "http://api.parking.example/parking-api/api/";
    private static final String PA = "http://api.parking.example/app-api/api/";
    private static final String PP = "http://api.parking-app.example/app-api/api/";
    private static final String C = "http://api.carport.example/app-api/api/";
    private static final String CC = "http://api.carport.example/carport-api/api/";
    private static final String CS = "http://api.carshare.example/app-api/api/";
    private static final String L = "http://api.liewei.example/liewei-api/api/";
    private static final String LC = "http://api.lieweiapp.com/liewei-api/api/";
    private static final String K = "http://api.parkapp.example/park-api/api/";
    private static final String R_ = "http://api.rentmap.example/app-api/api/";

    /**
     * Assigned in onCreate before any other setup, so it stays null until the Application is
     * created; code that runs earlier sees null.
     */
    public static LieWeiApplication instance;
    /**
     * Static and public, so it is shared by the whole process and is lost when the process ends;
     * nothing in this class assigns it.
     */
    public static SystemInit mSystemInit;
    /**
     * Current map position and address, read and written through the static accessors below; they
     * stay null until something sets them.
     */
    public static LatLng mNowLatLng;
    public static String mNowAddress;
    /**
     * Static flag with the default false until some caller sets it; no method in this class reads
     * or writes it.
     */
    public static boolean IsHaveReservation;
    /**
     * Reached only through getmCharacter and setmCharacter; it holds 0 until a caller sets a
     * value.
     */
    private static int mCharacter;

    /**
     * Created in onCreate and left public, so other code uses this one push agent and does not
     * create its own.
     */
    public PushAgent mPushAgent;
    /**
     * Created once in onCreate; calling addToRequestQueue or cancelPendingRequests before onCreate
     * has run would dereference null.
     */
    private RequestQueue mRequestQueue;
    /**
     * At most one spinner is tracked: showProgess dismisses the previous one first, and
     * dismissProgess clears the field, so null means no spinner is held.
     */
    private ProgressDialog mProgress;

    /**
     * The second line holds the beta copies of the first line's version settings, one for one, and
     * each is set separately from outside.
     */
    private String a_download, a_min_ver, a_latest_ver, a_has_new_ver_alert, a_has_new_ver_alert_every_time;
    private String a_download_beta, a_min_ver_beta, a_latest_ver_beta, a_has_new_ver_alert_beta, a_has_new_ver_alert_every_time_beta;
    /**
     * Share, ad and activity values kept for the life of this object; ads_control is an int and
     * reads 0 until setAds_control is called.
     */
    private String share_url, ads_link_url, ads_pic, activity_url;
    private int ads_control;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the static instance is already usable while the libraries below start up.
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // The map SDK is initialised here, once per process, ahead of any screen that shows a map.
        SDKInitializer.initialize(this);
        mRequestQueue = Volley.newRequestQueue(this);
        mPushAgent = PushAgent.getInstance(this);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // A tag set by the caller is kept; only requests without one get TAG, so a screen can
        // still cancel its own requests using its own tag.
        if (req.getTag() == null) {
            req.setTag(TAG);
        }
        mRequestQueue.add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Volley cancels each queued or running request whose tag equals the given object;
        // requests with other tags are left alone.
        mRequestQueue.cancelAll(tag);
    }

    /** A spinner on the given Activity; res > 0 is the message's string resource. */
    public void showProgess(int res, boolean cancelable, Context context) {
        // Any spinner that is still showing is closed first, so calling this twice in a row leaves
        // one dialog and not two stacked ones.
        dismissProgess();
        mProgress = new ProgressDialog(context);
        // With res 0, or any value below it, the dialog is shown with no message text, only the
        // spinning indicator.
        if (res > 0) {
            mProgress.setMessage(context.getString(res));
        }
        mProgress.setCancelable(cancelable);
        mProgress.show();
    }

    /**
     * Shorthand that always makes the spinner cancelable, so the user can close it with the back
     * button.
     */
    public void showProgess(int res, Context context) {
        showProgess(res, true, context);
    }

    public void dismissProgess() {
        // Dismisses only a dialog that is still showing; one that the user already cancelled is
        // simply dropped.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
        // Cleared in every case, so a later call finds no dialog and does nothing.
        mProgress = null;
    }

    public String getAppVersion(Context context) {
        try {
            // Returns the versionName from the app's own package info; this value is sent as "ver"
            // with each request that has a Context.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getChannelId(Context context) {
        // Always returns "official" whatever the Context; post sends it as c_id.
        return "official";
    }

    public String getDeviceId(Context context) {
        // Reads the stored id first; only when none is returned is a new random UUID made and
        // handed to Utility.saveDeviceId.
        String id = Utility.getDeviceId(context);
        if (id == null) {
            // A random version-4 UUID string of 36 characters; if the save does not persist, a new
            // one would be made on the next call.
            id = UUID.randomUUID().toString();
            Utility.saveDeviceId(context, id);
        }
        return id;
    }

    /**
     * Static accessors, so any code can read or update the shared position, address and the int
     * value without an instance.
     */
    public static LatLng getmNowLatLng() { return mNowLatLng; }
    public static void setmNowLatLng(LatLng latLng) { mNowLatLng = latLng; }
    public static String getmNowAddress() { return mNowAddress; }
    public static void setmNowAddress(String address) { mNowAddress = address; }
    public static int getmCharacter() { return mCharacter; }
    public static void setmCharacter(int character) { mCharacter = character; }

    /**
     * Plain setters and getters for values supplied from outside; this class never reads them
     * itself.
     */
    public void setA_download(String v) { a_download = v; }
    public void setA_min_ver(String v) { a_min_ver = v; }
    public void setA_latest_ver(String v) { a_latest_ver = v; }
    public String getA_latest_ver() { return a_latest_ver; }
    public void setA_has_new_ver_alert(String v) { a_has_new_ver_alert = v; }
    public String getA_has_new_ver_alert() { return a_has_new_ver_alert; }
    public void setA_has_new_ver_alert_every_time(String v) { a_has_new_ver_alert_every_time = v; }
    public String getA_has_new_ver_alert_every_time() { return a_has_new_ver_alert_every_time; }
    public void setA_download_beta(String v) { a_download_beta = v; }
    public void setA_min_ver_beta(String v) { a_min_ver_beta = v; }
    public void setA_latest_ver_beta(String v) { a_latest_ver_beta = v; }
    public String getA_latest_ver_beta() { return a_latest_ver_beta; }
    public void setA_has_new_ver_alert_beta(String v) { a_has_new_ver_alert_beta = v; }
    public String getA_has_new_ver_alert_beta() { return a_has_new_ver_alert_beta; }
    public void setA_has_new_ver_alert_every_time_beta(String v) { a_has_new_ver_alert_every_time_beta = v; }
    public String getA_has_new_ver_alert_every_time_beta() { return a_has_new_ver_alert_every_time_beta; }
    public void setShare_url(String v) { share_url = v; }
    public String getShare_url() { return share_url; }
    public void setAds_control(int v) { ads_control = v; }
    public int getAds_control() { return ads_control; }
    public void setAds_link_url(String v) { ads_link_url = v; }
    public String getAds_link_url() { return ads_link_url; }
    public void setAds_pic(String v) { ads_pic = v; }
    public String getAds_pic() { return ads_pic; }
    public void setActivity_url(String v) { activity_url = v; }
    public String getActivity_url() { return activity_url; }

    /**
     * Posts the name/value pairs plus, when c is not null (not for WeChat), the common
     * parameters; block shows the spinner.
     */
    private void post(Context c, NetworkHelper<ResponseBean> h, boolean block, String url, Object... params) {
        // A new map is made for each call, so nothing from one request carries over into the next.
        Map<String, String> map = new HashMap<>();
        // A null Context skips every common parameter, account fields included; only the caller's
        // own pairs are sent.
        if (c != null) {
            // Common parameters: platform, channel, device id, the Build brand and model, and the
            // app version; a null value, such as an unreadable brand, is dropped by put.
            put(map, "p", "android", "c_id", getChannelId(c), "d_id", getDeviceId(c), "d_bd", Build.BRAND,
                    "d_ml", Build.MODEL, "ver", getAppVersion(c));
            // Login data is added only when an account is stored; a null user_id or token is left
            // out, not sent as the text "null".
            Account account = Utility.getAccount(c);
            if (account != null) {
                put(map, "user_id", account.getUser_id(), "token", account.getToken());
            }
        }
        // The caller's pairs go in after the common ones, so a caller key that matches one of
        // them, for example "ver", replaces the common value.
        put(map, params);
        // Writes that change data mostly pass true here, while lookups and lists mostly pass
        // false; each method below picks its own flag.
        if (block) {
            h.sendBlockRequest(url, map);
        } else {
            h.sendRequest(url, map);
        }
    }

    /**
     * Reads pairs as key, value, key, value; an odd count makes pairs[i + 1] go past the end of
     * the array and throws, so callers must pass whole pairs.
     */
    private static void put(Map<String, String> map, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            // Null values are skipped, so an optional field is left out of the map:
            // "last_record_id", null adds no key at all.
            if (pairs[i + 1] != null) {
                // String.valueOf formats numbers, so 20 becomes "20", 116.404 becomes "116.404"
                // and 120.0 becomes "120.0"; a key that is not a String fails the cast.
                map.put((String) pairs[i], String.valueOf(pairs[i + 1]));
            }
        }
    }

    /**
     * Mobile and password login; lng and lat are passed as strings and sent unchanged.
     */
    public void sendLogin(Context c, NetworkHelper<ResponseBean> h, String mobile, String login_pwd,
            String account_type, String lng, String lat) {
        post(c, h, true, A + "user/login_by_mobile.json", "mobile", mobile, "login_pwd", login_pwd,
                "account_type", account_type, "lng", lng, "lat", lat);
    }

    /**
     * Registers with an SMS code, using the verify_key returned by sendVerification together with
     * the code the user typed.
     */
    public void sendRegisterLogin(Context c, NetworkHelper<ResponseBean> h, String mobile, String verify_code,
            String verify_key, String login_pwd, String account_type, String lng, String lat) {
        post(c, h, true, A + "user/register_by_mobile.json", "mobile", mobile, "verify_code", verify_code,
                "verify_key", verify_key, "login_pwd", login_pwd, "account_type", account_type, "lng", lng,
                "lat", lat);
    }

    /**
     * Registers a third-party account (union_id, open_id, access_token) and links it to a mobile
     * number checked with a verification code.
     */
    public void sendThirdRegisterLogin(Context c, NetworkHelper<ResponseBean> h, String union_id,
            String open_id, String access_token, String mobile, String verify_code, String verify_key,
            String account_type, String lng, String lat) {
        post(c, h, true, A + "user/register_by_third_account.json", "union_id", union_id, "open_id", open_id,
                "access_token", access_token, "mobile", mobile, "verify_code", verify_code,
                "verify_key", verify_key, "account_type", account_type, "lng", lng, "lat", lat);
    }

    /**
     * Logs in with a third-party account on the PA base, not the A base that the other login calls
     * use.
     */
    public void sendbindIden(Context c, NetworkHelper<ResponseBean> h, String union_id, String open_id,
            String access_token, String account_type, String lng, String lat) {
        post(c, h, true, PA + "user/login_by_third_account.json", "union_id", union_id, "open_id", open_id,
                "access_token", access_token, "account_type", account_type, "lng", lng, "lat", lat);
    }

    /**
     * Asks for a verification code before login; it is not blocking, so no spinner is shown while
     * it runs.
     */
    public void sendVerification(Context c, NetworkHelper<ResponseBean> h, String mobile,
            String verify_type) {
        post(c, h, false, A + "verification/create_verification_code_before_login.json", "mobile", mobile,
                "verify_type", verify_type);
    }

    /**
     * Resets the password using a mobile verification code and its key; it needs no login, yet
     * post still adds account fields if an account is stored.
     */
    public void sendForgetPwd(Context c, NetworkHelper<ResponseBean> h, String mobile, String verify_code,
            String verify_key, String login_pwd) {
        post(c, h, true, A + "user/reset_login_pwd.json", "mobile", mobile, "verify_code", verify_code,
                "verify_key", verify_key, "login_pwd", login_pwd);
    }

    /**
     * Sends the new and the old password; the user_id and token that post adds identify whose
     * password changes.
     */
    public void sendModifyPassword(Context c, NetworkHelper<ResponseBean> h, String new_login_pwd,
            String old_login_pwd) {
        post(c, h, true, A + "/user/modify_login_pwd.json", "new_login_pwd", new_login_pwd,
                "old_login_pwd", old_login_pwd);
    }

    /**
     * Logout sends only the common and account parameters; it has no parameters of its own.
     */
    public void sendOutLog(Context c, NetworkHelper<ResponseBean> h) {
        post(c, h, true, A + "user/logout.json");
    }

    /**
     * Sends the car plate as two separate fields, province and car_num.
     */
    public void sendCarInfo(Context c, NetworkHelper<ResponseBean> h, String province, String car_num) {
        post(c, h, true, A + "user/modify_car_info.json", "province", province, "car_num", car_num);
    }

    public void sendEditPersonalInfo(Context c, NetworkHelper<ResponseBean> h, String id_card_name,
            String id_card) {
        post(c, h, true, A + "user/modify_user_info.json", "id_card_name", id_card_name, "id_card", id_card);
    }

    /**
     * Fetches the system data without blocking; nothing in this class stores the reply.
     */
    public void sendSystemInit(Context c, NetworkHelper<ResponseBean> h) {
        post(c, h, false, A + "sys/find_sys_datas.json");
    }

    /**
     * Feedback posts to the PP base; it is blocking, so a spinner is shown.
     */
    public void sendFeedback(Context c, NetworkHelper<ResponseBean> h, String content) {
        post(c, h, true, PP + "sys/create_feedback.json", "content", content);
    }

    public void sendShowScrollBar(Context c, NetworkHelper<ResponseBean> h) {
        post(c, h, false, P + "activity/find_show_scroll_bars.json");
    }

    /**
     * Unread count comes from the A base, while the message list and clear-all calls use the CS
     * base.
     */
    public void sendUnreadMessage(Context c, NetworkHelper<ResponseBean> h) {
        post(c, h, false, A + "message/get_unread_message_count.json");
    }

    /**
     * Cursor paging: the first page passes a null last_record_id, which put drops, so only
     * page_size is sent.
     */
    public void sendMessage(Context c, NetworkHelper<ResponseBean> h, int page_size, String last_record_id) {
        post(c, h, false, CS + "message/find_messages.json", "page_size", page_size,
                "last_record_id", last_record_id);
    }

    /**
     * Marks every message read; unlike most writes here it does not block.
     */
    public void sendClearMessage(Context c, NetworkHelper<ResponseBean> h) {
        post(c, h, false, CS + "message/modify_all_message_read.json");
    }

    public void sendUserAccount(Context c, NetworkHelper<ResponseBean> h) {
        post(c, h, false, A + "account/get_user_account.json");
    }

    /**
     * The amount is an int, sent as its decimal text, for example 500 becomes "500".
     */
    public void sendWithdrawDeposit(Context c, NetworkHelper<ResponseBean> h, int amount) {
        post(c, h, true, A + "account/apply_withdraw_money.json", "amount", amount);
    }

    /**
     * Same cursor paging as sendMessage: a null last_record_id is left out for the first page.
     */
    public void sendAccountDetail(Context c, NetworkHelper<ResponseBean> h, int page_size,
            String last_record_id) {
        post(c, h, false, A + "account/find_account_detail_list.json", "page_size", page_size,
                "last_record_id", last_record_id);
    }

    public void sendWithdrawRecord(Context c, NetworkHelper<ResponseBean> h, int page_size,
            String last_record_id) {
        post(c, h, false, A + "account/find_withdraw_money_records.json", "page_size", page_size,
                "last_record_id", last_record_id);
    }

    /**
     * Binds an Alipay account under the given name; it blocks while the request runs.
     */
    public void sendBindingZFBAccount(Context c, NetworkHelper<ResponseBean> h, String alipay_account,
            String name) {
        post(c, h, true, P + "account/bind_alipay_account.json", "alipay_account", alipay_account,
                "name", name);
    }

    /**
     * The path has no ".json" suffix, unlike most paths here; both pay_channel and amount are
     * ints.
     */
    public void sendRechargeMoney(Context c, NetworkHelper<ResponseBean> h, int pay_channel, int amount) {
        post(c, h, true, P + "pay/deposit", "pay_channel", pay_channel, "amount", amount);
    }

    /**
     * Asks which pay channels are offered for a transaction and carport; operate_type is an int
     * that is always sent.
     */
    public void sendPayChannel(Context c, NetworkHelper<ResponseBean> h, String tx_id, String carport_id,
            int operate_type) {
        post(c, h, false, P + "pay/find_pay_channel.json", "tx_id", tx_id, "carport_id", carport_id,
                "operate_type", operate_type);
    }

    /**
     * Asks the server for payment parameters for an order on a chosen channel, sending the
     * update_time the caller holds.
     */
    public void sendPayParam(Context c, NetworkHelper<ResponseBean> h, String tx_id, int pay_channel,
            String update_time) {
        post(c, h, true, P + "carport/order/create_pay_info_for_order.json", "tx_id", tx_id,
                "pay_channel", pay_channel, "update_time", update_time);
    }

    /**
     * Same parameters as sendPayParam but a different path, create_pay_for_order instead of
     * create_pay_info_for_order.
     */
    public void sendPayByRemainingSum(Context c, NetworkHelper<ResponseBean> h, String tx_id, int pay_channel,
            String update_time) {
        post(c, h, true, P + "carport/order/create_pay_for_order.json", "tx_id", tx_id,
                "pay_channel", pay_channel, "update_time", update_time);
    }

    public void sendFreeDiscount(Context c, NetworkHelper<ResponseBean> h) {
        post(c, h, false, PA + "discount/get_free_discount.json");
    }

    /**
     * Offset paging: start_row and page_size are ints, so both are always sent, even when
     * start_row is 0.
     */
    public void sendDiscountCoupon(Context c, NetworkHelper<ResponseBean> h, int start_row, int page_size) {
        post(c, h, false, A + "discount/coupons", "start_row", start_row, "page_size", page_size);
    }

    public void sendExchangeCode(Context c, NetworkHelper<ResponseBean> h, String exchange_code) {
        post(c, h, true, A + "discount/exchange", "exchange_code", exchange_code);
    }

    /**
     * Map query around a point; lng and lat are strings here, while distance is an int.
     */
    public void sendMapCarports(Context c, NetworkHelper<ResponseBean> h, String lng, String lat,
            int distance) {
        post(c, h, false, P + "carport/find_map_carports.json", "lng", lng, "lat", lat, "distance", distance);
    }

    /**
     * Paging by distance: last_distance may be null on the first page and is then left out, while
     * lat and lng are doubles formatted by String.valueOf.
     */
    public void sendSearchCarports(Context c, NetworkHelper<ResponseBean> h, String last_distance, double lat,
            double lng, int page_size) {
        post(c, h, false, P + "carport/find_carports_by_search.json", "last_distance", last_distance,
                "lat", lat, "lng", lng, "page_size", page_size);
    }

    /**
     * Unlike sendSearchCarports this list uses offset paging with start_row, and it posts to the A
     * base.
     */
    public void sendCarportsList(Context c, NetworkHelper<ResponseBean> h, String lng, String lat,
            int start_row, int page_size) {
        post(c, h, false, A + "carport/find_more_carports.json", "lng", lng, "lat", lat,
                "start_row", start_row, "page_size", page_size);
    }

    public void sendCarportsDetail(Context c, NetworkHelper<ResponseBean> h, String carport_id) {
        post(c, h, false, P + "carport/get_carport_detail.json", "carport_id", carport_id);
    }

    public void sendMyCarportDetail(Context c, NetworkHelper<ResponseBean> h) {
        post(c, h, false, P + "carport/get_owner_carport_info.json");
    }

    /**
     * Puts a carport online with a service_money int and a description; a null carport_desc is
     * left out.
     */
    public void sendEditCarportOnline(Context c, NetworkHelper<ResponseBean> h, String carport_id,
            int service_money, String carport_desc, String update_time) {
        post(c, h, true, P + "carport/modify_carport_online.json", "carport_id", carport_id,
                "service_money", service_money, "carport_desc", carport_desc, "update_time", update_time);
    }

    public void sendEditCarportOffline(Context c, NetworkHelper<ResponseBean> h, String carport_id,
            String update_time) {
        post(c, h, true, P + "carport/modify_carport_offline.json", "carport_id", carport_id,
                "update_time", update_time);
    }

    /**
     * Location and fee fields are sent as given; a null location_pic is left out of the map.
     */
    public void sendCreateCarport(Context c, NetworkHelper<ResponseBean> h, double lat, double lng,
            String location_name, String carport_type, String carport_fee_type, String carport_fee_money,
            String location_pic) {
        post(c, h, true, P + "carport/create_carport.json", "lat", lat, "lng", lng, "location_name",
                location_name, "carport_type", carport_type, "carport_fee_type", carport_fee_type,
                "carport_fee_money", carport_fee_money, "location_pic", location_pic);
    }

    /**
     * Creates an order and locks the carport in a single blocking call, sending where the user is
     * as lat and lng.
     */
    public void sendLockCarport(Context c, NetworkHelper<ResponseBean> h, String carport_id, double lat,
            double lng, String update_time) {
        post(c, h, true, P + "carport/order/create_carport_order_and_lock.json", "carport_id", carport_id,
                "lat", lat, "lng", lng, "update_time", update_time);
    }

    public void sendCarOwnerOrderDetail(Context c, NetworkHelper<ResponseBean> h, String tx_id) {
        post(c, h, false, P + "carport/order/get_car_owner_order_detail.json", "tx_id", tx_id);
    }

    /**
     * update_time is a long here, so an epoch value such as 1700000000000 is sent as its plain
     * decimal digits.
     */
    public void sendCloseOrder(Context c, NetworkHelper<ResponseBean> h, String tx_id, long update_time) {
        post(c, h, true, PA + "carport/order/close_carport_order.json", "tx_id", tx_id,
                "update_time", update_time);
    }

    /**
     * Order detail seen from the other side of the same order; compare sendCarOwnerOrderDetail,
     * which uses the P base.
     */
    public void sendHunterOrderDetail(Context c, NetworkHelper<ResponseBean> h, String tx_id) {
        post(c, h, false, K + "carport/order/get_carport_owner_order_detail.json", "tx_id", tx_id);
    }

    /**
     * Creates a reservation at a place; the int flags and amounts are always sent, while a null
     * content or location_name is left out.
     */
    public void sendCreateReservation(Context c, NetworkHelper<ResponseBean> h, double lat, double lng,
            String location_name, int scope, int for_fee_carport, long arrive_time, int use_free, int amount,
            String content, int stay_time) {
        post(c, h, true, PA + "reservation/create_reservation.json", "lat", lat, "lng", lng,
                "location_name", location_name, "scope", scope, "for_fee_carport", for_fee_carport,
                "arrive_time", arrive_time, "use_free", use_free, "amount", amount, "content", content,
                "stay_time", stay_time);
    }

    /**
     * Same name as the reservation creator above, but this overload takes a reservation id and
     * creates an order from it on the C base.
     */
    public void sendCreateReservation(Context c, NetworkHelper<ResponseBean> h, String reservation_id,
            long update_time) {
        post(c, h, true, C + "reservation/order/create_reservation_order.json",
                "reservation_id", reservation_id, "update_time", update_time);
    }

    /**
     * Fetches the caller's own reservation; post adds the user_id and token that identify the
     * caller.
     */
    public void sendGetOwnReservation(Context c, NetworkHelper<ResponseBean> h) {
        post(c, h, false, L + "reservation/get_own_reservation.json");
    }

    /**
     * Give-up and close-overtime calls take the same parameters and differ only in path.
     */
    public void sendGiveUpOrder(Context c, NetworkHelper<ResponseBean> h, String reservation_id,
            String update_time) {
        post(c, h, true, P + "reservation/give_up_reservation.json", "reservation_id", reservation_id,
                "update_time", update_time);
    }

    public void sendCancelOrder(Context c, NetworkHelper<ResponseBean> h, String reservation_id,
            String update_time) {
        post(c, h, true, P + "reservation/close_overtime_reservation.json", "reservation_id", reservation_id,
                "update_time", update_time);
    }

    /**
     * distance is a double here, so 3000 is sent as "3000.0", unlike the int distance of
     * sendMapCarports.
     */
    public void sendFindMapReservation(Context c, NetworkHelper<ResponseBean> h, double distance, double lng,
            double lat) {
        post(c, h, false, PP + "reservation/find_map_reservations.json", "distance", distance, "lng", lng,
                "lat", lat);
    }

    /**
     * Paging by distance: on the first page a null last_distance is left out.
     */
    public void sendFindReservation(Context c, NetworkHelper<ResponseBean> h, String last_distance,
            double lat, double lng, int page_size) {
        post(c, h, false, PP + "reservation/find_reservations_by_page.json", "last_distance", last_distance,
                "lat", lat, "lng", lng, "page_size", page_size);
    }

    public void sendReservationDetail(Context c, NetworkHelper<ResponseBean> h, String reservation_id) {
        post(c, h, false, C + "reservation/get_reservation_detail.json", "reservation_id", reservation_id);
    }

    /**
     * Turns receiving on at a given place; blocking, while sendCloseReceive, which turns it off,
     * is not.
     */
    public void sendOpenReceive(Context c, NetworkHelper<ResponseBean> h, double lat, double lng,
            String location_name) {
        post(c, h, true, A + "reservation/modify_read_open.json", "lat", lat, "lng", lng,
                "location_name", location_name);
    }

    public void sendCloseReceive(Context c, NetworkHelper<ResponseBean> h) {
        post(c, h, false, A + "reservation/modify_read_close.json");
    }

    /**
     * Reads the receiving state; non-blocking, with no parameters of its own.
     */
    public void sendReadStatus(Context c, NetworkHelper<ResponseBean> h) {
        post(c, h, false, A + "reservation/get_read_status.json");
    }

    /**
     * The "_new" path on the P base; sendOrderRecords below posts the same pair of fields to the L
     * base.
     */
    public void sendOrderRecordsNew(Context c, NetworkHelper<ResponseBean> h, int page_size,
            String last_record_id) {
        post(c, h, false, P + "reservation/order/find_car_owner_orders_new.json", "page_size", page_size,
                "last_record_id", last_record_id);
    }

    public void sendOrderRecords(Context c, NetworkHelper<ResponseBean> h, int page_size,
            String last_record_id) {
        post(c, h, false, L + "reservation/order/find_car_owner_orders.json", "page_size", page_size,
                "last_record_id", last_record_id);
    }

    /**
     * The full URL is written out here and not built from a base constant, so a change to a base
     * string does not reach this call.
     */
    public void sendSearcherOrdersDetail(Context c, NetworkHelper<ResponseBean> h, String tx_id) {
        post(c, h, false, "http://api.carport.example/liewei-api/api/reservation/order/get_car_owner_order_detail.json", "tx_id", tx_id);
    }

    /**
     * Carport-owner order list, paged by last_record_id as in the car-owner lists.
     */
    public void sendHunterOrderRecords(Context c, NetworkHelper<ResponseBean> h, int page_size,
            String last_record_id) {
        post(c, h, false, P + "reservation/order/find_carport_owner_orders.json", "page_size", page_size,
                "last_record_id", last_record_id);
    }

    /**
     * Carport-owner order detail, posted to the CC base.
     */
    public void sendHunterOrdersDetail(Context c, NetworkHelper<ResponseBean> h, String tx_id) {
        post(c, h, false, CC + "reservation/order/get_carport_owner_order_detail.json", "tx_id", tx_id);
    }

    /**
     * Applies to cancel an order; sendHunterAgree and sendHunterDisAgree answer such an
     * application with the same tx_id and update_time fields.
     */
    public void sendCancleBok(Context c, NetworkHelper<ResponseBean> h, String tx_id, long update_time) {
        post(c, h, true, P + "reservation/order/apply_cancel_order.json", "tx_id", tx_id,
                "update_time", update_time);
    }

    /**
     * Confirms arrival for an order, sending tx_id and a long update_time.
     */
    public void sendArrive(Context c, NetworkHelper<ResponseBean> h, String tx_id, long update_time) {
        post(c, h, true, P + "reservation/order/confirm_arrival.json", "tx_id", tx_id,
                "update_time", update_time);
    }

    public void sendHunterAgree(Context c, NetworkHelper<ResponseBean> h, String tx_id, long update_time) {
        post(c, h, true, P + "reservation/order/agree_apply_cancel_order.json", "tx_id", tx_id,
                "update_time", update_time);
    }

    public void sendHunterDisAgree(Context c, NetworkHelper<ResponseBean> h, String tx_id, long update_time) {
        post(c, h, true, P + "reservation/order/disagree_apply_cancel_order.json", "tx_id", tx_id,
                "update_time", update_time);
    }

    /**
     * Sends a new position for the order's carport as doubles, together with the long update_time.
     */
    public void sendModifyCarport(Context c, NetworkHelper<ResponseBean> h, String tx_id, double lat,
            double lng, long update_time) {
        post(c, h, true, K + "reservation/order/modify_carport_confirmed.json", "tx_id", tx_id, "lat", lat,
                "lng", lng, "update_time", update_time);
    }

    /**
     * Complaint calls use the LC base; the history list sends last_record_id before page_size, and
     * a null last_record_id is left out.
     */
    public void sendComplaint(Context c, NetworkHelper<ResponseBean> h, String tx_id, String content) {
        post(c, h, true, LC + "reservation/order/create_complaint.json", "tx_id", tx_id, "content", content);
    }

    public void sendComplaintHistory(Context c, NetworkHelper<ResponseBean> h, String last_record_id,
            int page_size) {
        post(c, h, false, LC + "reservation/order/find_complaints.json", "last_record_id", last_record_id,
                "page_size", page_size);
    }

    /**
     * The complaint is looked up by the id field.
     */
    public void sendComplaintDetail(Context c, NetworkHelper<ResponseBean> h, String id) {
        post(c, h, false, LC + "reservation/order/get_complaint_detail.json", "id", id);
    }

    /**
     * The path has no ".json" suffix; a blocking call sends the current position for a
     * transaction.
     */
    public void sendShareLocation(Context c, NetworkHelper<ResponseBean> h, String tx_id, double lat,
            double lng) {
        post(c, h, true, P + "shareLocation/create", "tx_id", tx_id, "lat", lat, "lng", lng);
    }

    /**
     * Reads a shared position from the CC base, while sendShareLocation writes to the P base.
     */
    public void sendGetShareLocation(Context c, NetworkHelper<ResponseBean> h, String tx_id) {
        post(c, h, false, CC + "shareLocation/obtain", "tx_id", tx_id);
    }

    /**
     * limit_user is an Integer, so null leaves the key out; every other number is always sent.
     */
    public void sendCreateCarportShare(Context c, NetworkHelper<ResponseBean> h, double lat, double lng,
            String location_name, String content, int amount, int unit_type, int carport_type, int identity,
            Integer limit_user) {
        post(c, h, true, C + "carport/share/create_total_carport_share.json", "lat", lat, "lng", lng,
                "location_name", location_name, "content", content, "amount", amount, "unit_type", unit_type,
                "carport_type", carport_type, "identity", identity, "limit_user", limit_user);
    }

    /**
     * Overload without a limit: it passes null, so the request has no limit_user key at all.
     */
    public void sendCreateCarportShare(Context c, NetworkHelper<ResponseBean> h, double lat, double lng,
            String location_name, String content, int amount, int unit_type, int carport_type, int identity) {
        sendCreateCarportShare(c, h, lat, lng, location_name, content, amount, unit_type, carport_type,
                identity, null);
    }

    /**
     * Like sendCreateCarportShare, but with a start_hour and end_hour time window and a different
     * path.
     */
    public void sendCreatePeakAlternation(Context c, NetworkHelper<ResponseBean> h, double lat, double lng,
            String location_name, String content, int amount, int unit_type, int carport_type, int identity,
            int start_hour, int end_hour, Integer limit_user) {
        post(c, h, true, C + "carport/share/create_share_carport_share.json", "lat", lat, "lng", lng,
                "location_name", location_name, "content", content, "amount", amount, "unit_type", unit_type,
                "carport_type", carport_type, "identity", identity, "start_hour", start_hour,
                "end_hour", end_hour, "limit_user", limit_user);
    }

    /**
     * Passes null for limit_user, so the key is not sent.
     */
    public void sendCreatePeakAlternation(Context c, NetworkHelper<ResponseBean> h, double lat, double lng,
            String location_name, String content, int amount, int unit_type, int carport_type, int identity,
            int start_hour, int end_hour) {
        sendCreatePeakAlternation(c, h, lat, lng, location_name, content, amount, unit_type, carport_type,
                identity, start_hour, end_hour, null);
    }

    /**
     * Map query for shared carports, filtered by share_type; all four numbers are always sent.
     */
    public void sendMapRentCarport(Context c, NetworkHelper<ResponseBean> h, double lat, double lng,
            double distance, int share_type) {
        post(c, h, false, R_ + "carport/share/find_map_carport_share_new.json", "lat", lat, "lng", lng,
                "distance", distance, "share_type", share_type);
    }

    /**
     * order_type picks how results are sorted; last_distance and last_create_time act as paging
     * cursors and are left out when null.
     */
    public void sendMapRentCarportList(Context c, NetworkHelper<ResponseBean> h, double lat, double lng,
            int share_type, int order_type, String last_distance, String last_create_time, int page_size) {
        post(c, h, false, R_ + "carport/share/find_carport_share_by_page.json", "lat", lat, "lng", lng,
                "share_type", share_type, "order_type", order_type, "last_distance", last_distance,
                "last_create_time", last_create_time, "page_size", page_size);
    }

    /**
     * The detail is looked up by id on the C base; the owner's own view uses
     * sendOwnRentCarportDetail.
     */
    public void sendRentCarportDetail(Context c, NetworkHelper<ResponseBean> h, String id) {
        post(c, h, false, C + "carport/share/get_carport_share_detail.json", "id", id);
    }

    /**
     * Lists the user's own shared carports, paged by last_record_id.
     */
    public void sendPersonalRentCarport(Context c, NetworkHelper<ResponseBean> h, int page_size,
            String last_record_id) {
        post(c, h, false, CS + "carport/share/find_own_carport_share_by_page.json", "page_size", page_size,
                "last_record_id", last_record_id);
    }

    /**
     * Posts to a full URL written inline, not built from the CS base used by the other own-share
     * calls.
     */
    public void sendOwnRentCarportDetail(Context c, NetworkHelper<ResponseBean> h, String id) {
        post(c, h, false,
                "http://api.carport-app.example/share-api/api/carport/share/get_own_carport_share_detail.json",
                "id", id);
    }

    /**
     * Online, offline and delete calls take the same id and update_time and differ only in path.
     */
    public void sendSetOnline(Context c, NetworkHelper<ResponseBean> h, String id, String update_time) {
        post(c, h, true, CS + "carport/share/modify_carport_share_online.json", "id", id,
                "update_time", update_time);
    }

    public void sendSetOffline(Context c, NetworkHelper<ResponseBean> h, String id, String update_time) {
        post(c, h, true, CS + "carport/share/modify_carport_share_offline.json", "id", id,
                "update_time", update_time);
    }

    public void sendSetDelete(Context c, NetworkHelper<ResponseBean> h, String id, String update_time) {
        post(c, h, true, CS + "carport/share/modify_carport_share_delete.json", "id", id,
                "update_time", update_time);
    }

    /**
     * Full URL written inline; it sends the id and update_time to the
     * modify_carport_share_update_time path.
     */
    public void sendRefreshCarportCreateTime(Context c, NetworkHelper<ResponseBean> h, String id,
            String update_time) {
        post(c, h, true,
                "http://api.carport-app.example/carport-api/api/carport/share/modify_carport_share_update_time.json",
                "id", id, "update_time", update_time);
    }

    /**
     * Creates a request for a carport with a time window and an amount; all ints are always sent.
     */
    public void sendCreateRequirement(Context c, NetworkHelper<ResponseBean> h, double lat, double lng,
            String location_name, int scope, int share_type, int start_hour, int end_hour, int amount) {
        post(c, h, true, CC + "requirement/create_requirement.json", "lat", lat, "lng", lng,
                "location_name", location_name, "scope", scope, "share_type", share_type,
                "start_hour", start_hour, "end_hour", end_hour, "amount", amount);
    }

    public void sendMySeekHelp(Context c, NetworkHelper<ResponseBean> h) {
        post(c, h, false, CC + "requirement/get_own_requirement.json");
    }

    /**
     * Deletes a request by requirement_id, sending update_time as a long.
     */
    public void sendDeleteSeekHelp(Context c, NetworkHelper<ResponseBean> h, String requirement_id,
            long update_time) {
        post(c, h, true, CC + "requirement/modify_requirement_delete.json", "requirement_id", requirement_id,
                "update_time", update_time);
    }

    /**
     * Lists carports near a request, paged by last_distance, which is left out when null.
     */
    public void sendNearCarport(Context c, NetworkHelper<ResponseBean> h, double lng, double lat,
            int share_type, int scope, String last_distance, int page_size) {
        post(c, h, false, CC + "carport/share/find_carport_of_requirement_by_page.json", "lng", lng,
                "lat", lat, "share_type", share_type, "scope", scope, "last_distance", last_distance,
                "page_size", page_size);
    }

    public void sendWeChatToken(NetworkHelper<ResponseBean> h, String code) {
        // A null Context means no device or account fields; these are the standard OAuth2 fields
        // for turning an authorization code into an access token.
        post(null, h, true, "https://api.weixin.qq.com/sns/oauth2/access_token", "appid", SystemParams.WECHAT_APPID,
                "code", code, "grant_type", "authorization_code");
    }

    public void sendWeChatUserInfo(NetworkHelper<ResponseBean> h, String access_token, String open_id) {
        // Fetches the WeChat user profile with the token and openid from the previous step; no
        // common parameters are sent.
        post(null, h, true, "https://api.weixin.qq.com/sns/userinfo", "access_token", access_token, "openid", open_id);
    }
}
