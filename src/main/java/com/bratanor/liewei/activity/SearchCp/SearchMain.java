/*
 * Runs the five-tab home of the carport-finding mode, switching fragments in one container and
 * forwarding broadcasts to the visible tab. Tab clicks go through onClick, which sends logged-out
 * users to login for the order, message and mine tabs. setCurrentTab then recolours the tab bar,
 * hides the old fragment, and shows or adds the new one under the tag "fragment" plus its index.
 * tabIndex is the shared state that the broadcast receiver and setRefreshFragment use to find the
 * visible fragment. The receiver is registered in initData and unregistered in onDestroy.
 */
package com.bratanor.liewei.activity.SearchCp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.base.BaseFragmentActivity;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.activity.ui.MainActivity;
import com.bratanor.liewei.fragment.FinderMapFragment;
import com.bratanor.liewei.fragment.MessageFragment;
import com.bratanor.liewei.fragment.PersonalFragment;
import com.bratanor.liewei.fragment.SearchCarportFragment;
import com.bratanor.liewei.fragment.SearchOrderFragment;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.Utility;

/**
 * 找车位模式的主页：地图、车位、订单、消息、我的（订单起需登录）
 */
public class SearchMain extends BaseFragmentActivity {

    @ContentWidget(R.id.ll_sc_map)
    private LinearLayout mLlMap;
    @ContentWidget(R.id.ll_sc_carport)
    private LinearLayout mLlCarport;
    @ContentWidget(R.id.ll_sc_order)
    private LinearLayout mLlOrder;
    @ContentWidget(R.id.ll_sc_message)
    private LinearLayout mLlMessage;
    @ContentWidget(R.id.ll_sc_mine)
    private LinearLayout mLlMine;

    /**
     * Indexed like mTabs, so position i holds the icon for tab i, pressed or grey.
     */
    private static final int[] TAB_PRESS = {R.drawable.parking_right_press, R.drawable.carport_press,
            R.drawable.order_list_press, R.drawable.news_press, R.drawable.my_press};
    private static final int[] TAB_GREY = {R.drawable.parking_right_grey, R.drawable.carport_grey,
            R.drawable.order_list_grey, R.drawable.news_grey, R.drawable.my_grey};
    private LinearLayout[] mTabs;
    /**
     * Stays -1 until the first setCurrentTab call, so that call finds no "fragment-1" to hide.
     */
    private int tabIndex = -1;
    private BroadcastReceiver receiver;

    @Override
    public int getLayoutId() {
        return R.layout.search_main_activity;
    }

    @Override
    public void initViews() {
        mTabs = new LinearLayout[]{mLlMap, mLlCarport, mLlOrder, mLlMessage, mLlMine};
        for (LinearLayout tab : mTabs) {
            tab.setOnClickListener(this);
        }
        setCurrentTab(0);
    }

    @Override
    public void initData() {
        LieWeiApplication.setmCharacter(1);
        // 刷新广播；搜索页结果（MainActivity转发）交给当前页
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.bratanor.refreshSearch".equals(intent.getAction())) {
                    setRefreshFragment();
                } else {
                    // Turns the broadcast into the result codes the search screen uses: type 1
                    // means a picked address (2002), and anything else means the current location
                    // (2003). Both are delivered as request 2001.
                    int resultCode = intent.getIntExtra("type", 0) == 1 ? 2002 : 2003;
                    // Only the map and carport tabs take search results; any other visible tab
                    // ignores this broadcast.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment" + tabIndex);
                    if (fragment instanceof FinderMapFragment) {
                        ((FinderMapFragment) fragment).searchActivityResult(2001, resultCode, intent);
                    } else if (fragment instanceof SearchCarportFragment) {
                        ((SearchCarportFragment) fragment).searchActivityResult(2001, resultCode, intent);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("com.bratanor.refreshSearch");
        filter.addAction("com.bratanor.ActivityResult");
        registerReceiver(receiver, filter);
    }

    @Override
    public void addListeners() {
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // 地图页的公共/车友切换按钮把点击交给本页
        if (v.getId() == R.id.iv_carport_type) {
            ((FinderMapFragment) getSupportFragmentManager().findFragmentByTag("fragment0")).exchangeCarportType();
        }
        // The clicked view is also matched against the tabs, and re-clicking the current tab does
        // nothing.
        for (int i = 0; i < mTabs.length; i++) {
            if (v == mTabs[i] && i != tabIndex) {
                // Tabs 0 and 1 open without an account. From index 2 on, a missing account starts
                // login and the current tab stays unchanged.
                if (i >= 2 && Utility.getAccount(lwAc) == null) {
                    startMyActivity(MainLoginActivity.class);
                } else {
                    setCurrentTab(i);
                }
            }
        }
    }

    private void setCurrentTab(int i) {
        // Tab i gets the pressed icon and green text, and every other tab gets the grey pair. Each
        // tab layout needs an ImageView at child 0 and a TextView at child 1.
        for (int j = 0; j < mTabs.length; j++) {
            ((ImageView) mTabs[j].getChildAt(0)).setImageResource(j == i ? TAB_PRESS[j] : TAB_GREY[j]);
            ((TextView) mTabs[j].getChildAt(1)).setTextColor(getResources().getColor(
                    j == i ? R.color.bluish_green : R.color.text_light_grey));
        }
        // The static exchange button in MainActivity shows only on the map tab, and is skipped
        // while it is null.
        if (MainActivity.mRlExchangeBtn != null) {
            MainActivity.mRlExchangeBtn.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding instead of removing keeps each tab's fragment, and its state, alive between
        // switches.
        Fragment current = fragmentManager.findFragmentByTag("fragment" + tabIndex);
        if (current != null) {
            transaction.hide(current);
        }
        Fragment front = fragmentManager.findFragmentByTag("fragment" + i);
        if (front != null) {
            transaction.show(front);
        } else {
            // On a tab's first visit, the fragment is created and tagged so later switches find it
            // again.
            transaction.add(R.id.frame_layout_search_main, makeFragment(i), "fragment" + i);
        }
        transaction.commit();
        // Updated before the refresh call, so setRefreshFragment looks up the fragment just shown.
        tabIndex = i;
        // Only a fragment that is shown again gets refreshed; a newly added one does not.
        if (front != null) {
            setRefreshFragment();
        }
    }

    /**
     * Index 4, and any other value, falls through to PersonalFragment.
     */
    private Fragment makeFragment(int i) {
        switch (i) {
            case 0:
                return new FinderMapFragment();
            case 1:
                return new SearchCarportFragment();
            case 2:
                return new SearchOrderFragment();
            case 3:
                return new MessageFragment();
            default:
                return new PersonalFragment();
        }
    }

    private void setRefreshFragment() {
        // There is no branch for the carport tab here, so a refresh leaves it as it is.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment" + tabIndex);
        if (fragment instanceof FinderMapFragment) {
            ((FinderMapFragment) fragment).Refresh();
        } else if (fragment instanceof SearchOrderFragment) {
            ((SearchOrderFragment) fragment).setRefresh();
        } else if (fragment instanceof MessageFragment) {
            ((MessageFragment) fragment).setRefresh();
        } else if (fragment instanceof PersonalFragment) {
            ((PersonalFragment) fragment).setRefresh();
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) {
    }
}
