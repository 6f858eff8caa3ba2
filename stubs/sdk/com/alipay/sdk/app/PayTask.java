// Stand-in for the Alipay SDK's PayTask: a billing stand-in that answers unpaid (6001, user cancelled); only test code may set the status by reflection.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", memo());
        return result;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + resultStatus + "};memo={" + memo() + "};result={}";
    }

    private static String memo() {
        return "6001".equals(resultStatus) ? "用户取消" : "";
    }
}
