/*
 * Shows rentable parking spaces in two ways: as price markers on a Baidu map and as a
 * pull-to-refresh list. The user can sort, filter, search and open details from either view.
 * Location fixes come from a LocationClient, which starts only after the map has loaded; the first
 * fix centres the map, and every fix refreshes mNowLatLng and mCenterLatLng. List requests go
 * through lwAc.sendMapRentCarportList with the centre, share_type, order_type and a paging cursor.
 * Replies arrive in onDataChanged, which fills mRentMap for markers or mRentList for the list, and
 * IsRefresh decides whether list rows are replaced or appended. Dragging the map starts a short
 * countdown animation, driven by a Timer and a main-thread Handler, after which the centre and
 * visible distance are read again.
 */
package com.bratanor.liewei.activity.RActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.pulltorefresh.ILoadingLayout;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshBase;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.library.cqx.shapeStyle.Wave;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.SearchCp.SearchActivity;
import com.bratanor.liewei.activity.base.BaseFragmentActivity;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.net.response.RentCarportList;
import com.bratanor.liewei.net.response.RentMapResponse;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.RentCarportDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RentMapActivity extends BaseFragmentActivity {

    @ContentWidget(R.id.rent_map_view)
    private MapView mRentMapView;
    @ContentWidget(R.id.iv_personal)
    private ImageView mIvPersonal;
    @ContentWidget(R.id.ll_sort_by_distance)
    private LinearLayout mLlSortByDistance;
    @ContentWidget(R.id.tv_sort_by_distance)
    private TextView mTvSortByDistance;
    @ContentWidget(R.id.ll_sort_by_type)
    private LinearLayout mLlSortByType;
    @ContentWidget(R.id.tv_sort_by_type)
    private TextView mTvSortByType;
    @ContentWidget(R.id.ll_contain)
    private LinearLayout mLlContain;
    @ContentWidget(R.id.iv_flag)
    private ImageView mIvFlag;
    @ContentWidget(R.id.iv_rent_list)
    private ImageView mIvRentList;
    @ContentWidget(R.id.iv_reset)
    private ImageView mIvReset;
    @ContentWidget(R.id.rl_list)
    private RelativeLayout mRlList;
    @ContentWidget(R.id.rent_list)
    private PullToRefreshListView mPullRefreshListView;
    @ContentWidget(R.id.iv_loading)
    private ImageView mIvLoading;
    @ContentWidget(R.id.rl_no_data)
    private RelativeLayout mRlNoData;
    @ContentWidget(R.id.ll_search)
    private LinearLayout mLlSearch;
    @ContentWidget(R.id.tv_content)
    private TextView mNoDataContent;

    /**
     * Reads mRentList directly, so the list must be changed first and setDataChanged called
     * afterwards.
     */
    private MyAdapter mRentCarportAdapter;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    private RentCarportDialog mRentCarportDialog;
    private Wave mWaveDrawable;
    /**
     * Each field holds the most recent icon snapshot made from an inflated marker view; every draw
     * overwrites it.
     */
    private BitmapDescriptor icMapRentNormal, icMapRentPress;

    /**
     * Zoom level used for the first-fix centring and for every later recentring by reset or
     * search.
     */
    private float mZoom = 15;
    /**
     * Cleared on the first location fix, so only that fix moves the camera; later fixes only
     * update the location dot and the stored coordinates.
     */
    private boolean isFirstLoc = true;
    /**
     * Screen pixel (0,0), projected to map coordinates to measure the distance from a point to the
     * visible top-left corner.
     */
    private Point mLeftTopPoint = new Point(0, 0); // 地图左上角 坐标点
    /**
     * timer and mLoadingTask exist only between loadingAnimation and cleanSendTimerTask, which
     * nulls both.
     */
    private Timer timer;
    private TimerTask mLoadingTask;
    private LocationClient mLocClient;

    /**
     * Ticks left in the drag countdown, reduced once per 100 ms tick; 15 ticks give about 1.5 s
     * before the centre is read again.
     */
    private int CutDown = 15;
    /**
     * Marker currently drawn with the pressed icon, or null when none is selected.
     */
    private Marker mark;
    /**
     * Distance from the centre (from the device location on the first fix) to the map point under
     * the top-left screen corner.
     */
    private double mDistance;// 刷新时所选范围
    /**
     * Written on every location fix and made static so they can be read without an instance of
     * this screen.
     */
    public static double mLatitude, mLongitude;
    public static LatLng mNowLatLng, mCenterLatLng;
    public static String address;

    /**
     * mRentMap feeds the markers and mRentList feeds the list; the two fill from different replies
     * and never share entries.
     */
    private ArrayList<RentMapResponse> mRentMap = new ArrayList<RentMapResponse>();
    private ArrayList<RentCarportList> mRentList = new ArrayList<RentCarportList>();
    /**
     * Set just before each list request: true makes the reply replace mRentList, false makes it
     * append.
     */
    private boolean IsRefresh = true;

    /**
     * share_type starts at 2 and the type button flips it between 1 and 2; PageSize is sent as the
     * page length with every list request.
     */
    private int PageSize = 15, share_type = 2;
    /**
     * Also chooses the cursor argument: order 0 sends a distance cursor (first page "0") with a
     * null time cursor, order 1 sends a time cursor (first page "") with a null distance cursor.
     */
    private int order_type = 0; // 0-按距离，1-按时间


    @Override
    public int getLayoutId() {
        return R.layout.rent_map_activity;
    }


    @Override
    public void initData() {

        lwAc.sendSystemInit(lwAc, networkHelper);

        // All of these go to onClick below, which tells them apart by view identity.
        mIvRentList.setOnClickListener(this);
        mIvReset.setOnClickListener(this);
        mLlSortByDistance.setOnClickListener(this);
        mLlSortByType.setOnClickListener(this);
        mIvPersonal.setOnClickListener(this);
        mLlSearch.setOnClickListener(this);
    }

    @Override
    public void addListeners() {

        // mark is non-null only after a marker click, so closing the dialog redraws that marker
        // from the normal layout; passing false to defaultPress also clears mark.
        mRentCarportDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mark != null) {
                    View viewp = LayoutInflater.from(getApplicationContext()).inflate(
                            R.layout.rent_marker_normal, null);
                    TextView money = (TextView) viewp
                            .findViewById(R.id.tv_money);
                    defaultPress(viewp, money, mark, false);
                }
            }
        });


        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The request is sent 500 ms after the pull starts; the spinner stops only
                        // when the reply reaches onDataChanged and calls onRefreshComplete.
                        refreshView.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Pull-down always asks for the first page and marks the reply to
                                // replace the current rows.
                                IsRefresh = true;
                                if (order_type == 0) {
                                    lwAc.sendMapRentCarportList(lwAc, networkHelper,
                                            mCenterLatLng.latitude, mCenterLatLng.longitude,
                                            share_type, order_type, "0", null, PageSize);
                                } else {
                                    lwAc.sendMapRentCarportList(lwAc, networkHelper,
                                            mCenterLatLng.latitude, mCenterLatLng.longitude,
                                            share_type, order_type, null, "", PageSize);
                                }

                            }
                        }, 500);

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        refreshView.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                // Marked as an append, so the next page is added after the rows
                                // already loaded.
                                IsRefresh = false;
                                // The last loaded row supplies the cursor: its distance in
                                // distance order or its create_time in time order. With no rows
                                // the first-page cursor is used, and appending to an empty list
                                // gives the same result as replacing it.
                                if (mRentList.size() > 0) {
                                    if (order_type == 0) {
                                        lwAc.sendMapRentCarportList(lwAc, networkHelper,
                                                mCenterLatLng.latitude, mCenterLatLng.longitude,
                                                share_type, order_type, mRentList.get(mRentList.size() - 1).getDistance(), null, PageSize);
                                    } else {
                                        lwAc.sendMapRentCarportList(lwAc, networkHelper,
                                                mCenterLatLng.latitude, mCenterLatLng.longitude,
                                                share_type, order_type, null, mRentList.get(mRentList.size() - 1).getCreate_time(), PageSize);
                                    }
                                } else {
                                    if (order_type == 0) {
                                        lwAc.sendMapRentCarportList(lwAc, networkHelper,
                                                mCenterLatLng.latitude, mCenterLatLng.longitude,
                                                share_type, order_type, "0", null, PageSize);
                                    } else {
                                        lwAc.sendMapRentCarportList(lwAc, networkHelper,
                                                mCenterLatLng.latitude, mCenterLatLng.longitude,
                                                share_type, order_type, null, "", PageSize);
                                    }
                                }
                            }
                        }, 500);

                    }
                });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Without an account the login screen opens instead of the detail screen.
                if (Utility.getAccount(lwAc) != null) {
                    Intent intent = new Intent(RentMapActivity.this, RentCarportDetail.class);
                    // The clicked position is one ahead of the mRentList index, so position 1
                    // opens the first entry.
                    intent.putExtra("id", mRentList.get(position - 1).getId());
                    startActivity(intent);
                } else {
                    startMyActivity(MainLoginActivity.class);
                }

            }
        });

        mLlSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 2001 with type 1; the chosen place or a return to the current
                // location comes back through onActivityResult.
                Intent intent = new Intent(RentMapActivity.this, SearchActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 2001);
            }
        });

    }

    @Override
    public void initViews() {
        // Fixed 70×70 bounds; the drawable stays hidden until a drag starts the countdown.
        mWaveDrawable = new Wave();
        mWaveDrawable.setBounds(0, 0, 70, 70);
        mWaveDrawable.setColor(getResources().getColor(R.color.bluish_green));
        mIvLoading.setImageDrawable(mWaveDrawable);
        mIvLoading.setVisibility(View.GONE);


        // BOTH enables pull-down refresh and pull-up paging; the two proxy flag pairs set the
        // labels for the top and the bottom separately.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = mPullRefreshListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("放开刷新");

        ILoadingLayout endLabels = mPullRefreshListView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("加载数据中...");
        endLabels.setReleaseLabel("放开加载");

        mRentCarportAdapter = new MyAdapter(lwAc);
        mPullRefreshListView.setAdapter(mRentCarportAdapter);

        // The dismiss listener added in addListeners is attached to this instance, so the dialog
        // has to exist before then.
        mRentCarportDialog = new RentCarportDialog(this);
        mRentCarportDialog.setCanceledOnTouchOutside(true);

        // Only configures the map here; the location client starts later, in the map-loaded
        // callback.
        initFirstLocation();
    }


    @Override
    public void onClick(View v) {

        // Closing the panel only hides it. Opening it first takes the current map target as the
        // centre, then asks for the first page in the current order.
        if (v == mIvRentList) {
            // rentList
            mCenterLatLng = mBaiduMap.getMapStatus().target;
            if (mRlList.getVisibility() == View.VISIBLE) {
                mIvRentList.setImageResource(R.drawable.rent_list_icon);
                mRlList.setVisibility(View.GONE);
            } else {
                lwAc.sendMapRentCarportList(lwAc, networkHelper,
                        mCenterLatLng.latitude, mCenterLatLng.longitude,
                        share_type, order_type, "0", null, PageSize);

                mIvRentList.setImageResource(R.drawable.open_list_icon);
                mRlList.setVisibility(View.VISIBLE);
            }
        } else if (v == mIvReset) {
            // reset to now location
            Utility.setMapCenter(mBaiduMap, mNowLatLng, mZoom);
        } else if (v == mLlSortByDistance) {
            // sortByDistance
            IsRefresh = true;
            // Flips the ordering and asks again for the first page, using the cursor form that
            // matches the new order.
            if (order_type == 0) {
                mTvSortByDistance.setText("时间优先");
                order_type = 1;
                lwAc.sendMapRentCarportList(lwAc, networkHelper,
                        mCenterLatLng.latitude, mCenterLatLng.longitude,
                        share_type, order_type, null, "", PageSize);
            } else {
                mTvSortByDistance.setText("距离优先");
                order_type = 0;
                lwAc.sendMapRentCarportList(lwAc, networkHelper,
                        mCenterLatLng.latitude, mCenterLatLng.longitude,
                        share_type, order_type, "0", null, PageSize);
            }

        } else if (v == mLlSortByType) {
            // sortByType
            IsRefresh = true;
            // Flips between 1 and 2 and updates the label, then re-requests the first page in the
            // current order with the new share type.
            if (share_type == 1) {
                mTvSortByType.setText("整租");
                share_type = 2;
            } else {
                mTvSortByType.setText("合租");
                share_type = 1;
            }

            if (order_type == 0) {
                lwAc.sendMapRentCarportList(lwAc, networkHelper,
                        mCenterLatLng.latitude, mCenterLatLng.longitude,
                        share_type, order_type, "0", null, PageSize);
            } else {
                lwAc.sendMapRentCarportList(lwAc, networkHelper,
                        mCenterLatLng.latitude, mCenterLatLng.longitude,
                        share_type, order_type, null, "", PageSize);
            }

        } else if (v == mIvPersonal) {
            //personal
            if (Utility.getAccount(lwAc) != null) {
                // An account opens the personal screen; otherwise the login screen opens.
                startMyActivity(PersonalAc.class);
            } else {
                startMyActivity(MainLoginActivity.class);
            }

        }
    }

    // 根据返回的data进行相应的更新
    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        if (urls.equals("http://api.carport.example/carport-api/api/carport/share/find_map_carport_share_new.json")) {
            // The reply's data string is a JSON object whose "share_carports" array is parsed as
            // RentMapResponse entries; these replace mRentMap completely before the markers are
            // redrawn.
            JSONObject obj = new JSONObject(response.getData());
            String data = obj.getString("share_carports");
            ArrayList<RentMapResponse> mapList = (ArrayList<RentMapResponse>) JSON.parseArray(data, RentMapResponse.class);
            mRentMap.clear();
            mRentMap.addAll(mapList);
            setData();
        } else if (urls.equals("http://api.rentmap.example/app-api/api/carport/share/find_carport_share_by_page.json")) {
            JSONObject obj = new JSONObject(response.getData());
            String data = obj.getString("share_carports");
            // The same "share_carports" key, parsed here as list rows.
            ArrayList<RentCarportList> mListData = (ArrayList<RentCarportList>) JSON.parseArray(data, RentCarportList.class);

            // A refresh that returns rows replaces the list. An empty refresh shows the no-data
            // panel and leaves the earlier rows in mRentList.
            if (IsRefresh) {
                if (mListData.size() > 0) {
                    mRlNoData.setVisibility(View.GONE);
                    mRentList.clear();
                    mRentList.addAll(mListData);
                } else {
                    mRlNoData.setVisibility(View.VISIBLE);
                    mNoDataContent.setText("没有数据");
                }
            } else {
                // An appended page is added even when empty, and the no-data panel is left
                // unchanged.
                mRentList.addAll(mListData);
            }

            // Both the refresh and append paths redraw the list and end the pull indicator.
            mRentCarportAdapter.setDataChanged();
            mPullRefreshListView.onRefreshComplete();
        }

    }


    // 地图初始化及事件监听
    public void initFirstLocation() {
        // 地图初始化
        mBaiduMap = mRentMapView.getMap();

        // Normal map, no traffic layer; compass, rotation and overlook gestures are turned off
        // below, so the map stays flat and north-up.
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); // 设置地图模式
        mBaiduMap.setTrafficEnabled(false); // 设置是否允许实时交通图

        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(false); // 禁止指南针
        mUiSettings.setRotateGesturesEnabled(false); // 禁止手势处理的旋转操作
        mUiSettings.setOverlookingGesturesEnabled(false); // 禁止俯视手势

        // MyLocationConfiguration 配置默认定位模式和是否允许方向信息，定位图标
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));

        // 去掉地图自带的子控件
        mRentMapView.removeViewAt(2);
        // Index 2 is removed before index 1; in the other order, the first removal would shift the
        // later child down and index 2 would then name a different view.
        mRentMapView.removeViewAt(1);
        mRentMapView.showScaleControl(false); // 不显示比例尺

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // 设置地图点击事件监听
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            // 地图单击事件回调函数
            @Override
            public void onMapClick(LatLng latLng) {

            }

            // 地图内 Poi 单击事件回调函数
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        // 设置地图加载完成事件监听
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            // 地图加载完成回调函数
            @Override
            public void onMapLoaded() {
                // The LocationClient is created only at this point, so mLocClient stays null if
                // the map never loads; onDestroy checks for that.
                initLocationClient();
            }
        });

        // 设置地图状态改变事件监听
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            // 地图状态开始改变。
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            // 地图状态变化中
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            // 地图状态改变结束
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

            }
        });

        // 设置地图手势触摸事件监听
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            // Raw screen pixels kept between the down and up events of one gesture.
            int startx = 0, starty = 0;
            int endx, endy;

            @Override
            public void onTouch(MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    startx = (int) motionEvent.getRawX();
                    starty = (int) motionEvent.getRawY();
                }
                // Any movement hides the loading wave and cancels a pending countdown, so the
                // countdown can only run after the finger lifts.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    mIvLoading.setVisibility(View.GONE);
                    mWaveDrawable.stop();
                    cleanSendTimerTask();
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    endx = (int) motionEvent.getRawX();
                    endy = (int) motionEvent.getRawY();

                    // Squared straight-line distance of the drag. A move of (3,4) gives √25 = 5,
                    // which is not above the threshold; a move of (3,5) gives √34 ≈ 5.8, which
                    // counts as a drag.
                    double num = Math.pow(startx - endx, 2) + Math.pow(starty - endy, 2);

                    if (Math.sqrt(num) > 5) {

                        // After a real drag, overlook is set back to 0 before the countdown
                        // starts.
                        MapStatus mMapStatus = new MapStatus.Builder().overlook(0).build();// 取消俯视角度
                        MapStatusUpdate u = MapStatusUpdateFactory
                                .newMapStatus(mMapStatus);
                        mBaiduMap.setMapStatus(u);

                        loadingAnimation();
                        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                                MyLocationConfiguration.LocationMode.NORMAL, true, null));
                    }
                }

            }
        });

        // 设置地图 Marker 覆盖物点击事件监听者
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Redraws the tapped marker with the pressed layout, stores it in mark, and fills
                // the dialog from its mRentMap entry.
                if (marker != null) {
                    View viewp = LayoutInflater.from(
                            getApplicationContext()).inflate(
                            R.layout.rent_marker_press, null);
                    TextView money = (TextView) viewp
                            .findViewById(R.id.tv_money);
                    defaultPress(viewp, money, marker, true);

                    // period is the list index plus one, so a marker drawn for entry 0 carries
                    // period 1 and reads entry 0 back.
                    mRentCarportDialog.setInitData(mRentMap.get(marker.getPeriod() - 1));
                    mRentCarportDialog.show();
                }
                return false;
            }
        });

    }


    private void initLocationClient() {

        // 定位初始化
        mLocClient = new LocationClient(this);

        LocationClientOption option = new LocationClientOption();

        // Asks for bd09ll coordinates with GPS, address, device direction and a place description,
        // with a fix every 1000 ms.
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
        option.setIsNeedLocationDescribe(true);
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms

        mLocClient.setLocOption(option);

        // 位置、方向改变监听
        mLocClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {

                // Fixes that arrive without a location, or after the map view is gone, are
                // ignored.
                if (location == null || mRentMapView == null) {
                    return;
                }
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                // 设置定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(location.getDirection())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .latitude(location.getLatitude()).longitude(location.getLongitude()).build();

                // Every fix moves the location dot and rewrites the static coordinates and
                // address.
                mBaiduMap.setMyLocationData(locData);
                mNowLatLng = ll;
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
                address = location.getCity() + location.getStreet();
                // Also refreshes the centre from the map target on every fix, so later list
                // requests follow wherever the map is currently looking.
                mCenterLatLng = mBaiduMap.getMapStatus().target;

                if (isFirstLoc) {// 第一次定位需要初始化一次，后面呈动态变化flag
                    isFirstLoc = false;

                    // The first fix puts the camera on the device location at mZoom.
                    MapStatus mMapStatus = new MapStatus.Builder()
                            .target(ll)
                            .zoom(mZoom).build();
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newMapStatus(mMapStatus);
                    mBaiduMap.setMapStatus(u);

                    mCenterLatLng = mBaiduMap.getMapStatus().target;
                    // Measured from the device location, not from the map centre as in the
                    // countdown handler.
                    mDistance = DistanceUtil.getDistance(mNowLatLng, mBaiduMap
                            .getProjection().fromScreenLocation(mLeftTopPoint));

                }
            }
        });
        mLocClient.start();

    }

    @Override
    protected void onDestroy() {
        // The client exists only once the map has loaded; it stops with the screen.
        if (mLocClient != null) {
            // Stops the periodic fixes started in initLocationClient.
            mLocClient.stop();
        }
        super.onDestroy();
    }

    /**
     * 加载动画
     */
    private void loadingAnimation() {

        // A new Timer is made on every call. Its task runs on the timer thread, so it only posts
        // what = 1 messages, and the handler does the view work on the main thread.
        timer = new Timer();
        mLoadingTask = new TimerTask() {

            @Override
            public void run() {

                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };

        // First tick after 100 ms, then one every 100 ms until cleanSendTimerTask cancels it.
        timer.schedule(mLoadingTask, 100, 100);

        mIvLoading.setVisibility(View.VISIBLE);
        mWaveDrawable.start();


    }

    /**
     * 消除加载任务
     */
    private void cleanSendTimerTask() {
        // Resets the count so the next drag starts a full 15-tick countdown.
        CutDown = 15;

        if (mLoadingTask != null) {
            mLoadingTask.cancel();
            mLoadingTask = null;
        }

        if (timer != null) {
            // A cancelled Timer cannot schedule again, so it is purged and nulled, and
            // loadingAnimation builds a fresh one.
            timer.cancel();
            timer.purge();
            timer = null;
        }

    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 is a countdown tick; what 2 only stops the wave and hides it, without reading
            // the centre again.
            switch (msg.what) {
                case 1:
                    CutDown--;
                    // On the fifteenth tick the wave stops, the timer is torn down, and the centre
                    // and its distance to the top-left corner are read again.
                    if (CutDown <= 0) {
                        mWaveDrawable.stop();
                        mIvLoading.setVisibility(View.GONE);
                        cleanSendTimerTask();

                        mCenterLatLng = mBaiduMap.getMapStatus().target;
                        mDistance = DistanceUtil.getDistance(mCenterLatLng, mBaiduMap
                                .getProjection().fromScreenLocation(mLeftTopPoint));
                    }
                    break;
                case 2:
                    mWaveDrawable.stop();
                    mIvLoading.setVisibility(View.GONE);
                    break;
            }
        }
    };


    // 设置地图marker
    private void setData() {

        // Removes every overlay before redrawing from mRentMap, so markers from the previous reply
        // do not remain.
        mBaiduMap.clear();

        if (mRentMap.size() > 0) {

            for (int i = 0; i < mRentMap.size(); i++) {
                // Each marker gets its own inflated view, because the icon is a snapshot of the
                // view as it is when drawn.
                View views = LayoutInflater.from(getApplicationContext()).inflate(R.layout.rent_marker_normal, null);
                TextView tvMoney = (TextView) views.findViewById(R.id.tv_money);
                defaultMoney(views, tvMoney, i);

            }
        }
    }

    /**
     * Draws one marker for mRentMap entry finalI.
     */
    private void defaultMoney(View views, TextView tvMoney, int finalI) {
        // The label text comes from UIUtils.rentType for this entry and has to be set before the
        // snapshot below is taken.
        tvMoney.setText(UIUtils.rentType(mRentMap.get(finalI)));
        // fromView turns the view into a bitmap, so later changes to the view do not reach this
        // marker.
        icMapRentNormal = BitmapDescriptorFactory.fromView(views);

        OverlayOptions options;

        // period 存放列表下标+1，点击时据此取回对应数据
        options = new MarkerOptions()
                .position(new LatLng(mRentMap.get(finalI).getLat(),
                        mRentMap.get(finalI).getLng())).icon(icMapRentNormal)
                .period((finalI + 1));

        // 在地图上添加 Marker，并显示
        mBaiduMap.addOverlay(options);
    }

    private void defaultPress(View views, TextView tvMoney, Marker marker, boolean IsSelect) {
        // The marker's period, minus one, picks the mRentMap entry, so only markers drawn by
        // defaultMoney can be passed here.
        tvMoney.setText(UIUtils.rentType(mRentMap.get(marker.getPeriod() - 1)));
        icMapRentPress = BitmapDescriptorFactory.fromView(views);

        marker.setIcon(icMapRentPress);

        // True records the marker so that dismissing the dialog can restore it; false clears the
        // record.
        if (IsSelect) {
            mark = marker;
        } else {
            mark = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 2002 carries latitude and longitude extras, each defaulting to 0 if absent;
        // result 2003 returns to the device location.
        if (requestCode == 2001 && resultCode == 2002) {
            LatLng latLng = new LatLng(data.getDoubleExtra("latitude", 0),
                    data.getDoubleExtra("longitude", 0));

            Utility.setMapCenter(mBaiduMap, latLng, mZoom);
            refresh(latLng);
        } else if (requestCode == 2001 && resultCode == 2003) {
            Utility.setMapCenter(mBaiduMap, mNowLatLng, mZoom);
            refresh(mNowLatLng);
        }
    }

    /**
     * Makes latLng the centre; sends a first-page request around it only while the list panel is open.
     */
    private void refresh(LatLng latLng) {
        // The centre changes even while the list is hidden, so a later open of the panel searches
        // around this point.
        mCenterLatLng = latLng;
        if (mRlList.getVisibility() == View.VISIBLE) {
            if (order_type == 0) {
                lwAc.sendMapRentCarportList(lwAc, networkHelper,
                        mCenterLatLng.latitude, mCenterLatLng.longitude,
                        share_type, order_type, "0", null, PageSize);
            } else {
                lwAc.sendMapRentCarportList(lwAc, networkHelper,
                        mCenterLatLng.latitude, mCenterLatLng.longitude,
                        share_type, order_type, null, "", PageSize);
            }
        }
    }


    /**
     * Row adapter over the outer mRentList; it holds no copy of its own.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
        private Context context;

        public MyAdapter(Context context) {
            super();
            mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setDataChanged() {
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return mRentList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row, so callers have to index mRentList
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                // 通过LayoutInflater将xml定义的一个界面转换成view对象
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.rent_carport_list_item, null);
                holder.mHead = (ImageView) convertView.findViewById(R.id.iv_head);
                holder.mAddress = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mAmount = (TextView) convertView.findViewById(R.id.tv_amount);
                holder.mTimeReadNum = (TextView) convertView.findViewById(R.id.tv_time_read_num);
                holder.mDistance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.mTvIdentity = (TextView) convertView.findViewById(R.id.tv_identity);
                holder.mTvCarportType = (TextView) convertView.findViewById(R.id.tv_carport_type);
                holder.mShareType = (TextView) convertView.findViewById(R.id.tv_unit_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Image, place name and rent are set on every bind, so a recycled row never shows data
            // from its previous row.
            ImageLoader.getInstance().displayImage(mRentList.get(position).getHead_pic(), holder.mHead, UIUtils.option_head);
            holder.mAddress.setText(mRentList.get(position).getLocation_name());
            holder.mAmount.setText(Html.fromHtml(UIUtils.rentTypeColor(mRentList.get(position).getUnit_type(), mRentList.get(position).getAmount())));

            // create_time must be a numeric string; Long.valueOf throws NumberFormatException for
            // anything else. The read count is appended after a "|" separator.
            holder.mTimeReadNum.setText(TimeUitlYY.getOnlineTimeString(Long.valueOf(mRentList.get(position).getCreate_time())) + "|" + mRentList.get(position).getRead_times() + "次浏览");

            LatLng latLng = new LatLng(mRentList.get(position).getLat(), mRentList.get(position).getLng());
            // Distance is measured from the current map centre, not the device, so rows bound
            // after the centre changes show the new distances.
            holder.mDistance.setText(LocationUtils.Mapdistance(mCenterLatLng, latLng));

            // Identity, carport type and share type are styled together by one UIUtils call.
            UIUtils.setCarportProperty(holder.mTvIdentity, mRentList.get(position).getIdentity(),
                    holder.mTvCarportType, mRentList.get(position).getCarport_type(),
                    holder.mShareType, mRentList.get(position).getShare_type());

            return convertView;
        }

        /**
         * Caches the child views of one list row.
         */
        class ViewHolder {
            ImageView mHead;
            TextView mAddress;//车位地址
            TextView mAmount;//租金
            TextView mTimeReadNum;//发布时间，次浏览
            TextView mDistance;//距离
            TextView mTvIdentity;//身份
            TextView mTvCarportType;//车位地上地下
            TextView mShareType;//合/整租
        }
    }
}
