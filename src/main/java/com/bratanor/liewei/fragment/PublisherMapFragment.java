/*
 * Shows nearby parking reservations as price markers on a map, with a pull-to-refresh list of the
 * same reservations as a second view. Once the map has loaded, a location client sends a fix every
 * second. The first fix centres the map and sends a reservation query whose radius is the distance
 * from the map centre to its top-left corner. After that, panning or the reset button starts a
 * 1.5-second countdown that repeats the query for the new centre. Every server reply comes back
 * through onDataChanged, which matches the request URL and then either redraws markers or fills
 * the list adapter. Each marker stores its list index plus one as its period, which links a tapped
 * marker back to its reservation for the offer dialog and scope circle.
 */
package com.bratanor.liewei.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bratanor.library.cqx.pulltorefresh.ILoadingLayout;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshBase;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.library.cqx.shapeStyle.Wave;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.PublishCp.ReservationDetail;
import com.bratanor.liewei.activity.SearchCp.SearchMain;
import com.bratanor.liewei.activity.ui.MainActivity;
import com.bratanor.liewei.http.NetworkHelper;
import com.bratanor.liewei.http.ReverseRegisterNetworkHelper;
import com.bratanor.liewei.http.UIDataListener;
import com.bratanor.liewei.net.response.FindMapReservationRp;
import com.bratanor.liewei.net.response.FindReservationsListRp;
import com.bratanor.liewei.net.response.MapOwnerCarportResponse;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.utils.UmengBuriedPointUtils;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.CircularImage;
import com.bratanor.liewei.view.HunterOfferCarportDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in initView as the UI data listener of its own network helper, so the replies to
 * every request sent here arrive in onDataChanged.
 */
public class PublisherMapFragment extends Fragment implements UIDataListener<ResponseBean>{
    //地图相关
    private TextureMapView mMapView = null;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    private MyLocationConfiguration.LocationMode locationMode;
    private BitmapDescriptor icReservationNormal,icReservationPress;
    private Marker mark;
    /**
     * Zoom level used for the first fix and for the reset button.
     */
    private float mZoom = 17;
    /**
     * Latest device position from the location listener, kept static so it can be read without an
     * instance; the reset button centres the map on it.
     */
    public static LatLng mNowLatLng = null;
    /**
     * Map centre used as the origin for list requests and list row distances; it stays null until
     * the first fix, which is why the open-list button checks it.
     */
    public static LatLng mCenterLatLng;
    private Overlay mOverlay;
    /**
     * Coordinates of the latest fix, sent with the map query from initData and from the first fix.
     */
    public static double mLatitude = 0;
    public static double mLongitude = 0;
    /**
     * City followed by street from the latest fix; the application gets a copy too.
     */
    public static String address;
    private ImageView mOpenList;
    private SeekBar mCharacterExchange;
    /**
     * One offer dialog is reused for every marker tap; dismissing it restores the pressed marker.
     */
    private HunterOfferCarportDialog mHunterOfferDialog;
    public LieWeiApplication ac;
    private Context context;
    private MapOwnerCarportResponse mData;
    /**
     * Search radius in metres for the map query: the distance from a centre point to the map point
     * under mLeftTopPoint.
     */
    private double mDistance;
    private ImageView mIvLoading;
    private Wave mWaveDrawable;
    private TimerTask mLoadingTask;
    private Timer timer;
    /**
     * Countdown ticks left before the pan query fires. Each 100 ms tick lowers it, and
     * cleanSendTimerTask sets it back to 15, so the query goes out about 1.5 s after the last pan
     * or reset.
     */
    private int CutDown = 15;
    /**
     * Top-left pixel of the map; projected to a LatLng it gives the corner used for mDistance, so
     * the radius spans the visible map.
     */
    private Point mLeftTopPoint = new Point(0, 0);//地图左上角的坐标
    /**
     * True until the first location fix. While it is true, initData skips its map query and the
     * location listener sends the first one instead.
     */
    private boolean isFirstLoc = true;// 是否首次定位
    /**
     * Reference point set at the first fix; it moves to the current fix once the device is more
     * than 100 m away from it.
     */
    private LatLng OriginLatLng;
    // ---------------------------------------------------
    private ArrayList<FindMapReservationRp> mFindMapReservation = new ArrayList<FindMapReservationRp>();
    private NetworkHelper<ResponseBean> networkHelper;
    /**
     * Rows of the paged list. The adapter reads this list directly, and the last row's distance is
     * the cursor for loading the next page.
     */
    private ArrayList<FindReservationsListRp> mReservationList = new ArrayList<FindReservationsListRp>();
    private ImageView mChangeMode;
    private RelativeLayout mRlList;
    private PullToRefreshListView mPullRefreshListView;
    private ImageView mReturnImageView;
    /**
     * True for a pull-down, where the first page replaces the rows, and false for a pull-up, where
     * the next page is appended; onDataChanged reads it when the page arrives.
     */
    private boolean IsRefresh = true;
    /**
     * Number of rows requested per page.
     */
    private int page_size  = 15;
    private RelativeLayout mRlNoData;
    private TextView mNoDataContent;
    private MyAdapter reservationAdapter;
    private LocationClient mLocClient;//onDestroy stops its fixes

