/*
 * Hosts two embedded pages inside one container using a LocalActivityManager and switches between
 * a search page and a publish page when the two text tabs are tapped. The lifecycle callbacks
 * forward create, pause, resume and destroy to the manager, so the embedded page follows the host.
 * initData sends a system-init request. onDataChanged parses the reply into a SystemInit, stores
 * it on the application and on lwAc, runs the version check and may show an advertisement popup.
 * Results for request 2001 are re-sent as a broadcast, and the static mInstance and
 * PerformSearcher let other code reach this activity and switch it to the search tab.
 */
package com.bratanor.liewei.activity.ui;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.PublishCp.PublishMain;
import com.bratanor.liewei.activity.SearchCp.SearchMain;
import com.bratanor.liewei.activity.base.BaseFragmentActivity;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.net.response.SystemInit;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.AdvertisementPop;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {
    /**
     * Holds exactly one child, the decor view of the current embedded page; every switch removes
     * all views before adding the new one.
     */
    @ContentWidget(R.id.ll_contain)
    private LinearLayout containerBody;
    /**
     * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
     * press always shows the toast.
     */
    private long mExitTime;
    private AdvertisementPop mAdvertisementPop;
    @ContentWidget(R.id.tv_hunter)
    TextView mTvHunter;

    public static boolean IsPressLogin = false;

    /**
     * Static so the static PerformSearcher can reach it without an instance.
     */
    @ContentWidget(R.id.tv_search)
    static TextView mTvSearcher;

    @ContentWidget(R.id.rl_exchange_btn)
    public static RelativeLayout mRlExchangeBtn;

    @ContentWidget(R.id.iv_hunter)
    ImageView exhunter;

    @ContentWidget(R.id.iv_searcher)
    ImageView exSearcher;

    public boolean isFrist = true;

    private LocalActivityManager activityManager;

    /**
     * Assigned in initData, so it stays null until that has run.
     */
    public static MainActivity mInstance = null;

    @Override
    public int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onResume() {
        // A character value of 1 sends the refreshSearch broadcast and 2 sends the refresh
        // broadcast; any other value sends nothing.
        if ((LieWeiApplication.getmCharacter() == 1)) {
            Intent intent = new Intent("com.bratanor.refreshSearch");
            intent.setAction("com.bratanor.refreshSearch");
            sendBroadcast(intent);
        } else if (LieWeiApplication.getmCharacter() == 2) {
            Intent intent = new Intent("com.bratanor.refresh");
            intent.setAction("com.bratanor.refresh");
            sendBroadcast(intent);
        }

        // Cleared on the first resume and not set back to true in this class.
        isFrist = false;
        super.onResume();
        // The shown page pauses and resumes with the shell.
        activityManager.dispatchResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // singleMode is true, so the manager keeps only one embedded page resumed at a time. It is
        // built before super.onCreate, so it is ready for initData and the lifecycle forwards.
        activityManager = new LocalActivityManager(this, true);
        activityManager.dispatchCreate(savedInstanceState);
        mAdvertisementPop = new AdvertisementPop(MainActivity.this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Simulates a tap on the search tab and runs the listener set in initData; it needs initData
     * to have run first.
     */
    public static void PerformSearcher() {
        mTvSearcher.performClick();
    }

    @Override
    public void initData() {
        // The reply arrives asynchronously in onDataChanged.
        lwAc.sendSystemInit(lwAc, networkHelper);

        mTvHunter.setOnClickListener(this);
        mTvSearcher.setOnClickListener(this);

        // 设置初始页面
        containerBody.removeAllViews();

        //获取第一个View
        Intent intent = new Intent(MainActivity.this, SearchMain.class);
        // startActivity returns the embedded page's Window, and its decor view is what goes into
        // the container; this first page uses id "tag1".
        containerBody.addView(activityManager.startActivity("tag1", intent).getDecorView());

        mInstance = this;
        LayoutInflater.from(this).inflate(R.layout.main_activity, null);
        // Replaces the listener set a few lines above, so taps run this block and not onClick.
        mTvHunter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity.this.exhunter.setVisibility(View.VISIBLE);
                MainActivity.this.exSearcher.setVisibility(View.INVISIBLE);
                containerBody.removeAllViews();
                // PublishMain is started under "tag1", the same id as the initial SearchMain.
                // FLAG_ACTIVITY_CLEAR_TOP makes the manager restart the page held under that id
                // rather than reuse it.
                containerBody.addView(activityManager.startActivity("tag1",new Intent(MainActivity.this,PublishMain.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
            }
        });
        mTvSearcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity.this.exhunter.setVisibility(View.INVISIBLE);
                MainActivity.this.exSearcher.setVisibility(View.VISIBLE);
                containerBody.removeAllViews();
                // The search page uses id "tag2", so after the first switch it is kept apart from
                // the "tag1" page.
                containerBody.addView(activityManager.startActivity("tag2",new Intent(MainActivity.this,SearchMain.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
            }
        });

    }

    @Override
    public void addListeners() {

    }

    @Override
    public void initViews() {
        // These route to onClick, which does nothing.
        exhunter.setOnClickListener(this);
        exSearcher.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityManager.dispatchDestroy(isFinishing());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. For example, a press at 10000 stores 10000 and shows
        // the toast; a press at 11500 gives 1500, so finish runs and System.exit(0) ends the
        // process.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            mExitTime = System.currentTimeMillis();
            ToastUtils.show(this, R.string.warn_exit_msg);
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        // Every other request URL is ignored here.
        if (urls.equals("http://api.app.example/app-api/api/sys/find_sys_datas.json")) {
            try {
                // The payload is parsed twice: once as a JSONObject to pull the "sys_datas"
                // string, then by fastjson into SystemInit.
                JSONObject result = new JSONObject(response.getData());
                String sysDatas = result.getString("sys_datas");
                SystemInit init = JSON.parseObject(sysDatas, SystemInit.class);
                String new_version = Utility.getNewVersion(lwAc);
                // When the stored version differs from the server's latest, for example "1.0"
                // against "1.1", the update flag and the new version are saved.
                if (!new_version.equals(init.getA_latest_ver())) {
                    Utility.saveOpenUpdate(lwAc);
                    Utility.saveNewUVersion(lwAc, init.getA_latest_ver());
                }
                // Kept on the application statically, and each field is also copied onto lwAc
                // before updateVer reads it.
                LieWeiApplication.mSystemInit = init;
                lwAc.setA_download(init.getA_download());
                lwAc.setA_min_ver(init.getA_min_ver());
                lwAc.setA_latest_ver(init.getA_latest_ver());
                lwAc.setA_has_new_ver_alert(init.getA_has_new_ver_alert());
                lwAc.setA_has_new_ver_alert_every_time(init.getA_has_new_ver_alert_every_time());
                lwAc.setA_download_beta(init.getA_download_beta());
                lwAc.setA_min_ver_beta(init.getA_min_ver_beta());
                lwAc.setA_latest_ver_beta(init.getA_latest_ver_beta());
                lwAc.setA_has_new_ver_alert_beta(init.getA_has_new_ver_alert_beta());
                lwAc.setA_has_new_ver_alert_every_time_beta(init.getA_has_new_ver_alert_every_time_beta());
                lwAc.setShare_url(init.getShare_url());
                lwAc.setAds_control(init.getAds_control());
                lwAc.setAds_link_url(init.getAds_link_url());
                lwAc.setAds_pic(init.getAds_pic());
                lwAc.setActivity_url(init.getActivity_url());
                // Catching the exception here lets the advertisement step below still run when the
                // package lookup fails.
                try {
                    Utility.updateVer(LieWeiApplication.mSystemInit, lwAc, this, false);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Only an ads_control value of 1 fills the popup and centres it over the
                // container.
                if (init.getAds_control() == 1) {
                    mAdvertisementPop.setData();
                    mAdvertisementPop.showAtLocation(containerBody, Gravity.CENTER, 0, 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 2001 with result 2002 or 2003 is forwarded, and data must be non-null here.
        if (requestCode == 2001 && (resultCode == 2002 || resultCode == 2003)) {
            Intent intent = new Intent("com.bratanor.ActivityResult");
            int currentType = data.getIntExtra("type", 0);
            // Type 1 carries the coordinates, defaulting to 0.0, and the address. Type 2 carries
            // only the type, and any other type is broadcast with no extras.
            if (currentType == 1) {
                intent.putExtra("latitude", data.getDoubleExtra("latitude", 0.0));
                intent.putExtra("longitude", data.getDoubleExtra("longitude", 0.0));
                intent.putExtra("SearchAddress", data.getStringExtra("SearchAddress"));
                intent.putExtra("type", 1);
            } else if (currentType == 2) {
                intent.putExtra("type", 2);
            }
            intent.setAction("com.bratanor.ActivityResult");
            sendBroadcast(intent);
        }
        // Always called, so fragments still receive their results.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
