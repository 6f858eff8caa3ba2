/*
 * Displays one parking spot's details and lets the user call its owner or go on to book it.
 * initData reads the carport_id extra and sends the detail request. onDataChanged picks out the
 * matching reply, parses its carport_detail object into mDetailData and calls setData, which fills
 * the labels, decides which bottom buttons are enabled and adds an avatar marker to the map.
 * mDetailData stays null until that reply arrives, so the call handler checks it before dialling.
 * The booking button passes login and car-info checks before it opens checkout with the same
 * carport_id.
 */
package com.bratanor.liewei.activity.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.account.CheckOutCounter;
import com.bratanor.liewei.activity.base.BaseFragmentActivity;
import com.bratanor.liewei.activity.login.AccountLogin;
import com.bratanor.liewei.activity.personal.CarInformation;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.fragment.FinderMapFragment;
import com.bratanor.liewei.net.response.CarportsDetailResponse;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.UmengBuriedPointUtils;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.CircularImage;
import com.bratanor.liewei.view.FlowRemind;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CarportsDetailActivity extends BaseFragmentActivity{

    @ContentWidget(R.id.toolbar)
    private Toolbar toolbar;
    @ContentWidget(R.id.collapsingToolbar)
    private CollapsingToolbarLayout collapsingToolbarLayout;
    @ContentWidget(R.id.tv_address)
    private TextView mAddress;
    @ContentWidget(R.id.tv_distance)
    private TextView mTvDistance;
    @ContentWidget(R.id.tv_parking_fee)
    private TextView mParkingFee;
    @ContentWidget(R.id.tv_call)
    private TextView mCall;
    @ContentWidget(R.id.tv_service_fee)
    private TextView mServiceFee;
    @ContentWidget(R.id.tv_carport_desc)
    private TextView mCarportDesc;
    @ContentWidget(R.id.tv_carport_num)
    private TextView mCarportNum;
    @ContentWidget(R.id.mapView)
    private MapView mMapView;
    @ContentWidget(R.id.tv_order_carport)
    private TextView mOrderCarport;
    @ContentWidget(R.id.iv_head)
    private ImageView mHead;
    @ContentWidget(R.id.iv_content)
    private ImageView mIvCarport;
    @ContentWidget(R.id.tv_trading_volume)
    private TextView mTvTradingVolume;
    @ContentWidget(R.id.ll_order)
    private LinearLayout mLlOrder;
    @ContentWidget(R.id.can_not_order_remind)
    private ImageView mCanNotRemind;

    private UiSettings mUiSettings;
    private BaiduMap mBaiduMap;
    /**
     * Zoom level used both for the first city view and for the later view centred on the spot.
     */
    private float mZoom = 16;
    /**
     * Null until the detail reply is parsed; setData and the call button both read it.
     */
    private CarportsDetailResponse mDetailData;
    private LatLng latLng;
    private FlowRemind mFlowRemindDialog;
    /**
     * Id from the launching intent, reused for the detail request and passed on to the checkout
     * screen.
     */
    private String carport_id;

    @Override
    public int getLayoutId() {
        return R.layout.carports_detail;
    }

    @Override
    public void initData() {
        //加载车位详细信息
        carport_id = getIntent().getStringExtra("carport_id");
        // onDataChanged handles the reply to this request by matching its URL.
        lwAc.sendCarportsDetail(lwAc,getNetworkHelper(),carport_id);
        //初始化提醒弹框
        mFlowRemindDialog = new FlowRemind(this);
        mFlowRemindDialog.setType(0);
    }

    @Override
    public void addListeners() {

    }

    @Override
    public void initViews() {
        //设置自定义的toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // mapSetting returns the BaiduMap that the rest of the class draws on. The map first opens
        // on SystemParams.HangZhouLatLng, and setData later recentres it on the spot.
        mBaiduMap = Utility.mapSetting(mMapView,mUiSettings);
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(SystemParams.HangZhouLatLng)
                .zoom(mZoom)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        //toolbar点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //toolbar背景色
        if (collapsingToolbarLayout != null){
            //设置toolbar滑动到最上面时的颜色
            collapsingToolbarLayout.setContentScrimColor(Color.parseColor("#ffffff"));
            collapsingToolbarLayout.setTitle("车位详情");
        }

        // Both are handled in onClick, which tells them apart by comparing view identity.
        mCall.setOnClickListener(this);
        mOrderCarport.setOnClickListener(this);
        // These labels are shown here, and the out-of-range badge starts hidden until setData
        // decides whether the spot is too far away.
        mTvDistance.setVisibility(View.VISIBLE);
        mTvDistance.setTextColor(getResources().getColor(R.color.black));
        mAddress.setVisibility(View.VISIBLE);
        mAddress.setTextColor(getResources().getColor(R.color.text_light_grey));
        mTvTradingVolume.setVisibility(View.VISIBLE);
        mCanNotRemind.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the flow-reminder menu item in the toolbar.
        getMenuInflater().inflate(R.menu.flow_remind_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.flow_remind:
                //弹出提醒弹框
                View view = LayoutInflater.from(this).inflate(R.layout.carports_detail,null);
                // The freshly inflated copy of the layout serves only as the anchor view that
                // showAtLocation needs; the popup is centred with no offset.
                mFlowRemindDialog.showAtLocation(view, Gravity.CENTER, 0, 0);
                break;
            default:
                break;
        }
        // The super call still runs, so the base class also sees the selection.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        if (v == mCall){
            // Only offers a call once the detail has come in and carries a mobile number.
            if (mDetailData != null && mDetailData.getMobile() != null){
                //友盟自定义事件统计，点击拨打电话
                UmengBuriedPointUtils.setBuriedPoint(lwAc, "009", "详情中的拨打电话");
                UIUtils.CallAlert(this, mDetailData.getMobile());
            }
        }else if (v == mOrderCarport){
            // With no stored account the user is sent to login. An account whose car_info_created
            // is 0 goes to the car-details screen before booking is allowed.
            if(Utility.getAccount(lwAc) == null){
                startMyActivity(AccountLogin.class);
            }else if(Utility.getAccount(lwAc).getCar_info().getCar_info_created() == 0){
                Intent intent = new Intent(this, CarInformation.class);
                startActivity(intent);
            }else {
                //友盟自定义事件统计，点击预约
                UmengBuriedPointUtils.setBuriedPoint(lwAc, "010", "点击预约");
                // Only a user with an account and car info reaches checkout, which receives the
                // same carport_id.
                Intent intent = new Intent(this, CheckOutCounter.class);
                intent.putExtra("carport_id", carport_id);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {

        // Only the detail endpoint is handled; replies for any other URL are ignored.
        if (urls.equals("http://api.parking.example/parking-api/api/carport/get_carport_detail.json")){
            // getString returns the carport_detail member of the data object as text, and fastjson
            // maps that text onto CarportsDetailResponse.
            String data = new JSONObject(response.getData()).getString("carport_detail");
            mDetailData = JSON.parseObject(data, CarportsDetailResponse.class);
            setData();
        }
    }

    /**
     * Must run only after mDetailData is set, because every getter below reads it without a null
     * check.
     */
    public void setData() {
        latLng = new LatLng(mDetailData.getLat(), mDetailData.getLng());//车位位置
        // The first point is passed as null, which leaves the start of the distance measurement to
        // LocationUtils.
        mTvDistance.setText(LocationUtils.Mapdistance(null, latLng, 2));
        mAddress.setText(mDetailData.getLocation_name());
        // Fee type 0 shows free. Type 1 shows the hourly fee with its fraction dropped by
        // intValue, so 12.5 becomes ￥12/小时. Any other type shows a dash.
        if (mDetailData.getCarport_fee_type() == 0) {
            mParkingFee.setText("免费");
        }else if (mDetailData.getCarport_fee_type() == 1) {
            mParkingFee.setText("￥" + mDetailData.getCarport_fee_money().intValue() + "/小时");
        }else {
            mParkingFee.setText("￥-/小时");
        }
        mCarportDesc.setText(mDetailData.getCarport_desc());
        mCarportNum.setText(Utility.RecombineCarNum(mDetailData.getCar_num()));
        // Uses the first location picture only; an empty list shows the placeholder.
        ImageLoader.getInstance().displayImage(mDetailData.getLocation_pics().isEmpty() ? null : mDetailData.getLocation_pics().get(0), mIvCarport, UIUtils.option_carports);
        ImageLoader.getInstance().displayImage(mDetailData.getHead_pic(), mHead, UIUtils.option_head);
        mTvTradingVolume.setText("成交（" + mDetailData.getOrder_amount() + ")");
        // The service fee is also cut to a whole number by intValue.
        mServiceFee.setText("￥" + mDetailData.getService_money().intValue());
        //先将底部按钮设为禁用状态
        mCall.setEnabled(false);
        // Disabling both buttons first means each branch below only has to enable what it allows.
        mOrderCarport.setEnabled(false);
        // DistanceUtil returns metres, so 2000 is the 2 km limit. The spot is measured against
        // FinderMapFragment's static map centre, not against the user's position. For example, a
        // spot 2500 m away shows the badge and keeps both buttons disabled.
        if (DistanceUtil.getDistance(latLng, FinderMapFragment.mCenterLatLng) > 2000){
            //车位坐标到地图中心的距离大于2公里时，不让用户点击底部按钮
            mCall.setEnabled(false);
            mCanNotRemind.setVisibility(View.VISIBLE);
        }else {
            if (mDetailData.getCan_book() == 0){
                //距离在2公里范围内，但是后台返回的can_book字段为0，表示车位不可预约
                //此时不让用户点击底部按钮
                mCanNotRemind.setVisibility(View.GONE);
                //设置不可预约的背景色
                mOrderCarport.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_btn_grey_rectangle));
            }else {
                //两个条件都不满足，则可以点击底部的两个按钮
                mCall.setEnabled(true);
                mOrderCarport.setEnabled(true);
                mOrderCarport.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_btn_green_rectangle));
            }
        }
        //决定地图的中心位置和放大程度
        LatLng latLng = new LatLng(mDetailData.getLat(), mDetailData.getLng());
        // This local shadows the latLng field with the same coordinates; the map is recentred on
        // the spot at mZoom.
        Utility.setMapCenter(mBaiduMap, latLng, mZoom);

        //实例化marker自定义的view
        final View views = LayoutInflater.from(this).inflate(R.layout.map_marker_press, null);
        // The marker icon is a snapshot of this inflated view, so the avatar must already be in it
        // when fromView runs.
        CircularImage head = (CircularImage) views.findViewById(R.id.iv_head);
        TextView tvDesc = (TextView) views.findViewById(R.id.tv_desc);
        tvDesc.setVisibility(View.GONE);
        //如果车主头像不为null，则用车主头像和车位坐标添加marker图层
        if (mDetailData.getHead_pic() != null) {
            // The marker is added only in onLoadingComplete, after the avatar bitmap is in the
            // view. If the load fails or is cancelled, no marker is added.
            ImageLoader.getInstance().displayImage(mDetailData.getHead_pic(), head, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    //头像加载完成后添加marker
                    BitmapDescriptor icMapCarportNormal = BitmapDescriptorFactory.fromView(views);
                    MarkerOptions mpOption = new MarkerOptions()
                            .position(latLng)
                            .icon(icMapCarportNormal)
                            .period(1);
                    mBaiduMap.addOverlay(mpOption);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }else {
            // With no avatar URL, the default head drawable is used and the marker is added at
            // once.
            head.setImageDrawable(getResources().getDrawable(R.drawable.my_head_bg));
            BitmapDescriptor icMapCarportNormal = BitmapDescriptorFactory.fromView(views);
            MarkerOptions mpOption = new MarkerOptions()
                    .position(new LatLng(mDetailData.getLat(), mDetailData.getLng()))
                    .icon(icMapCarportNormal)
                    .period(1);
            mBaiduMap.addOverlay(mpOption);
        }
    }
}
