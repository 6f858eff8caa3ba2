/*
 * Shows one reservation order to the carport owner and lets them act on it. initData centres the
 * map on the user's position and wires the buttons. Each onResume re-requests the order detail.
 * Each detail reply replaces mDetailData, clears the map, and setData rebuilds all text,
 * visibility and overlays from it. Buttons open the location sender, the call prompt,
 * CheckOtherLocation or the complaint screen, or answer a pending cancellation. Each agree or
 * disagree reply triggers another detail request, so the shown status follows the server.
 */
package com.bratanor.liewei.activity.PublishCp.order;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.bratanor.liewei.fragment.PublisherMapFragment;
import com.bratanor.liewei.net.response.HunterOrdersDetail;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail extends TitleBarActivity {


    @ContentWidget(R.id.map_view)
    private MapView mMapView;
    @ContentWidget(R.id.tv_who_offer)
    private TextView mWhoOffer;
    @ContentWidget(R.id.tv_time)
    private TextView mTime;
    @ContentWidget(R.id.tv_incoming)
    private TextView mInComing;
    @ContentWidget(R.id.iv_head)
    private ImageView mIvHead;
    @ContentWidget(R.id.tv_car_num)
    private TextView mCarNum;
    @ContentWidget(R.id.tv_address)
    private TextView mAddress;
    @ContentWidget(R.id.tv_scope)
    private TextView mTvScope;
    @ContentWidget(R.id.tv_stay_time)
    private TextView mStayTime;
    @ContentWidget(R.id.tv_content)
    private TextView mTvContent;
    @ContentWidget(R.id.tv_tx_id)
    private TextView mTxId;
    @ContentWidget(R.id.tv_create_time)
    private TextView mCreateTime;
    @ContentWidget(R.id.tv_carport_type)
    private TextView mCarportType;
    @ContentWidget(R.id.tv_send_location)
    private TextView mTvSendLocation;
    @ContentWidget(R.id.iv_call)
    private ImageView mIvCall;
    @ContentWidget(R.id.iv_share_location)
    private ImageView mShareLocation;
    @ContentWidget(R.id.tv_status)
    private TextView mStatus;
    @ContentWidget(R.id.ll_check_location)
    private LinearLayout mLlCheckLocation;
    @ContentWidget(R.id.card_view)
    private CardView mCardView;
    @ContentWidget(R.id.tv_disagree)
    private TextView mTvDisagree;
    @ContentWidget(R.id.tv_agree)
    private TextView mTvAgree;
    @ContentWidget(R.id.ll_content)
    private LinearLayout mLlContent;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    /**
     * Zoom used both for the initial centring on the user and for centring on the order point in
     * setData.
     */
    private float mZoom = 16;
    private BitmapDescriptor icMarker;
    /**
     * Latest parsed order; replaced on every detail reply and read by every click handler.
     */
    private HunterOrdersDetail mDetailData;
    /**
     * Order id from the "tx_id" extra, used for every detail request; the click handlers send the
     * id held in mDetailData instead.
     */
    private String tx_id;

    @Override
    public int getLayoutId() {
        return R.layout.hunter_order_detail_activity;
    }

    @Override
    public void initData() {
        tx_id = getIntent().getStringExtra("tx_id");
        // The map returned here takes every later overlay. It starts centred on the user's own
        // position from PublisherMapFragment's static fields until setData recentres it on the
        // order.
        mBaiduMap = Utility.mapSetting(mMapView, mUiSettings);
        MyLocationData locData = new MyLocationData.Builder()
                .latitude(PublisherMapFragment.mLatitude)
                .longitude(PublisherMapFragment.mLongitude).build();
        mBaiduMap.setMyLocationData(locData);
        MapStatus mMapStatus = new MapStatus.Builder().target(PublisherMapFragment.mNowLatLng).zoom(mZoom).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        mTvSendLocation.setOnClickListener(this);
        mIvCall.setOnClickListener(this);
        mShareLocation.setOnClickListener(this);
        mTvDisagree.setOnClickListener(this);
        mTvAgree.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Requesting on every resume refreshes the order when the user returns from any screen
        // opened here, so changes made there show up.
        lwAc.sendHunterOrdersDetail(lwAc, getNetworkHelper(), tx_id);
        super.onResume();
    }

    @Override
    public void addListeners() {
        // This needs mDetailData, which is only set after the first detail response; a tap
        // before it does nothing.
        mCommonTitlebar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetailData == null) {
                    return;
                }
                Intent intent = new Intent(OrderDetail.this, ComplaintLetterActivity.class);
                intent.putExtra("PhoneNum", mDetailData.getCar_owner_mobile());
                intent.putExtra("txId", mDetailData.getTx_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initViews() {
        setCenterText("订单详情");
        // Right title text "投诉" (complaint); its tap handler is set in addListeners.
        setRightText("投诉", 10);
    }

    @Override
    public void onClick(View v) {
        // Every button here reads the loaded detail, so taps before it arrives do nothing.
        if (mDetailData == null) {
            return;
        }
        if (v == mTvSendLocation) {
            // Hands the order's point, scope, id and update_time to SendMyCarportLocation.
            Intent intent = new Intent(this, SendMyCarportLocation.class);
            intent.putExtra("lat", mDetailData.getLat());
            intent.putExtra("lng", mDetailData.getLng());
            intent.putExtra("scope", mDetailData.getScope());
            intent.putExtra("tx_id", mDetailData.getTx_id());
            intent.putExtra("update_time", mDetailData.getUpdate_time());
            startActivity(intent);
        } else if (v == mIvCall) {
            UIUtils.CallAlert(this, mDetailData.getCar_owner_mobile());
        } else if (v == mShareLocation) {
            // head_url here is the car owner's picture, which CheckOtherLocation draws as the
            // marker.
            Intent intent = new Intent(this, CheckOtherLocation.class);
            intent.putExtra("tx_id", mDetailData.getTx_id());
            intent.putExtra("head_url", mDetailData.getCar_owner_head_pic());
            startActivity(intent);
        } else if (v == mTvDisagree) {
            // Disagree is sent at once, while agree below needs confirmation first. Both send
            // update_time together with the id.
            lwAc.sendHunterDisAgree(lwAc, networkHelper, mDetailData.getTx_id(), mDetailData.getUpdate_time());
        } else if (v == mTvAgree) {
            // Dialog titled "提醒" asks "是否确定同意取消?" (confirm agreeing to cancel?); only the positive
            // button sends the request.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提醒").setMessage("是否确定同意取消?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //同意取消
                    lwAc.sendHunterAgree(lwAc, networkHelper, mDetailData.getTx_id(), mDetailData.getUpdate_time());
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException {
        if (urls.equals("http://api.carport.example/carport-api/api/reservation/order/get_carport_owner_order_detail.json")) {
            // The order sits under the "order_detail" key of the data object.
            String data = new JSONObject(response.getData()).getString("order_detail");
            mDetailData = JSON.parseObject(data, HunterOrdersDetail.class);
            // Clearing is needed because setData adds a marker, and sometimes a circle, on every
            // call. Without it, each resume or agree/disagree reply would stack another set on the
            // map.
            mBaiduMap.clear();
            setData();
        } else if (urls.equals("http://api.parking.example/parking-api/api/reservation/order/agree_apply_cancel_order.json")
                || urls.equals("http://api.parking.example/parking-api/api/reservation/order/disagree_apply_cancel_order.json")) {
            // After an agree or disagree reply the detail is fetched again, and that reply redraws
            // the screen through the branch above.
            lwAc.sendHunterOrdersDetail(lwAc, getNetworkHelper(), tx_id);
        }
    }

    private void setData() {
        // The two optional panels start hidden and call/share start visible, so every refresh
        // begins from the same defaults. A status other than 0–3 keeps these defaults and leaves
        // the previous status text in place.
        mLlCheckLocation.setVisibility(View.GONE);
        mCardView.setVisibility(View.GONE);
        mTime.setText(TimeUitlYY.getNewTime(OrderDetail.this, mDetailData.getArrive_time()));
        // The shown amount is getAmount() divided by 100, behind a ¥ sign.
        mInComing.setText("¥" + String.valueOf(mDetailData.getAmount() / 100));
        ImageLoader.getInstance().displayImage(mDetailData.getCar_owner_head_pic(), mIvHead, UIUtils.option_head);
        mCarNum.setText(Utility.RecombineCarNum(mDetailData.getCar_owner_car_num()));
        mAddress.setText(mDetailData.getLocation_name());
        // Scope is shown with a "米" (metres) suffix; the same value sizes the circle drawn below.
        mTvScope.setText(mDetailData.getScope() + "米");
        mStayTime.setText(Utility.StayTimeChangeHours(mDetailData.getStay_time()));
        mShareLocation.setVisibility(View.VISIBLE);
        mIvCall.setVisibility(View.VISIBLE);
        // The content row is hidden when content is null or empty.
        if (!TextUtils.isEmpty(mDetailData.getContent())) {
            mLlContent.setVisibility(View.VISIBLE);
            mTvContent.setText(mDetailData.getContent());
        } else {
            mLlContent.setVisibility(View.GONE);
        }
        mTxId.setText(mDetailData.getTx_id());
        mCreateTime.setText(TimeUitlYY.millisecondsToString(7, mDetailData.getCreate_time()));
        // 0 shows "免费" (free); any other value shows "不限" (unrestricted).
        if (mDetailData.getFor_fee_carport() == 0) {
            mCarportType.setText("免费");
        } else {
            mCarportType.setText("不限");
        }
        // Status 0 is booked (已预定) and also shows the check-location panel when verify_carport is
        // 0. Status 1 awaits agreement (待同意) and shows the card view holding the agree and
        // disagree buttons. Status 2 (cancelled) and 3 (completed) are greyed and hide call and
        // share.
        if (mDetailData.getReservation_order_status() == 0) {
            mStatus.setText("已预定");
            mStatus.setTextColor(getResources().getColor(R.color.black));
            if (mDetailData.getVerify_carport() == 0) {
                mLlCheckLocation.setVisibility(View.VISIBLE);
            }
        } else if (mDetailData.getReservation_order_status() == 1) {
            mStatus.setText("待同意");
            mStatus.setTextColor(getResources().getColor(R.color.black));
            mCardView.setVisibility(View.VISIBLE);
        } else if (mDetailData.getReservation_order_status() == 2) {
            mStatus.setText("取消订单");
            mStatus.setTextColor(getResources().getColor(R.color.text_light_grey));
            mShareLocation.setVisibility(View.GONE);
            mIvCall.setVisibility(View.GONE);
        } else if (mDetailData.getReservation_order_status() == 3) {
            mStatus.setText("交易成功");
            mStatus.setTextColor(getResources().getColor(R.color.text_light_grey));
            mShareLocation.setVisibility(View.GONE);
            mIvCall.setVisibility(View.GONE);
        }
        // Recentres on the order point, overriding the initial centring on the user.
        Utility.setMapCenter(mBaiduMap, new LatLng(mDetailData.getLat(), mDetailData.getLng()), mZoom);
        // verify_carport 0 means the point is a requested parking area. It is drawn as a
        // bluish-green circle of radius scope with a parking-address marker and labelled
        // "要求的停车范围". Any other value means the user's own offered carport, shown with a red marker
        // and "我提供的车位".
        if (mDetailData.getVerify_carport() == 0) {
            LocationUtils.DrawCircleOverlay(mBaiduMap, mDetailData.getLat(), mDetailData.getLng(), mDetailData.getScope(), getResources().getColor(R.color.bluish_green_50));
            //需要车位的停车范围
            mWhoOffer.setText("要求的停车范围");
            icMarker = BitmapDescriptorFactory.fromResource(R.drawable.parking_address_marker);
            MarkerOptions options = new MarkerOptions().position(new LatLng(mDetailData.getLat(), mDetailData.getLng())).icon(icMarker);
            //在地图上显示Marker
            mBaiduMap.addOverlay(options);
        } else {
            //自己提供的车位
            mWhoOffer.setText("我提供的车位");
            icMarker = BitmapDescriptorFactory.fromResource(R.drawable.red_park_marker);
            MarkerOptions options = new MarkerOptions().position(new LatLng(mDetailData.getLat(), mDetailData.getLng())).icon(icMarker);
            //在地图上显示Marker
            mBaiduMap.addOverlay(options);
        }
    }
}
