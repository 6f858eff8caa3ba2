/*
 * Shows a full-screen popup that recommends one parking spot at a time above a small fixed Baidu
 * map centred on the user. A spot is either a shared carport (type 2) from
 * FinderMapFragment.mMapCarports or a public place (type 1) from FinderMapFragment.mPoiData. The
 * host calls setDataChange() or an init method, which copies the fragment's static list into this
 * popup and draws the entry at index number. The refresh button moves to the next entry and, past
 * the last one, asks the OnClickRefresh listener to reload; the exchange button asks it to load
 * the other type. The click handlers index the copied lists with number, so an init method must
 * have run first.
 */
package com.bratanor.liewei.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.account.CheckOutCounter;
import com.bratanor.liewei.activity.login.AccountLogin;
import com.bratanor.liewei.activity.ui.CarportsDetailActivity;
import com.bratanor.liewei.fragment.FinderMapFragment;
import com.bratanor.liewei.net.response.MapCarportData;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;

import java.math.BigDecimal;
import java.util.ArrayList;

public class RecommendCarportDialog extends PopupWindow {
    private TextView mTvServiceFee;
    private TextView mTvDistance;
    private TextView mCall;
    private TextView mOrder;
    private MapView mMapView;
    private ImageView mTvDetail;
    private TextView mNavigation;
    private ImageView mCancel;
    private View mMenuView;
    private BaiduMap mBaiduMap;
    private TextView mWhoShare;
    private Activity ac;
    private int type;//1是公共车位2是合体车位
    /**
     * Index of the entry the click handlers act on. The init methods set it to the entry they
     * show; the refresh and exchange handlers change it too.
     */
    private int number;
    private ImageView mRefresh;
    private RelativeLayout mTop;
    private LinearLayout mBottom;
    private LinearLayout mLlOrderCarport;
    private RelativeLayout mRlDo;
    private OnSelectPublicCarport onSelectCarport;
    private UiSettings mUiSettings;
    private SupportMapFragment mapView;
    private ImageView mBaiduLogo;
    private TextView mTvUnit;
    private ImageView mExchangeCarportType;
    /**
     * Copy of the fragment's shared carports, cleared and refilled by each initHtCarport() call,
     * so the handlers keep indexing the list that was drawn.
     */
    private ArrayList<MapCarportData> mHtCarports = new ArrayList<>();
    /**
     * Static, so every instance shares the same list of public places; initPbCarport() clears and
     * refills it.
     */
    public static ArrayList<PoiInfo> mPbData = new ArrayList<>();
    private OnClickRefresh onClickRefresh;

    /**
     * The argument is the type to load, 1 for public places and 2 for shared carports, as the
     * refresh and exchange handlers pass it.
     */
    public interface OnClickRefresh{
        public void onRefresh(int type);
    }

    /**
     * Receives the new index when refresh advances among public places; it is not called for
     * shared carports.
     */
    public interface OnSelectPublicCarport {
        public void onChangeIcon(int type);
    }

    public void setOnSelectPublicCarport(OnSelectPublicCarport listener) {
        onSelectCarport = listener;
    }

    /**
     * Zoom level the embedded map is fixed at.
     */
    private float mZoom = 16;

    /**
     * Inflates the layout, binds the views, sets up the map and installs the click handlers. The
     * popup then fills the screen and takes focus over a transparent background.
     */
    public RecommendCarportDialog(Activity context) {
        super(context);
        ac = context;
        LayoutInflater inflater = (LayoutInflater) ac.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.recommend_carport_dialog, null);

        mTvServiceFee = (TextView)mMenuView.findViewById(R.id.tv_service_fee);
        mTvDistance = (TextView)mMenuView.findViewById(R.id.tv_distance);
        mCall = (TextView)mMenuView.findViewById(R.id.tv_call);
        mOrder = (TextView)mMenuView.findViewById(R.id.tv_order);
        mMapView = (MapView)mMenuView.findViewById(R.id.mapView);
        mTvDetail = (ImageView)mMenuView.findViewById(R.id.iv_carport_detail);
        mNavigation = (TextView)mMenuView.findViewById(R.id.tv_navigation);
        mCancel = (ImageView)mMenuView.findViewById(R.id.iv_cancel);
        mWhoShare = (TextView)mMenuView.findViewById(R.id.tv_who_share);
        mLlOrderCarport = (LinearLayout)mMenuView.findViewById(R.id.ll_order_carport);
        mTop = (RelativeLayout)mMenuView.findViewById(R.id.rl_top);
        mBottom = (LinearLayout)mMenuView.findViewById(R.id.ll_bottom);
        mRlDo = (RelativeLayout)mMenuView.findViewById(R.id.rl_order_do);
        mBaiduLogo = (ImageView)mMenuView.findViewById(R.id.baidu_logo);
        mRefresh = (ImageView)mMenuView.findViewById(R.id.iv_refresh);
        mExchangeCarportType = (ImageView)mMenuView.findViewById(R.id.iv_exchange_carport_type);
        mTvUnit = (TextView)mMenuView.findViewById(R.id.tv_unit);
        // These casts need the activity to implement View.OnClickListener, or they throw
        // ClassCastException; setOnListener() below replaces all six of these listeners.
        mExchangeCarportType.setOnClickListener((View.OnClickListener) ac);
        mRefresh.setOnClickListener((View.OnClickListener)ac);
        mTvDetail.setOnClickListener((View.OnClickListener)ac);
        mNavigation.setOnClickListener((View.OnClickListener)ac);
        mCall.setOnClickListener((View.OnClickListener)ac);
        mOrder.setOnClickListener((View.OnClickListener)ac);

