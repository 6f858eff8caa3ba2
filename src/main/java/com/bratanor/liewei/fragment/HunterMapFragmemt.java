/*
 * Shows a map centred, at zoom 16, on the position held in FinderMapFragment's static mNowLatLng.
 * onCreateView finds the MapView and calls initView, which sets up a network helper that reports
 * to this fragment and then configures the map. onDataChanged receives those reports but does
 * nothing with them.
 */
package com.bratanor.liewei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.http.NetworkHelper;
import com.bratanor.liewei.http.ReverseRegisterNetworkHelper;
import com.bratanor.liewei.http.UIDataListener;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.Utility;

/**
 * 猎寻的地图界面，主要地图定位
 */
public class HunterMapFragmemt extends Fragment implements UIDataListener<ResponseBean> {
  private MapView mMapView;
  private BaiduMap mBaiduMap;
  private Context mContext;
  private UiSettings mUiSettings;//百度地图的UI设置

  private NetworkHelper<ResponseBean> networkHelper;
  private LieWeiApplication ac;
  /**
   * Zoom level that initData applies once, when the view is created.
   */
  private float mZoom = 16;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View currentView = inflater.inflate(R.layout.hunter_map_fragment,null);
    mMapView = (MapView) currentView.findViewById(R.id.map);
    mContext = getActivity();
    initView();

    return currentView;
  }

  private void initView() {
    ac = (LieWeiApplication) getActivity().getApplication();
    networkHelper = new ReverseRegisterNetworkHelper(getActivity());
    networkHelper.setUiDataListener(this);

    init();
    initData();
  }

  private void init() {
  }

  private void initData(){
    mBaiduMap = mMapView.getMap();
    // The instance returned by Utility.mapSetting replaces the one from getMap, and it is the one
    // that is centred and cleared below.
    mBaiduMap = Utility.mapSetting(mMapView, mUiSettings);
    //设置中心点和缩放比例
    MapStatus mMapStatus = new MapStatus.Builder()
        .target(FinderMapFragment.mNowLatLng)
        .zoom(mZoom)
        .build();
    // The centre is read only once, here, so a later change to mNowLatLng does not move this map.
    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
    mBaiduMap.setMapStatus(mMapStatusUpdate);

    // Clearing after the status is set removes any overlays on the map while keeping the new
    // centre and zoom.
    mBaiduMap.clear();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDataChanged(ResponseBean response, String urls) {

  }
}
