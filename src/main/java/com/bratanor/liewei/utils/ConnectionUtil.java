/*
 * Reports whether the device has an available active network by querying the system connectivity
 * service. Also holds two static timeout values, both set to 10000 and changeable at runtime
 * because they are not final.
 */
package com.bratanor.liewei.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 文件名：ConnectionUtil
 */
public class ConnectionUtil {

    public static int SO_TIMEOUT = 10000;
    public static int REQUEST_TIMEOUT = 10000;

    public static boolean isNetworkAvailable(Context context) {
        boolean mNetworkAvailable = false;
        //NetworkInfo就是对网络连接类型的封装(获取网络连接中的连接状态)
        //ConnectivityManager类:主要负责管理网络连接
        //getSystemService(String name):通过传递一个代表服务的名字的字符串来获取得到该服务
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network, the result stays false rather than
        // throwing.
        if (cm != null) {
            //getActiveNetworkInfo()获取当前活动网络的状态
            NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
            if (mNetworkInfo != null)
                mNetworkAvailable = mNetworkInfo.isAvailable();
        }
        return mNetworkAvailable;
    }
}
