/*
 * Drives the settings screen: rows for password change, payment-account binding, about, version
 * check and logout, plus a switch for booking-order push notices. Each action sends a request
 * through lwAc with the network helper. onDataChanged later gets the response and picks a branch
 * by the request URL. The switch state lives in IsReceiverStatus, which the read-status request
 * sent from initData loads, and which changes only when an open or close response arrives. The
 * version row compares the latest version from system data with the installed one and shows a red
 * badge when a newer one exists.
 */
package com.bratanor.liewei.activity.ui;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.activity.RActivity.PersonalAc;
import com.bratanor.liewei.activity.account.BindZhiFuBaoAccount;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.activity.login.ModifyPassword;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.net.response.SystemInit;
import com.bratanor.liewei.utils.Utility;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.message.UTrack;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends TitleBarActivity
{
    @ContentWidget(R.id.ll_modify_password)
    private LinearLayout mLlEditPassword;//修改密码
    @ContentWidget(R.id.ll_collection_way)
    private LinearLayout mLlCollectionWay;//收款方式
    @ContentWidget(R.id.ll_about)
    private LinearLayout mLlAbout;//关于猎位
    @ContentWidget(R.id.ll_evaluation)
    private LinearLayout mLlEvalution;//给个好评
    @ContentWidget(R.id.ll_version)
    private LinearLayout mLlVersion;//功能版本
    @ContentWidget(R.id.ll_quit)
    private LinearLayout mLlQuit;  //退出登录
    @ContentWidget(R.id.switch_open_receiver)
    private SwitchCompat  mSwitchReceiver;// 接收预订单通知的开关
    @ContentWidget(R.id.tv_version)
    private TextView  mTvVersion;//最新版本
    @ContentWidget(R.id.tv_account)
    private TextView  mTvAccount;//收款帐号
    private BadgeView messageBadgeView;//最新版本小红点
    /**
     * Server-side notice state, where 1 means on and anything else off. It starts at 0 until the
     * read-status response arrives, so a tap before then opens the confirm dialog.
     */
    private int IsReceiverStatus;
    /**
     * Versions as integers with the dots removed, written by initVersion; both stay 0 until it
     * parses successfully.
     */
    private int lastVerNum = 0, currVerNum = 0;
    @Override
    public int getLayoutId()
    {
        return R.layout.setting_activity;
    }

    @Override
    public void initData()
    {
        // The reply arrives in the read-status branch of onDataChanged, which sets
        // IsReceiverStatus and the switch.
        lwAc.sendReadStatus(lwAc, getNetworkHelper());
    }
    @Override
    protected void onResume() {
        // Runs on each return to this screen, so an account bound in BindZhiFuBaoAccount shows up
        // here. With no account or no Alipay account, the label keeps its earlier text.
        super.onResume();
         //设置收款账号
        if(Utility.getAccount(lwAc) !=null&&Utility.getAccount(lwAc).getAlipay_account_info().getAlipay_account()!=null) {
            mTvAccount.setText(Utility.getAccount(lwAc).getAlipay_account_info().getAlipay_account());
        }
    }

    @Override
    public void addListeners()
    {
        // A SwitchCompat flips its checked state before onClick runs, so the switch already shows
        // the new state here. IsReceiverStatus still holds the server state it is toggling from.
        mSwitchReceiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(IsReceiverStatus==1){
                    // The switch is already off; IsReceiverStatus becomes 0 only when the close
                    // response comes back.
                    lwAc.sendCloseReceive(lwAc,getNetworkHelper());
                }else{
                    // Turning on needs confirmation, and the cancel paths of the dialog undo the
                    // visual toggle.
                    showDialog();
                }
            }
        });
    }

    /**
     * Asks before enabling notices. On confirm, the switch stays checked and IsReceiverStatus
     * turns 1 only once the open response arrives.
     */
    public void showDialog()
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("提醒");
        builder.setMessage("打开预约单通知，系统会主动推送当前位置附近的预约单给您。");
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // No request was sent, so the switch goes back to off.
                mSwitchReceiver.setChecked(false);
                dialog.dismiss();

            }
        });
        builder.setPositiveButton("确认",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Sends the current latitude, longitude and address held by LieWeiApplication with
                // the open request.
                lwAc.sendOpenReceive(lwAc, getNetworkHelper(),
                        LieWeiApplication.getmNowLatLng().latitude,
                        LieWeiApplication.getmNowLatLng().longitude,
                        LieWeiApplication.getmNowAddress());
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                // Back or a tap outside sends nothing either, so the switch goes back off.
                mSwitchReceiver.setChecked(false);
            }
        });
        builder.show();
    }


    @Override
    public void initViews()
    {
        setCenterText("设置");
        // Initial text; initVersion below overwrites it once the stored versions parse, and on any
        // parse failure this text stays.
        mTvVersion.setText("v1.9.2");
        // The badge is anchored to the version label and made visible only by showCorner.
        messageBadgeView = new BadgeView(this,mTvVersion);
        mLlEditPassword.setOnClickListener(this);
        mLlCollectionWay.setOnClickListener(this);
        mLlAbout.setOnClickListener(this);
        mLlEvalution.setOnClickListener(this);
        mLlVersion.setOnClickListener(this);
        mLlQuit.setOnClickListener(this);
        // Starts unchecked until the read-status response sets the real state.
        mSwitchReceiver.setChecked(false);
        // false, so opening the screen shows no toast when the installed version is current.
        initVersion(false);
    }

    @Override
    public void onClick(View v)
    {
        if (v == mLlQuit)
        {
            lwAc.sendOutLog(lwAc, getNetworkHelper());
        } else if (v == mLlEditPassword)
        {
            startMyActivity(ModifyPassword.class);
        }
        else if(v==mLlCollectionWay){
            //未绑定支付宝时去绑定
                    if(TextUtils.isEmpty(Utility.getAccount(lwAc).getAlipay_account_info().getAlipay_account())){
                      // Only an empty Alipay account opens the binding screen; once an account is
                      // bound, this row does nothing.
                      startMyActivity(BindZhiFuBaoAccount.class);
                    }
        }else if (v == mLlAbout)
        {
            startMyActivity(AboutLieWeiActivity.class);
        } else if (v == mLlVersion)
        {
            // Fetches system data; the version branch of onDataChanged then rechecks and toasts if
            // already current.
            lwAc.sendSystemInit(lwAc, networkHelper);
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        // onDataChanged receives every response for this activity, and the full request URL picks
        // the branch below. These strings must equal the URLs the requests were sent to.
        String out = "http://api.app.example/app-api/api/user/logout.json";
        String version = "http://api.app.example/app-api/api/sys/find_sys_datas.json";
        String openreceiver="http://api.app.example/app-api/api/reservation/modify_read_open.json";

        String closereceiver="http://api.app.example/app-api/api/reservation/modify_read_close.json";
        String isreceiver="http://api.app.example/app-api/api/reservation/get_read_status.json";
        if (urls.equals(out))
        {

            // The user id is read here before clearAccount below wipes it; the callback only logs
            // whether alias removal succeeded.
            mPushAgent.removeAlias(Utility.getAccount(lwAc).getUser_id(),"lieweiapp", new UTrack.ICallBack(){
                @Override
                public void onMessage(boolean b, String TAG) {
                    if (b) {
                        Log.e("out_s",TAG);
                    } else {
                        Log.e("out_fail",TAG);
                    }
                }});
            Utility.clearAccount(lwAc);
            MainActivity.IsPressLogin=true;
            startMyActivity(MainLoginActivity.class);
            // Closes the personal screen if it is open and clears its static reference.
            if(PersonalAc.mInstance!=null) {
                PersonalAc.mInstance.finish();
                PersonalAc.mInstance=null;
            }
            finish();
        }
        // A plain if rather than else if, but a URL matches at most one of these strings, so only
        // one branch runs.
        if (urls.equals(version)) {
            try {
                // The settings sit under sys_datas. org.json extracts them as a string, and
                // fastjson then maps that string into SystemInit.
                String data = new JSONObject(response.getData()).getString("sys_datas");
                SystemInit bean = JSON.parseObject(data, SystemInit.class);
                // Stored globally and copied field by field into lwAc, whose getters initVersion
                // reads, so the copy must finish before initVersion(true).
                LieWeiApplication.mSystemInit = bean;
                lwAc.setA_download(bean
                        .getA_download());
                lwAc.setA_min_ver(bean.getA_min_ver());
                lwAc.setA_latest_ver(bean.getA_latest_ver());
                lwAc.setA_has_new_ver_alert(bean
                        .getA_has_new_ver_alert());
                lwAc.setA_has_new_ver_alert_every_time(bean
                        .getA_has_new_ver_alert_every_time());

                lwAc.setA_download_beta(bean.getA_download_beta());
                lwAc.setA_min_ver_beta(bean
                        .getA_min_ver_beta());
                lwAc.setA_latest_ver_beta(bean
                        .getA_latest_ver_beta());
                lwAc.setA_has_new_ver_alert_beta(bean
                        .getA_has_new_ver_alert_beta());
                lwAc.setA_has_new_ver_alert_every_time_beta(bean
                        .getA_has_new_ver_alert_every_time_beta());

                lwAc.setShare_url(bean.getShare_url());
                // true, because a manual check should toast when the app is already current.
                initVersion(true);
                try {
                    Utility.updateVer(LieWeiApplication.mSystemInit,
                            lwAc, SettingActivity.this, true);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(urls.equals(isreceiver)){//接收通知
             // getInt throws JSONException when status is missing, and the exception propagates
             // out of this method.
             IsReceiverStatus=new JSONObject(response.getData()).getInt("status");
             if(IsReceiverStatus==1){
                 mSwitchReceiver.setChecked(true);
             }else{
                 mSwitchReceiver.setChecked(false);
             }
        }else if(urls.equals(openreceiver)){
            // Only the server confirmation changes the stored state; the tap itself already set
            // the switch.
            IsReceiverStatus=1;
        }else if(urls.equals(closereceiver)){
            IsReceiverStatus=0;
        }
    }
    /**
     * Shows a 20x20 badge with no margin at the top-right corner of the version label.
     */
    private void showCorner() {
        messageBadgeView.setVisibility(View.VISIBLE);
        messageBadgeView.setBadgeMargin(0,0);
        messageBadgeView.setWidth(20);
        messageBadgeView.setHeight(20);
        messageBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        messageBadgeView.show();
    }

    /**
     * toastIfCurrent controls whether to toast when already current. A "_beta" build compares against the
     * beta latest version, e.g. "1.9.2_beta" becomes 192. Any exception, such as a null or
     * non-numeric version, leaves the text as it was.
     */
    private void initVersion(boolean toastIfCurrent) {
        try {
            if (lwAc.getAppVersion(SettingActivity.this).contains("_beta")) {
                lastVerNum = Integer.parseInt(lwAc.getA_latest_ver_beta().replace("_beta", "").replace(".", ""));
                currVerNum = Integer.parseInt(lwAc.getAppVersion(SettingActivity.this).replace("_beta", "").replace(".", ""));
            } else {
                lastVerNum = Integer.parseInt(lwAc.getA_latest_ver().replace(".",""));
                currVerNum = Integer.parseInt(lwAc.getAppVersion(SettingActivity.this).replace(".",""));
            }
            // Example: latest "1.9.3" gives 193 and current "1.9.2" gives 192, so 193 > 192 shows
            // the latest version and the badge. Equal numbers fall to the current-version branch.
            if (lastVerNum > currVerNum) {
                if (lwAc.getAppVersion(SettingActivity.this).contains("beta")) {
                    mTvVersion.setText("最新版本：V" + lwAc.getA_latest_ver_beta() + "  ");
                } else {
                    mTvVersion.setText("最新版本：V" + lwAc.getA_latest_ver() + "  ");
                }

                showCorner();
            } else {
                mTvVersion.setText("当前版本：V" + lwAc.getAppVersion(SettingActivity.this) + "  ");
                if (toastIfCurrent) {
                    ToastUtils.show(this, "当前版本是最新版");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
