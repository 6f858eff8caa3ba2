/*
 * Lets a carport owner confirm the carport's position for an order on a map. The launching intent
 * supplies a reference point, an allowed radius, the order id and an update time. initData draws
 * the radius circle and a marker at the reference point, then centres the map on the position held
 * in PublisherMapFragment's static fields. The owner pans the map; the confirm button takes the
 * map centre, checks its distance from the reference point and, after a dialog, sends it with the
 * order id. The activity closes when the modify-confirmed response arrives.
 */
package com.bratanor.liewei.activity.PublishCp.order;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.fragment.PublisherMapFragment;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.Utility;

import org.json.JSONException;

public class SendMyCarportLocation extends TitleBarActivity {

    @ContentWidget(R.id.iv_flag)
    private ImageView mIvFlag;
    @ContentWidget(R.id.iv_reset)
    private ImageView mIvReset;
    @ContentWidget(R.id.tv_sure)
    private TextView mTvSure;
    @ContentWidget(R.id.publish_map_view)
    private MapView mMapView;
    /**
     * Zoom level used both for the first centring and by the reset button.
     */
    private float mZoom = 18;
    private UiSettings mUiSettings;
    private BaiduMap mBaiduMap;
    private MyLocationConfiguration.LocationMode locationMode;
    private LatLng latLng;
    private BitmapDescriptor icMarker;
    private double lat, lng;
    /**
     * Allowed radius in metres. It sizes the drawn circle and widens the accepted distance in
     * onClick.
     */
    private int scope;
    private String tx_id;
    /**
     * Taken from the intent, not from a server response, and sent back unchanged with the new
     * position.
     */
    private long update_time;
    /**
     * Map centre captured at the last confirm tap, and read later by the dialog's confirm handler.
     */
    private LatLng mCarportLocation;

    @Override
    public int getLayoutId() {
        return R.layout.send_my_carport_location;
    }

    @Override
    public void initData() {
        // Missing extras default to 0, which fails the positive-coordinates check below.
        lat = getIntent().getDoubleExtra("lat", 0);
        lng = getIntent().getDoubleExtra("lng", 0);
        scope = getIntent().getIntExtra("scope", 0);
        tx_id = getIntent().getStringExtra("tx_id");
        update_time = getIntent().getLongExtra("update_time", 0);
        mIvReset.setOnClickListener(this);
        // Only positive latitude and longitude are accepted; otherwise mBaiduMap stays null and
        // the buttons do nothing.
        if (lat > 0 && lng > 0) {
            latLng = new LatLng(lat, lng);
            mBaiduMap = mMapView.getMap();
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            mBaiduMap.setTrafficEnabled(false);

            mUiSettings = mBaiduMap.getUiSettings();
            mUiSettings.setCompassEnabled(false);
            mUiSettings.setRotateGesturesEnabled(false);
            mUiSettings.setOverlookingGesturesEnabled(false);
            // 设置地图默认的定位图标
            locationMode = MyLocationConfiguration.LocationMode.NORMAL;
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                    locationMode, true, null));

            // 移除地图上的部分子控件
            mMapView.removeViewAt(2);
            // Index 2 is removed before index 1 because removing a child shifts later children
            // down. In the other order, the second call would remove a different view.
            mMapView.removeViewAt(1);
            // 移除比例尺
            mMapView.showScaleControl(false);
            // 打开定位图层
            mBaiduMap.setMyLocationEnabled(true);

            // Centres on the owner's current position from PublisherMapFragment, not on latLng.
            // The reset button repeats exactly this call.
            Utility.setMapCenter(mBaiduMap, PublisherMapFragment.mNowLatLng, mZoom);

            // 画圆形边界范围
            OverlayOptions ooCircle = new CircleOptions().center(latLng)
                    .radius(scope).fillColor(getResources().getColor(R.color.bluish_green_50));
            // The circle is centred on the reference point, with a radius of scope metres.
            mBaiduMap.addOverlay(ooCircle);
            // 添加 点 图层
            icMarker = BitmapDescriptorFactory
                    .fromResource(R.drawable.parking_address_marker);
            OverlayOptions ooA = new MarkerOptions().position(latLng).icon(icMarker);
            mBaiduMap.addOverlay(ooA);

            // The location dot comes from PublisherMapFragment's static latitude and longitude,
            // set once here and not updated later.
            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(PublisherMapFragment.mLatitude)
                    .longitude(PublisherMapFragment.mLongitude).build();
            mBaiduMap.setMyLocationData(locData);

        } else {
            ToastUtils.show(lwAc, "有误");
        }
    }

    @Override
    public void addListeners() {
        mIvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mBaiduMap is only created when the intent gave positive coordinates, so without
                // them reset does nothing.
                if (mBaiduMap == null) {
                    return;
                }
                Utility.setMapCenter(mBaiduMap, PublisherMapFragment.mNowLatLng, mZoom);
            }
        });
    }

    @Override
    public void initViews() {
        setCenterText("上报我的车位");
        mTvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a map (the position extras were rejected) there is no centre to send.
        if (v == mTvSure && mBaiduMap != null) {
            // The map's current centre is the position the owner panned to.
            mCarportLocation = mBaiduMap.getMapStatus().target;
            double distance = DistanceUtil.getDistance(mCarportLocation, latLng);
            // The accepted distance is 300 m beyond the circle. With scope 200, a centre 450 m
            // from latLng opens the dialog, while one 520 m away shows the toast.
            if (distance <= 300 + scope) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提醒");
                builder.setMessage("确定这里是您的车位吗？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the centre captured at the tap with the intent's tx_id and
                        // update_time. The reply is handled in onDataChanged.
                        lwAc.sendModifyCarport(lwAc, networkHelper, tx_id, mCarportLocation.latitude, mCarportLocation.longitude, update_time);
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                ToastUtils.show(this, "请提供" + String.valueOf(scope) + "米内车位");
            }
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        // Only the modify-confirmed response is handled; it closes the screen, and any other URL
        // is ignored.
        if (urls.equals("http://api.parkapp.example/park-api/api/reservation/order/modify_carport_confirmed.json")) {
            finish();
        }
    }

}
