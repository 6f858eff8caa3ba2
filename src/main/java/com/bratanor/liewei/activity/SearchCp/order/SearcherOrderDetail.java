/*
 * Shows the searcher's view of one parking reservation order, loaded from the server and drawn on
 * a map. initData reads the order id from the intent and requests its detail. onDataChanged parses
 * the "order_detail" JSON into mDetailData and calls setData, which fills the views, styles them
 * by order status and places a map marker. The call, cancel, finish-parking, navigation and
 * complaint buttons all do nothing until mDetailData is set. A response to a cancel or arrival
 * request makes onDataChanged request the detail again, so setData redraws the screen with the new
 * status.
 */
package com.bratanor.liewei.activity.SearchCp.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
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
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.activity.ui.complaint.ComplaintLetterActivity;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.fragment.PublisherMapFragment;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.net.response.SearcherOrderDetailRp;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常规车位车主详情
 */
public class SearcherOrderDetail extends TitleBarActivity {
    @ContentWidget(R.id.map_view)
    private MapView mMapView;
    @ContentWidget(R.id.iv_head)
    private ImageView mHead;
    /**
     * Despite its name, this view shows the carport owner's masked mobile number, set in setData.
     */
    @ContentWidget(R.id.iv_car_number)
    private TextView mPhoneNumber;
    @ContentWidget(R.id.tv_status)
    private TextView mStatus;
    @ContentWidget(R.id.tv_time)
    private TextView mArriveTime;
    @ContentWidget(R.id.tv_address)
    private TextView mAddress;
    @ContentWidget(R.id.tv_scope)
    private TextView mTvScope;
    @ContentWidget(R.id.tv_content)
    private TextView mTvContent;
    @ContentWidget(R.id.tv_carport_type)
    private TextView mCarportType;
    @ContentWidget(R.id.tv_tx_id)
    private TextView mTxId;
    @ContentWidget(R.id.tv_create_time)
    private TextView mCreateTime;
    @ContentWidget(R.id.tv_stay_time)
    private TextView mStayTime;
    @ContentWidget(R.id.tv_cancel_order)
    private TextView mTvCancelOrder;
    @ContentWidget(R.id.tv_balance_accounts)
    private TextView mBalanceAccounts;
    @ContentWidget(R.id.iv_call)
    private ImageView mCall;
    @ContentWidget(R.id.tv_not_offer)
    private TextView mNotOffer;
    @ContentWidget(R.id.tv_offer_carport)
    private TextView mTvOfferCarport;
    @ContentWidget(R.id.iv_navigation)
    private ImageView mIvNavigation;
    @ContentWidget(R.id.card_view)
    private CardView mCardViewTop;
    @ContentWidget(R.id.card_view_finish)
    private CardView mCardViewFinish;
    @ContentWidget(R.id.ll_content)
    private LinearLayout mLlContent;
    /**
     * Created in initViews and reused by setData to add the marker and recenter, so the map must
     * exist before the first detail response is handled.
     */
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    /**
     * One zoom level serves both the initial camera in initViews and the recentering in setData.
     */
    private float mZoom = 16.0F;
    /**
     * Kept so the responses to cancel and arrival requests can reload the same order.
     */
    private String tx_id;
    /**
     * Stays null until the first detail response is parsed; onClick and the complaint listener
     * check it first.
     */
    private SearcherOrderDetailRp mDetailData;
    private BitmapDescriptor icMarker;

    @Override
    public int getLayoutId() {
        return R.layout.search_order_detail_activity;
    }

    @Override
    public void initData() {
        // The detail request goes out with the "tx_id" extra as soon as data is initialised; the
        // screen is filled only when onDataChanged gets the reply.
        tx_id = getIntent().getStringExtra("tx_id");
        lwAc.sendSearcherOrdersDetail(lwAc, getNetworkHelper(), tx_id);
        // The activity itself handles these clicks, and onClick tells the views apart by identity.
        mCall.setOnClickListener(this);
        mTvCancelOrder.setOnClickListener(this);
        mBalanceAccounts.setOnClickListener(this);
        mIvNavigation.setOnClickListener(this);
    }