    /**
     * Inflates the layout and sets up a 70x70 wave drawable as a hidden loading indicator. It then
     * runs initView, initData and setOnClickListener in that order: initData needs mBaiduMap and
     * ac from initView, and the listeners need the dialog created there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.publisher_map_fragment, null);
        mMapView = (TextureMapView)view.findViewById(R.id.publish_map_view);
        mCharacterExchange = (SeekBar)view.findViewById(R.id.character_exchange);
        mIvLoading = (ImageView)view.findViewById(R.id.iv_loading);
        mChangeMode = (ImageView)view.findViewById(R.id.iv_reset);
        mRlList = (RelativeLayout)view.findViewById(R.id.rl_list);
        mPullRefreshListView = (PullToRefreshListView)view.findViewById(R.id.reservation_list);
        mReturnImageView = (ImageView)view.findViewById(R.id.iv_return_map);
        mOpenList = (ImageView)view.findViewById(R.id.iv_open_list);
        mRlNoData = (RelativeLayout)view.findViewById(R.id.rl_no_data);
        mNoDataContent = (TextView)view.findViewById(R.id.tv_content);
        mWaveDrawable = new Wave();
        mWaveDrawable.setBounds(0, 0, 70, 70);
        mWaveDrawable.setColor(getResources().getColor(R.color.bluish_green));
        mIvLoading.setImageDrawable(mWaveDrawable);
        mIvLoading.setVisibility(View.GONE);
        initView();
        initData();
        setOnClickListener();
        return view;
    }

    /**
     * Resumes the map view, binds the network helper to this fragment as its listener and builds
     * the offer dialog, all before initFirstLocation configures the map.
     */
    private void initView() {
        mMapView.onResume();
        ac = (LieWeiApplication)getActivity().getApplication();
        networkHelper = new ReverseRegisterNetworkHelper(getActivity());
        networkHelper.setUiDataListener(this);
        context = getActivity();
        mHunterOfferDialog = new HunterOfferCarportDialog(getActivity());
        mHunterOfferDialog.setCanceledOnTouchOutside(true);
        initFirstLocation();
    }

