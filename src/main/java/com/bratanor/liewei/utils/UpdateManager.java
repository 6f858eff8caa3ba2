/*
 * Shows update dialogs for one version and apk link. All three start from builder, which titles
 * the dialog with the version and adds a 立即更新 button that opens the link; each public method then
 * adds its own other buttons. Only the forced dialog is non-cancelable and ends the activity.
 */
package com.bratanor.liewei.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * Update prompts. "立即更新" opens the apk link in the browser.
 */
public class UpdateManager {

    private Activity mContext;
    private String mVersion;
    private String mApkUrl;

    public UpdateManager(Activity context, String version, String apkUrl) {
        this.mContext = context;
        this.mVersion = version;
        this.mApkUrl = apkUrl;
    }

    /**
     * 强制更新：不能取消，只能更新或退出。
     */
    public void checkMustUpdateInfo() {
        DialogInterface.OnClickListener exit = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // One listener serves both buttons: on 立即更新 the link opens first, and either way
                // the activity finishes, so the outdated screen cannot be used.
                if (which == DialogInterface.BUTTON_POSITIVE) download();
                mContext.finish();
            }
        };
        // This setPositiveButton replaces the listener set in builder, so 立即更新 runs exit.
        builder("当前版本过低，请更新后使用").setCancelable(false)
                .setPositiveButton("立即更新", exit).setNegativeButton("退出", exit).show();
    }

    public void checkNeedUpdateInfo() {
        // Back or a tap outside dismisses this one, as with ServiceNeedUpdateInfo.
        builder("是否更新到最新版本？").setNegativeButton("以后再说", null).show();
    }

    /**
     * 一次性提醒，"不再提醒"后不再弹出。
     */
    public void ServiceNeedUpdateInfo() {
        builder("是否更新到最新版本？").setNegativeButton("以后再说", null)
                .setNeutralButton("不再提醒", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Utility.saveCloseUpdate(mContext);
                    }
                }).show();
    }

    private AlertDialog.Builder builder(String message) {
        return new AlertDialog.Builder(mContext).setTitle("发现新版本 " + mVersion).setMessage(message)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
    }

    private void download() {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mApkUrl)));
    }
}
