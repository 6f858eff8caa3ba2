/*
 * Shows one point on a map, given by the launching intent, with a title that also picks the marker
 * style. initViews reads title, lat, lng and headUrl from the extras. initData sets up the map,
 * passes FinderMapFragment's static coordinates to the location layer, opens on the application's
 * current point and calls setData. setData recentres the map on the given point and adds either a
 * star marker or an avatar marker. onDestroy and onPause pass the lifecycle on to the MapView.
 */
package com.bratanor.liewei.activity.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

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
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.fragment.FinderMapFragment;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;

public class Location extends TitleBarActivity {

    /**
     * Compared against two exact strings in setData; any other title draws no marker.
     */
    private String title;
    /**
     * If the lat or lng extra is missing, it defaults to 0.
     */
    private double lat;
    private double lng;
    @ContentWidget(R.id.locaion_map)
    private MapView mMapView;
    private UiSettings mUiSettings;
    private BaiduMap mBaiduMap;
    private BitmapDescriptor icStar;
    private BitmapDescriptor icHead;
    private float mZoom = 16;
    private String mHeadUrl;

    @Override
    public int getLayoutId() {
        return R.layout.location;
    }

    @Override
    public void initData() {
        //固定代码，初始化地图
        mBaiduMap = Utility.mapSetting(mMapView,mUiSettings);
        // Feeds the user's own position to the location layer, separate from the point being
        // shown.
        MyLocationData locData = new MyLocationData.Builder()
                .latitude(FinderMapFragment.mLatitude)
                .longitude(FinderMapFragment.mLongitude)
                .build();
        mBaiduMap.setMyLocationData(locData);

        // The map opens on the application's current point first; setData then moves the centre to
        // the given point.
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(LieWeiApplication.getmNowLatLng())
                .zoom(mZoom)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        setData();
    }

    @Override
    public void addListeners() {

    }

    @Override
    public void initViews() {
        //获取上个Activity传过来的坐标及title，并设置给对应控件
        title = getIntent().getStringExtra("title");
        lat = getIntent().getDoubleExtra("lat",0);
        lng = getIntent().getDoubleExtra("lng",0);
        mHeadUrl = getIntent().getStringExtra("headUrl");
        this.setCenterText(title);
    }

    /**
     * Calls equals on title, which initViews fills from the intent, so title must be set before
     * this runs. clear removes earlier overlays so repeated calls do not stack markers.
     */
    private void setData() {
        mBaiduMap.clear();
        Utility.setMapCenter(mBaiduMap, new LatLng(lat,lng), mZoom);
        if (title.equals("查看位置")){
            //显示星星marker
            icStar = BitmapDescriptorFactory.fromResource(R.drawable.red_star_icon);
            // icStar is kept in a field so onDestroy can recycle it.
            MarkerOptions option = new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .icon(icStar);
            mBaiduMap.addOverlay(option);
        }else if (title.equals("查看车友预定位置")){
            //显示车友头像marker
            loadHeadMarker();
        }
    }

    /**
     * 通过加载图片来显示marker
     */
    private void loadHeadMarker(){

        LatLng latLng = new LatLng(lat,lng);
        // The marker icon is a snapshot of this inflated view, so the avatar must be loaded into
        // it before fromView runs.
        final View views = LayoutInflater.from(this).inflate(R.layout.map_marker_normal, null);
        CircularImage head = (CircularImage) views.findViewById(R.id.iv_head);
        if (mHeadUrl != null) {
            // The marker is added only in onLoadingComplete; a failed or cancelled load leaves the
            // map without a marker.
            ImageLoader.getInstance().displayImage(mHeadUrl, head, new ImageLoadingListener() {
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
            // With no URL, the default avatar drawable fills the view and the marker is added at
            // once.
            head.setImageDrawable(getResources().getDrawable(R.drawable.my_head_bg));
            BitmapDescriptor icMapCarportNormal = BitmapDescriptorFactory.fromView(views);
            MarkerOptions mpOption = new MarkerOptions()
                    .position(latLng)
                    .period(1)
                    .icon(icMapCarportNormal);
            mBaiduMap.addOverlay(mpOption);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException {

    }

    /**
     * 生命周期调用地图生命周期的方法
     */
    @Override
    protected void onDestroy() {
        // The MapView is told of destruction first, and the star descriptor, if one was created,
        // is recycled before the superclass teardown.
        mMapView.onDestroy();
        if (icHead != null){
            icHead.recycle();
        }
        if (icStar != null)
            icStar.recycle();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Passes the pause on to the MapView before the activity's own pause.
        mMapView.onPause();
        super.onPause();
    }
}
