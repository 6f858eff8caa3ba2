package com.bratanor.liewei.activity.PublishCp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.DensityUtils;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.base.BaseFragmentActivity;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.activity.ui.MainActivity;
import com.bratanor.liewei.fragment.CarportsManageFragment;
import com.bratanor.liewei.fragment.HunterOrderFragment;
import com.bratanor.liewei.fragment.MessageFragment;
import com.bratanor.liewei.fragment.PersonalFragment;
import com.bratanor.liewei.fragment.PublisherMapFragment;
import com.bratanor.liewei.fragment.ServiceFragment;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.Utility;
import com.readystatesoftware.viewbadger.BadgeView;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishMain extends BaseFragmentActivity {

    
    @ContentWidget(R.id.iv_tab_1)
    private ImageView mTabParking;

    @ContentWidget(R.id.iv_tab_2)
    private ImageView mTabOrder;

    @ContentWidget(R.id.iv_tab_3)
    private ImageView mTabCarport;

    @ContentWidget(R.id.iv_tab_4)
    private ImageView mTabNews;

    @ContentWidget(R.id.iv_tab_5)
    private ImageView mTabMine;

    @ContentWidget(R.id.iv_carport_loop)
    private ImageView mIvCarportLoop;

    @ContentWidget(R.id.tv_parking)
    private TextView mTvParking;

    @ContentWidget(R.id.tv_order)
    private TextView mTvOrder;

    @ContentWidget(R.id.tv_carport)
    private TextView mTvCarport;

    @ContentWidget(R.id.tv_news)
    private TextView mTvNews;

    @ContentWidget(R.id.tv_mine)
    private TextView mTvMine;

    @ContentWidget(R.id.tv_carport_loop)
    private TextView mTvCarportLoop;

    @ContentWidget(R.id.ll_pb_parking)
    private LinearLayout mLlParking;

    @ContentWidget(R.id.ll_pb_order)
    private LinearLayout mLlOrder;

    @ContentWidget(R.id.ll_pb_carport)
    private static LinearLayout mLlcarport;

    @ContentWidget(R.id.ll_pb_message)
    private LinearLayout mLlNew;

    @ContentWidget(R.id.ll_pb_mine)
    private LinearLayout mLlMine;

    @ContentWidget(R.id.ll_loop)
    private LinearLayout mLlCarportLoop;

    @ContentWidget(R.id.frame_layout_search)
    private FrameLayout mFrameLayout;

    private Fragment mPbFragment;
    private Fragment mPbCurrentFragment;
    private FragmentManager mPbFragmentManager;
    private FragmentTransaction mPbTransaction;
    private Fragment mPbFrontFragment;
    /**
     * 当前状态tag
     */
    public String mPbCurrentfragmentTag = "";
    /**
     * 现在状态tag
     */
    private String mPbFrontTag;
    private int mSelectedModule;
    public static PublishMain mInstance;
    /**
     * 专门用来记录点击哪一个tab
     */
    private int tabIndex = 1;
    private BadgeView messageBadgeView;
    private BadgeView OrderBadgeView;
    private MyReceiver receiver;
    private MyReceiver receiverRfresh;

    @Override
    public int getLayoutId() {
        return R.layout.publish_main_activity;
    }

    @Override
    public void initData() {
        LieWeiApplication.setmCharacter(2);
        mInstance = this;
        // 注册广播
        RegisterReceiver();
    }

    @Override
    public void addListeners() {

    }

    @Override
    public void initViews() {
        mPbFragmentManager = getSupportFragmentManager();
        setCurrentTab(1);
        mLlParking.setOnClickListener(this);
        mLlOrder.setOnClickListener(this);
        mLlcarport.setOnClickListener(this);
        mLlNew.setOnClickListener(this);
        mLlMine.setOnClickListener(this);
        mLlCarportLoop.setOnClickListener(this);
        messageBadgeView = new BadgeView(this, mTabNews);
        OrderBadgeView = new BadgeView(this,mTabOrder);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        unregisterReceiver(receiverRfresh);
        super.onDestroy();
    }



    @Override
    public void onClick(View v) {

        if (v == mLlParking && tabIndex != 1) {
            setCurrentTab(1);
            tabIndex = 1;
            // 刷新
            if (mPbFragmentManager.findFragmentByTag(
                    "fragment" + R.id.ll_pb_parking) != null) {
                ((PublisherMapFragment) mPbFragmentManager.findFragmentByTag("fragment" + R.id.ll_pb_parking)).initData();
            }
        } else if (v == mLlcarport && tabIndex != 2) {
            if (Utility.getAccount(this.lwAc) != null) {
                setCurrentTab(2);
                tabIndex = 2;
                // 刷新
                if (mPbFragmentManager.findFragmentByTag(
                        "fragment" + R.id.ll_pb_carport) != null) {
                    ((CarportsManageFragment) mPbFragmentManager.findFragmentByTag("fragment" + R.id.ll_pb_carport)).setRefresh();
                }
            } else {
                startMyActivity(MainLoginActivity.class);
            }
        } else if (v == mLlOrder && tabIndex != 3) {
            if (Utility.getAccount(this.lwAc) != null) {
                hideOrderCorner();
                setCurrentTab(3);
                tabIndex = 3;
                if (mPbFragmentManager.findFragmentByTag(
                        "fragment" + R.id.ll_pb_order) != null) {
                    ((HunterOrderFragment) mPbFragmentManager.findFragmentByTag("fragment" + R.id.ll_pb_order)).setRefresh();
                }
            } else {
                startMyActivity(MainLoginActivity.class);
            }
        } else if (v == mLlNew && tabIndex != 4) {
            // 进入消息界面，隐藏红点
            hidenMessageCorner();
            if (Utility.getAccount(this.lwAc) != null) {
                setCurrentTab(4);
                tabIndex = 4;
                // 刷新
                if (mPbFragmentManager.findFragmentByTag(
                        "fragment" + R.id.ll_pb_message) != null) {
                    ((MessageFragment) mPbFragmentManager.findFragmentByTag("fragment" + R.id.ll_pb_message)).setRefresh();
                }
            } else {
                startMyActivity(MainLoginActivity.class);
            }
        } else if (v == mLlMine && tabIndex != 5) {
            if (Utility.getAccount(this.lwAc) != null) {
                setCurrentTab(5);
                tabIndex = 5;
                // 刷新
                if (mPbFragmentManager.findFragmentByTag(
                        "fragment" + R.id.ll_pb_mine) != null) {
                    ((PersonalFragment) mPbFragmentManager.findFragmentByTag("fragment" + R.id.ll_pb_mine)).initData();
                }
            } else {
                startMyActivity(MainLoginActivity.class);
            }
        } else if (v == mLlCarportLoop && tabIndex != 6) {
            setCurrentTab(6);
            tabIndex = 6;
        }
    }

    public static void performCarportManager() {
        mLlcarport.performClick();
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls)
            throws JSONException {
        if (urls
                .equals("http://api.app.example/app-api/api/message/get_unread_message_count.json")) {
            String number = (new JSONObject(response.getData()))
                    .getString("unread_msg_count");
            Integer unreadCount = Integer.valueOf(number);
            if (unreadCount > 0) {
                showMessageCorner();
            } else {
                hidenMessageCorner();
            }
        }
    }
    /**
     *  切换模块
     * @param moudleId 目标模块id
     * @param preMoudleId 当前模块id
     */
    public void switchModule(int moudleId, int preMoudleId) {

        if (moudleId != preMoudleId) {
            mPbFrontTag = "fragment" + moudleId;
            mPbTransaction = mPbFragmentManager.beginTransaction();
            // 2,把当前界面的fragment获取出来，方便隐藏
            mPbCurrentFragment = mPbFragmentManager
                    .findFragmentByTag(mPbCurrentfragmentTag);
            if (mPbCurrentFragment != null) {
                mPbTransaction.hide(mPbCurrentFragment);
            }
            // 3,如果fragment被添加过的话
            mPbFrontFragment = mPbFragmentManager.findFragmentByTag(mPbFrontTag);
            if (mPbFrontFragment != null) {
                mPbTransaction.show(mPbFrontFragment);
            } else {
                mPbFrontFragment = makeFragment(moudleId);
                mPbTransaction.add(R.id.frame_layout_publish, mPbFrontFragment,
                        mPbFrontTag);
            }
            mPbCurrentfragmentTag = mPbFrontTag;
            mPbTransaction.commit();
            mSelectedModule = moudleId;
        }
    }
    /**
     * 
     * @param moudleId 模块id
     * @return 碎片
     */
    private Fragment makeFragment(int moudleId) {
        switch (moudleId) {
            case R.id.ll_pb_parking:
                mPbFragment = new PublisherMapFragment();
                break;
            case R.id.ll_pb_carport:
                mPbFragment = new CarportsManageFragment();
                break;
            case R.id.ll_pb_order:
                mPbFragment = new HunterOrderFragment();
                break;
            case R.id.ll_loop:
                mPbFragment = new ServiceFragment();
                break;
            case R.id.ll_pb_message:
                mPbFragment = new MessageFragment();
                break;
            case R.id.ll_pb_mine:
                mPbFragment = new PersonalFragment();
                break;
            default:
                break;
        }

        return mPbFragment;
    }

    private void setCurrentTab(int i) {
        tabIndex = i;
        switch (i) {
            case 1:
                mTabParking.setImageDrawable(getResources().getDrawable(
                        R.drawable.parking_right_press));
                mTabOrder.setImageDrawable(getResources().getDrawable(
                        R.drawable.order_list_grey));
                mTabCarport.setImageDrawable(getResources().getDrawable(
                        R.drawable.carport_grey));
                mTabNews.setImageDrawable(getResources().getDrawable(
                        R.drawable.news_grey));
                mTabMine.setImageDrawable(getResources().getDrawable(
                        R.drawable.my_grey));
                mIvCarportLoop.setImageDrawable(getResources().getDrawable(
                        R.drawable.carport_loop_grey));
                mTvParking.setTextColor(getResources().getColor(
                        R.color.bluish_green));
                mTvOrder.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                mTvCarport.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                mTvNews.setTextColor(getResources()
                        .getColor(R.color.text_light_grey));
                mTvMine.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                mTvCarportLoop.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                MainActivity.mRlExchangeBtn.setVisibility(View.VISIBLE);
                switchModule(R.id.ll_pb_parking, mSelectedModule);

                break;
            case 2:
                mTabParking.setImageDrawable(getResources().getDrawable(
                        R.drawable.parking_right_grey));
                mTabOrder.setImageDrawable(getResources().getDrawable(
                        R.drawable.order_list_grey));
                mTabCarport.setImageDrawable(getResources().getDrawable(
                        R.drawable.carport_press));
                mTabNews.setImageDrawable(getResources().getDrawable(
                        R.drawable.news_grey));
                mTabMine.setImageDrawable(getResources().getDrawable(
                        R.drawable.my_grey));
                mIvCarportLoop.setImageDrawable(getResources().getDrawable(
                        R.drawable.carport_loop_grey));
                mTvParking.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                mTvOrder.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                mTvCarport.setTextColor(getResources().getColor(
                        R.color.bluish_green));
                mTvNews.setTextColor(getResources()
                        .getColor(R.color.text_light_grey));
                mTvMine.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                mTvCarportLoop.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                MainActivity.mRlExchangeBtn.setVisibility(View.GONE);
                switchModule(R.id.ll_pb_carport, mSelectedModule);

                break;
            case 3:
                mTabParking.setImageDrawable(getResources().getDrawable(
                        R.drawable.parking_right_grey));
                mTabOrder.setImageDrawable(getResources().getDrawable(
                        R.drawable.order_list_press));
                mTabCarport.setImageDrawable(getResources().getDrawable(
                        R.drawable.carport_grey));
                mTabNews.setImageDrawable(getResources().getDrawable(
                        R.drawable.news_grey));
                mTabMine.setImageDrawable(getResources().getDrawable(
                        R.drawable.my_grey));
                mIvCarportLoop.setImageDrawable(getResources().getDrawable(
                        R.drawable.carport_loop_grey));
                mTvParking.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                mTvOrder.setTextColor(getResources().getColor(
                        R.color.bluish_green));
                mTvCarport.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                mTvNews.setTextColor(getResources()
                        .getColor(R.color.text_light_grey));
                mTvMine.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                mTvCarportLoop.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                MainActivity.mRlExchangeBtn.setVisibility(View.GONE);
                switchModule(R.id.ll_pb_order, mSelectedModule);
                break;
            case 4:
                mTabParking.setImageDrawable(getResources().getDrawable(
                        R.drawable.parking_right_grey));
                mTabOrder.setImageDrawable(getResources().getDrawable(
                        R.drawable.order_list_grey));
                mTabCarport.setImageDrawable(getResources().getDrawable(
                        R.drawable.carport_grey));
                mTabNews.setImageDrawable(getResources().getDrawable(
                        R.drawable.news_press));
                mTabMine.setImageDrawable(getResources().getDrawable(
                        R.drawable.my_grey));
                mIvCarportLoop.setImageDrawable(getResources().getDrawable(
                        R.drawable.carport_loop_grey));
                mTvParking.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                mTvOrder.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                mTvCarport.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                mTvNews.setTextColor(getResources().getColor(
                        R.color.bluish_green));
                mTvMine.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                mTvCarportLoop.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                MainActivity.mRlExchangeBtn.setVisibility(View.GONE);
                switchModule(R.id.ll_pb_message, mSelectedModule);

                break;
            case 5:
                mTabParking.setImageDrawable(getResources().getDrawable(
                        R.drawable.parking_right_grey));
                mTabOrder.setImageDrawable(getResources().getDrawable(
                        R.drawable.order_list_grey));
                mTabCarport.setImageDrawable(getResources().getDrawable(
                        R.drawable.carport_grey));
                mTabNews.setImageDrawable(getResources().getDrawable(
                        R.drawable.news_grey));
                mTabMine.setImageDrawable(getResources().getDrawable(
                        R.drawable.my_press));
                mIvCarportLoop.setImageDrawable(getResources().getDrawable(
                        R.drawable.carport_loop_grey));
                mTvParking.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                mTvOrder.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                mTvCarport.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                mTvNews.setTextColor(getResources()
                        .getColor(R.color.text_light_grey));
                mTvMine.setTextColor(getResources().getColor(
                        R.color.bluish_green));
                mTvCarportLoop.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                MainActivity.mRlExchangeBtn.setVisibility(View.GONE);
                switchModule(R.id.ll_pb_mine, mSelectedModule);
                break;
            case 6:
                mTabParking.setImageDrawable(getResources().getDrawable(
                        R.drawable.parking_right_grey));
                mTabOrder.setImageDrawable(getResources().getDrawable(
                        R.drawable.order_list_grey));
                mTabCarport.setImageDrawable(getResources().getDrawable(
                        R.drawable.carport_grey));
                mTabNews.setImageDrawable(getResources().getDrawable(
                        R.drawable.news_grey));
                mTabMine.setImageDrawable(getResources().getDrawable(
                        R.drawable.my_grey));
                mIvCarportLoop.setImageDrawable(getResources().getDrawable(
                        R.drawable.carport_loop_greey));
                mTvParking.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                mTvOrder.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                mTvCarport.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                mTvNews.setTextColor(getResources()
                        .getColor(R.color.text_light_grey));
                mTvMine.setTextColor(getResources().getColor(
                        R.color.text_light_grey));
                mTvCarportLoop.setTextColor(getResources().getColor(
                        R.color.bluish_green));
                MainActivity.mRlExchangeBtn.setVisibility(View.GONE);
                switchModule(R.id.ll_loop, mSelectedModule);
                break;
            default:
                break;
        }
    }

    private void showMessageCorner() {
        messageBadgeView.setVisibility(View.VISIBLE);
        messageBadgeView.setBadgeMargin(0, 0);
        messageBadgeView.setWidth(DensityUtils.dip2px(lwAc, 8.0F));
        messageBadgeView.setHeight(DensityUtils.dip2px(lwAc, 8.0F));
        messageBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        messageBadgeView.show();
    }
    public void hidenMessageCorner() {
        if(messageBadgeView != null) {
            messageBadgeView.setVisibility(View.GONE);
        }
    }
    public void showOrderCorner() {
        OrderBadgeView.setVisibility(View.VISIBLE);
        OrderBadgeView.setBadgeMargin(0, 0);
        OrderBadgeView.setWidth(DensityUtils.dip2px(lwAc, 8.0F));
        OrderBadgeView.setHeight(DensityUtils.dip2px(lwAc, 8.0F));
        OrderBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        OrderBadgeView.show();
    }
    public void hideOrderCorner() {
        if(OrderBadgeView != null) {
            OrderBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * 注册广播
     */
    private void RegisterReceiver() {
        // 消息角标广播
        receiver = new MyReceiver();
        IntentFilter intent_filter = new IntentFilter();
        intent_filter.addAction("com.bratanor.corner");
        this.registerReceiver(receiver, intent_filter);

        // 刷新广播
        receiverRfresh = new MyReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.bratanor.refresh");
        this.registerReceiver(receiverRfresh, intentfilter);
    }
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.bratanor.corner".equals(action)) {
                if(intent.getIntExtra("msg_type", 0) == 2) {
                    showMessageCorner();
                }
            }
            if("com.bratanor.refresh".equals(action)) {
                // 刷新fragment
                setRefreshFragment();
            }
        }

    }
    private void setRefreshFragment() {
        if(mPbCurrentfragmentTag.equals("fragment"+(R.id.ll_pb_parking))) {
            // 刷新地图界面
            if (mPbFragmentManager.findFragmentByTag(
                    "fragment" + R.id.ll_pb_parking) != null) {
                ((PublisherMapFragment) mPbFragmentManager.findFragmentByTag("fragment" + R.id.ll_pb_parking))
                        .initData();
            }
        } else if(mPbCurrentfragmentTag.equals("fragment"+(R.id.ll_pb_order))) {
            // 刷新订单界面
            if (mPbFragmentManager.findFragmentByTag(
                    "fragment" + R.id.ll_pb_order) != null) {
                ((HunterOrderFragment) mPbFragmentManager.findFragmentByTag("fragment" + R.id.ll_pb_order))
                        .setRefresh();
            }
        } else if(mPbCurrentfragmentTag.equals("fragment"+(R.id.ll_pb_mine))) {
            // 刷新我的界面
            if (mPbFragmentManager.findFragmentByTag(
                    "fragment" + R.id.ll_pb_mine) != null) {
                ((PersonalFragment) mPbFragmentManager.findFragmentByTag("fragment" + R.id.ll_pb_mine))
                        .initData();
            }
        }
        // 刷新消息角标是否显示
        if (Utility.getAccount(this.lwAc) != null) {
            lwAc.sendUnreadMessage(this.lwAc, networkHelper);
        }
    }


}