    public void initData() {
        // At first creation isFirstLoc is still true, so no query goes out here; the first fix
        // sends it instead.
        if(!isFirstLoc) {
            ac.sendFindMapReservation(context, networkHelper, mDistance , mLongitude , mLatitude);}
        // With no stored account, any markers drawn so far are cleared.
        if(Utility.getAccount(MainActivity.mInstance) == null) {
            mBaiduMap.clear();
        }
        // The exchange button in MainActivity is hidden whenever the list covers the map, and
        // shown otherwise.
        if(mRlList.getVisibility() == View.VISIBLE) {
            MainActivity.mRlExchangeBtn.setVisibility(View.GONE);
        } else {
            MainActivity.mRlExchangeBtn.setVisibility(View.VISIBLE);
        }
        // Mode BOTH enables both pull-down refresh and pull-up load-more; both go to the
        // OnRefreshListener2 set in setOnClickListener.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);// 支持“下拉刷新”、“上拉加载”
        ILoadingLayout startLabels = mPullRefreshListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开刷新");// 下拉达到一定距离时，显示的提示
        ILoadingLayout endLabels = mPullRefreshListView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("加载数据中...");// 加载时
        endLabels.setReleaseLabel("放开加载");// 上拉达到一定距离时，显示的提示
        /**
         * 为listview填充数据适配器
         */
        reservationAdapter = new MyAdapter(ac);
        // The adapter holds no copy of the data, so rows change by editing mReservationList and
        // then calling setDataChanged.
        mPullRefreshListView.setAdapter(reservationAdapter);
    }


