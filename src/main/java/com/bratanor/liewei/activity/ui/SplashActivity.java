/*
 * Shows the launch screen: fades the splash image in, then opens RentMainActivity when Utility
 * reports the guide closed, or WelcomeActivity otherwise, and finishes itself. Before the fade it
 * prepares a liewei folder on external storage and starts Baidu navigation SDK initialisation with
 * that path. On Android 6.0 and later, that initialisation first needs every permission in
 * LocationUtils.authBaseArr. A successful initialisation is recorded in the static hasInitSuccess
 * and followed by applying navigation display and voice settings.
 */
package com.bratanor.liewei.activity.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.base.BaseFragmentActivity;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.utils.Utility;

import java.io.File;

public class SplashActivity extends BaseFragmentActivity {
    @ContentWidget(R.id.iv_splash)
    private ImageView mIvSplsh;
    @ContentWidget(R.id.tv_company)
    private TextView mTvCompany;
    /**
     * Set true only by the initSuccess callback of the navigation SDK. It stays false while init
     * is pending, failed or skipped.
     */
    public static boolean hasInitSuccess = false;
    /**
     * Text of the last key check result, where status 0 means success.
     */
    String authinfo = null;
    /**
     * Root of external storage set by initDirs, or null when none is mounted; passed to the SDK as
     * its data path.
     */
    private String mSDCardPath = null;
    public AlphaAnimation alphaAnimation;

    @Override
    public int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    public void initViews() {
        mTvCompany.setText("©2016 示例科技有限公司 (V1.9.2)");
    }

    @Override
    public void initData() {
        // The navigation SDK keeps its data under the storage folder that initDirs finds.
        initDirs();
        // Must follow initDirs, which sets mSDCardPath. initNavi still runs when initDirs returns
        // false, and then passes a null path.
        initNavi();
        // Fades from 30% to full opacity over 1.5 seconds, and the end callback moves on to the
        // next screen.
        alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(1500);
        mIvSplsh.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Utility.getAccount(SplashActivity.this);
                // When isCloseGuide is true, the app goes straight to the main screen; otherwise
                // it shows the welcome guide.
                if(Utility.isCloseGuide(lwAc)){
                    startMyActivity(RentMainActivity.class);
                }else{
                    startMyActivity(WelcomeActivity.class);
                }
                // finish removes the splash from the back stack, so Back does not return to it.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        //判断存储卡是否可以用，可用进行存储
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            copyDataBaseToPhone();
        } else {
            Toast.makeText(this, "未检测到SDCard", Toast.LENGTH_LONG).show();
        }
    }

    private void copyDataBaseToPhone() {
    }

    @Override
    public void addListeners() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) {

    }
    // 基础权限申请完成后，初始化导航SDK
    private void initNavi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 请求权限
            if (!hasBasePhoneAuth()) {
                // Request code 1. This call returns without initialising the SDK, so here the SDK
                // starts only when the permissions are already granted.
                this.requestPermissions(LocationUtils.authBaseArr, 1);
                return;
            }
        }
        // Initialises with mSDCardPath and the folder name liewei. The auth result goes to
        // authinfo, and on success hasInitSuccess is set and initSetting runs.
        BaiduNaviManager.getInstance().init(this, mSDCardPath, "liewei", new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                if (0 == status) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
            }

            public void initSuccess() {
                hasInitSuccess = true;
                initSetting();
            }

            public void initStart() {

            }

            public void initFailed() {

            }
        }, null, ttsHandler, ttsPlayStateListener);
    }
    /**
     * Returns false at the first permission not granted, and true when all are granted, including
     * for an empty list.
     */
    private boolean hasBasePhoneAuth() {
        PackageManager pm = this.getPackageManager();
        for (String auth : LocationUtils.authBaseArr) {
            if (pm.checkPermission(auth, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    /**
     * Returns false when no external storage is mounted or mkdir throws; an existing folder is
     * reused.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, "liewei");
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
    /**
     * Returns the external storage root when it is mounted, otherwise null.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    //语音播报
    private Handler ttsHandler = new Handler() {
        // Every message type falls to the default case and is ignored.
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                default :
                    break;
            }
        }
    };
    // 内置TTS播报状态回调接口
    private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {
        @Override
        public void playEnd() {
        }
        @Override
        public void playStart() {
        }
    };

    /**
     * Runs only after successful SDK init: it shows the road condition bar, sets veteran voice
     * mode and turns live traffic on.
     */
    private void initSetting(){
        BNaviSettingManager.setShowTotalRoadConditionBar(BNaviSettingManager.PreViewRoadCondition.ROAD_CONDITION_BAR_SHOW_ON);
        BNaviSettingManager.setVoiceMode(BNaviSettingManager.VoiceMode.Veteran);
        BNaviSettingManager.setRealRoadCondition(BNaviSettingManager.RealRoadCondition.NAVI_ITS_ON);
    }

}
