/*
 * Drives the Baidu map screen for finding parking. Once the map has loaded, it asks for a location
 * fix every second, and the first fix centres the map, searches parking places within 500 m and
 * reverse-geocodes the centre to the nearest named place. In public mode, POI results become
 * markers whose title is their index in mPoiData. In shared mode, server carports arriving in
 * onDataChanged become avatar markers whose period is their index plus one, and marker clicks use
 * these to find their data. A reservation reply clears the map and redraws the booking overlay and
 * two cards, whose buttons send follow-up requests.
 */
package com.bratanor.liewei.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bratanor.library.cqx.shapeStyle.Wave;
import com.bratanor.library.cqx.utils.DensityUtils;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.PublishCp.PublishMain;
import com.bratanor.liewei.activity.SearchCp.PublishParkingDemand;
import com.bratanor.liewei.activity.SearchCp.SearchActivity;
import com.bratanor.liewei.activity.SearchCp.order.SearcherOrderDetail;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.activity.ui.MainActivity;
import com.bratanor.liewei.http.NetworkHelper;
import com.bratanor.liewei.http.ReverseRegisterNetworkHelper;
import com.bratanor.liewei.http.UIDataListener;
import com.bratanor.liewei.net.response.CarPortListData;
import com.bratanor.liewei.net.response.MapCarportData;
import com.bratanor.liewei.net.response.OwnReservation;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.CircularImage;
import com.bratanor.liewei.view.GuideOperationPop;
import com.bratanor.liewei.view.MapPublicCarportDialog;
import com.bratanor.liewei.view.MapPublishCarportDialog;
import com.bratanor.liewei.view.MarqueeView;
import com.bratanor.liewei.view.MaterialSearchView;
import com.bratanor.liewei.view.RecommendCarportDialog;
import com.bratanor.liewei.view.SearchOrderStatusDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找车位  --地图fragment
 */

