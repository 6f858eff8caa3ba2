/*
 * Shows rentable parking spaces as price markers on a Baidu map and as a pull-to-refresh list,
 * with a floating menu for publishing new ones. onCreateView builds the views, then
 * initFirstLocation waits for the map to load before starting the location client; the first fix
 * centers the map and sends the first marker request, and each later pan sends one after a short
 * countdown. Responses come back through onDataChanged, which tells the two requests apart by URL:
 * the marker request replaces mRentMap and redraws the markers, and the paged request fills or
 * extends mRentList for MyAdapter. Markers, the detail dialog and the selected marker are tied
 * together by each marker's period, which is its index in mRentMap plus one. mCenterLatLng and
 * mDistance hold the center and radius that later requests reuse; the first fix, the pan countdown
 * and search results set them.
 */
package com.bratanor.liewei.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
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
import android.widget.FrameLayout;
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
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bratanor.library.cqx.pulltorefresh.ILoadingLayout;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshBase;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.library.cqx.shapeStyle.Wave;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.library.cqx.view.floatingAction.FloatingActionButton;
import com.bratanor.library.cqx.view.floatingAction.FloatingActionMenu;
import com.bratanor.library.cqx.view.floatingAction.SubActionButton;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.RActivity.PublishPeakAlternation;
import com.bratanor.liewei.activity.RActivity.PublishRentCarport;
import com.bratanor.liewei.activity.RActivity.RentCarportDetail;
import com.bratanor.liewei.activity.SearchCp.SearchActivity;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.http.NetworkHelper;
import com.bratanor.liewei.http.ReverseRegisterNetworkHelper;
import com.bratanor.liewei.http.UIDataListener;
import com.bratanor.liewei.net.response.RentCarportList;
import com.bratanor.liewei.net.response.RentMapResponse;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.AdvertisementPop;
import com.bratanor.liewei.view.RentCarportDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类 描 述: 地图租车位主页面
 */
public class RentMapFragment extends Fragment implements UIDataListener<ResponseBean>{

    /**
     * Root inflated in onCreateView; initView looks up every child through it, so it must be set
     * before initView runs.
     */
    private View view;
    /**
     * 地图上面的控件
     */
    private ImageView mIvPersonal;
    private LinearLayout mLlSearch;
    private MapView mRentMapView;
    private ImageView mIvRentList;
    private ImageView mIvReset;
    private ImageView mIvLoading;
    private ImageView mIvFlag;
    /**
     * Drawn inside mIvLoading while a pan countdown runs; loadingAnimation starts it, and the end
     * of the countdown or a new drag stops it.
     */
    private Wave mWaveDrawable;

    /**
     * 列表
     */
    private RelativeLayout mRlList;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Detail popup for a tapped marker; its dismiss listener in addListeners turns the selected
     * marker back to the normal icon.
     */
    private RentCarportDialog mRentCarportDialog;
    private LinearLayout mLlSortByDistance;
    private TextView mTvSortByDistance;
    /**
     * Made visible only when a first-page list request returns no rows, and hidden again by the
     * next first page that has rows.
     */
    private RelativeLayout mRlNoData;
    private TextView mNoDataContent;
    private LinearLayout mLlSortByType;
    private LinearLayout mLlContain;
    private TextView mTvSortByType;

    //筛选
    private TextView mTvAllRent;
    private TextView mTvPeakAlternation;


    /**
     * Rebuilt from an inflated marker layout each time a marker is drawn or changes state;
     * BitmapDescriptorFactory.fromView captures the view as it looks at that moment, so the price
     * text must be set before the call.
     */
    private BitmapDescriptor icMapRentNormal;
    private BitmapDescriptor icMapRentPress;
    private UiSettings mUiSettings;
    private BaiduMap mBaiduMap;
    /**
     * Zoom level for the first fix and for every recenter from the reset button or a search
     * result.
     */
    private float mZoom = 15;
    /**
     * Latitude and longitude of the latest fix, kept as static fields so they can be read without
     * an instance; onReceiveLocation overwrites them with each fix.
     */
    public static double mLatitude;
    public static double mLongitude;

    /**
     * The first fix clears this flag, so only that fix moves the camera and sends the initial
     * marker request.
     */
    private boolean isFirstLoc = true;
    /**
     * mNowLatLng is the latest device fix. mCenterLatLng is the center that list and marker
     * requests use; each fix, each pan countdown and each search result refreshes it.
     */
    public static LatLng mNowLatLng;
    public static LatLng mCenterLatLng;
    /**
     * 中心距离：离屏幕左上角的距离
     */
    private double mDistance ;
    /**
     * Screen pixel (0, 0). It is converted to map coordinates and measured against the center to
     * give mDistance, the radius sent with marker requests, so a more zoomed-out map gives a
     * larger radius.
     */
    private Point mLeftBootmPoint = new Point(0, 0);

