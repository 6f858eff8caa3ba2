/*
 * Static helpers used across the app, in four groups: small flags and strings kept in
 * SharedPreferences, each in a private file named after its key; MD5 hashing and request
 * encryption for network calls; version comparison that picks a forced or suggested update prompt
 * through UpdateManager; and Baidu map setup plus text and number formatting. The methods keep no
 * state of their own, so any order of calls works. Each save pairs with a get or is-check that
 * reads the same file and key, and updateVer reads isCloseUpdate, which saveCloseUpdate and
 * saveOpenUpdate set.
 */
package com.bratanor.liewei.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.net.request.EncryptRequest;
import com.bratanor.liewei.net.response.SystemInit;

import java.security.MessageDigest;
import java.security.PublicKey;
import java.util.Date;
import java.util.Map;
import java.util.Random;

public class Utility {

    public static boolean saveAccount(Context context,Account user) {
        SharedPreferences preferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the account as the text of Account.toString(), so getAccount only works while
        // that text is JSON that fastjson can map back onto Account.
        editor.putString("account", user.toString());
        // commit() writes synchronously and returns false if the write fails, which callers
        // receive as the result.
        return editor.commit();
    }

    public static Account getAccount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        String accountJson = preferences.getString("account", null);
        return JSON.parseObject(accountJson, Account.class);
    }

    public static void clearAccount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Clears every entry in the "account" file, not just the one key.
        editor.clear().commit();
    }

    public static boolean saveDeviceId(Context context,String device)
    {
        SharedPreferences preferences = context.getSharedPreferences("deviceId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("deviceId", device);
        return editor.commit();
    }
    public static String getDeviceId(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("deviceId", Context.MODE_PRIVATE);
        // Returns null until saveDeviceId has stored a value.
        return preferences.getString("deviceId", null);
    }

    public static boolean saveCloseAlert(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("exAlert", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Only ever sets true here, so once stored the alert stays closed unless the preference
        // file is cleared.
        editor.putBoolean("exAlert", true);
        return editor.commit();
    }

    public static boolean isCloseAlert(Context context){
        SharedPreferences preferences = context.getSharedPreferences("exAlert", Context.MODE_PRIVATE);
        // Defaults to false, so the alert counts as open until saveCloseAlert runs.
        return preferences.getBoolean("exAlert", false);
    }


    public static boolean saveCloseGuideDialog(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("guideDialog", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("guideDialog", true);
        return editor.commit();
    }
    public static boolean isCloseGuideDialog(Context context){
        SharedPreferences preferences = context.getSharedPreferences("guideDialog", Context.MODE_PRIVATE);
        return preferences.getBoolean("guideDialog", false);
    }

    public static boolean saveCloseGuide(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("guide", true);
        return editor.commit();
    }
    public static boolean isCloseGuide(Context context){
        SharedPreferences preferences = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
        return preferences.getBoolean("guide", false);
    }

    public static boolean saveCloseRecommend(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Recommend", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Recommend", true);
        return editor.commit();
    }

    public static String getSearchHistory(Context context){
        SharedPreferences preferences = context.getSharedPreferences("SearchHistory", Context.MODE_PRIVATE);
        // Null means no history has been saved yet.
        return preferences.getString("SearchHistory",null);
    }

    public static boolean saveSearchHistory(Context context,String searchHistory) {
        SharedPreferences preferences = context.getSharedPreferences("SearchHistory", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("SearchHistory", searchHistory);
        return editor.commit();
    }

    public static boolean saveNewUVersion(Context context, String mVersion) {
        SharedPreferences preferences = context.getSharedPreferences("newVersion", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("newVersion", mVersion);
        return editor.commit();
    }

    public static String getNewVersion(Context context){
        SharedPreferences preferences = context.getSharedPreferences("newVersion", Context.MODE_PRIVATE);
        // Unlike the other string getters this defaults to an empty string, so callers get ""
        // rather than null before saveNewUVersion runs.
        return preferences.getString("newVersion","");
    }

    public static boolean saveCloseUpdate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("update", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("update", true);
        return editor.commit();
    }

    //开启升级功能
    public static boolean saveOpenUpdate(Context context) {
        // Shares the "update" file and key with saveCloseUpdate and isCloseUpdate; writing false
        // turns the optional update prompt in updateVer back on.
        SharedPreferences preferences = context.getSharedPreferences("update", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("update", false);
        return editor.commit();
    }


    public static boolean isCloseUpdate(Context context){
        SharedPreferences preferences = context.getSharedPreferences("update", Context.MODE_PRIVATE);
        // Defaults to false, so optional update prompts are shown until saveCloseUpdate is called.
        return preferences.getBoolean("update", false);
    }

    public static String getMD5(String source) {
        // String.getBytes() uses the platform default charset, so the hash depends on how the text
        // encodes there.
        return getMD5(source.getBytes());
    }

    private static String getMD5(byte[] source) {
        String s = null;
        char[] hex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
                'b', 'c', 'd', 'e', 'f' };
        try {
            // Any failure in the digest is swallowed and the method returns null from the initial
            // value of s.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source);
            byte[] tmp = md.digest();
            char[] str = new char[32];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = tmp[i];
                // Each of the 16 digest bytes yields two lowercase hex digits, high nibble first,
                // filling all 32 chars. For byte 0xAB (-85), the shift sign-extends, but masking
                // with 0xf leaves 0xa, and the low mask gives 0xb, so the output is "ab".
                str[k++] = hex[byte0 >>> 4 & 0xf];
                str[k++] = hex[byte0 & 0xf];
            }
            s = new String(str);

        } catch (Exception e) {

        }
        return s;
    }

    // 签名并用RSA公钥加密请求参数
    public static String encryptJson(Map<String,String> map,String urlKey) {

        String dataJson = "";
        try {
            String random = getRandomString(4);
            // A fresh 4-character random string goes into the signature along with the parameters
            // and urlKey.
            String sign = SignAlgorithm.sign(map,urlKey,random);
            PublicKey publicKey = RSAUtils.loadPublicKey(SystemParams.PUCLIC_KEY);
            // The parameter map is serialized to JSON, RSA-encrypted with the public key from
            // SystemParams, then Base64-encoded; Base64.DEFAULT inserts line breaks in long
            // output.
            String afterencrypt =  Base64.encodeToString(RSAUtils.encryptData(JSON.toJSONString(map).getBytes(), publicKey), Base64.DEFAULT);
            EncryptRequest re = new EncryptRequest(afterencrypt,sign);
            dataJson = re.toString();
        } catch (Exception e) {
            e.getMessage();
        }
        // If signing, key loading or encryption throws, the caught exception leaves the result as
        // an empty string.
        return dataJson;
    }

    public static String getRandomString(int length){
        String str="abcdefghijklmnopqrstuvwxyz0123456789";
        Random random=new Random();
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<length;i++){
            // nextInt returns 0..35, so each character is one of the 26 lowercase letters or 10
            // digits; a length of 0 or less gives "".
            int number=random.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     *检查账户需不需要更新
     */
    public static boolean UpdateAccount(String mAccountVer){
        int versionLenth=3;
        String      AccountVer[];
        String      CurrentVer[];
        // A missing version counts as needing an account update.
        if (mAccountVer == null||mAccountVer=="")return true;
        if (mAccountVer.contains("_beta")){
            AccountVer = mAccountVer.replace("_beta","").split("\\.");
            CurrentVer = "1.9.2".replace("_beta","").split("\\.");
        }else {
            AccountVer = mAccountVer.split("\\.");
            CurrentVer = "1.9.2".split("\\.");
        }
        // Both versions must split into exactly three numeric parts; otherwise the loop is skipped
        // and the method returns true. A non-numeric part makes Integer.valueOf throw
        // NumberFormatException.
        if (versionLenth == AccountVer.length&&versionLenth == CurrentVer.length){
            for (int i=0;i<versionLenth;i++){
                int resultCurr;
                resultCurr= Integer.valueOf(AccountVer[i]).compareTo(Integer.valueOf(CurrentVer[i]));
                // The first differing part decides. "1.9.1" against "1.9.2" returns true at the
                // third part, "1.10.0" returns false at the second (10 > 9), and "1.9.2" returns
                // false after three equal parts.
                if (resultCurr<0) return true;
                else if (resultCurr>0||(resultCurr==0&&i==2)) return false;
            }
        }
        return true;
    }

    //根据服务端返回的版本信息检查更新
    public static void updateVer(SystemInit initResponse,LieWeiApplication application,Activity context,boolean isFlag) throws NumberFormatException, PackageManager.NameNotFoundException {
        String      curreVersionNum[];
        String      minVersionNum[];
        String      lastVersionNum[];
        UpdateManager mUpdateManager;
        // Beta builds compare against the server's beta fields and release builds against the
        // release fields, with the "_beta" suffix removed before splitting into numbers.
        if (application.getAppVersion(context).contains("_beta")) {
            curreVersionNum = application.getAppVersion(context).replace("_beta", "").split("\\.");
            lastVersionNum = initResponse.getA_latest_ver_beta().replace("_beta","").split("\\.");
            minVersionNum = initResponse.getA_min_ver_beta().replace("_beta","").split("\\.");
            // No prompt is shown when the server's latest version string equals the installed one.
            if (initResponse.getA_latest_ver_beta().equals(application.getAppVersion(context))) return;
            mUpdateManager = new UpdateManager(context, initResponse.getA_latest_ver_beta()+"_beta", initResponse.getA_download_beta());
        } else {
            curreVersionNum = application.getAppVersion(context).split("\\.");
            lastVersionNum = initResponse.getA_latest_ver().split("\\.");
            minVersionNum = initResponse.getA_min_ver().split("\\.");
            if (initResponse.getA_latest_ver().equals(application.getAppVersion(context))) return;
            mUpdateManager = new UpdateManager(context, initResponse.a_latest_ver, initResponse.a_download);
        }
        // A forced update takes priority. Otherwise, when the version sits between minimum and
        // latest, isFlag false consults the server's alert settings and the locally closed flag,
        // while isFlag true always shows the update info.
        if (Utility.MustUpdate(curreVersionNum,minVersionNum)) mUpdateManager.checkMustUpdateInfo();
        else if (Utility.SuggestUpdate(curreVersionNum, lastVersionNum, minVersionNum)&&isFlag==false){
            if (application.getAppVersion(context).contains("_beta")) {
                // The one-off service prompt is shown only while the server flag is "1" and the
                // user has not closed updates; otherwise the every-time setting decides whether
                // checkNeedUpdateInfo runs.
                if (application.getA_has_new_ver_alert_beta().equals("1")&&!Utility.isCloseUpdate(application))mUpdateManager.ServiceNeedUpdateInfo();
                else if (application.getA_has_new_ver_alert_every_time_beta().equals("1"))mUpdateManager.checkNeedUpdateInfo();
            }
            else {
                if (application.getA_has_new_ver_alert().equals("1")&&!Utility.isCloseUpdate(application))mUpdateManager.ServiceNeedUpdateInfo();
                else if (application.getA_has_new_ver_alert_every_time().equals("1"))mUpdateManager.checkNeedUpdateInfo();
            }
        }
        else if (Utility.SuggestUpdate(curreVersionNum, lastVersionNum, minVersionNum)&&isFlag==true) mUpdateManager.checkNeedUpdateInfo();
    }

    /**
     * 检查最低版本更新：
     * 当前版本低于最低版本时必须更新。
     */
    public static boolean MustUpdate(String curreVersionNum[],String minVersionNum[]){
        int versionLenth=3;
        // Version arrays with other than three parts never force an update.
        if (versionLenth == curreVersionNum.length&&versionLenth == minVersionNum.length){
            for (int j=0;j<versionLenth;j++){
                int resultMin;
                resultMin = Integer.valueOf(curreVersionNum[j]).compareTo(Integer.valueOf(minVersionNum[j]));
                // The first unequal part decides. For current 2.0.1 and minimum 2.1.0, part 0 is
                // equal and part 1 gives 0 < 1, so the result is true. Equal versions reach j==2
                // and fall through to false.
                if (resultMin>0) break;
                else if (resultMin<0) return true;
                else if (resultMin == 0&&j==2) break;
            }
            return false;
        }
        return false;
    }

    /**
     * 检查建议更新：
     * 当前版本低于最新版本、但不低于最低版本时建议更新。
     */
    public static boolean SuggestUpdate(String curreVersionNum[],String lastVersionNum[],String minVersionNum[]){
        int versionLenth=3;
        // All three arrays must have exactly three parts, or the result is false.
        if (versionLenth == curreVersionNum.length&&versionLenth == minVersionNum.length&&versionLenth == lastVersionNum.length){
            for (int i=0;i<versionLenth;i++){
                int resultCurr;
                resultCurr= Integer.valueOf(curreVersionNum[i]).compareTo(Integer.valueOf(lastVersionNum[i]));
                // At the first part where current is below latest, the inner loop checks that
                // current is at least the minimum. For current 1.2.0, latest 1.3.0 and minimum
                // 1.1.5, outer part 1 gives 2 < 3, and inner part 1 gives 2 > 1, so the result is
                // true.
                if (resultCurr<0){
                    for (int j=0;j<versionLenth;j++){
                        int resultMin;
                        resultMin = Integer.valueOf(curreVersionNum[j]).compareTo(Integer.valueOf(minVersionNum[j]));
                        if (resultMin>0||(resultMin==0&&j==2)) return true;
                        else if (resultMin<0) break;
                    }
                }
                else if (resultCurr>0) break;
            }
        }
        return false;
    }

    public static String RecombineCarNum(String carNum){
        StringBuilder reCarNum = new StringBuilder(carNum);
        // Inserts a middle dot after the first two characters, so "ABCDE" becomes "AB·CDE". Input
        // shorter than two characters throws StringIndexOutOfBoundsException.
        reCarNum.insert(2,"·");
        return reCarNum.toString();
    }

    /**
     * 百度地图相关设置
     * @param mapView
     * @param mUiSettings
     * @return 设置好的BaiduMap
     */
    public static BaiduMap mapSetting(MapView mapView,UiSettings mUiSettings){
        BaiduMap mBaiduMap = mapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 地图类型
        mBaiduMap.setTrafficEnabled(true);// 交通
        // The settings object is taken from the map itself, and all the following gesture changes
        // apply to it.
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(false);// 设置指南针
        mUiSettings.setRotateGesturesEnabled(false);// 旋转手势
        mUiSettings.setOverlookingGesturesEnabled(false);// 俯仰手势
        mUiSettings.setZoomGesturesEnabled(false); // 缩放手势
        mUiSettings.setScrollGesturesEnabled(false);// 滑动手势
        mUiSettings.setAllGesturesEnabled(false);// 所有手势
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        // Removes the higher index first, so that index 1 still names the same child it did before
        // the first removal.
        mapView.removeViewAt(2);
        mapView.removeViewAt(1);
        mapView.showScaleControl(false);// 是否显示比例尺
        mBaiduMap.setMyLocationEnabled(true);// 允许该 App开启我的位置图层
        return mBaiduMap;
    }

    /**
     * 设置地图中心经纬度和缩放级别
     * @param mBaiduMap
     * @param latlng
     * @param mZoom
     */
    public static void setMapCenter(BaiduMap mBaiduMap,LatLng latlng,float mZoom){
        // The change is applied at once through setMapStatus, with no animation.
        MapStatus mMapStatus = new MapStatus.Builder().target(latlng).zoom(mZoom).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    public static int ChangeCent(int yuan){
        // For example 12 yuan gives 1200 cents. Inputs above 21474836 overflow int.
        return yuan*100;
    }

    public static String RandomOfferCpNum(String city){
        String result;
        if (city != null&&city.contains("杭州")){
            Date date=new Date();
            int hours=date.getHours();//这儿直接选取的小时
            int num;
            if (hours>=22||(hours>=0&&hours<=7)){
                // Math.random()*(b-a)+a truncated to int gives a value from a to b-1. Hours 22-23
                // and 0-7 yield 0-2, hours 8-9 and 17-19 yield 3-11, and hours 10-16 yield 2-6.
                num = (int)(Math.random()*(3-0)+0);
            }else if ((hours>7&&hours<=9)||(17<=hours&&hours<=19)){
                num = (int)(Math.random()*(12-3)+3);
            }else if (9<hours&&hours<17) num = (int)(Math.random()*(7-2)+2);
            else num = (int)(Math.random()*(6-1)+1);
            result=String.valueOf(num);
        }else result="0";
        return result;
    }

    public static String StayTimeChangeHours(int minute){
        // Examples: 0 gives "不定", 1-30 gives "半小时", 31-59 give "1小时", and 90 gives "1小时"
        // because integer division truncates.
        if (minute==0) {
            return "不定";
        }
        else if (minute<=30) {
            // Negative minutes also land here, since only the upper bound of 30 is tested.
            return "半小时";
        }
        else return String.valueOf(Math.max(1, minute/60)) + "小时";
    }

    public static String encryptPhoneNum(String phoneNum){
        StringBuffer sb = new StringBuffer(phoneNum);
        // Replaces characters 3 to 6 with four asterisks, so "12345678901" becomes "123****8901".
        // Input shorter than three characters throws StringIndexOutOfBoundsException.
        return sb.replace(3,7,"****").toString();
    }
}
