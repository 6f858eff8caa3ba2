package com.bratanor.liewei.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.login.AccountLogin;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.modle.CarportType;
import com.bratanor.liewei.modle.Identity;
import com.bratanor.liewei.net.response.RentMapResponse;
import com.bratanor.liewei.view.SweetAlert.SweetAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class UIUtils {

    /**
     * True while AccountLogin is open, so a forced logout does not open it again.
     */
    public static boolean isLoginShow;

    public static DisplayImageOptions option_head = options(R.drawable.my_head_bg);

    public static DisplayImageOptions option_carports = options(R.drawable.carport_grey);

    public static DisplayImageOptions option_advertisement = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    private static DisplayImageOptions options(int placeholder) {
        return new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Asks "呼叫:"+mobile, then opens the dialer with the number filled in.
     */
    public static void CallAlert(final Context context, final String mobile) {
        new AlertDialog.Builder(context).setMessage("呼叫:" + mobile)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
                    }
                }).show();
    }

    public static void alertDialog(Context context, int type, String msg) {
        new SweetAlertDialog(context, type).setTitleText(msg).show();
    }

    /**
     * Forced logout: clears the saved account and opens AccountLogin, which shows the conflict
     * alert when flag is true.
     */
    public static void loginOut(Activity context, LieWeiApplication ac, boolean flag) {
        Utility.clearAccount(ac);
        SystemParams.CONFILC = flag;
        context.startActivity(new Intent(context, AccountLogin.class));
    }

    /**
     * Marker text, e.g. amount 30000 with unit_type 3 gives "¥300/月".
     */
    public static String rentType(RentMapResponse data) {
        return "¥" + data.getAmount() / 100 + "/" + rentUnit(data.getUnit_type());
    }

    /**
     * The same price as HTML, the amount in green.
     */
    public static String rentTypeColor(int unit_type, int amount) {
        return "<font color=\"#00be9c\">¥" + amount / 100 + "</font>/" + rentUnit(unit_type);
    }

    private static String rentUnit(int unit_type) {
        String[] units = LieWeiApplication.instance.getResources().getStringArray(R.array.rent_unit);
        return unit_type >= 0 && unit_type < units.length ? units[unit_type] : "";
    }

    /**
     * Labels: identity 0 个人 / 1 商家, carport_type 0 停车场 / 1 车库 / 2 路边, share_type 1 错时,
     * otherwise 整租.
     */
    public static void setCarportProperty(TextView identityTv, int identity, TextView carportTypeTv,
                                          int carport_type, TextView shareTypeTv, int share_type) {
        identityTv.setText(Identity.getIdentity(identity));
        carportTypeTv.setText(CarportType.getCarportType(carport_type));
        shareTypeTv.setText(share_type == 1 ? "错时" : "整租");
    }
}
