/*
 * Main screen with three bottom tabs (nearby carport map, service, personal) whose fragments live
 * in frame_content. setCurrentTab recolours the tab icons and labels and calls switchModule.
 * switchModule hides the current fragment and shows the target, found by the tag "fragment" plus
 * the tab's view id, creating it on first use. The service and personal tabs open the login screen
 * when no account is saved. initData requests system settings; onDataChanged copies them into the
 * application object and lwAc, records new versions, runs the update check and may show an
 * advertisement popup. onResume refreshes whichever fragment is showing.
 */
package com.bratanor.liewei.activity.ui;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.DensityUtils;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.base.BaseFragmentActivity;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.fragment.PersonalFragment;
import com.bratanor.liewei.fragment.RentMapFragment;
import com.bratanor.liewei.fragment.ServiceFragment;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.net.response.SystemInit;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.AdvertisementPop;
import com.readystatesoftware.viewbadger.BadgeView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class RentMainActivity extends BaseFragmentActivity {

    @ContentWidget(R.id.rl_contain)
    private RelativeLayout mRlContain;
    @ContentWidget(R.id.frame_content)
    private FrameLayout mFrameLayout;

    @ContentWidget(R.id.tv_carport)
    private TextView mTvCarport;
    @ContentWidget(R.id.tv_service)
    private TextView mTvService;
    @ContentWidget(R.id.tv_mine)
    private TextView mTvMine;

    @ContentWidget(R.id.iv_carport)
    private ImageView mIvParking;
    @ContentWidget(R.id.iv_service)
    private ImageView mIvService;
    @ContentWidget(R.id.iv_mine)
    private ImageView mIvMine;

    @ContentWidget(R.id.ll_carport)
    private LinearLayout mLlCarport;
    @ContentWidget(R.id.ll_service)
    private LinearLayout mLlService;
    @ContentWidget(R.id.ll_mine)
    private LinearLayout mLlMine;

    private AdvertisementPop mAdvertisementPop;

    /**
     * Starts at 0, which no view id equals, so the first switchModule call never returns early.
     */
    private int mSelectedModule;

    private FragmentManager mFragmentManager;
    private FragmentTransaction mTransaction;
    private Fragment mFragment;

    private Fragment mFrontFragment;
    private String mFrontTag;
    private Fragment mCurrentFragment;
    /**
     * Starts empty, and every tag added here begins with "fragment", so the first switch finds
     * nothing to hide.
     */
    private String mCurrentfragmentTag = "";

    private BadgeView messageBadgeView;

    /**
     * Starts at 1 to match the first tab that initViews selects, so tapping the map tab at once
     * does nothing.
     */
    private int tabIndex = 1;

    @Override
    protected void onResume() {
        super.onResume();

        // Depends on mFragmentManager and mCurrentfragmentTag, which initViews sets through
        // setCurrentTab(1).
        setRefreshFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.rent_main_activity;
    }

    @Override
    public void initData() {
        // The answer arrives in onDataChanged under the find_sys_datas URL.
        lwAc.sendSystemInit(lwAc, networkHelper);
        // Created before any answer can arrive, since onDataChanged may show it.
        mAdvertisementPop = new AdvertisementPop(this);
    }

    @Override
    public void addListeners() {

    }

    @Override
    public void initViews() {
        mFragmentManager = getSupportFragmentManager();

        mLlCarport.setOnClickListener(this);
        mLlService.setOnClickListener(this);
        mLlMine.setOnClickListener(this);

        // Adds the map fragment as the first visible module.
        setCurrentTab(1);
    }

    @Override
    public void onClick(View v) {
        // The tabIndex check ignores taps on the tab already shown.
        if (v == mLlCarport && tabIndex != 1) {// 切换周边车位
            setCurrentTab(1);
            tabIndex = 1;
            // A fragment found under its tag already exists, so it is told to refresh instead of
            // being recreated.
            if(mFragmentManager.findFragmentByTag("fragment"+R.id.ll_carport)!=null){
                ((RentMapFragment) mFragmentManager.findFragmentByTag("fragment"+R.id.ll_carport)).setRefresh();
            }
            // The publish button is a static field of RentMapFragment and is shown only with the
            // map tab.
            RentMapFragment.floatingPublishButton.setVisibility(View.VISIBLE);
        } else if (v == mLlService && tabIndex != 2) {// 切换服务
            // Without an account the tab and tabIndex stay as they were, and the login screen is
            // opened.
            if (Utility.getAccount(getApplication()) != null) {
                setCurrentTab(2);
                tabIndex = 2;
            } else {
                startMyActivity(MainLoginActivity.class);
            }
            // Hidden in both branches, whether or not the tab switched.
            RentMapFragment.floatingPublishButton.setVisibility(View.GONE);
        } else if (v == mLlMine && tabIndex != 3) {// 切换我的
            if (Utility.getAccount(getApplication()) != null) {
                setCurrentTab(3);
                tabIndex = 3;
                if(mFragmentManager.findFragmentByTag("fragment"+R.id.ll_mine)!=null){
                    ((PersonalFragment) mFragmentManager.findFragmentByTag("fragment"+R.id.ll_mine)).setRefresh();
                }
            } else {
                startMyActivity(MainLoginActivity.class);
            }
            RentMapFragment.floatingPublishButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException {
        // 获取未读消息
        if (urls.equals("http://api.app.example/app-api/api/message/get_unread_message_count.json")) {
            new JSONObject(response.getData()).getString("unread_msg_count");
        }

        // 获取应用配置（系统初始化参数）
        boolean isSysDatas = urls.equals("http://api.app.example/app-api/api/sys/find_sys_datas.json");
        try {
            if (isSysDatas) {
                String data = new JSONObject(response.getData()).getString("sys_datas");
                SystemInit systemInit = JSON.parseObject(data, SystemInit.class);
                // Example: saved version "1.0", server reports "1.1", so the update flag is saved
                // along with "1.1"; a later answer with "1.1" skips this.
                if (!Utility.getNewVersion(lwAc).equals(systemInit.getA_latest_ver())) {
                    Utility.saveOpenUpdate(lwAc);
                    Utility.saveNewUVersion(lwAc, systemInit.getA_latest_ver());
                }
                // Stored in the application before updateVer, which is passed this same object.
                LieWeiApplication.mSystemInit = systemInit;
                lwAc.setA_download(systemInit.getA_download());
                lwAc.setA_min_ver(systemInit.getA_min_ver());
                lwAc.setA_latest_ver(systemInit.getA_latest_ver());
                lwAc.setA_has_new_ver_alert(systemInit.getA_has_new_ver_alert());
                lwAc.setA_has_new_ver_alert_every_time(systemInit.getA_has_new_ver_alert_every_time());
                lwAc.setA_download_beta(systemInit.getA_download_beta());
                lwAc.setA_min_ver_beta(systemInit.getA_min_ver_beta());
                lwAc.setA_latest_ver_beta(systemInit.getA_latest_ver_beta());
                lwAc.setA_has_new_ver_alert_beta(systemInit.getA_has_new_ver_alert_beta());
                lwAc.setA_has_new_ver_alert_every_time_beta(systemInit.getA_has_new_ver_alert_every_time_beta());
                lwAc.setShare_url(systemInit.getShare_url());
                lwAc.setAds_control(systemInit.getAds_control());
                lwAc.setAds_link_url(systemInit.getAds_link_url());
                lwAc.setAds_pic(systemInit.getAds_pic());
                lwAc.setActivity_url(systemInit.getActivity_url());

                //判断app是否更新版本
                try {
                    // A NameNotFoundException here is caught locally, so the ad check below still
                    // runs.
                    Utility.updateVer(LieWeiApplication.mSystemInit, lwAc,
                            RentMainActivity.this, false);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                //是否显示广告
                if (systemInit.getAds_control()==1) {
                    mAdvertisementPop.setData();
                    mAdvertisementPop.showAtLocation(mRlContain, Gravity.CENTER, 0, 0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 切换模块
    public void switchModule(int moudleId, int preMoudleId) {

        // Keeps a repeated tap on the same module from committing an empty transaction.
        if (moudleId == preMoudleId)
            return;

        // Tag scheme "fragment" + view id, the same string onClick and setRefreshFragment use for
        // their lookups.
        mFrontTag = "fragment" + moudleId;
        mTransaction = mFragmentManager.beginTransaction();
        mCurrentFragment = mFragmentManager
                .findFragmentByTag(mCurrentfragmentTag);

        // Hide and show keep fragments alive, so each tab keeps its state between switches.
        if (mCurrentFragment != null) {
            mTransaction.hide(mCurrentFragment);
        }

        mFrontFragment = mFragmentManager.findFragmentByTag(mFrontTag);

        if (mFrontFragment != null) {
            mTransaction.show(mFrontFragment);
        } else {
            // Created only on the first visit to a module.
            mFrontFragment = makeFragment(moudleId);

            mTransaction.add(R.id.frame_content, mFrontFragment, mFrontTag);
        }
        // Recorded before commit so the next switch hides this fragment.
        mCurrentfragmentTag = mFrontTag;
        mTransaction.commit();

        // Passed back in by setCurrentTab as the previous module for the next switch.
        mSelectedModule = moudleId;
    }

    /**
     * Maps a tab's view id to a new fragment. An unknown id leaves mFragment as it was and returns
     * the last fragment created, or null before any.
     */
    private Fragment makeFragment(int moudleId) {

        switch (moudleId) {
            case R.id.ll_carport:// 首页
                mFragment = new RentMapFragment();
                break;
            case R.id.ll_service:// 服务
                mFragment = new ServiceFragment();
                break;
            case R.id.ll_mine:// 账户
                mFragment = new PersonalFragment();

                break;
            default:
                break;
        }
        return mFragment;
    }

    /**
     * Updates the field before the switch so onClick and this method agree on the current tab.
     */
    private void setCurrentTab(int tabIndex) {
        this.tabIndex = tabIndex;

        switch (tabIndex) {
            case 1:
                mIvParking.setImageDrawable(getResources().getDrawable(
                        R.drawable.green_tab_carport));
                mIvService.setImageDrawable(getResources().getDrawable(
                        R.drawable.black_tab_service));
                mIvMine.setImageDrawable(getResources().getDrawable(
                        R.drawable.my_black));
                mTvCarport.setTextColor(getResources().getColor(
                        R.color.bluish_green));
                mTvService.setTextColor(getResources().getColor(R.color.black));
                mTvMine.setTextColor(getResources().getColor(R.color.black));

                // mSelectedModule is the module shown before this call, so choosing the current
                // tab again is a no-op.
                switchModule(R.id.ll_carport, mSelectedModule);
                break;
            case 2:
                mIvParking.setImageDrawable(getResources().getDrawable(
                        R.drawable.black_tab_carport));
                mIvService.setImageDrawable(getResources().getDrawable(
                        R.drawable.green_tab_service));
                mIvMine.setImageDrawable(getResources().getDrawable(
                        R.drawable.my_black));

                mTvCarport.setTextColor(getResources().getColor(R.color.black));
                mTvService.setTextColor(getResources().getColor(
                        R.color.bluish_green));
                mTvMine.setTextColor(getResources().getColor(R.color.black));

                switchModule(R.id.ll_service, mSelectedModule);
                break;
            case 3:
                mIvParking.setImageDrawable(getResources().getDrawable(
                        R.drawable.black_tab_carport));
                mIvService.setImageDrawable(getResources().getDrawable(
                        R.drawable.black_tab_service));
                mIvMine.setImageDrawable(getResources().getDrawable(
                        R.drawable.my_press));

                mTvCarport.setTextColor(getResources().getColor(R.color.black));
                mTvService.setTextColor(getResources().getColor(R.color.black));
                mTvMine.setTextColor(getResources().getColor(
                        R.color.bluish_green));

                switchModule(R.id.ll_mine, mSelectedModule);
                break;

            default:
                break;
        }

    }

    /**
     * Shows an 8 dp dot at the badge's top right with no margin; messageBadgeView must be set
     * before this runs.
     */
    private void showMessageCorner() {

        messageBadgeView.setVisibility(View.VISIBLE);
        messageBadgeView.setBadgeMargin(0, 0);
        messageBadgeView.setWidth(DensityUtils.dip2px(lwAc, 8));
        messageBadgeView.setHeight(DensityUtils.dip2px(lwAc, 8));
        messageBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        messageBadgeView.show();
    }

    public void hideMessageCorner() {
        // The badge may not exist, so hiding it is skipped when it is null.
        if (messageBadgeView != null) {
            messageBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the map or personal fragment when it is the one showing and shows the publish
     * button for the map; the service tab gets no refresh.
     */
    private void setRefreshFragment(){
        if(mCurrentfragmentTag.equals("fragment"+R.id.ll_carport)){
            if(mFragmentManager.findFragmentByTag("fragment"+R.id.ll_carport)!=null){
                ((RentMapFragment) mFragmentManager.findFragmentByTag("fragment"+R.id.ll_carport)).setRefresh();
            }
            RentMapFragment.floatingPublishButton.setVisibility(View.VISIBLE);
        }
        else if(mCurrentfragmentTag.equals("fragment"+R.id.ll_mine)){
            if(mFragmentManager.findFragmentByTag("fragment"+R.id.ll_mine)!=null){
                ((PersonalFragment) mFragmentManager.findFragmentByTag("fragment"+R.id.ll_mine)).setRefresh();
            }
        }
    }
}