    @Override
    public void addListeners() {
        // The complaint action passes the owner's mobile and the order id to
        // ComplaintLetterActivity, and does nothing before the detail has loaded.
        mCommonTitlebar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetailData != null) {
                    Intent intent = new Intent(SearcherOrderDetail.this, ComplaintLetterActivity.class);
                    intent.putExtra("PhoneNum", mDetailData.getCarport_owner_mobile());
                    intent.putExtra("txId", mDetailData.getTx_id());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initViews() {
        setCenterText("订单详情");
        setRightText("投诉",10);
        // Utility.mapSetting prepares the MapView and returns the map object that the later calls
        // use.
        mBaiduMap = Utility.mapSetting(mMapView, mUiSettings);
        // The my-location point and the first camera target come from PublisherMapFragment's
        // static location fields. They are not taken from the order, which has not loaded yet.
        MyLocationData locData = new MyLocationData.Builder().latitude(PublisherMapFragment.mLatitude)
                .longitude(PublisherMapFragment.mLongitude).build();
        mBaiduMap.setMyLocationData(locData);
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(PublisherMapFragment.mNowLatLng)
                .zoom(mZoom)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);

    }

    @Override
    public void onClick(View v) {
        // Until the detail has loaded, the buttons do nothing, like the complaint button.
        if (mDetailData == null) {
            return;
        }
        // mCall is visible only for statuses 0 and 1 (set in setData), so a call can start only in
        // those states.
        if (v == mCall) {//拨打电话
            UIUtils.CallAlert(this, mDetailData.getCarport_owner_mobile());
        } else if (v == mTvCancelOrder) {//取消订单
            // Only the positive button sends the cancel request. Its response reloads the detail
            // through onDataChanged.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提醒");
            // 设置提示信息
            builder.setMessage("您是否已争取对方同意\"取消订单\"?");
            builder.setNegativeButton(
                    "没有",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton("是的",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // 取消订单
                            lwAc.sendCancleBok(lwAc, networkHelper, mDetailData.getTx_id(), mDetailData.getUpdate_time());
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else if (v == mBalanceAccounts) {//完成停车
            // Confirming sends the arrival request. When its response arrives, onDataChanged
            // reloads the order, and setData then shows the new status.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提醒");
            // 设置提示信息
            builder.setMessage("预约金将转账到对方账户,是否确定完成停车?");
            builder.setNegativeButton(
                    "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // 完成停车
                            lwAc.sendArrive(lwAc, networkHelper, mDetailData.getTx_id(), mDetailData.getUpdate_time());
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else if (v == mIvNavigation && LieWeiApplication.getmNowLatLng() != null) {//开始导航
            // Destination follows the same verify_carport rule as the map marker in setData. While
            // the current location is unknown, the button does nothing.
            if (mDetailData.getVerify_carport() == 0) {
                LatLng latLng = new LatLng(mDetailData.getLat(), mDetailData.getLng());
                // The route starts from LieWeiApplication's location, whereas the map's initial
                // position in initViews comes from PublisherMapFragment.
                LocationUtils.routeplanToNavi(LieWeiApplication.getmNowLatLng(), latLng, null, this);
            } else {
                // The carport's latitude is read from the field and its longitude through the
                // getter. Both describe the carport position used by setData's marker.
                LatLng latLng = new LatLng(mDetailData.carport_lat, mDetailData.getCarport_lng());
                LocationUtils.routeplanToNavi(LieWeiApplication.getmNowLatLng(), latLng, null, this);
            }
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        // The response data is a JSON object whose "order_detail" string is parsed by fastjson
        // into the detail bean. If that key is missing, getString throws a JSONException, which
        // this method passes on.
        if (urls.equals("http://api.carport.example/liewei-api/api/reservation/order/get_car_owner_order_detail.json")) {
            JSONObject joRoot = new JSONObject(response.getData());
            String data = joRoot.getString("order_detail");
            mDetailData = JSON.parseObject(data, SearcherOrderDetailRp.class);
            setData();
        } else if (urls.equals("http://api.parking.example/parking-api/api/reservation/order/confirm_arrival.json")) { //确认到达
            // Re-requesting with the stored tx_id makes setData run again and show the status the
            // server now reports.
            lwAc.sendSearcherOrdersDetail(lwAc, getNetworkHelper(), tx_id);
        } else if (urls.equals("http://api.parking.example/parking-api/api/reservation/order/apply_cancel_order.json")) {
            lwAc.sendSearcherOrdersDetail(lwAc, getNetworkHelper(), tx_id);
        }
    }

    @Override
    protected void onDestroy() {
        // The MapView is destroyed before the activity's own teardown in super.onDestroy.
        mMapView.onDestroy();
        super.onDestroy();
    }

    public void setData() {
        // The card colour is reset to green on every call, because status 2 below turns it grey.
        // Without the reset, a later reload would keep the old colour.
        mCardViewTop.setCardBackgroundColor(getResources().getColor(R.color.bluish_green));
        if (mDetailData.getCarport_owner_head_pic() != null) {
            // The owner's picture is loaded by URL when one is present. Otherwise the default head
            // image is used.
            ImageLoader.getInstance().displayImage(mDetailData.getCarport_owner_head_pic(), mHead);// 头像
        } else {
            mHead.setImageResource(R.drawable.my_head_bg);
        }
        mPhoneNumber.setText(Utility.encryptPhoneNum(mDetailData.getCarport_owner_mobile()));
        // The call button is hidden here and shown again only by the status 0 and 1 branches
        // below.
        mCall.setVisibility(View.GONE);
        // The arrival time goes through Long.valueOf and is then formatted by
        // TimeUitlYY.getNewTime with this activity as context.
        mArriveTime.setText(TimeUitlYY.getNewTime(this, Long.valueOf(mDetailData.getArrive_time())));
        mAddress.setText(mDetailData.getLocation_name());
        // The scope is shown with a metre suffix; a scope of 500 becomes "500米".
        mTvScope.setText(mDetailData.getScope() + "米");
        // The content row shows only when the content is non-null and non-empty. Otherwise the
        // whole row is hidden.
        if (!TextUtils.isEmpty(mDetailData.getContent())) {
            mLlContent.setVisibility(View.VISIBLE);
            mTvContent.setText(mDetailData.getContent());
        } else {
            mLlContent.setVisibility(View.GONE);
        }
        // Only the value 0 gives "免费". Any other value shows "不限".
        if (mDetailData.getFor_fee_carport() == 0) {
            mCarportType.setText("免费");
        } else {
            mCarportType.setText("不限");
        }
        mTxId.setText(mDetailData.getTx_id());
        mCreateTime.setText(TimeUitlYY.millisecondsToString(7, Long.valueOf(mDetailData.getCreate_time())));
        // Stay time is converted for display by Utility.StayTimeChangeHours.
        mStayTime.setText(Utility.StayTimeChangeHours(mDetailData.getStay_time()));
        /**
         * 如果订单取消了，就反黑下来
         */
        mCardViewFinish.setVisibility(View.GONE);//完成结束布局
        // Status 0 shows the call button and the finish card. Status 1 shows only the call button.
        // Statuses 2 and 3 grey the status text, and status 2 also greys the card. Any other value
        // leaves the status text as it was.
        if (mDetailData.getReservation_order_status() == 0) {
            mCall.setVisibility(View.VISIBLE);
            mStatus.setText("已预定");
            mStatus.setTextColor(getResources().getColor(R.color.black));
            mCardViewFinish.setVisibility(View.VISIBLE);
        } else if (mDetailData.getReservation_order_status() == 1) {
            mCall.setVisibility(View.VISIBLE);
            mStatus.setText("待同意");
            mStatus.setTextColor(getResources().getColor(R.color.black));
        } else if (mDetailData.getReservation_order_status() == 2) {
            mCardViewTop.setCardBackgroundColor(getResources().getColor(R.color.text_light_grey));
            mStatus.setText("取消订单");
            mStatus.setTextColor(getResources().getColor(R.color.text_light_grey));
        } else if (mDetailData.getReservation_order_status() == 3) {
            mStatus.setText("交易成功");
            mStatus.setTextColor(getResources().getColor(R.color.text_light_grey));
        }

        // verify_carport 0 places the default marker at the order's lat/lng. Any other value
        // places the red marker at the carport's coordinates. onClick's navigation picks its
        // destination by the same rule.
        if (mDetailData.getVerify_carport() == 0) {//未邀请车位
            mNotOffer.setVisibility(View.VISIBLE);
            mTvOfferCarport.setVisibility(View.GONE);
            icMarker = BitmapDescriptorFactory.fromResource(R.drawable.parking_address_marker);
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(mDetailData.getLat(), mDetailData.getLng()))
                    .icon(icMarker);
            // setData adds a marker on every call, including each reload after a cancel or
            // arrival.
            mBaiduMap.addOverlay(options);
            // The map recenters on the marker at mZoom, replacing the initial camera set in
            // initViews.
            Utility.setMapCenter(mBaiduMap, new LatLng(mDetailData.getLat(), mDetailData.getLng()), mZoom);
        } else {
            mNotOffer.setVisibility(View.GONE);
            mTvOfferCarport.setVisibility(View.VISIBLE);
            icMarker = BitmapDescriptorFactory.fromResource(R.drawable.red_park_marker);
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(mDetailData.getCarport_lat(), mDetailData.getCarport_lng()))
                    .icon(icMarker);
            mBaiduMap.addOverlay(options);
            // The view recenters on the carport at the same zoom as in the other branch.
            Utility.setMapCenter(mBaiduMap, new LatLng(mDetailData.getCarport_lat(), mDetailData.getCarport_lng()), mZoom);
        }
    }
}
