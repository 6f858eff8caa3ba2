/*
 * Shows where the other party of an order last shared their position. initData reads the tx_id and
 * head_url extras, sets up the map with compass, rotation and overlook gestures off, and requests
 * the shared location for that tx_id. The reply arrives in onDataChanged. If a location was
 * shared, it centres on that point and adds a head-picture marker with age and distance text; if
 * not, it centres on the user's own position. Both branches read the user's position from static
 * fields of PublisherMapFragment, so those must already hold values. The marker appears only
 * later, when LoadHeadMarker's image load completes.
 */
package com.bratanor.liewei.activity.PublishCp.order;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.fragment.PublisherMapFragment;
import com.bratanor.liewei.net.response.CheckLocationRp;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOtherLocation extends TitleBarActivity {

    @ContentWidget(R.id.publish_map_view)
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private BitmapDescriptor icMarker;
    private UiSettings mUiSettings;
    /**
     * Closer zoom than the order detail screen uses; it is applied in both centring branches of
     * onDataChanged.
     */
    private float mZoom = 18;
    private MyLocationConfiguration.LocationMode locationMode;
    /**
     * Order id from the "tx_id" extra; its only use is the shared-location request.
     */
    private String Tx_id;
    private double mCarportLat;
    private double mCarportLng;
    private long mCreateTime;
    private CheckLocationRp mCheckData;
    /**
     * Picture URL from the "head_url" extra, loaded into the marker layout.
     */
    private String headUrl;

    @Override
    public int getLayoutId() {
        return R.layout.check_other_location;
    }

    @Override
    public void initData() {
        Tx_id = getIntent().getStringExtra("tx_id");
        headUrl = getIntent().getStringExtra("head_url");
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setTrafficEnabled(false);
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setOverlookingGesturesEnabled(false);
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        // Normal location mode with direction shown; null keeps the SDK's default my-location
        // icon.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, null));
        // Removes two child views of the map view by index. Index 2 goes before index 1 because
        // removing index 1 first would shift the later child down, so the second call would hit a
        // different view or fall out of range.
        mMapView.removeViewAt(2);
        mMapView.removeViewAt(1);
        mMapView.showScaleControl(false);
        mBaiduMap.setMyLocationEnabled(true);
        // The reply comes back through onDataChanged, which does all centring and drawing.
        lwAc.sendGetShareLocation(lwAc, getNetworkHelper(), Tx_id);
    }

    @Override
    public void addListeners() {

    }

    @Override
    public void initViews() {
        setCenterText("查看对方位置");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        // Only the shared-location reply is handled; any other URL routed here is ignored.
        if (urls.equals("http://api.carport.example/carport-api/api/shareLocation/obtain")) {
            // The data is turned into a JSON string via org.json before fastjson maps it onto
            // CheckLocationRp.
            String data = new JSONObject(response.getData()).toString();
            mCheckData = JSON.parseObject(data, CheckLocationRp.class);
            // A positive create_time means a location was shared. Zero or below falls to the else
            // branch, which centres on the user's own position and adds no marker.
            if (mCheckData.getCreate_time() > 0) {
                mCarportLat = mCheckData.getLat();
                mCarportLng = mCheckData.getLng();
                mCreateTime = mCheckData.getCreate_time();
                View views = LayoutInflater.from(this).inflate(R.layout.check_other_marker, null);
                ImageView head = (ImageView) views.findViewById(R.id.iv_head);
                TextView desc = (TextView) views.findViewById(R.id.tv_desc);
                // Label text is the formatted share time, then "距离您还有" (distance remaining to
                // you), then the distance from the shared point to
                // PublisherMapFragment.mNowLatLng.
                desc.setText(TimeUitlYY.getOnlineTimeString(mCreateTime) + "距离您还有" + LocationUtils.Mapdistance(new LatLng(mCarportLat, mCarportLng), PublisherMapFragment.mNowLatLng));
                // The marker is added in the image callback rather than here, so the map can
                // centre on the point before its marker shows up.
                LoadHeadMarker(headUrl, views, head, mCarportLat, mCarportLng);
                MapStatus mMapStatus = new MapStatus.Builder().target(new LatLng(mCarportLat, mCarportLng)).zoom(mZoom).build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(mMapStatusUpdate);
            } else {
                MapStatus mMapStatus = new MapStatus.Builder().target(PublisherMapFragment.mNowLatLng).zoom(mZoom).build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(mMapStatusUpdate);
            }
            // Runs after either branch, so the user's own dot is always set from
            // PublisherMapFragment's static coordinates.
            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(PublisherMapFragment.mLatitude)
                    .longitude(PublisherMapFragment.mLongitude).build();
            mBaiduMap.setMyLocationData(locData);
        }
    }

    /**
     * The inflated layout is never attached to a window. Once the picture has loaded into head,
     * BitmapDescriptorFactory.fromView renders the whole layout to a bitmap, so the marker carries
     * both the picture and the label text. A failed or cancelled load adds no marker.
     */
    private void LoadHeadMarker(String url, final View views, ImageView head, final double lat, final double lng) {
        ImageLoader.getInstance().displayImage(url, head, UIUtils.option_head, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                icMarker = BitmapDescriptorFactory.fromView(views);
                //为地图添加Marker
                MarkerOptions options = new MarkerOptions().position(new LatLng(lat, lng)).icon(icMarker);
                //在地图上显示Marker
                mBaiduMap.addOverlay(options);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
}