public class FinderMapFragment extends Fragment implements UIDataListener<ResponseBean>,
        OnGetPoiSearchResultListener, OnGetGeoCoderResultListener {

    private TextureMapView mMapView = null;
    private LocationClient mLocClient;             //定位，onDestroy时停止

    /**
     * Map taken from mMapView in initFirstLocation; every overlay, status change and screen
     * projection below goes through it.
     */
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;

    private MaterialSearchView mSearchView;       //搜索框
    private ImageView mChangeMode;               //切换地图显示模式
    private ImageView mIvRecommend;              //切换推荐视图
    private LinearLayout mLlParent;              //推荐Dialog主视图
    private ImageView mIvLoading;                //切换共享车位/公共车位时loading动画
    private LinearLayout mLlTitle;               //标题栏

    private SeekBar mCharacterExchange;          //角色切换
    private ImageView mCarportType;              //切换公共车位/分享车位
    private LinearLayout mLlParkingHere;         //停车在这
    private ImageView mFlag;                     //标记

    private LinearLayout mLlOfferNum;            //搜索位置
    private TextView mTvNumber;
    private TextView mDescNumber;                //文字描述内容
    private ImageView mRefreshOrderStatus;       //刷新订单状态

    private MarqueeView mMarqueeView;

    private CircularImage mHead;       //头像
    private TextView mPhoneNumber;                    //手机号/描述
    private TextView mRemind;                         //提示
    private ImageView mCall;                          //打电话
    private TextView mCreateTime;                                 //提交时间
    private TextView mDo;                                        //放弃/位置
    private TextView mFinish;                                     //完成/取消中
    private TextView mNavigation;                                  //导航

    private CardView mCardViewTop;               //上下两个dialog
    private CardView mCardViewBottom;

    private MapPublishCarportDialog mPublishCarportDialog;     //分享车位弹出框点击
    private MapPublicCarportDialog mPublicCarportDialog;   //推荐车位弹出框点击
    private RecommendCarportDialog mRecommendDialog;       //推荐弹出框
    private RecommendCarportDialog.OnClickRefresh mOnClickRefresh;   //切换公共车位/共享车位

    private SearchOrderStatusDialog mSearchOrderStatusDialog;   //搜索单状态弹出框

    private GuideOperationPop mGuideOperationPop;

    private Context context;
    private Context mContext;

    /**
     * Zoom level used each time the code recentres the map: on reset, after a search pick, on the
     * first fix and for a reservation.
     */
    private float mZoom = 17;
    private float mRotate = 0;

    private boolean isChangeNormal = false;  //判断地图显示方式是否被改变

    /**
     * Current my-location display mode. It switches to COMPASS while the recommend popup is open
     * and back to NORMAL on reset or dismiss.
     */
    private com.baidu.mapapi.map.MyLocationConfiguration.LocationMode locationMode; //地图显示方式

    private boolean IsUnreadMessage;      //有无未读消息

    private GeoCoder mGeoSearch = null; // 地理编码搜索模块
    /**
     * Static and shared. The first fix sets it, and every successful reverse geocode overwrites
     * it; the park-here button tests it against a fixed city name.
     */
    public static String City="";     //获取城市
    /**
     * Point that POI searches use and that reverse-geocode results are measured from. Each
     * location fix refreshes it to the map centre, and the recommend button sets it to the current
     * location.
     */
    public static LatLng mCenterLatLng;      //请求时屏幕中心的位置
    /**
     * Latest fix, updated on every location callback; null until the first fix arrives.
     */
    public  static  LatLng mNowLatLng=null;    //当前位置
    private Boolean mShowStatus = false;

    /**
     * Refreshed on each fix: city plus street as text, and the raw coordinates that the
     * share-location button sends.
     */
    public static String address;
    public static double mLatitude;
    public static double mLongitude;

    /**
     * Metres from the map centre to the ground point under the screen's top-left pixel, roughly
     * half the visible diagonal. It is truncated to an int and used as the search radius for
     * shared carports.
     */
    private double mDistance;

    /**
     * Cleared by the first location callback, so the centring, first search, geocode and guide
     * check run once per fragment.
     */
    private boolean isFirstLoc = true; // 是否首次定位
    /**
     * Static mode flag: false shows public parking POIs, true shows shared carports. Marker
     * clicks, both dialog dismiss listeners and both result handlers branch on it.
     */
    public static boolean mIsShareCarport =false;     //是否请求的是共享车位

    private PoiSearch mPoiSearch = null;                            //POI搜索实例

    /**
     * Static; replaced wholesale by each successful POI search. A public marker's title is its
     * index in this list.
     */
    public static ArrayList<PoiInfo> mPoiData=new ArrayList<>();   //原始数据list
    public static ArrayList<PoiDetailResult> poiDetailResults=new ArrayList<>();    //请求附近详情
    /**
     * Static; replaced by each shared-carport reply. A carport marker's period is its index in
     * this list plus one.
     */
    public static ArrayList<MapCarportData> mMapCarports=new ArrayList<>();  //请求分享车位
    private String mSDCardPath = null;
    String authinfo = null;

    private BadgeView messageBadgeView;

    public LieWeiApplication ac;

    private ArrayList<CarPortListData> mixCarport=new ArrayList<>();

    /**
     * Marker icons built in initFirstLocation: the normal and pressed public carport, plus the two
     * reservation icons that ReservationStatusChange picks by verify_carport.
     */
    private BitmapDescriptor icPublicCarport;
    private BitmapDescriptor SureCarportIcon;       //已确认预定图标
    private BitmapDescriptor NoSureCarportIcon;   //确认预定中图标
    private BitmapDescriptor icPressPb;          //公共车位图标点击
    private Boolean mShow=false;
    private Point mCenterPoint= null;
    /**
     * Stays at (0,0). Projecting it through the map gives the corner LatLng used to compute
     * mDistance.
     */
    private Point mLeftTopPoint=new Point(0,0);    //地图左上角在屏幕上的像素坐标
    /**
     * Most recent icon snapshotted from a marker layout view; each marker build overwrites it.
     */
    private BitmapDescriptor icMapCarportNormal;
    private Wave mWaveDrawable;

    /**
     * Ticks left in the loading countdown. The handler takes one off per message 1, and
     * cleanSendTimerTask puts it back to 15.
     */
    private int CutDown=15;
    /**
     * Marker currently drawn as pressed. The dialog dismiss listeners restore its normal icon and
     * clear it.
     */
    private Marker mark;
    private int mSeekBarStart=0;

    /**
     * Public POI markers in mPoiData order, so position n in the recommend popup maps to element n
     * here. It is cleared on every POI result and filled only in public mode.
     */
    private ArrayList<Marker> mPbCarportMarker=new ArrayList<>();
    private TimerTask mLoadingTask;
    private Timer timer;

    /**
     * Starts as an empty object, so card clicks and the first-fix check have something to read
     * before any reservation reply. Each reply replaces it.
     */
    private OwnReservation mOwnReservation = new OwnReservation();
    /**
     * Label "name(street number)" of the POI nearest the last reverse geocode; park-here sends it
     * as the address. It is null until a geocode succeeds.
     */
    private String mRecentlyPoi;
    /**
     * Created in initView with this fragment as its listener, so every reply lands in
     * onDataChanged.
     */
    private NetworkHelper<ResponseBean> networkHelper;

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }

    };

    /**
     * 加载动画倒计时，结束时停止动画并记录屏幕中心和可视范围
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is one countdown tick. Message 2 ends the animation at once, without
            // touching the countdown or the stored centre.
            switch (msg.what) {
                case 1:
                    // With CutDown at 15, the fifteenth tick brings it to 0 and ends the loading;
                    // cleanSendTimerTask then resets it to 15.
                    CutDown--;
                    if(CutDown<=0){
                        mWaveDrawable.stop();
                        mIvLoading.setVisibility(View.GONE);
                        cleanSendTimerTask();
                        // Captures the centre and half-diagonal at the moment loading ends, the
                        // same pair used as the centre and radius of a shared-carport request.
                        mCenterLatLng= mBaiduMap.getMapStatus().target;
                        mDistance= DistanceUtil.getDistance(mCenterLatLng, mBaiduMap.getProjection().fromScreenLocation(mLeftTopPoint));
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
     * Binds the views, routes POI and geocode replies to this fragment and some clicks to the
     * host, and sets up the loading wave. It then runs initView and setOnClickListener, in that
     * order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.map_fragmemt,null);
        //获取地图控件引用
        mMapView = (TextureMapView) view.findViewById(R.id.bmapView);
        mSearchView=(MaterialSearchView) view.findViewById(R.id.search_view);
        mChangeMode=(ImageView)view.findViewById(R.id.iv_reset);
        mIvRecommend=(ImageView)view.findViewById(R.id.iv_recommend);
        mLlParent =(LinearLayout)view.findViewById(R.id.ll_parent);
        mIvLoading=(ImageView)view.findViewById(R.id.iv_loading);
        mLlTitle=(LinearLayout)view.findViewById(R.id.ll_title);
        mCharacterExchange=(SeekBar) view.findViewById(R.id.character_exchange);
        mCarportType=(ImageView)view.findViewById(R.id.iv_carport_type);
        mLlParkingHere=(LinearLayout)view.findViewById(R.id.ll_parking_here);
        mFlag=(ImageView)view.findViewById(R.id.iv_flag);
        mLlOfferNum=(LinearLayout)view.findViewById(R.id.ll_offer_num);
        mTvNumber=(TextView)view.findViewById(R.id.tv_number);
        mDescNumber=(TextView)view.findViewById(R.id.tv_desc_num);
        mRefreshOrderStatus=(ImageView)view.findViewById(R.id.iv_refresh);
        mMarqueeView=(MarqueeView)view.findViewById(R.id.tv_wheel_content);
        mHead=(CircularImage)view.findViewById(R.id.iv_head);
        mPhoneNumber=(TextView)view.findViewById(R.id.iv_phone_number);
        mRemind=(TextView)view.findViewById(R.id.tv_remind);
        mCall=(ImageView)view.findViewById(R.id.iv_call);
        mCreateTime=(TextView)view.findViewById(R.id.tv_order_time);
        mDo=(TextView)view.findViewById(R.id.tv_do);
        mFinish=(TextView)view.findViewById(R.id.tv_finish);
        mNavigation=(TextView)view.findViewById(R.id.tv_navigation);
        mCardViewTop=(CardView)view.findViewById(R.id.card_view_top);
        mCardViewBottom=(CardView)view.findViewById(R.id.cardView_reservation_bottom);

        // Both reservation cards start hidden; ReservationStatusChange shows them when a
        // reservation exists.
        mCardViewTop.setVisibility(View.GONE);
        mCardViewBottom.setVisibility(View.GONE);

        // These four listeners are replaced by setReservationOnListener once reservation data is
        // shown.
        mCall.setOnClickListener((View.OnClickListener)ac);
        mDo.setOnClickListener((View.OnClickListener)ac);
        mFinish.setOnClickListener((View.OnClickListener)ac);
        mNavigation.setOnClickListener((View.OnClickListener)ac);

        mMapView.setVisibility(View.VISIBLE);    //显示地图

        mContext=getActivity();

        //POI搜索初始化
        mPoiSearch = PoiSearch.newInstance();

        // The search view offers no voice input. A place picked in it comes back through the
        // setEndPointLocation callback set in setOnClickListener.
        mSearchView.setVoiceSearch(false);
        mSearchView.setEllipsize(true);
        mSearchView.setSuggestions(2);

        mPoiSearch.setOnGetPoiSearchResultListener(this);

        mGeoSearch = GeoCoder.newInstance();
        mGeoSearch.setOnGetGeoCodeResultListener(this);

        // The host activity must implement View.OnClickListener, or these casts throw
        // ClassCastException. setOnClickListener below replaces all of these except mCarportType,
        // whose clicks stay with the host.
        mChangeMode.setOnClickListener((View.OnClickListener) getActivity());
        mIvRecommend.setOnClickListener((View.OnClickListener) getActivity());
        mCarportType.setOnClickListener((View.OnClickListener) getActivity());
        mLlParkingHere.setOnClickListener((View.OnClickListener) getActivity());
        mLlOfferNum.setOnClickListener((View.OnClickListener)getActivity());
        mCardViewTop.setOnClickListener((View.OnClickListener) getActivity());
        mCardViewBottom.setOnClickListener((View.OnClickListener) getActivity());

        //实例化Wave
        mWaveDrawable=new Wave();
        mWaveDrawable.setBounds(0, 0, 70, 70);
        mWaveDrawable.setColor(getResources().getColor(R.color.bluish_green));
        mIvLoading.setImageDrawable(mWaveDrawable);
        mIvLoading.setVisibility(View.GONE);
        // initView must run after the views are bound, because it ends in initFirstLocation, which
        // uses mMapView.
        initView();
        setOnClickListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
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
    private void initView(){

        // The application object carries every request sender; replies come back through
        // networkHelper to onDataChanged.
        ac=(LieWeiApplication)getActivity().getApplication();


        networkHelper = new ReverseRegisterNetworkHelper(getActivity());
        networkHelper.setUiDataListener(this);

        context=getActivity();

        mPublishCarportDialog=new MapPublishCarportDialog(getActivity());
        mPublicCarportDialog=new MapPublicCarportDialog(getActivity());
        mRecommendDialog=new RecommendCarportDialog(getActivity());

        mGuideOperationPop=new GuideOperationPop(getActivity());

        mPublishCarportDialog.setCanceledOnTouchOutside(true);
        mPublicCarportDialog.setCanceledOnTouchOutside(true);

        // Requests the marquee lines; the reply fills mMarqueeView in onDataChanged.
        ac.sendShowScrollBar(ac,networkHelper);

        initFirstLocation();

    }

    /**
     * Resumes the map view and, for a logged-in account, asks for the user's reservation. The
     * reply redraws the map through ReservationStatusChange.
     */
    public  void Refresh(){

        mMapView.onResume();

        /**
         * 判断是否有预订车位，并获取车位详情
         */

        if(Utility.getAccount(getActivity()) != null) {

            ac.sendGetOwnReservation(ac, networkHelper);
        }

    }

    /**
     * Installs the fragment's own listeners. It must run after initView, which creates the three
     * dialogs these attach to.
     */
    private void setOnClickListener(){

        // A place picked in the search view recentres the map on it at mZoom and closes the search
        // box.
        mSearchView.setEndPointLocation(new MaterialSearchView.OnLocationClick() {
            @Override
            public void setlocation(LatLng mLatLng, String address) {

                MapStatus mMapStatus = new MapStatus.Builder()
                        .target(mLatLng)
                        .zoom(mZoom)
                        .build();
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(u);
                mSearchView.closeSearch();

            }
        });

        // Dismissing the public dialog puts the pressed POI marker back to the normal icon. The
        // step is skipped in shared mode, where the other dialog owns mark.
        mPublicCarportDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(mark!=null && mIsShareCarport==false){
                    mark.setIcon(icPublicCarport);
                    mark=null;
                }
            }
        });

        mPublishCarportDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Rebuilds the normal avatar icon for the last pressed carport marker. The title
                // is description + "url" + avatar address, so the text after the first "url" is
                // the address. For example, the title "Gate 3urlX" has "url" at index 6, and
                // substring from 9 yields "X".
                if(mark!=null && mIsShareCarport){
                    View viewp = LayoutInflater.from(getActivity()).inflate(R.layout.map_marker_normal, null);
                    CircularImage head=(CircularImage)viewp.findViewById(R.id.iv_head);

                    String title=mark.getTitle();
                    if(title.contains("url")){
                        String url=title.substring(title.indexOf("url") + 3, title.length());
                        // Passing false makes the icon update also clear mark.
                        LoadPressMarker(url,viewp,head,mark,false);
                    }else{
                        defaultPress(viewp,head,mark,false);}

                }
            }
        });


        /**
         * 重置按钮
         */

        mChangeMode.setOnClickListener(new View.OnClickListener() {
            // Reset: back to NORMAL mode with no tilt at mZoom, then recentred on the latest fix.
            public void onClick(View v) {
                locationMode = MyLocationConfiguration.LocationMode.NORMAL;
                MapStatus mMapStatus = new MapStatus.Builder().zoom(mZoom).overlook(0).build();
                MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(u);
                mBaiduMap
                        .setMyLocationConfigeration(new MyLocationConfiguration(
                                locationMode, true, null));
                mChangeMode.setImageResource(R.drawable.reset_location_icon);
                Utility.setMapCenter(mBaiduMap,mNowLatLng,mZoom);
            }
        });

        /**
         *推荐车位
         *
         */

        mIvRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Searches around the current location rather than the map centre; the result also
                // refreshes the popup's public list.
                mCenterLatLng = mNowLatLng;
                searchPoi();

                mLlParkingHere.setVisibility(View.GONE);
                mFlag.setVisibility(View.GONE);

                locationMode = MyLocationConfiguration.LocationMode.COMPASS;  //设置成罗盘状态
                mBaiduMap
                        .setMyLocationConfigeration(new MyLocationConfiguration(
                                locationMode, true, null));

                mRecommendDialog.setDataChange();
                mRecommendDialog.showAtLocation(mLlParent, Gravity.CENTER, 0, 0);

            }
        });

        mRecommendDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Clears every overlay, including POI markers and any reservation circle or
                // marker, before restoring normal mode and zoom.
                mBaiduMap.clear();

                mLlParkingHere.setVisibility(View.VISIBLE);
                mFlag.setVisibility(View.VISIBLE);

                locationMode = MyLocationConfiguration.LocationMode.NORMAL;
                MapStatus mMapStatus = new MapStatus.Builder().zoom(mZoom).overlook(0).build();
                MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(u);
                mBaiduMap
                        .setMyLocationConfigeration(new MyLocationConfiguration(
                                locationMode, true, null));

            }
        });

        /**
         * 推荐车位一键选中车位
         */
        mRecommendDialog.setOnSelectPublicCarport(new RecommendCarportDialog.OnSelectPublicCarport() {
            @Override
            public void onChangeIcon(int position) {
                // Presses the marker at the chosen index and resets the rest; an index at or past
                // the list size changes nothing. For example, with 3 markers, position 1 presses
                // marker 1 and resets markers 0 and 2.
                if(mPbCarportMarker.size()>0 && mPbCarportMarker.size()>position){
                    for(int n=0;n<mPbCarportMarker.size();n++){
                        if(n==position){
                            mPbCarportMarker.get(n).setIcon(icPressPb);
                        }else{
                            mPbCarportMarker.get(n).setIcon(icPublicCarport);

                        }
                    }
                }
            }
        });

        /**
         * 推荐车位自己刷新
         */
        mRecommendDialog.setOnClickRefresh(mOnClickRefresh = new RecommendCarportDialog.OnClickRefresh() {
            @Override
            public void onRefresh(int type) {

                // Type 1 searches public parking POIs around mCenterLatLng. Type 2 switches to
                // shared carports and requests them for the current screen center and corner
                // radius. The map's switch then shows the other type, as the popup's does.
                if(type==1){
                    mIsShareCarport=false;
                    mCarportType.setImageResource(R.drawable.share_carport_circle);
                    searchPoi();
                }else if(type==2){
                    mIsShareCarport=true;
                    mCarportType.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.public_carport));
                    mCenterLatLng= mBaiduMap.getMapStatus().target;
                    mDistance= DistanceUtil.getDistance(mCenterLatLng, mBaiduMap.getProjection().fromScreenLocation(mLeftTopPoint));
                    // The radius is mDistance truncated to whole metres, so 812.7 becomes 812.
                    // Longitude is passed before latitude.
                    ac.sendMapCarports(context,networkHelper, String.valueOf(mCenterLatLng.longitude),String.valueOf(mCenterLatLng.latitude),(int)mDistance);
                }
            }
        });

        /**
         * seekbar选择发布或接受
         */

        mCharacterExchange.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps to an end on release. Progress 0–50 stays in finder mode at 0. Anything
                // above 50, such as 51, jumps to 100, opens the publish screen and finishes the
                // host activity.
                int mProgress=seekBar.getProgress();
                if(mProgress>=0 && mProgress<=50){
                    mCharacterExchange.setProgress(0);
                }else{
                    mCharacterExchange.setProgress(100);

                    Intent intent=new Intent(getActivity(),PublishMain.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        /**
         * 停车在这
         */
        mLlParkingHere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Park-here needs, in order, the supported city, a logged-in account and a
                // nearest-POI label. Each failure stops with a toast or with the login screen.
                if(City.contains("杭州")){

                    if(Utility.getAccount(getActivity()) != null) {

                        // mRecentlyPoi is set only by a successful reverse geocode.
                        if(!TextUtils.isEmpty(mRecentlyPoi)) {
                            Intent intent = new Intent(getActivity(), PublishParkingDemand.class);
                            intent.putExtra("address", mRecentlyPoi);
                            startActivity(intent);

                        }else{

                            ToastUtils.show(getActivity(), "请检查定位");
                        }

                    }else{
                        Intent intent = new Intent(getActivity(), MainLoginActivity.class);
                        startActivity(intent);
                    }
                }else{
                    ToastUtils.show(getActivity(), "该城市暂未开通");
                }
            }
        });

        /**
         * 搜索位置
         */
        mLlOfferNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the host's parent activity with request code 2001.
                // searchActivityResult handles the result codes 2002 and 2003 for that request.
                Intent intent=new Intent(getActivity(),SearchActivity.class);
                intent.putExtra("type", 1);
                getActivity().getParent().startActivityForResult(intent,2001);
            }
        });

        // Manual refresh of the reservation; the reply is redrawn through onDataChanged.
        mRefreshOrderStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ac.sendGetOwnReservation(ac,networkHelper);
            }
        });

        mCardViewTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both cards open the order detail only when someone has offered a carport (status
                // 2) and a transaction id exists; in other states a click does nothing.
                if(mOwnReservation.getReservation_status()==2 && mOwnReservation.getTx_id()!=null){
                    Intent intent = new Intent(getActivity(),SearcherOrderDetail.class);
                    intent.putExtra("tx_id",mOwnReservation.getTx_id());
                    startActivity(intent);
                }
            }
        });

        mCardViewBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mOwnReservation.getReservation_status()==2 && mOwnReservation.getTx_id()!=null){

                    Intent intent = new Intent(getActivity(),SearcherOrderDetail.class);
                    intent.putExtra("tx_id",mOwnReservation.getTx_id());
                    startActivity(intent);

                }
            }
        });

    }

    /**
     * 初始化地图和定位和控件改变状态
     */
    public void initFirstLocation() {

        //公共车位显示Icon
        icPublicCarport =BitmapDescriptorFactory.fromResource(R.drawable.map_public_carport);
        //公共车位点击时Icon
        icPressPb= BitmapDescriptorFactory.fromResource(R.drawable.public_press_icon);
        // Pending and confirmed reservation icons, chosen by verify_carport in
        // ReservationStatusChange.
        NoSureCarportIcon=BitmapDescriptorFactory.fromResource(R.drawable.parking_place_icon);
        SureCarportIcon=BitmapDescriptorFactory.fromResource(R.drawable.red_park_marker);

        mBaiduMap = mMapView.getMap();

        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 关闭交通图
        mBaiduMap.setTrafficEnabled(false);

        // Rotation and tilt gestures are off; the touch listener and the reset button also force
        // the tilt back to 0.
        mUiSettings=mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(false);

        mUiSettings.setRotateGesturesEnabled(false);    //旋转关闭
        mUiSettings.setOverlookingGesturesEnabled(false);  //倾斜关闭

        // 定位初始化
        // 第一次定位时，配置地图的显示模式。
        locationMode = com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap
                .setMyLocationConfigeration(new com.baidu.mapapi.map.MyLocationConfiguration(
                        locationMode, true, null));

        // 移除地图上的部分子控件
        mMapView.removeViewAt(2);
        // Index 2 is removed first so that this removal of index 1 still hits the original second
        // child. In the other order, the original third child would shift into index 1 and
        // survive.
        mMapView.removeViewAt(1);
        // 隐藏比例尺
        mMapView.showScaleControl(false);

        // Needed for setMyLocationData in the location callback to draw the position marker.
        mBaiduMap.setMyLocationEnabled(true);      //定位mark

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        // Location starts only after the map has loaded, so the first fix can project screen
        // points and recentre the map.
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

            // Raw screen coordinates of the gesture's down and up events, kept on the listener
            // between calls.
            int startx=0;
            int starty=0;
            int endx=0;
            int endy=0;

            @Override
            public void onTouch(MotionEvent motionEvent) {

                // 起始位置
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                     startx = (int) motionEvent.getRawX();
                     starty = (int) motionEvent.getRawY();

                }
                // 移动事件
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                }
                // 离开屏幕事件
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    endx = (int) motionEvent.getRawX();
                    endy = (int) motionEvent.getRawY();

                    // Straight-line drag length in pixels. Down at (100,100) and up at (103,104)
                    // gives 9+16=25, root 5, which is not above 5, so nothing happens. Up at
                    // (103,105) gives about 5.8 and triggers the update.
                    double num = Math.pow((startx - endx), 2) + Math.pow((starty - endy), 2);

                    if (Math.sqrt(num) > 5) {   //移动距离大于5个像素

                        mChangeMode.setImageResource(R.drawable.reset_location_icon);
                        MapStatus mMapStatus = new MapStatus.Builder().overlook(0).build();
                        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                        mBaiduMap.setMapStatus(u);

                        // Reverse-geocodes the new map centre so that City and mRecentlyPoi follow
                        // the dragged view.
                        mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                .location(mBaiduMap.getMapStatus().target));
                    }

                }
            }
        });

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Shared mode looks up the carport by period minus one; public mode parses the
                // title as an index into mPoiData. In public mode, a marker with no title, such as
                // a reservation marker, is ignored.
                if(marker!=null && mIsShareCarport){

                    int i =0;
                    mPublishCarportDialog.setInitData(mMapCarports.get(marker.getPeriod()-1));

                    View viewp = LayoutInflater.from(getActivity()).inflate(R.layout.map_marker_press, null);
                    final CircularImage head=(CircularImage)viewp.findViewById(R.id.iv_head);
                    TextView mTvDesc=(TextView)viewp.findViewById(R.id.tv_desc);

                    i=marker.getPeriod()-1;

                    String title=marker.getTitle();

                    // Shows only the description part of the title, before "url".
                    if(title.contains("url")){
                        String mDesc=title.substring(0,title.indexOf("url"));
                        mTvDesc.setText(mDesc);

                    }else{

                        mTvDesc.setText(title);

                    }
                    // With an avatar, the pressed icon appears after the image loads. Without one,
                    // it is built at once from the layout's default head.
                    if(mMapCarports.get(i).getHead_pic()!=null){
                        LoadPressMarker(mMapCarports.get(i).getHead_pic(),viewp,head,marker,true);

                        mPublishCarportDialog.show();

                    }else{

                        defaultPress(viewp,head,marker,true);


                        mPublishCarportDialog.show();
                    }

                }else if(marker!=null && marker.getTitle()!=null && !mIsShareCarport){

                    mPublicCarportDialog.setInitData(mPoiData.get(Integer.valueOf(marker.getTitle())));

                    marker.setIcon(icPressPb);
                    // Remembered so that the public dialog's dismiss listener can restore its
                    // icon.
                    mark=marker;
                    mPublicCarportDialog.show();

                }

                return false;
            }
        });

    }

    /**
     * Resets the countdown first so the next loading run starts at 15 ticks, then cancels and
     * drops the task and timer if they exist.
     */
    private void cleanSendTimerTask() {
        CutDown=15;
        if (mLoadingTask != null) {
            mLoadingTask.cancel();
            mLoadingTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

    }

    /**
     * 初始化定位
     */
    private void initLocationClient() {
        // Uses the main activity's static instance as its context. It is created only after the
        // map loads, because the fix callback projects screen points through mBaiduMap.
        mLocClient=new LocationClient(MainActivity.mInstance);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);            //打开GPS
        // bd09ll matches the map's coordinate system, so fixes plot without conversion.
        option.setCoorType("bd09ll");  //设置定位结果类型
        option.setIsNeedAddress(true);      //返回地址信息

        option.setNeedDeviceDirect(true);   //返回方向

        option.setIsNeedLocationDescribe(true);  //返回位置描述信息

        // 1000 ms asks for a fix every second, so the callback below runs repeatedly; only the
        // isFirstLoc branch runs once.
        option.setScanSpan(1000);                //单位毫秒，当<1000时，设置单次定位
        mLocClient.setLocOption(option);


        // 注册定位回调
        mLocClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {

                if(location==null || mMapView==null) {

                    return;
                }

                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());

                // 构造定位数据
                MyLocationData locData = new com.baidu.mapapi.map.MyLocationData.Builder()
                        .accuracy(location.getRadius())     //大小
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(location.getDirection()).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();

                // 设置定位数据
                mBaiduMap.setMyLocationData(locData);

                // The shared statics and the application object get every fix; the reservation
                // buttons use mNowLatLng as the navigation start and mLatitude/mLongitude for
                // location sharing.
                mNowLatLng = ll;
                mLatitude=location.getLatitude();
                mLongitude=location.getLongitude();
                ac.setmNowLatLng(ll);

                address=location.getCity()+location.getStreet();
                ac.setmNowAddress(address);

                // Tracks the map centre on every fix, not the device position, so later searches
                // and nearest-POI picks measure from the visible centre.
                mCenterLatLng = mBaiduMap.getMapStatus().target;    //屏幕中心位置

                if (isFirstLoc) {       //第一次定位
                    City = location.getCity();        //获取城市
                    isFirstLoc=false;
                    mOriginLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // Skips recentring when a reservation reply has already arrived with
                    // have_reservation set, so the reservation view keeps its own centre.
                    if(mOwnReservation==null || mOwnReservation.getHave_reservation()==0){
                        //创建MapStatus对象
                        Utility.setMapCenter(mBaiduMap,ll,mZoom);
                    }

                    // Read again because setMapCenter may have moved the centre.
                    mCenterLatLng = mBaiduMap.getMapStatus().target;    //屏幕中心位置

                    // Here the distance is measured from the fix position to the top-left corner
                    // point.
                    mDistance= DistanceUtil.getDistance(mNowLatLng, mBaiduMap.getProjection().fromScreenLocation(mLeftTopPoint));
                    // The map starts in public carport mode, with the car parks around the first fix.
                    mIsShareCarport=false;
                    searchPoi();
                    mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mCenterLatLng));
                    // 首次使用时显示操作引导
                    if(!Utility.isCloseGuideDialog(ac)){
                        mGuideOperationPop.showAtLocation(mLlParent, Gravity.CENTER, 0, 0);
                        Utility.saveCloseGuideDialog(ac);
                    }
                }
            }
        });

        mLocClient.start();
    }


    /**
     * Position of the first fix, set once in the first-fix branch.
     */
    private LatLng mOriginLatLng;

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // On failure only a toast appears; City and mRecentlyPoi keep their previous values.
        if(reverseGeoCodeResult!=null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR){

            List<PoiInfo> poi=reverseGeoCodeResult.getPoiList();

            City= reverseGeoCodeResult.getAddressDetail().city;    //获取城市

            if(poi!=null && !poi.isEmpty()){
                // Starts with the first POI and keeps whichever is closest to mCenterLatLng. For
                // example, distances 120, 80 and 95 m pick the second. Every label ends with the
                // geocoded street and number in brackets.
                mRecentlyPoi=poi.get(0).name+"("+reverseGeoCodeResult.getAddressDetail().street+reverseGeoCodeResult.getAddressDetail().streetNumber+")";

                double minDistance=DistanceUtil.getDistance(mCenterLatLng,poi.get(0).location);

                //取离屏幕中心最近的POI
                for(int i=1;i<poi.size();i++){
                    double distance=DistanceUtil.getDistance(mCenterLatLng, poi.get(i).location);
                    if(distance<minDistance) {
                        minDistance=distance;
                        mRecentlyPoi=poi.get(i).name+"("+reverseGeoCodeResult.getAddressDetail().street+reverseGeoCodeResult.getAddressDetail().streetNumber+")";

                    }
                }
            }else{

                // With no nearby POIs, the label is a fixed unknown-place text followed by the
                // street and number.
                mRecentlyPoi=("未知地点"+"（"+reverseGeoCodeResult.getAddressDetail().street+reverseGeoCodeResult.getAddressDetail().streetNumber+")");

            }

        }
        else
            Toast.makeText(getActivity(), "抱歉，未能找到结果",
                    Toast.LENGTH_LONG).show();
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {

        // A failed search shows a toast and leaves the old markers and mPoiData untouched.
        if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {

            mPoiData.clear();
            // Clearing the map also removes reservation overlays and shared-carport avatars, not
            // only old POI markers.
            mBaiduMap.clear();

            mPoiData.addAll(poiResult.getAllPoi());

            // Refreshes the popup's public list from the new data when it is open.
            if(mRecommendDialog.isShowing()){

                mRecommendDialog.initPbCarport(0);
            }

            mPbCarportMarker.clear();

            if(!mIsShareCarport) {

                // Marker i shows POI i, carries i as its title text (read back by the click
                // listener) and has period 2. The first starts with the pressed icon.
                for (int i = 0; i < mPoiData.size(); i++) {
                    MarkerOptions options;
                    if (i == 0) {
                        options = new MarkerOptions()
                                .position(mPoiData.get(i).location).icon(icPressPb).title(String.valueOf(i)).period(2);
                        mPbCarportMarker.add((Marker) (mBaiduMap.addOverlay(options)));

                    } else {
                        options = new MarkerOptions()
                                .position(mPoiData.get(i).location).icon(icPublicCarport).title(String.valueOf(i)).period(2);
                        mPbCarportMarker.add((Marker) (mBaiduMap.addOverlay(options)));
                    }

                }

            }
        }else
            Toast.makeText(getActivity(), "未找到结果",
                    Toast.LENGTH_LONG).show();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        // Detail results are used only for this error toast.
        if (poiDetailResult == null
                || poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getActivity(), "未找到结果",
                    Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onDataChanged(ResponseBean response,String urls) throws JSONException {

        // Replies are told apart by the request URL; this first branch is the shared-carport list.
        if(urls.equals("http://api.parking.example/parking-api/api/carport/find_map_carports.json")) {   //请求分享车位


            // The data string is JSON whose carport_list field holds array text that fastjson
            // parses. A missing key makes getString throw JSONException to the caller.
            String data = new JSONObject(response.getData()).getString("carport_list");

            mMapCarports.clear();

            ArrayList<MapCarportData> carportsList = (ArrayList<MapCarportData>) JSON.parseArray(data, MapCarportData.class);

            // mMapCarports is replaced even in public mode, so the popup gets the latest shared
            // list.
            mMapCarports.addAll(carportsList);

            if (mRecommendDialog.isShowing() ) {
                mRecommendDialog.initHtCarport(0);
            }

            if(mIsShareCarport){     //是共享车位

                if(mMapCarports.size()<=0 ){
                    if(Utility.isCloseAlert(ac)){
                    }
                }
                // A marker is added when its avatar download completes, or at once for a carport
                // without an avatar, so map order can differ from list order. The period keeps the
                // list index.
                mBaiduMap.clear();
                for(int i=0;i<mMapCarports.size();i++){
                    View views = LayoutInflater.from(getActivity()).inflate(R.layout.map_marker_normal, null);
                    CircularImage head=(CircularImage)views.findViewById(R.id.iv_head);
                    if(mMapCarports.get(i).getHead_pic()!=null){
                        LoadHeadMarker(i,views,head);
                    }else{
                        defaultHead(views,head,i);
                    }
                }
            }

        }else if(urls.equals("http://api.liewei.example/liewei-api/api/reservation/get_own_reservation.json")) {

            String data = new JSONObject(response.getData()).getString("reservation");

            // Replaces the whole reservation object that the cards and buttons read.
            mOwnReservation = JSON.parseObject(data, OwnReservation.class);

            ReservationStatusChange(mOwnReservation);

        }else if(urls.equals("http://api.parking.example/parking-api/api/reservation/give_up_reservation.json") ||
                urls.equals("http://api.parking.example/parking-api/api/reservation/close_overtime_reservation.json") ||
                urls.equals("http://api.parking.example/parking-api/api/reservation/order/confirm_arrival.json")){     //放弃单成功

            // Give-up, overtime close and arrival replies all lead to a fresh reservation fetch,
            // so the cards and map show the new state.
            ac.sendGetOwnReservation(ac,networkHelper);

        }else if(urls.equals("http://api.parking.example/parking-api/api/shareLocation/create")){  //发送位置

            ToastUtils.show(ac, "位置上传成功");

        }else if(urls.equals("http://api.parking.example/parking-api/api/activity/find_show_scroll_bars.json")) {  //轮播标题消息

            // scroll_bars is a JSON array of strings that the marquee shows in turn.
            String mMarqueeData = new JSONObject(response.getData()).getString("scroll_bars");

            ArrayList<String> mMarqueeList = (ArrayList<String>) JSON.parseArray(mMarqueeData, String.class);

            mMarqueeView.startWithList(mMarqueeList);
        }
    }

    /**
     * 判断是否有预约车位，确认状态
     */
    protected void ReservationStatusChange(OwnReservation data){

        // Every reservation reply wipes all overlays, including POI and carport markers, before
        // drawing the booking state.
        mBaiduMap.clear();       //清除marker

        // have_reservation 1 shows the booking view; any other value restores the search controls.
        if (data.getHave_reservation()==1){

            mLlParkingHere.setVisibility(View.GONE);
            mFlag.setVisibility(View.GONE);

            mCardViewTop.setVisibility(View.VISIBLE);
            mCardViewBottom.setVisibility(View.VISIBLE);
            mRefreshOrderStatus.setVisibility(View.VISIBLE);

            // MainActivity.mRlExchangeBtn is a static view of the host; it is hidden while a
            // reservation is active.
            MainActivity.mRlExchangeBtn.setVisibility(View.GONE);

            mDescNumber.setVisibility(View.GONE);

            // Fills the cards from mOwnReservation, which onDataChanged has just replaced.
            initDataView();

            // With verify_carport 0 there is no exact carport yet. The search area is then drawn
            // as a circle of radius scope around the requested point, with the pending icon.
            // Otherwise the confirmed icon sits on the carport's own coordinates.
            if(data.getVerify_carport()==0){

                OverlayOptions ooCircle = new CircleOptions().center(new LatLng(data.getLat(),data.getLng()))
                        .radius(data.getScope())
                        .fillColor(ac.getResources().getColor(R.color.bluish_green_50));
                mBaiduMap.addOverlay(ooCircle);

                MarkerOptions options = new MarkerOptions().position(new LatLng(data.getLat(),data.getLng())).icon(NoSureCarportIcon);
                mBaiduMap.addOverlay(options);

                Utility.setMapCenter(mBaiduMap,new LatLng(data.getLat(),data.getLng()),mZoom);

            }else{

                MarkerOptions options = new MarkerOptions().position(new LatLng(data.getCarport_lat(),data.getCarport_lng())).icon(SureCarportIcon);
                mBaiduMap.addOverlay(options);

                Utility.setMapCenter(mBaiduMap,new LatLng(data.getCarport_lat(), data.getCarport_lng()),mZoom);
            }


        }else{

            mLlParkingHere.setVisibility(View.VISIBLE);
            mFlag.setVisibility(View.VISIBLE);

            mCardViewTop.setVisibility(View.GONE);
            mCardViewBottom.setVisibility(View.GONE);
            mRefreshOrderStatus.setVisibility(View.GONE);

            MainActivity.mRlExchangeBtn.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Loads the avatar into the head view inside views. After the image arrives, it snapshots the
     * whole layout as the marker icon, and IsSelect decides whether the marker becomes mark. A
     * failed or cancelled load leaves the marker's icon as it was.
     */
    private void LoadPressMarker(String url,final View views, final CircularImage head, final Marker marker, final boolean IsSelect){

        ImageLoader.getInstance().displayImage(url, head, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                icMapCarportNormal = BitmapDescriptorFactory.fromView(views);
                marker.setIcon(icMapCarportNormal);
                if(IsSelect){
                    mark=marker;
                }else{
                    mark=null;
                }

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

    }

    /**
     * Does the same as LoadPressMarker's completion step, but at once, using the layout's own
     * default head.
     */
    private void defaultPress(View views,CircularImage head, final Marker marker,boolean IsSelect){

        icMapCarportNormal=BitmapDescriptorFactory.fromView(views);

        marker.setIcon(icMapCarportNormal);
        if(IsSelect){
            mark=marker;
        }else{
            mark=null;
        }

    }

    /**
     * 共享车位个人头像
     */
    private void LoadHeadMarker(final int finalI, final View views, CircularImage head){

        // Loads carport finalI's avatar, then snapshots the layout and adds the marker. The title
        // packs the description, "url" and the avatar address so a later click or dismiss can
        // rebuild the icon. The period is finalI+1 because the click listener subtracts one.
        ImageLoader.getInstance().displayImage(mMapCarports.get(finalI).getHead_pic(), head, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override

            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                icMapCarportNormal = BitmapDescriptorFactory.fromView(views);

                Log.e("view",views.toString()+finalI);

                String title;

                if(mMapCarports.get(finalI).getHead_pic()!=null){
                    title=mMapCarports.get(finalI).getCarport_desc()+"url"+mMapCarports.get(finalI).getHead_pic();
                }else{
                    title=mMapCarports.get(finalI).getCarport_desc();
                }

                MarkerOptions options = new MarkerOptions()
                        .position(new LatLng(mMapCarports.get(finalI).getLat(),mMapCarports.get(finalI).getLng()))
                        .icon(icMapCarportNormal).title(title).period(finalI+1);

                mBaiduMap.addOverlay(options);

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

    }

    /**
     * 头像加载失败 保持默认状态
     */
    private void defaultHead(View views,CircularImage head,int finalI){

        // Sets the default avatar before snapshotting the layout into the marker icon.
        head.setImageDrawable(getResources().getDrawable(R.drawable.my_head_bg));
        icMapCarportNormal=BitmapDescriptorFactory.fromView(views);

        String title;
        // Title and period follow the same scheme as LoadHeadMarker.
        if(mMapCarports.get(finalI).getHead_pic()!=null){
            title=mMapCarports.get(finalI).getCarport_desc()+"url"+mMapCarports.get(finalI).getHead_pic();
        }else{
            title=mMapCarports.get(finalI).getCarport_desc();
        }

        MarkerOptions options = new MarkerOptions()
                .position(new LatLng(mMapCarports.get(finalI).getLat(),mMapCarports.get(finalI).getLng())).icon(icMapCarportNormal)
                .title(title).period(finalI+1);

        mBaiduMap.addOverlay(options);

    }

    /**
     * 消息提醒
     */
    private void showMessageCorner(){

        // messageBadgeView must be assigned before this runs; hidenMessageCorner, by contrast,
        // checks for null. It draws an 8 dp badge at the top right.
        messageBadgeView.setVisibility(View.VISIBLE);
        messageBadgeView.setBadgeMargin(0,0);
        messageBadgeView.setWidth(DensityUtils.dip2px(getActivity(),8));
        messageBadgeView.setHeight(DensityUtils.dip2px(getActivity(),8));
        messageBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        messageBadgeView.show();

    }

    public void hidenMessageCorner(){
        if(messageBadgeView!=null){
            messageBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取附近车位
     */
    private void searchPoi(){
        if(mCenterLatLng!=null){
            // Requests page 0 with up to 20 parking places within 500 m of mCenterLatLng; the
            // reply arrives in onGetPoiResult.
            mPoiSearch.searchNearby(new PoiNearbySearchOption().location(mCenterLatLng).keyword("停车场").pageNum(0).pageCapacity(20).radius(500));

        }else {

            // mCenterLatLng is null before the first location fix.
            ToastUtils.show(getActivity(), "定位失败，请检查定位");
        }

    }

    /**
     * 公共车位/共享车位切换按钮（宿主activity转来的点击）
     */
    public void exchangeCarportType(){
        // Asks for the opposite of the current mode: shared now gives type 1 (public), and public
        // now gives type 2 (shared).
        mOnClickRefresh.onRefresh(mIsShareCarport ? 1 : 2);
    }

    /**
     * 搜索页面返回信息
     */
    public void searchActivityResult(int requestCode,int resultCode,Intent data){
        // Resumes the map after the search screen. Code 2002 moves to the returned point, with
        // missing coordinates defaulting to 0, 0; code 2003 returns to the latest fix. Both then
        // reverse-geocode so City and mRecentlyPoi match the new centre.
        mMapView.onResume();
        if (requestCode == 2001 && resultCode == 2002){     //确认改变位置
            LatLng latLng= new LatLng(data.getDoubleExtra("latitude",0), data.getDoubleExtra("longitude", 0));
            Utility.setMapCenter(mBaiduMap,latLng,mZoom);
            mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));

        }else if(requestCode == 2001 && resultCode == 2003){   //返回当前位置
            Utility.setMapCenter(mBaiduMap,mNowLatLng,mZoom);
            mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mNowLatLng));
        }
    }


    /**
     * 初始化预约单显示界面数据
     */

    public void initDataView(){
        // arrive_time must be a numeric string, or Long.valueOf throws NumberFormatException.
        mCreateTime.setText(TimeUitlYY.getNewTime(ac, Long.valueOf(mOwnReservation.getArrive_time())));

        // Status 0 is waiting and status 1 has had no reply. Both grey out and disable the call
        // and finish buttons; they differ in text and in what mDo does. Status 2 shows the carport
        // owner.
        if(mOwnReservation.getReservation_status()==0){    //预约单未回应
            mHead.setImageResource(R.drawable.gou_icon);
            mPhoneNumber.setText("车位预约单发布成功");
            mPhoneNumber.setTextColor(ac.getResources().getColor(R.color.black));
            mRemind.setText("请等待回应");
            mRemind.setTextColor(ac.getResources().getColor(R.color.text_light_grey));
            mCall.setImageResource(R.drawable.call_grey);
            mCall.setEnabled(false);
            mFinish.setBackgroundResource(R.drawable.circle_grey_shape);
            mFinish.setEnabled(false);
            mFinish.setText("完成");
            mCardViewTop.setCardBackgroundColor(ac.getResources().getColor(R.color.white));
            mDo.setText("放弃");

        }else if(mOwnReservation.getReservation_status()==1){    //预约单无人回应
            mHead.setImageResource(R.drawable.sorry_nobody_share);
            mPhoneNumber.setText("抱歉,没有人回应");
            mPhoneNumber.setTextColor(ac.getResources().getColor(R.color.black));
            mRemind.setText("您可以关闭后重新发布");
            mRemind.setTextColor(ac.getResources().getColor(R.color.text_light_grey));
            mCall.setImageResource(R.drawable.call_grey);
            mCall.setEnabled(false);
            mFinish.setBackgroundResource(R.drawable.circle_grey_shape);
            mFinish.setEnabled(false);
            mFinish.setText("完成");
            mCardViewTop.setCardBackgroundColor(ac.getResources().getColor(R.color.white));
            mDo.setText("关闭");

        }else if(mOwnReservation.getReservation_status()==2){      //已有人提供车位
            // Falls back to the default avatar when the owner has none.
            if(mOwnReservation.getCarport_owner_head_pic()!=null){

                ImageLoader.getInstance().displayImage(mOwnReservation.getCarport_owner_head_pic(), mHead);

            }else {
                mHead.setImageResource(R.drawable.my_head_bg);
            }

            // Shows the number through Utility.encryptPhoneNum; the call button passes the raw
            // number.
            mPhoneNumber.setText(Utility.encryptPhoneNum(mOwnReservation.getCarport_owner_mobile()));
            mPhoneNumber.setTextColor(ac.getResources().getColor(R.color.white));
            mRemind.setText("为您提供车位");
            mRemind.setTextColor(ac.getResources().getColor(R.color.white));
            mCall.setImageResource(R.drawable.call_icon);
            mCall.setEnabled(true);
            mCardViewTop.setCardBackgroundColor(ac.getResources().getColor(R.color.bluish_green));
            mDo.setText("位置");

            // Red when verify_carport is 0, the case where navigation targets the reservation
            // point instead of a carport.
            if(mOwnReservation.getVerify_carport()==0){
                mNavigation.setTextColor(ac.getResources().getColor(R.color.red));
            }else{
                mNavigation.setTextColor(ac.getResources().getColor(R.color.black));
            }

            // Order status 1 locks the finish button while cancellation is pending.
            if(mOwnReservation.getReservation_order_status()==1){   //取消中

                mFinish.setBackgroundResource(R.drawable.circle_grey_shape);
                mFinish.setText("取消中");
                mFinish.setEnabled(false);

            }else{
                mFinish.setBackgroundResource(R.drawable.circle_green_shpae);
                mFinish.setText("完成");
                mFinish.setEnabled(true);
            }
        }
        // Listeners are rebound on every refresh. Each reads mOwnReservation when clicked, so it
        // acts on the latest reply.
        setReservationOnListener();
    }
    /**
     * 放弃单等按钮点击
     */
    protected void setReservationOnListener(){

        /**
         * 拨打车位主人电话
         */
        mCall.setOnClickListener(new View.OnClickListener() {  //打电话
            @Override
            public void onClick(View v) {

                // Call is enabled only in status 2; UIUtils.CallAlert receives the owner's number.
                UIUtils.CallAlert(getActivity(),mOwnReservation.getCarport_owner_mobile());
            }
        });

        mDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // What mDo does follows the status: 0 confirms and then gives up; 1 cancels at
                // once; 2 sends the latest fix as the user's location for the transaction.
                if(mOwnReservation.getReservation_status()==0){

                    AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                    builder.setTitle("提醒");
                    builder.setMessage("确定放弃预约车位吗？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Sends the reservation id with its update_time; the reply triggers a
                            // new reservation fetch.
                            ac.sendGiveUpOrder(ac,networkHelper,mOwnReservation.getReservation_id(),mOwnReservation.getUpdate_time());
                            dialog.dismiss();

                        }
                    });
                    builder.show();
                }else if(mOwnReservation.getReservation_status()==1){

                    ac.sendCancelOrder(ac,networkHelper,mOwnReservation.getReservation_id(),mOwnReservation.getUpdate_time());

                }else if(mOwnReservation.getReservation_status()==2){

                    ac.sendShareLocation(ac,networkHelper,mOwnReservation.getTx_id(),mLatitude,mLongitude);
                }

            }
        });

        mNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no verified carport, the destination is the reservation's requested point,
                // and the user is asked first only when an owner has responded. Otherwise the
                // destination is the carport's coordinates. The start is the latest fix in all
                // three cases.
                if(mOwnReservation.getVerify_carport()==0){

                    if(mOwnReservation.getReservation_status()==2){

                        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                        builder.setTitle("提醒");
                        builder.setMessage("对方暂未提供车位位置，是否继续向目的地导航？\n");
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                LatLng endLatLng = new LatLng(mOwnReservation.getLat(), mOwnReservation.getLng());
                                LocationUtils.routeplanToNavi(mNowLatLng, endLatLng,"", getActivity());
                                dialog.dismiss();
                            }
                        });

                        builder.show();

                    }else{

                        LatLng endLatLng = new LatLng(mOwnReservation.getLat(), mOwnReservation.getLng());
                        LocationUtils.routeplanToNavi(mNowLatLng, endLatLng,"", getActivity());
                    }

                }else{

                    LatLng endLatLng = new LatLng(mOwnReservation.getCarport_lat(), mOwnReservation.getCarport_lng());
                    LocationUtils.routeplanToNavi(mNowLatLng, endLatLng,"", getActivity());

                }

            }
        });

        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A confirmed completion sends the transaction id with update_time parsed as a
                // long, so update_time must be numeric.
                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                builder.setTitle("提醒");
                builder.setMessage("是否确定完成停车？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ac.sendArrive(ac,networkHelper,mOwnReservation.getTx_id(),Long.valueOf(mOwnReservation.getUpdate_time()));

                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });
    }
}