    /**
     * 倒计时
     */
    private TimerTask mLoadingTask;
    /**
     * loadingAnimation creates the timer and its task together, and cleanSendTimerTask cancels and
     * nulls them together.
     */
    private Timer timer;
    /**
     * Ticks left before a pan sends a marker request. Each tick is 100 ms, so 15 ticks send the
     * request about 1.5 seconds after the finger lifts, unless another drag resets the count to
     * 15.
     */
    private int CutDown = 15;

    /**
     * 租车位地图集合
     */
    private ArrayList<RentMapResponse> mRentMap = new ArrayList<>();
    /**
     * Rows for the list view, in the order the server sent them; MyAdapter reads it directly, and
     * its last row supplies the cursor for the next page.
     */
    private ArrayList<RentCarportList> mRentList = new ArrayList<>();

    //上下拉刷新
    private MyAdapter mRentCarportAdapter;
    /**
     * Set before each list request: true makes the next paged response replace mRentList, false
     * makes it append. Responses are matched only by URL, so the flag's value when the response
     * arrives decides what happens.
     */
    private boolean IsRefresh = true;
    /**
     * Page size sent with every list request.
     */
    private int PageSize = 15;

    /**
     * floatingAction
     */
    private int greenActionButtonContentSize;
    private int greenActionSize;
    private int greenActionMargin;
    private ImageView mIvPublish;
    private Context context;
    private FloatingActionMenu publishMenu;
    /**
     * Static, so the publish button can be reached without this fragment's instance;
     * initFloatButton builds a new one each time it runs.
     */
    public static FloatingActionButton floatingPublishButton;
    private ImageView lcIcon1;
    private ImageView lcIcon2;
    private SubActionButton.Builder allSubBuilder;
    private SubActionButton.Builder peakAlternationSubBuilder;
    private int subActionButtonContentMargin;
    private int subActionContentSize;
    int redActionMenuRadius;
    private int greenActionMarginRight;
    private int greenActionMarginBottom;

    /**
     * 当前定位地址
     */
    public static String address;

    /**
     * 网络请求
     */
    public LieWeiApplication lwAc;
    private NetworkHelper<ResponseBean> networkHelper;

    /**
     * 广告页
     */
    private AdvertisementPop mAdvertisementPop;

    /**
     * 分享类型：1:合租，2:整租
     */
    private int share_type = 2;
    /**
     * List order. 0 orders by distance, pages with the last row's distance as the cursor and
     * starts from "0". 1 orders by time, pages with the last row's create_time and starts from an
     * empty string.
     */
    private int order_type = 0;
    /**
     * Filter for the map markers, set by the two tabs (2 for mTvAllRent, 1 for
     * mTvPeakAlternation); it is separate from share_type, which filters only the list.
     */
    private int mapShareType = 2;

    /**
     * Marker currently drawn with the pressed icon, or null; a marker tap sets it and closing the
     * dialog clears it.
     */
    private Marker mark;

    /**
     * Fixes arrive every second until onDestroy stops it.
     */
    private LocationClient mLocClient;

    /**
     * Order matters here: lwAc and networkHelper must exist before any request is sent, and
     * addListeners runs after initData so its listeners replace the ones initData sets on the same
     * views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.rent_map_activity, null);
        lwAc = (LieWeiApplication) getActivity().getApplication();
        networkHelper = new ReverseRegisterNetworkHelper(getActivity());
        networkHelper.setUiDataListener(this);
        context = getActivity();
        initView();
        initData();
        addListeners();
        return view;
    }

    /**
     * 初始化控件
     */
    public void initView() {
        mIvPersonal = (ImageView) view.findViewById(R.id.iv_personal);
        mLlSearch = (LinearLayout) view.findViewById(R.id.ll_search);
        mIvRentList = (ImageView) view.findViewById(R.id.iv_rent_list);
        mRentMapView = (MapView) view.findViewById(R.id.rent_map_view);
        mIvReset = (ImageView) view.findViewById(R.id.iv_reset);
        mIvLoading = (ImageView) view.findViewById(R.id.iv_loading);
        mIvFlag = (ImageView) view.findViewById(R.id.iv_flag);
        mRlList = (RelativeLayout) view.findViewById(R.id.rl_list);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.rent_list);
        mRlNoData = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        mNoDataContent = (TextView) view.findViewById(R.id.tv_content);
        mLlSortByDistance = (LinearLayout) view.findViewById(R.id.ll_sort_by_distance);
        mTvSortByType = (TextView) view.findViewById(R.id.tv_sort_by_type);
        mLlContain = (LinearLayout) view.findViewById(R.id.ll_contain);
        mTvSortByDistance = (TextView) view.findViewById(R.id.tv_sort_by_distance);
        mLlSortByType = (LinearLayout) view.findViewById(R.id.ll_sort_by_type);
        //筛选
        mTvAllRent = (TextView) view.findViewById(R.id.tv_all_rent);
        mTvPeakAlternation = (TextView) view.findViewById(R.id.tv_peak_alternation);
        //设置默认为整租
        mTvAllRent.setTextColor(getActivity().getResources().getColor(R.color.bluish_green));