    /**
     * Sets up the map: normal map type, no compass, no rotation or overlook gestures, and the
     * location dot in NORMAL mode. It then installs the load, touch and marker listeners. The
     * location client is started only from onMapLoaded, so fixes never arrive before the map can
     * take them.
     */
    public void initFirstLocation() {
        //初始化附近预约车位图标
        icReservationNormal = BitmapDescriptorFactory.fromResource(R.drawable.hunter_normal_marker);
        icReservationPress = BitmapDescriptorFactory.fromResource(R.drawable.hunter_press_marker);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//普通地图
        mBaiduMap.setTrafficEnabled(false);
        mUiSettings = mBaiduMap.getUiSettings();
        // 隐藏指南针
        mUiSettings.setCompassEnabled(false);
        // 禁用旋转手势
        mUiSettings.setRotateGesturesEnabled(false);
        // 禁用俯视手势
        mUiSettings.setOverlookingGesturesEnabled(false);
        // 普通态
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                locationMode, true, null));
        // 移除地图上的默认子控件
        mMapView.removeViewAt(2);
        mMapView.removeViewAt(1);
        mMapView.showScaleControl(false);// 去掉百度地图比例尺
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                initLocationClient();
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
            }
        });
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            // Raw screen coordinates of the last ACTION_DOWN, kept across the events of one
            // gesture.
            int startx = 0;
            int starty = 0;
            int endx;
            int endy;

            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    startx =  (int)motionEvent.getRawX();
                    starty =  (int)motionEvent.getRawY();
                }
                // Any drag cancels a countdown in progress, so the map is never queried in the
                // middle of a pan.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    mIvLoading.setVisibility(View.GONE);
                    mWaveDrawable.stop();
                    cleanSendTimerTask();
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    UmengBuriedPointUtils.setBuriedPoint(getActivity(), "006", " 移动地图");
                    endx = (int) motionEvent.getRawX();
                    endy = (int) motionEvent.getRawY();
                    // Squared distance the pointer travelled. For example, down at (100,200) and
                    // up at (103,204) gives 9+16=25, whose root 5 is not more than 5, so the touch
                    // counts as a tap and no query starts; (100,200) to (110,200) gives 10, so a
                    // query does start.
                    double num = Math.pow((startx - endx), 2) + Math.pow((starty - endy), 2);
                    if (Math.sqrt(num) > 5) {
                        mChangeMode.setImageResource(R.drawable.reset_location_icon);
                        // Flattens any tilt, shows the reset icon and starts the countdown that
                        // queries the new map centre.
                        MapStatus mMapStatus = new MapStatus.Builder().overlook(0).build();
                        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                        mBaiduMap.setMapStatus(u);
                        loadingAnimation();
                        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
                        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                                locationMode, true, null));
                    }
                }
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The period set in defaultMoney picks the reservation: period 3 reads index 2.
                // The marker gets the pressed icon, a scope circle is drawn around that
                // reservation, and the dialog opens with its data.
                if(marker != null){
                    View viewp = LayoutInflater.from(getActivity()).inflate(R.layout.hunter_map_marker_press, null);
                    TextView money = (TextView)viewp.findViewById(R.id.tv_money);
                    defaultPress(viewp, money, marker, true);
                    mOverlay = LocationUtils.DrawCircleOverlay(mBaiduMap, mFindMapReservation.get(marker.getPeriod() - 1).getLat(),
                            mFindMapReservation.get(marker.getPeriod() - 1).getLng(),
                            mFindMapReservation.get(marker.getPeriod() - 1).getScope(),
                            getResources().getColor(R.color.bluish_green_50));
                    mHunterOfferDialog.setInitData(mFindMapReservation.get(marker.getPeriod() - 1));
                    mHunterOfferDialog.show();
                }
                return false;
            }
        });
    }

    /**
     * 启动加载动画，倒计时结束后重新请求地图上的预约
     */
    private void loadingAnimation() {
        // A timer thread fires every 100 ms after a 100 ms delay. It only posts message 1, because
        // the handler is the part that touches the views and the map.
        timer = new Timer();
        mLoadingTask = new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }

        };
        timer.schedule(mLoadingTask, 100, 100);
        mIvLoading.setVisibility(View.VISIBLE);
        mWaveDrawable.start();
    }

    /**
     * Message 1 is one countdown tick. When CutDown reaches 0, it stops the animation, cancels the
     * timer and queries reservations around the current map centre, using the radius to the
     * top-left corner. Message 2 only hides the animation.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    CutDown--;
                    if (CutDown <= 0) {
                        mWaveDrawable.stop();
                        mIvLoading.setVisibility(View.GONE);
                        cleanSendTimerTask();
                        //加载接口
                        mCenterLatLng = mBaiduMap.getMapStatus().target;
                        mDistance = DistanceUtil.getDistance(mCenterLatLng,mBaiduMap.getProjection().fromScreenLocation(mLeftTopPoint));
                        ac.sendFindMapReservation(context, networkHelper, mDistance , mCenterLatLng.longitude , mCenterLatLng.latitude);
                    }
                    break;
                case 2:
                    mWaveDrawable.stop();
                    mIvLoading.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 地图计时器置空
     */
    private void cleanSendTimerTask() {
        // Resetting the count here means every cancel also sets up a full 15-tick wait for the
        // next loadingAnimation.
        CutDown = 15;
        if(mLoadingTask != null) {
            mLoadingTask.cancel();
            mLoadingTask = null;
        }
        if(timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Creates the location client with GPS on, bd09ll coordinates, address, direction and location
     * description, and a fix every 1000 ms; each fix goes to the listener below.
     */
    private void initLocationClient()
    {
        mLocClient = new LocationClient(MainActivity.mInstance);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);//允许获取手机方向
        option.setIsNeedLocationDescribe(true);//获取位置描述信息
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location)
            {
                // Every fix updates the location dot, the static position fields, the address and
                // the application's copies. The map is recentred only on the first fix, so later
                // fixes do not undo the user's pan.
                if(location != null && mMapView != null){
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                                    // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(location.getDirection())
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude())
                            .build();
                    mBaiduMap.setMyLocationData(locData);
                    mNowLatLng = ll;
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                    LieWeiApplication.setmNowLatLng(ll);
                    address = location.getCity() + location.getStreet();
                    LieWeiApplication.setmNowAddress(address);
                    // The centre follows the map target on every fix, not only after pans.
                    mCenterLatLng = mBaiduMap.getMapStatus().target;
                    LieWeiApplication.setmNowLatLng(ll);
                    if (isFirstLoc) {
                        isFirstLoc = false;
                        OriginLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(mZoom).build();
                        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                        mBaiduMap.setMapStatus(u);
                        mCenterLatLng = mBaiduMap.getMapStatus().target;
                        // On the first fix the radius is measured from the fix itself, and the
                        // query is sent with the fix's coordinates.
                        mDistance = DistanceUtil.getDistance(mNowLatLng,mBaiduMap.getProjection().fromScreenLocation(mLeftTopPoint));
                        ac.sendFindMapReservation(context, networkHelper, mDistance , mLongitude , mLatitude);
                    }
                    // Runs on every fix, including the first: OriginLatLng moves to the new fix
                    // once it is more than 100 m from the previous origin.
                    if(DistanceUtil.getDistance(OriginLatLng, mNowLatLng) > 100) {
                        OriginLatLng = ll;
                    }
                }
            }
        });
        mLocClient.start();
    }

    /**
     * Wires up the role-switch seek bar, dialog dismissal, opening and closing the list, paging,
     * row clicks and the reset button.
     */
    private void setOnClickListener() {
        //拖动切换业主模式的监听事件
        mCharacterExchange.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the bar at 0–50 switches role: character 1 is stored in the
                // application, SearchMain starts and this activity finishes. Any release above 50
                // snaps the bar back to 100 and nothing else happens.
                int mProgress = seekBar.getProgress();
                if(mProgress >= 0 && mProgress <= 50){
                    mCharacterExchange.setProgress(0);
                    LieWeiApplication.setmCharacter(1);
                    Intent intent =new Intent(getActivity(), SearchMain.class);
                    startActivity(intent);
                    getActivity().finish();
                }else{
                    mCharacterExchange.setProgress(100);
                }
            }
        });
        //dialog 消失的监听事件
        mHunterOfferDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // mark is the marker last pressed. Dismissing the dialog gives it back the
                // normal-style icon, forgets it and removes the scope circle.
                if (mark != null) {
                    View views = LayoutInflater.from(getActivity()).inflate(R.layout.hunter_marker_normal, null);
                    TextView money = (TextView) views.findViewById(R.id.tv_money);
                    defaultPress(views, money, mark, false);
                    if (mOverlay != null) {
                        mOverlay.remove();
                    }
                }
            }
        });
        //展开预约列表
        mOpenList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map centre is known from the first location fix on; before it the list stays
                // closed.
                if (mCenterLatLng == null) {
                    return;
                }
                mRlList.setVisibility(View.VISIBLE);
                // The first page uses the distance cursor "0".
                ac.sendFindReservation(ac, networkHelper, "0", mCenterLatLng.latitude, mCenterLatLng.longitude, page_size);
                MainActivity.mRlExchangeBtn.setVisibility(View.GONE);
            }
        });
        //刷新
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The request is delayed by 500 ms. IsRefresh is set inside the runnable, so it
                // matches the request actually sent.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IsRefresh = true;
                        ac.sendFindReservation(ac, networkHelper, "0", mCenterLatLng.latitude, mCenterLatLng.longitude, page_size);
                    }
                }, 500);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IsRefresh = false;
                        // The last row's distance is the cursor for the next page: if the last row
                        // has distance "820", the next request starts from "820". With no rows, a
                        // first-page request is sent, and its result is still appended.
                        if(mReservationList.size() > 0) {
                            ac.sendFindReservation(ac, networkHelper, mReservationList.get(mReservationList.size() - 1).getDistance(), mCenterLatLng.latitude, mCenterLatLng.longitude, page_size);
                        } else {
                            ac.sendFindReservation(ac, networkHelper, "0", mCenterLatLng.latitude, mCenterLatLng.longitude, page_size);
                        }
                    }
                }, 500);
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                Intent intent=new Intent(getActivity(), ReservationDetail.class);
                // List positions are one higher than indices in mReservationList, so position 1
                // opens the first reservation.
                intent.putExtra("reservationId", mReservationList.get(position - 1).getReservation_id());
                getActivity().startActivity(intent);
            }
        });
        mReturnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlList.setVisibility(View.GONE);
                // Rows are dropped when the list closes; reopening it fetches the first page
                // again.
                mReservationList.clear();
                MainActivity.mRlExchangeBtn.setVisibility(View.VISIBLE);
            }
        });
        //重置回原点
        mChangeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recentres on mNowLatLng at zoom 17 with no tilt, cancels any running countdown
                // and starts a new one, so the query for the new centre goes out 1.5 s later.
                locationMode = MyLocationConfiguration.LocationMode.NORMAL;
                MapStatus mMapStatus = new MapStatus.Builder().zoom(mZoom).overlook(0).build();
                MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(u);
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                        locationMode, true, null));
                mChangeMode.setImageResource(R.drawable.reset_location_icon);
                Utility.setMapCenter(mBaiduMap, PublisherMapFragment.mNowLatLng,mZoom);
                mIvLoading.setVisibility(View.GONE);
                mWaveDrawable.stop();
                cleanSendTimerTask();
                loadingAnimation();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The pan countdown, the location fixes and the map end with the fragment.
        cleanSendTimerTask();
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        // The reply is routed by the URL it was requested from; each branch parses the JSON string
        // held in the response data.
        if (urls.equals("http://api.parking-app.example/app-api/api/carport/get_map_owner_carport_info.json")) {
            JSONObject real = new JSONObject(response.getData());
            String data = real.getString("carport_info");
            mData = JSON.parseObject(data, MapOwnerCarportResponse.class);
        } else if (urls.equals("http://api.parking-app.example/app-api/api/reservation/find_map_reservations.json")) {
            JSONObject real = new JSONObject(response.getData());
            String data = real.getString("reservations");
            ArrayList<FindMapReservationRp> dataList = (ArrayList<FindMapReservationRp>) JSON.parseArray(data, FindMapReservationRp.class);
            // The marker list is replaced whole and then redrawn, which keeps marker periods in
            // step with list indices.
            mFindMapReservation.clear();
            mFindMapReservation.addAll(dataList);
            setData();
        } else if (urls.equals("http://api.parking-app.example/app-api/api/reservation/find_reservations_by_page.json")) {
            JSONObject real = new JSONObject(response.getData());
            String data = real.getString("reservations");
            ArrayList<FindReservationsListRp> mlist = (ArrayList<FindReservationsListRp>) JSON.parseArray(data, FindReservationsListRp.class);
            // A pull-down that returns rows replaces the list; one that returns none shows the
            // empty message and keeps the old rows. A pull-up appends whatever comes back, even
            // nothing.
            if(IsRefresh == true) {
                if(mlist.size() > 0 ) {
                    mRlNoData.setVisibility(View.GONE);
                    mReservationList.clear();
                    mReservationList.addAll(mlist);
                }  else{
                    mRlNoData.setVisibility(View.VISIBLE);
                    mNoDataContent.setText("对不起，附近没有预约车位的车主");
                }
            } else {
                mReservationList.addAll(mlist);
            }
            // In all three page cases the adapter is notified and the pull indicator is closed.
            reservationAdapter.setDataChanged();
            mPullRefreshListView.onRefreshComplete();
        }
    }

    private void setData() {
        // Clearing the map removes every old marker and any scope circle before one marker per
        // reservation is added.
        mBaiduMap.clear();
        if(mFindMapReservation.size() > 0) {
            for(int i = 0; i < mFindMapReservation.size();i++) {
                View views = LayoutInflater.from(getActivity()).inflate(R.layout.hunter_marker_normal, null);
                TextView tvMoney = (TextView)views.findViewById(R.id.tv_money);
                defaultMoney(views, tvMoney, i);
            }
        }
    }

    private void defaultMoney(View views, TextView tvMoney, int finalI) {
        // The price shown is the amount divided by 100; for example, 1500 is shown as ¥15.
        tvMoney.setText("¥" + mFindMapReservation.get(finalI).getAmount()/100);
        // The inflated view is rendered into the marker bitmap, so its text has to be set first.
        icReservationNormal = BitmapDescriptorFactory.fromView(views);
        MarkerOptions options = new MarkerOptions()
                .position(new LatLng(mFindMapReservation.get(finalI).getLat(), mFindMapReservation.get(finalI).getLng()))
                .icon(icReservationNormal)
                .period(finalI + 1);
        mBaiduMap.addOverlay(options);
    }

    /**
     * Rebuilds the marker icon from the given layout with the reservation's price. IsSelect true
     * remembers the marker as the pressed one; false forgets it after the normal layout is
     * restored.
     */
    private void defaultPress(View views, TextView tvMoney, Marker marker, boolean IsSelect) {
        tvMoney.setText("¥" + mFindMapReservation.get(marker.getPeriod() - 1).getAmount()/100);
        icReservationPress = BitmapDescriptorFactory.fromView(views);
        marker.setIcon(icReservationPress);
        if(IsSelect == true) {
            mark = marker;
        } else {
            mark = null;
        }
    }

    /*-------------------------------------------附近有车主列表的适配器------------------------------------------------------*/
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context context;
        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setDataChanged() {
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return mReservationList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row; the click listener reads mReservationList
            // directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
            // reuse the cached views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.find_reservation_list_item, null);
                holder.mHead = (CircularImage)convertView.findViewById(R.id.iv_head);
                holder.mTvTop = (TextView)convertView.findViewById(R.id.tv_top);
                holder.mTvCenter = (TextView)convertView.findViewById(R.id.tv_center);
                holder.mTvBottom = (TextView)convertView.findViewById(R.id.tv_bottom);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A null head picture falls back to the default avatar image.
            if(mReservationList.get(position).getHead_pic() != null) {
                ImageLoader.getInstance().displayImage(mReservationList.get(position).getHead_pic(), holder.mHead);
            } else {
                holder.mHead.setImageResource(R.drawable.my_head_bg);
            }
            // For_fee_carport 0 gets the free label and getNewTime formatting of the arrival time;
            // any other value gets the other label and millisecondsToString.
            if(mReservationList.get(position).getFor_fee_carport() == 0) {
                holder.mTvTop.setText(TimeUitlYY.getNewTime(getActivity(), Long.valueOf(mReservationList.get(position).getArrive_time())) + "/" + "免费车位" + "/" + Utility.StayTimeChangeHours(mReservationList.get(position).getStay_time()) +
                        "/" + "打赏¥" + String.valueOf(mReservationList.get(position).getAmount() / 100));
            } else {
                holder.mTvTop.setText(TimeUitlYY.millisecondsToString(10, Long.valueOf(mReservationList.get(position).getArrive_time())) +"/" + "不限" + "/" + Utility.StayTimeChangeHours(mReservationList.get(position).getStay_time()) +
                        "/" + "打赏¥" + String.valueOf(mReservationList.get(position).getAmount()/100));
            }
            LatLng pre = new LatLng(mReservationList.get(position).getLat(), mReservationList.get(position).getLng());
            // Distance in whole metres from the current map centre, not from the device.
            int distance = (int)DistanceUtil.getDistance(mCenterLatLng, pre);
            // When the distance is greater than the row's scope, the distance is shown in red:
            // scope 300 and distance 450 shows 300 in black and 450 in red, while distance 200
            // shows as plain text.
            if(mReservationList.get(position).getScope() < distance) {
                holder.mTvCenter.setText(Html.fromHtml("<font color=\"#000000\">" + String.valueOf(mReservationList.get(position).getScope()) + "米范围." +  "</font>" + "<font color=\"#ff0000\">" + String.valueOf(distance) + "米" + "</font>"));
            }else {
                holder.mTvCenter.setText(String.valueOf(mReservationList.get(position).getScope()) + "米范围." + String.valueOf(distance) + "米");
            }
            holder.mTvBottom.setText(mReservationList.get(position).getLocation_name());
            return convertView;
        }
        class ViewHolder {
            CircularImage mHead;
            TextView mTvTop;
            TextView mTvCenter;
            TextView mTvBottom;
        }
    }
}
