/*
 * Shows a read-only detail page for one carport, passed as a JSON string in the "carport_data"
 * intent extra. initViews sets up the collapsing toolbar and hides the distance, trading-volume,
 * remind and bottom order views. initData parses the extra and calls setData, which fills the text
 * and images and centres a map on the carport. The map marker is a snapshot of an inflated layout,
 * so it is added only after that layout's head image is set, either inside the image-load callback
 * or right away with the default drawable.
 */
package com.bratanor.liewei.activity.ui;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.base.BaseFragmentActivity;
import com.bratanor.liewei.net.response.CarportsDetailResponse;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;

public class OrderCarportDetailActivity extends BaseFragmentActivity {
    @ContentWidget(R.id.tv_address)
    private TextView mAddress;
    @ContentWidget(R.id.tv_parking_fee)
    private TextView mParkingFee;
    @ContentWidget(R.id.tv_carport_desc)
    private TextView mCarportDesc;
    @ContentWidget(R.id.tv_carport_num)
    private TextView mCarportNum;

    /**
     * Filled in initData and read by setData, which requires it to be non-null.
     */
    private CarportsDetailResponse mDetailData;

    @ContentWidget(R.id.iv_content)
    private ImageView mIvCarport;
    @ContentWidget(R.id.iv_head)
    private ImageView mHead;

    private BaiduMap mBaiduMap;
    @ContentWidget(R.id.mapView)
    private MapView mMapView;
    private UiSettings mUiSettings;
    // 地图默认的缩放等级
    private float mZoom = 16.0f;
    /**
     * Set in setData; the marker code there uses a local copy with the same coordinates.
     */
    private LatLng latLng;

    @ContentWidget(R.id.ll_order)
    private LinearLayout mLlOrder;
    @ContentWidget(R.id.collapsingToolbar)
    private CollapsingToolbarLayout collapsingToolbarLayout;
    @ContentWidget(R.id.toolbar)
    private Toolbar toolbar;
    @ContentWidget(R.id.rl_bottom)
    private RelativeLayout mRlBottom;
    @ContentWidget(R.id.tv_trading_volume)
    private TextView mTvTradingVolume;
    @ContentWidget(R.id.tv_distance)
    private TextView mTvDistance;
    @ContentWidget(R.id.can_not_order_remind)
    private ImageView mCanNotRemind;

    @Override
    public int getLayoutId() {
        return R.layout.carports_detail;
    }

    @Override
    public void initData() {
        String data = getIntent().getStringExtra("carport_data");
        // fastjson builds the response object from the extra's JSON text.
        mDetailData = JSON.parseObject(data, CarportsDetailResponse.class);
        setData();
    }

    @Override
    public void addListeners() {

    }

    @Override
    public void initViews() {
        setSupportActionBar(toolbar);
        // The up arrow runs onBackPressed, so it leaves the page like the hardware back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if (collapsingToolbarLayout != null) {
            // The scrim colour shows once the toolbar has collapsed.
            collapsingToolbarLayout.setContentScrimColor(Color.parseColor("#ffffff"));
            collapsingToolbarLayout.setTitle("车位详情");
        }

        // The page is only informational, so the distance, trading-volume, remind and bottom order
        // views are hidden.
        mTvDistance.setVisibility(View.GONE);
        mAddress.setVisibility(View.VISIBLE);
        mAddress.setTextColor(getResources().getColor(R.color.black));
        mTvTradingVolume.setVisibility(View.GONE);
        mCanNotRemind.setVisibility(View.GONE);

        mRlBottom.setVisibility(View.GONE);
        mCanNotRemind.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {

    }

    public void setData() {
        latLng = new LatLng(mDetailData.getLat(), mDetailData.getLng());
        mAddress.setText(mDetailData.getLocation_name());
        // Fee type 0 shows free and type 1 shows the hourly price, cut to an int, so 5.8 prints as
        // 5. Any other type shows a dash.
        if(mDetailData.getCarport_fee_type() == 0){
            mParkingFee.setText("免费");
        }else if(mDetailData.getCarport_fee_type() == 1){
            mParkingFee.setText("￥" + mDetailData.getCarport_fee_money().intValue() + "/小时");
        }else{
            mParkingFee.setText("￥-/小时");
        }
        mCarportDesc.setText(mDetailData.getCarport_desc());
        mCarportNum.setText(Utility.RecombineCarNum(mDetailData.getCar_num()));
        // Only the first location picture is shown; an empty list shows the placeholder.
        ImageLoader.getInstance().displayImage(mDetailData.getLocation_pics().isEmpty() ? null : mDetailData.getLocation_pics().get(0), mIvCarport, UIUtils.option_carports);
        ImageLoader.getInstance().displayImage(mDetailData.getHead_pic(), mHead, UIUtils.option_head);

        // Sets up the map and centres it on the carport at mZoom, 16.0.
        mBaiduMap = Utility.mapSetting(mMapView, mUiSettings);
        final LatLng latLng = new LatLng(mDetailData.getLat(), mDetailData.getLng());
        Utility.setMapCenter(mBaiduMap, latLng, mZoom);
        // BitmapDescriptorFactory.fromView copies the view as it is at that moment, so the head
        // image has to be in place before the marker is built.
        final View views = LayoutInflater.from(this).inflate(R.layout.map_marker_press, null);
        final CircularImage head = (CircularImage) views.findViewById(R.id.iv_head);
        View tv_desc = views.findViewById(R.id.tv_desc);
        // Only the head picture appears in the marker.
        tv_desc.setVisibility(View.GONE);
        if (mDetailData.getHead_pic() != null) {
            // With a head URL, the marker is added only in onLoadingComplete; if the load fails or
            // is cancelled, no marker appears.
            ImageLoader.getInstance().displayImage(mDetailData.getHead_pic(), head, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    BitmapDescriptor icMapCarportNormal = BitmapDescriptorFactory.fromView(views);
                    OverlayOptions overOpt = new MarkerOptions().position(latLng).icon(icMapCarportNormal).period(1);
                    mBaiduMap.addOverlay(overOpt);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        } else {
            // Without a URL, the default head is set and the marker is added at once.
            head.setImageDrawable(getResources().getDrawable(R.drawable.my_head_bg));
            BitmapDescriptor icMapCarportNormal = BitmapDescriptorFactory.fromView(views);
            OverlayOptions overOpt = new MarkerOptions().position(latLng).icon(icMapCarportNormal).period(1);
            mBaiduMap.addOverlay(overOpt);
        }
    }
}
