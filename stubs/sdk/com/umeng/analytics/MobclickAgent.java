// Stand-in for the Umeng analytics SDK's MobclickAgent: a plain stand-in that records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }
}