        //加载动画
        mWaveDrawable = new Wave();
        // A 70-pixel square; the view stays hidden until loadingAnimation shows it.
        mWaveDrawable.setBounds(0, 0, 70, 70);
        mWaveDrawable.setColor(getResources().getColor(R.color.bluish_green));
        mIvLoading.setImageDrawable(mWaveDrawable);
        mIvLoading.setVisibility(View.GONE);

        //下拉刷新， 上拉加载
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The first proxy takes the pull-down labels and the second takes the pull-up labels,
        // matching the BOTH mode set above.
        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("加载数据中...");// 刷新时
        endLabels.setReleaseLabel("放开加载");// 上拉达到一定距离时，显示的提示
        // The adapter reads mRentList directly, so after mRentList changes the list is redrawn
        // through setDataChanged.
        mRentCarportAdapter = new MyAdapter(getActivity());
        mPullRefreshListView.setAdapter(mRentCarportAdapter);


        //租车位详情弹窗
        mRentCarportDialog = new RentCarportDialog(getActivity());
        mRentCarportDialog.setCanceledOnTouchOutside(true);


        // Map setup comes after the adapter and dialog exist, because marker taps and server
        // responses use both.
        initFloatingAction();
        initFirstLocation();
    }

    /**
     * The dimension fields are read first because initFloatButton and initSubFloatButton size the
     * button and menu from them; the sub-menu is built second because it attaches to the main
     * button.
     */
    private void initFloatingAction() {
        mIvPublish = new ImageView(getActivity());
        mIvPublish.setImageDrawable(getResources().getDrawable(R.drawable.cross_icon));
        greenActionSize = getResources().getDimensionPixelSize(R.dimen.action_button_size);
        greenActionMargin = getResources().getDimensionPixelOffset(R.dimen.action_button_margin);
        greenActionButtonContentSize = getResources().getDimensionPixelSize(R.dimen.red_action_button_content_size);
        subActionContentSize = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size);
        subActionButtonContentMargin = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);
        redActionMenuRadius = getResources().getDimensionPixelSize(R.dimen.red_action_menu_radius);
        greenActionMarginRight = getResources().getDimensionPixelSize(R.dimen.action_button_margin_right);
        greenActionMarginBottom = getResources().getDimensionPixelSize(R.dimen.action_button_margin_bottom);
        initFloatButton();
        initSubFloatButton();
    }

    private void initFloatButton() {
        // The button's size and margins come from the dimensions read above; the same params go on
        // mIvPublish and on the floating button itself.
        FrameLayout.LayoutParams starParams = new FrameLayout.LayoutParams(greenActionSize, greenActionSize);
        starParams.setMargins(greenActionMargin,
                greenActionMargin,
                greenActionMarginRight,
                greenActionMarginBottom);
        mIvPublish.setLayoutParams(starParams);

        FrameLayout.LayoutParams fabIconStarParams = new FrameLayout.LayoutParams(greenActionButtonContentSize,
                greenActionButtonContentSize);
        floatingPublishButton = new FloatingActionButton.Builder(getActivity())
                .setContentView(mIvPublish, fabIconStarParams)
                .setBackgroundDrawable(R.drawable.publish_green_bg)
                .setPosition(4)
                .setLayoutParams(starParams)
                .build();
    }

    /**
     * 初始化发布租车位菜单的子按钮
     */
    private void initSubFloatButton() {
        // Two sub-buttons, each with its own background. They are added to the menu in this order,
        // so item 0 publishes peak alternation and item 1 publishes a full rental, which the click
        // handlers below rely on.
        peakAlternationSubBuilder = new SubActionButton.Builder(getActivity());
        allSubBuilder = new SubActionButton.Builder(getActivity());
        peakAlternationSubBuilder.setBackgroundDrawable(getResources().getDrawable(R.drawable.peak_alternation_bg));
        allSubBuilder.setBackgroundDrawable(getResources().getDrawable(R.drawable.all_rent_bg));
        FrameLayout.LayoutParams blueContentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        blueContentParams.setMargins(subActionButtonContentMargin,
                subActionButtonContentMargin,
                subActionButtonContentMargin,
                subActionButtonContentMargin);
        peakAlternationSubBuilder.setLayoutParams(blueContentParams);
        allSubBuilder.setLayoutParams(blueContentParams);
        FrameLayout.LayoutParams subButton = new FrameLayout.LayoutParams(subActionContentSize,
                subActionContentSize);
        peakAlternationSubBuilder.setLayoutParams(subButton);
        allSubBuilder.setLayoutParams(subButton);

        /**创建子按钮图标**/
        lcIcon1 = new ImageView(getActivity());
        lcIcon2 = new ImageView(getActivity());

        lcIcon1.setImageDrawable(getResources().getDrawable(R.drawable.tv_peak_alternation));
        lcIcon2.setImageDrawable(getResources().getDrawable(R.drawable.tv_all_rent));
        // The two sub-buttons fan out at redActionMenuRadius around floatingPublishButton, between
        // start angle 200 and end angle 250.
        publishMenu = new FloatingActionMenu.Builder(getActivity())
                .addSubActionView(peakAlternationSubBuilder.setContentView(lcIcon1, blueContentParams).build())
                .addSubActionView(allSubBuilder.setContentView(lcIcon2, blueContentParams).build())
                .setRadius(redActionMenuRadius)
                .setStartAngle(200).setEndAngle(250)
                .attachTo(floatingPublishButton)
                .build();
        // Rotates the cross icon to 45 degrees as the menu opens and back to 0 as it closes; each
        // animation first snaps the icon to the opposite end, so it always runs the full 45
        // degrees.
        publishMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {
                mIvPublish.setRotation(0);
                PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION,  45);
                ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(mIvPublish, pvhR);
                animation.start();
            }

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                mIvPublish.setRotation(45);
                PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION, 0);
                ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(mIvPublish, pvhR);
                animation.start();
            }
        });


        // Set 1's click listener
        publishMenu.getSubActionItems().get(0).view.setOnClickListener((View.OnClickListener) getActivity());
        // A View holds one click listener, so this listener takes over from the activity set on
        // the line above.
        publishMenu.getSubActionItems().get(0).view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads mNowLatLng, which is set only after the first location fix arrives;
                // until then a logged-in user's tap does nothing.
                if (Utility.getAccount(lwAc) != null) {
                    if (mNowLatLng == null) {
                        return;
                    }
                    // The publish screen receives the device's current fix and address, not the
                    // map center.
                    Intent intent = new Intent(getActivity(), PublishPeakAlternation.class);
                    intent.putExtra("lat", mNowLatLng.latitude);
                    intent.putExtra("lng", mNowLatLng.longitude);
                    intent.putExtra("SearchAddress", address);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), MainLoginActivity.class);
                    startActivity(intent);
                }
                // The menu closes after both the publish and the login outcome; the early return
                // above skips this, so the menu stays open when there is no fix.
                publishMenu.close(true);
            }
        });
        // Set 2's click listener
        publishMenu.getSubActionItems().get(1).view.setOnClickListener((View.OnClickListener) getActivity());
        // Same flow as item 0 but opens PublishRentCarport; without a fix, a logged-in user's tap
        // also returns early and leaves the menu open.
        publishMenu.getSubActionItems().get(1).view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.getAccount(lwAc) != null) {
                    if (mNowLatLng == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), PublishRentCarport.class);
                    intent.putExtra("lat", mNowLatLng.latitude);
                    intent.putExtra("lng", mNowLatLng.longitude);
                    intent.putExtra("SearchAddress", address);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), MainLoginActivity.class);
                    startActivity(intent);
                }
                publishMenu.close(true);
            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {
        mAdvertisementPop = new AdvertisementPop(getActivity());
        // Casting the host activity to View.OnClickListener throws ClassCastException unless the
        // activity implements that interface.
        mIvReset.setOnClickListener((View.OnClickListener) getActivity());
        mLlSortByDistance.setOnClickListener((View.OnClickListener) getActivity());
        mLlSortByType.setOnClickListener((View.OnClickListener) getActivity());
        mIvPersonal.setOnClickListener((View.OnClickListener) getActivity());
        mLlSearch.setOnClickListener((View.OnClickListener) getActivity());
        mIvRentList.setOnClickListener((View.OnClickListener) getActivity());
        mTvAllRent.setOnClickListener((View.OnClickListener) getActivity());
        mTvPeakAlternation.setOnClickListener((View.OnClickListener) getActivity());
    }

    /**
     * 为控件添加事件监听
     */
    public void addListeners() {
        mTvAllRent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects the full-rent marker filter and recolors the tabs; only the markers
                // reload, and the list keeps its own share_type.
                mapShareType = 2;
                mTvAllRent.setTextColor(getActivity().getResources().getColor(R.color.bluish_green));
                mTvPeakAlternation.setTextColor(getActivity().getResources().getColor(R.color.black));
                // This reuses the last center and radius. Both are set only after the first
                // location fix, and setRefresh sends nothing before it.
                setRefresh();
            }
        });

        mTvPeakAlternation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapShareType = 1;
                mTvAllRent.setTextColor(getActivity().getResources().getColor(R.color.black));
                mTvPeakAlternation.setTextColor(getActivity().getResources().getColor(R.color.bluish_green));
                setRefresh();
            }
        });


        mRentCarportDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Re-inflates the normal marker layout so the selected marker returns to its
                // unpressed icon; defaultPress with false also clears mark. Closing the dialog
                // with no marker selected changes nothing.
                if (mark != null) {
                    View viewp = LayoutInflater.from(getActivity()).inflate(R.layout.rent_marker_normal, null);
                    TextView money = (TextView) viewp.findViewById(R.id.tv_money);
                    defaultPress(viewp, money, mark, false);
                }
            }
        });


        //下拉刷新
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // 顶部下拉
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Sends the first page after 500 ms. It reads mCenterLatLng, so a center must
                // already be set by a fix, the list button or a search result.
                refreshView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The flag is set inside the delayed task, just before the request, so the
                        // response replaces the rows.
                        IsRefresh = true;
                        if(order_type == 0){
                            lwAc.sendMapRentCarportList(lwAc, networkHelper, mCenterLatLng.latitude, mCenterLatLng.longitude, share_type, order_type, "0", null, PageSize);
                        }else{
                            lwAc.sendMapRentCarportList(lwAc, networkHelper, mCenterLatLng.latitude, mCenterLatLng.longitude, share_type, order_type, null, "", PageSize);

                        }
                    }
                }, 500);
            }

            // 底部上拉
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Loads the next page, taking the cursor from the last row held. With 15
                        // rows, row index 14 supplies the distance or create_time. With no rows it
                        // sends the first-page cursor instead, and the result is appended because
                        // IsRefresh is false.
                        IsRefresh = false;
                        if (mRentList.size() > 0) {
                            if (order_type == 0) {
                                lwAc.sendMapRentCarportList(lwAc, networkHelper, mCenterLatLng.latitude, mCenterLatLng.longitude, share_type, order_type, mRentList.get(mRentList.size()-1).getDistance(), null, PageSize);
                            } else {
                                lwAc.sendMapRentCarportList(lwAc, networkHelper, mCenterLatLng.latitude, mCenterLatLng.longitude, share_type, order_type, null, mRentList.get(mRentList.size()-1).getCreate_time(), PageSize);
                            }
                        } else {
                            if (order_type == 0) {
                                lwAc.sendMapRentCarportList(lwAc, networkHelper, mCenterLatLng.latitude, mCenterLatLng.longitude, share_type, order_type, "0", null, PageSize);
                            } else {
                                lwAc.sendMapRentCarportList(lwAc, networkHelper, mCenterLatLng.latitude, mCenterLatLng.longitude, share_type, order_type, null, "", PageSize);
                            }
                        }
                    }
                }, 500);
            }
        });
        //列表点击跳转
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the pull-to-refresh header row, so position 1 is mRentList index
                // 0. A logged-in user gets that row's id in the detail screen; without an account
                // the login screen opens.
                if(Utility.getAccount(lwAc) != null){
                    Intent intent = new Intent(getActivity(), RentCarportDetail.class);
                    intent.putExtra("id", mRentList.get(position - 1).getId());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getActivity(), MainLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        //进入搜索界面
        mLlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult checks request code 2001; type 1 is passed to the search
                // screen.
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 2001);
            }
        });
        //列表
        mIvRentList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The center is read from the map on every toggle, so an opened list is built
                // around where the map is now, not where the device is. Hiding the list sends
                // nothing.
                mCenterLatLng = mBaiduMap.getMapStatus().target;
                if (mRlList.getVisibility() == View.VISIBLE) {
                    mIvRentList.setImageResource(R.drawable.rent_list_icon);
                    mRlList.setVisibility(View.GONE);
                } else {
                    // Opening loads the first page for the current order, replacing the rows.
                    IsRefresh = true;
                    if (order_type == 0) {
                        lwAc.sendMapRentCarportList(lwAc, networkHelper, mCenterLatLng.latitude, mCenterLatLng.longitude, share_type, order_type, "0", null, PageSize);
                    } else {
                        lwAc.sendMapRentCarportList(lwAc, networkHelper, mCenterLatLng.latitude, mCenterLatLng.longitude, share_type, order_type, null, "", PageSize);
                    }
                    mIvRentList.setImageResource(R.drawable.open_list_icon);
                    mRlList.setVisibility(View.VISIBLE);
                }

            }
        });
        //定位
        mIvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the map to the latest device fix at mZoom.
                Utility.setMapCenter(mBaiduMap, mNowLatLng, mZoom);
            }
        });
        //时间和距离排列
        mLlSortByDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles order_type and loads the first page for the new order; the label names
                // the order now in effect, so going from 0 to 1 shows the time-first text.
                IsRefresh = true;
                if (order_type == 0) {
                    mTvSortByDistance.setText("时间优先");
                    order_type = 1;
                    lwAc.sendMapRentCarportList(lwAc, networkHelper, mCenterLatLng.latitude, mCenterLatLng.longitude, share_type, order_type, null, "", PageSize);
                } else {
                    mTvSortByDistance.setText("距离优先");
                    order_type = 0;
                    lwAc.sendMapRentCarportList(lwAc, networkHelper, mCenterLatLng.latitude, mCenterLatLng.longitude, share_type, order_type, "0", null, PageSize);
                }
            }
        });
        //合租和整租
        mLlSortByType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the list filter between 1 and 2 and reloads page one with the current
                // order_type; the label names the new type.
                IsRefresh = true;
                if (share_type == 1) {
                    mTvSortByType.setText("整租");
                    share_type = 2;
                } else {
                    mTvSortByType.setText("合租");
                    share_type = 1;
                }
                if (order_type == 0) {
                    lwAc.sendMapRentCarportList(lwAc, networkHelper, mCenterLatLng.latitude, mCenterLatLng.longitude, share_type, order_type, "0", null, PageSize);
                } else {
                    lwAc.sendMapRentCarportList(lwAc, networkHelper, mCenterLatLng.latitude, mCenterLatLng.longitude, share_type, order_type, null, "", PageSize);
                }
            }
        });
    }

    /**
     * 初始化第一次定位
     */
    public void initFirstLocation() {
        // Turns off the compass and the rotate and tilt gestures, and shows the location layer in
        // NORMAL mode, so the camera does not follow the device.
        mBaiduMap = mRentMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 关闭交通图
        mBaiduMap.setTrafficEnabled(false);
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setOverlookingGesturesEnabled(false);
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mBaiduMap.setMyLocationConfigeration(config);
        // 移除地图自带的子控件
        mRentMapView.removeViewAt(2);
        mRentMapView.removeViewAt(1);
        // 隐藏比例尺
        mRentMapView.showScaleControl(false);
        // 开启定位图层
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

        //地图加载完成后开始定位
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            // Location updates start only once the map has loaded, so the first fix can use the
            // map's projection and move its camera.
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

        // Detects pans from raw screen coordinates. ACTION_DOWN records the start point, any
        // ACTION_MOVE cancels a running countdown and hides the loader, and ACTION_UP starts a new
        // countdown only if the finger travelled more than 5 pixels.
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            int startx = 0;
            int starty = 0;
            int endx;
            int endy;

            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    startx = (int) motionEvent.getRawX();
                    starty = (int) motionEvent.getRawY();
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    mIvLoading.setVisibility(View.GONE);
                    mWaveDrawable.stop();
                    cleanSendTimerTask();
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    endx = (int) motionEvent.getRawX();
                    endy = (int) motionEvent.getRawY();
                    double num = Math.pow((startx - endx), 2) + Math.pow((starty - endy), 2);
                    // Straight-line distance in pixels: a lift 3 px right and 4 px down gives 5,
                    // which is not over 5, so it counts as a tap; a lift 6 px right gives 6 and
                    // starts the countdown.
                    if (Math.sqrt(num) > 5) {
                        // Resets the tilt to 0 and reapplies the NORMAL location mode before the
                        // countdown begins.
                        MapStatus mMapStatus = new MapStatus.Builder().overlook(0).build();
                        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                        mBaiduMap.setMapStatus(u);
                        loadingAnimation();
                        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                                MyLocationConfiguration.LocationMode.NORMAL, true, null));
                    }

                }
            }
        });

        /**
         * 地图点击租车位事件
         */
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // Draws the tapped marker with the pressed layout, then fills the dialog from
                // mRentMap at period minus one; for example, a marker with period 3 shows mRentMap
                // index 2.
                if (marker != null) {
                    View viewp = LayoutInflater.from(getActivity()).inflate(R.layout.rent_marker_press, null);
                    TextView money = (TextView) viewp.findViewById(R.id.tv_money);
                    defaultPress(viewp, money, marker, true);
                    mRentCarportDialog.setInitData(mRentMap.get(marker.getPeriod()-1));
                    mRentCarportDialog.show();
                }
                return false;
            }
        });
    }

    /**
     * 定位
     */
    private void initLocationClient() {
        // Requests bd09ll coordinates, the Baidu map's own system, with address and location
        // description, and a new fix every 1000 ms.
        mLocClient = new LocationClient(getActivity());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        option.setIsNeedLocationDescribe(true);
        // scanSpan小于1000(小于等于0)时，定位SDK内部使用定时定位模式。
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        //注册位置监听器
        mLocClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                //MapView 销毁后不在处理新接收的位置
                if (location == null || mRentMapView == null) {
                    return;
                }
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                // Accuracy and direction come from the fix, so the location dot shows its radius
                // and heading.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(location.getDirection()).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                // Every fix updates the location dot, the static fix and address fields and the
                // application's copies. It also resets mCenterLatLng to the current map target,
                // even after the user has panned away from the device.
                mNowLatLng = ll;
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
                // String concatenation turns a null city or street into the text null.
                address = location.getCity() + location.getStreet();
                LieWeiApplication.setmNowLatLng(ll);
                LieWeiApplication.setmNowAddress(address);
                mCenterLatLng = mBaiduMap.getMapStatus().target;
                // Only the first fix centers the camera on the device at mZoom and sends the
                // initial marker request; the radius is the distance from the fix to the map point
                // under screen pixel (0, 0).
                if (isFirstLoc) {
                    isFirstLoc = false;
                    // 地图缩放级别
                    MapStatus mMapStatus = new MapStatus.Builder().target(ll)
                            .zoom(mZoom).build();
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newMapStatus(mMapStatus);
                    mBaiduMap.setMapStatus(u);
                    mCenterLatLng = mBaiduMap.getMapStatus().target;
                    mDistance = DistanceUtil.getDistance(mNowLatLng, mBaiduMap.getProjection().fromScreenLocation(mLeftBootmPoint));
                    lwAc.sendMapRentCarport(lwAc, networkHelper, mCenterLatLng.latitude, mCenterLatLng.longitude, mDistance, mapShareType);
                }
            }

        });
        mLocClient.start(); //开始定位
    }


    /**
     * 加载动画
     */
    private void loadingAnimation() {
        // A new Timer posts message 1 to handler every 100 ms, starting after 100 ms. The timer
        // thread only posts messages; handler does the UI work and the countdown.
        timer = new Timer();
        mLoadingTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer.schedule(mLoadingTask, 100, 100);  //毫秒
        mIvLoading.setVisibility(View.VISIBLE);
        mWaveDrawable.start();
    }

    /**
     * 停止计时任务，多次滑动重新计时
     */
    private void cleanSendTimerTask() {
        // Cancelling the task and the timer stops further ticks, and purge then drops cancelled
        // tasks from the timer's queue; both fields are nulled, so a second call only resets
        // CutDown.
        CutDown = 15;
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
     * 设置marker 点
     */
    private void setData() {
        // clear removes every overlay, so the old markers disappear even when the new list is
        // empty. Each entry gets a freshly inflated view because fromView captures the view's
        // current look.
        mBaiduMap.clear();
        if(mRentMap.size() > 0){
            for (int i = 0; i < mRentMap.size(); i++) {
                View views = LayoutInflater.from(getActivity()).inflate(R.layout.rent_marker_normal, null);
                TextView tvMoney = (TextView) views.findViewById(R.id.tv_money);
                defaultMoney(views, tvMoney, i);
            }
        }

    }

    /**
     * 未选中
     */
    private void defaultMoney(View views, TextView tvMoney, int finalI) {
        // Sets the price text before the view is captured. The period is the index plus one: i = 0
        // gets period 1, and marker taps and dialog dismissals subtract one to find the entry in
        // mRentMap again.
        tvMoney.setText(UIUtils.rentType(mRentMap.get(finalI)));
        icMapRentNormal = BitmapDescriptorFactory.fromView(views);
        MarkerOptions options = new MarkerOptions()
                .position(new LatLng(mRentMap.get(finalI).getLat(), mRentMap.get(finalI).getLng()))
                .icon(icMapRentNormal)
                .period(finalI+1);
        mBaiduMap.addOverlay(options);
    }

    /**
     * 选中
     *
     * @param views
     * @param tvMoney
     * @param marker
     */
    private void defaultPress(View views, TextView tvMoney, Marker marker, boolean IsSelect) {
        // Finds the entry at period minus one and redraws the marker with the layout passed in,
        // which decides the normal or pressed look. mark is set when the marker is selected and
        // cleared otherwise.
        tvMoney.setText(UIUtils.rentType(mRentMap.get(marker.getPeriod()-1)));
        icMapRentPress = BitmapDescriptorFactory.fromView(views);
        marker.setIcon(icMapRentPress);
        if (IsSelect) {
            mark = marker;
        }else{
            mark = null;
        }
    }


    /**
     * Bound to the looper of the thread that constructs the fragment, so timer messages run there.
     * On message 1, CutDown drops by one; at 0 the handler stops the loader, reads the map center,
     * recomputes the radius to screen pixel (0, 0) and sends the marker request with the current
     * mapShareType.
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
                        mCenterLatLng = mBaiduMap.getMapStatus().target;
                        mDistance = DistanceUtil.getDistance(mCenterLatLng, mBaiduMap.getProjection().fromScreenLocation(mLeftBootmPoint));
                        lwAc.sendMapRentCarport(lwAc, networkHelper, mCenterLatLng.latitude, mCenterLatLng.longitude, mDistance, mapShareType);
                    }
                    break;
                case 2:
                    mWaveDrawable.stop();
                    mIvLoading.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        // The two requests are told apart only by URL: the first replaces all markers, the second
        // feeds the list. If the data has no share_carports key, getString throws JSONException.
        if (urls.equals("http://api.rentmap.example/app-api/api/carport/share/find_map_carport_share_new.json")) {
            String data = new JSONObject(response.getData()).getString("share_carports");
            ArrayList<RentMapResponse> mapList = (ArrayList<RentMapResponse>) JSON.parseArray(data, RentMapResponse.class);
            mRentMap.clear();
            mRentMap.addAll(mapList);
            setData();
        }else if(urls.equals("http://api.rentmap.example/app-api/api/carport/share/find_carport_share_by_page.json")){
            String data = new JSONObject(response.getData()).getString("share_carports");
            ArrayList<RentCarportList> mListData = (ArrayList<RentCarportList>) JSON.parseArray(data, RentCarportList.class);
            // A first page with rows replaces the list. An empty first page shows the no-data
            // panel but keeps the earlier rows. A later page is appended even when empty; for
            // example, 15 rows held plus a 15-row page makes 30.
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
                mRentList.addAll(mListData);
            }
            mRentCarportAdapter.setDataChanged();
            // Ends the pull animation on every paged response, including an empty one.
            mPullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        // The pan countdown, the location fixes and the map end with the fragment.
        cleanSendTimerTask();
        // mLocClient is still null if the map never finished loading, because onMapLoaded creates
        // it.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mRentMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Reuses mCenterLatLng and mDistance as they stand, with the current mapShareType; mDistance
     * keeps the value from the last fix or countdown.
     */
    public void setRefresh(){
        if(mCenterLatLng != null){
            lwAc.sendMapRentCarport(lwAc, networkHelper, mCenterLatLng.latitude, mCenterLatLng.longitude, mDistance, mapShareType);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 2001 is handled. Result 2002 centers the map on the coordinates the search
        // returned, using 0 for a missing extra; result 2003 centers it on the latest device fix.
        // Both set mCenterLatLng for the next request but send nothing themselves.
        if(requestCode ==2001 && resultCode == 2002){
            LatLng latLng = new LatLng(data.getDoubleExtra("latitude",0), data.getDoubleExtra("longitude",0));
            Utility.setMapCenter(mBaiduMap, latLng, mZoom);
            mCenterLatLng = latLng;
        }else if(requestCode == 2001 && resultCode ==2003){
            Utility.setMapCenter(mBaiduMap, mNowLatLng, mZoom) ;
            mCenterLatLng = mNowLatLng;
        }
    }

    /**
     * Draws rows straight from the fragment's mRentList, so the count and content match that list
     * whenever the list view asks.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        /**
         * 更新数据
         */
        public void setDataChanged() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mRentList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row; the click handler indexes mRentList
            // with the position instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated only for a fresh row. A recycled row reuses the ViewHolder stored
            // as its tag, and every field is set again below, so no text from the old row remains.
            if (convertView == null) {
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
            ImageLoader.getInstance().displayImage(mRentList.get(position).getHead_pic(), holder.mHead, UIUtils.option_head);
            holder.mAddress.setText(mRentList.get(position).getLocation_name());
            holder.mAmount.setText(Html.fromHtml(UIUtils.rentTypeColor(mRentList.get(position).getUnit_type(), mRentList.get(position).getAmount())));
            // create_time is parsed with Long.valueOf, so a value that is not a number throws
            // NumberFormatException.
            holder.mTimeReadNum.setText(TimeUitlYY.getOnlineTimeString(Long.valueOf(mRentList.get(position).getCreate_time())) + "|" +
                    mRentList.get(position).getRead_times() + "次浏览");
            LatLng latLng = new LatLng(mRentList.get(position).getLat(), mRentList.get(position).getLng());
            // Distance is measured from the map center mCenterLatLng, not from the device.
            holder.mDistance.setText(LocationUtils.Mapdistance(mCenterLatLng, latLng));
            UIUtils.setCarportProperty(holder.mTvIdentity, mRentList.get(position).getIdentity(), holder.mTvCarportType, mRentList.get(position).getCarport_type(), holder.mShareType, mRentList.get(position).getShare_type());
            return convertView;
        }

        /**
         * Holds the eight child views, looked up once when a row is inflated.
         */
        class ViewHolder {
            ImageView mHead;
            TextView mAddress;
            TextView mAmount;
            TextView mTimeReadNum;
            TextView mDistance;
            TextView mTvIdentity;
            TextView mTvCarportType;
            TextView mShareType;
        }
    }
}