        initMap();
        setOnListener();
        mCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }
        });

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 实例化一个ColorDrawable
        ColorDrawable dw = new ColorDrawable(ac.getResources().getColor(R.color.transparency));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }

    /**
     * Sets up a traffic-enabled map that the user cannot move, since every gesture and the compass
     * are off. The camera is fixed on FinderMapFragment.mNowLatLng at mZoom.
     */
    public void initMap() {

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setTrafficEnabled(true);

        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(false); // 指南针
        mUiSettings.setRotateGesturesEnabled(false); // 旋转
        mUiSettings.setOverlookingGesturesEnabled(false); // 俯视
        mUiSettings.setZoomGesturesEnabled(false); // 缩放手势
        mUiSettings.setScrollGesturesEnabled(false); // 滑动
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        mMapView.removeViewAt(2);//移除百度标识
        mMapView.removeViewAt(1);//移除缩放控件
        mMapView.showScaleControl(false);
        mBaiduMap.setMyLocationEnabled(true);
        // The location dot uses the fragment's stored latitude and longitude, not a live location
        // feed.
        MyLocationData locData = new MyLocationData.Builder()
                .latitude(FinderMapFragment.mLatitude)
                .longitude(FinderMapFragment.mLongitude).build();
        mBaiduMap.setMyLocationData(locData);
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(FinderMapFragment.mNowLatLng)
                .zoom(mZoom)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

    }

    /**
     * Redraws the first entry of the type chosen by FinderMapFragment.mIsShareCarport.
     */
    public void setDataChange() {
        if (FinderMapFragment.mIsShareCarport) {
            initHtCarport(0);
        }else {
            initPbCarport(0);
        }
    }

    /**
     * When FinderMapFragment.mMapCarports is non-empty, number must be below its size, or get()
     * throws IndexOutOfBoundsException. Type and index are stored first so the handlers act on
     * this entry.
     */
    public void initHtCarport(int number) {
        type = 2;
        this.number = number;
        mHtCarports.clear();
        mTop.setBackgroundResource(R.color.alpha_bluish_green);
        mBottom.setBackgroundResource(R.color.alpha_bluish_green);
        mBaiduLogo.setVisibility(View.GONE);

        if (FinderMapFragment.mMapCarports.size() > 0) {
            mHtCarports.addAll(FinderMapFragment.mMapCarports);
            mWhoShare.setText("车友提供");
            // Car number and service fee are joined and the fee is cut to whole yuan, so a fee of
            // 12.8 ends in "12元".
            mTvServiceFee.setText(mHtCarports.get(number).getCar_num()+String.valueOf(mHtCarports.get(number).getService_money().intValue())+"元");
            LatLng pre = new LatLng(mHtCarports.get(number).getLat(), mHtCarports.get(number).getLng());
            double dis = DistanceUtil.getDistance(pre,FinderMapFragment.mNowLatLng);
            // Over 100 m the distance is shown in kilometres to one decimal, rounding half up:
            // 1234 m becomes 1.234, shown as "1.2" 千米. Up to 100 m it shows whole metres: 87.6
            // shows "88" 米, and exactly 100 shows "100" 米.
            if (dis > 100) {
                BigDecimal bigDecimal = new BigDecimal(dis / 1000);
                mTvDistance.setText(String.valueOf(bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()));
                mTvUnit.setText("千米");
            }else {
                BigDecimal bigDecimal = new BigDecimal(dis);
                mTvDistance.setText(String.valueOf(bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue()));
                mTvUnit.setText("米");
            }
            int ceil = (int)Math.ceil(DistanceUtil.getDistance(pre, FinderMapFragment.mNowLatLng) / 500);
            // Shared carports show the detail and booking controls and hide navigation.
            mTvDetail.setVisibility(View.VISIBLE);
            mNavigation.setVisibility(View.GONE);
            mLlOrderCarport.setVisibility(View.VISIBLE);
            mRlDo.setVisibility(View.VISIBLE);
            mRefresh.setVisibility(View.VISIBLE);
        }else {
            // With an empty list, placeholder texts appear, the action row and refresh button are
            // hidden, and mHtCarports stays empty.
            mTvDistance.setText("?");
            mTvServiceFee.setText("当前附近没有找到车位");
            mWhoShare.setText("尝试切换右下角\"公共\"车位试试");
            mRlDo.setVisibility(View.GONE);
            mRefresh.setVisibility(View.GONE);
        }
        // The exchange button shows the icon of the other type.
        mExchangeCarportType.setImageResource(R.drawable.public_carport_circle);
    }

    /**
     * Follows the same flow as initHtCarport() for public places. When FinderMapFragment.mPoiData
     * is non-empty, number must be below its size.
     */
    public void initPbCarport(int number) {
        type = 1;
        this.number = number;
        mPbData.clear();
        mTop.setBackgroundResource(R.color.blue_translucence);
        mBottom.setBackgroundResource(R.color.blue_translucence);
        mBaiduLogo.setVisibility(View.VISIBLE);
        if (FinderMapFragment.mPoiData.size() > 0) {
            mPbData.addAll(FinderMapFragment.mPoiData);
            // Public places use the place name as the title and the same 100 m distance rule,
            // shown with km and m units.
            mWhoShare.setText("百度提供");
            mTvServiceFee.setText(mPbData.get(number).name);
            double dis = DistanceUtil.getDistance(mPbData.get(number).location,FinderMapFragment.mNowLatLng);
            if (dis > 100) {
                BigDecimal bigDecimal = new BigDecimal(dis / 1000);
                mTvDistance.setText(String.valueOf(bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()));
                mTvUnit.setText("km");
            }else {
                BigDecimal bigDecimal = new BigDecimal(dis);
                mTvDistance.setText(String.valueOf(bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue()));
                mTvUnit.setText("m");
            }
            int ceil = (int)Math.ceil(DistanceUtil.getDistance(mPbData.get(number).location, FinderMapFragment.mNowLatLng) / 500);
            // Public places show navigation instead of the detail and booking controls.
            mTvDetail.setVisibility(View.GONE);
            mNavigation.setVisibility(View.VISIBLE);
            mLlOrderCarport.setVisibility(View.GONE);
            mRlDo.setVisibility(View.VISIBLE);
            mRefresh.setVisibility(View.VISIBLE);
        }else {
            mTvDistance.setText("?");
            mTvServiceFee.setText("当前附近没有找到车位");
            mWhoShare.setText("尝试切换右下角\"车友\"车位试试");
            mRlDo.setVisibility(View.GONE);
            mRefresh.setVisibility(View.GONE);
        }
        mExchangeCarportType.setImageResource(R.drawable.share_carport_circle);
    }

    /**
     * Replaces the listeners set in the constructor; each handler reads the entry at number from a
     * copied list.
     */
    private void setOnListener() {
        mCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers a call to the mobile number of the shared carport at the current index.
                UIUtils.CallAlert(ac, mHtCarports.get(number).getMobile());
            }
        });
        mOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored account the login screen opens and the popup stays. Otherwise
                // checkout opens with the carport id and the popup closes.
                if (Utility.getAccount(ac) == null) {
                    Intent intent = new Intent(ac, AccountLogin.class);
                    ac.startActivity(intent);
                }else {
                    Intent intent = new Intent(ac, CheckOutCounter.class);
                    intent.putExtra("carport_id", mHtCarports.get(number).getCarport_id());
                    ac.startActivity(intent);
                    dismiss();
                }
            }
        });
        mNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts route planning from the user's stored position to the selected public
                // place's location and address, then closes the popup.
                LatLng end = mPbData.get(number).location;
                String address = mPbData.get(number).address;
                LocationUtils.routeplanToNavi(FinderMapFragment.mNowLatLng, end, address, ac);
                dismiss();
            }
        });
        mTvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for the current shared carport; the popup stays open.
                Intent intent = new Intent(ac, CarportsDetailActivity.class);
                intent.putExtra("carport_id",mHtCarports.get(number).getCarport_id());
                ac.startActivity(intent);
            }
        });
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    // Moves on while a later entry exists. At the last entry, or with an empty
                    // list, number resets to 0 and the listener is asked to reload the same type.
                    // For example, with 3 places and number 2, the tap calls onRefresh(1) instead
                    // of redrawing.
                    if (mPbData.size() > 0 && number < (mPbData.size() - 1)) {
                        number++;
                        initPbCarport(number);
                        if (onSelectCarport != null) {
                            // Passes the new index as the argument.
                            onSelectCarport.onChangeIcon(number);
                        }
                    }else {
                        number = 0;
                        if (onClickRefresh != null) {
                            onClickRefresh.onRefresh(1);
                        }
                    }
                }else if (type == 2){
                    // Applies the same rule to shared carports, without notifying onSelectCarport.
                    if (mHtCarports.size() > 0 && number < (mHtCarports.size() - 1)) {
                        number++;
                        initHtCarport(number);
                    }else {
                        number = 0;
                        if (onClickRefresh != null) {
                            onClickRefresh.onRefresh(2);
                        }
                    }
                }
            }
        });
        mExchangeCarportType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching type restarts at entry 0 and asks the listener to load the other
                // type; its answer redraws the popup.
                number = 0;
                if (onClickRefresh != null) {
                    onClickRefresh.onRefresh(type == 1 ? 2 : 1);
                }
            }
        });
    }

    /**
     * Without a listener, refresh past the last entry and the exchange button only reset number to
     * 0.
     */
    public void setOnClickRefresh(OnClickRefresh listener) {
        onClickRefresh = listener;
    }
}
