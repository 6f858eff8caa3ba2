/*
 * Reports a named click event to Umeng analytics through MobclickAgent.
 */
package com.bratanor.liewei.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/*友盟点击事件统计*/
public class UmengBuriedPointUtils {

    /**
     * @param context
     * @param umengBuriedCode
     * @param toastString
     */
    public static void setBuriedPoint(Context context, String umengBuriedCode, String toastString) {
        // Only the context and the event code are passed to MobclickAgent.
        MobclickAgent.onEvent(context, umengBuriedCode);
    }

}
