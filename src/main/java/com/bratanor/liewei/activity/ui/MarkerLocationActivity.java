/*
 * Lets the user mark a location by dragging a Baidu map or picking a nearby place from a list,
 * then returns that place to the caller. The start point comes from the intent's lat/lng extras.
 * Drags, the reset button, the search screen and the three filter tabs each recenter the map or
 * read its center, then pass that point to getPoiInfo. That method either reverse-geocodes the
 * point or runs a keyword nearby search, and a successful result in either callback refills
 * mPoiList, resets selectPosition and redraws the list. While drawing the selected row, the
 * adapter copies that place into the mark fields, which the title-bar confirm button sends back.
 */
package com.bratanor.liewei.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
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
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.Utility;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 标记位置
 */
public class MarkerLocationActivity extends TitleBarActivity implements OnGetPoiSearchResultListener, OnGetGeoCoderResultListener {
    @ContentWidget(R.id.list_poi)
    private ListView mListView;
    @ContentWidget(R.id.map_view)
    private MapView mMapView;
    @ContentWidget(R.id.ll_search)
    private LinearLayout mLlSearch;
    @ContentWidget(R.id.iv_reset_location)
    private ImageView resetLocation;
    @ContentWidget(R.id.ll_all)
    private LinearLayout mLlAll;
    @ContentWidget(R.id.vw_all)
    private View mVwAll;
    @ContentWidget(R.id.ll_housing_estate)
    private LinearLayout mLlHousingEstate;
    @ContentWidget(R.id.vw_housing_estate)
    private View mVwHousingEstate;
    @ContentWidget(R.id.ll_office_building)
    private LinearLayout mLlOfficeBuilding;
    @ContentWidget(R.id.vw_office_building)
    private View mVwOfficeBuilding;
    private UiSettings mUiSettings;
    private BaiduMap mBaiduMap;
    /**
     * Zoom level used by every recenter call in this activity.
     */
    private float mZoom = 15;
    private LatLng mLatLng;
    /**
     * Start coordinates read from the intent; each defaults to 0 when its extra is missing.
     */
    private double mLat;
    private double mLng;
    private GeoCoder mGeoSearch = null; //地理搜索--逆地理编码--坐标-地址
    private PoiSearch mPoiSearch = null;
    private MyAdapter myAdapter;
    /**
     * Row of mPoiList drawn as selected. Each successful search result resets it to 0, and a list
     * tap sets it. getView uses it to decide which place becomes the mark.
     */
    private int selectPosition = 0;
    /**
     * Only getView writes the mark fields, while it draws the selected row. They stay unset until
     * the list shows a result, and they keep the last drawn place if a later search fails or
     * returns no rows.
     */
    private double mMarkLat;
    private double mMarkLng;
    private String mMarkAddress;
    private ArrayList<PoiInfo> mPoiDataList = new ArrayList<>();
    /**
     * Search mode set by the tabs: 0 reverse-geocodes the point, while 1 and any other value run a
     * keyword nearby search (see getPoiInfo).
     */
    private int poiType;
    /**
     * Shared by both search callbacks and the adapter; each successful result replaces its whole
     * contents.
     */
    private ArrayList<PoiInfo> mPoiList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.marker_location_activity;
    }

    @Override
    public void initViews() {
        setCenterText("标记位置");
        setRightText("确定", 10);
        mLat = getIntent().getDoubleExtra("lat", 0);
        mLng = getIntent().getDoubleExtra("lng", 0);
        mBaiduMap = Utility.mapSetting(mMapView, mUiSettings);
        // mapSetting turns every gesture off; this map is dragged to mark the point.
        mBaiduMap.getUiSettings().setScrollGesturesEnabled(true);
        mLlSearch.setOnClickListener(this);
        resetLocation.setOnClickListener(this);
        mLlAll.setOnClickListener(this);
        mLlHousingEstate.setOnClickListener(this);
        mLlOfficeBuilding.setOnClickListener(this);
        // 配置POI搜索
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // 配置正逆Geo搜索
        mGeoSearch = GeoCoder.newInstance();
        mGeoSearch.setOnGetGeoCodeResultListener(this);
    }

    @Override
    public void initData() {
        // Centers on the start point and requests its reverse geocode, so the list is first filled
        // from the geocode's place list through onGetReverseGeoCodeResult.
        mLatLng = new LatLng(mLat, mLng);
        Utility.setMapCenter(mBaiduMap, mLatLng, mZoom);
        mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mLatLng));
        myAdapter = new MyAdapter(this);
        mListView.setAdapter(myAdapter);
        initMapView();
    }

    @Override
    public void addListeners() {
        mCommonTitlebar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or still-unset mark closes the screen without setResult, so the caller
                // gets no 1005 result and no coordinates.
                if (!TextUtils.isEmpty(mMarkAddress)) {
                    Intent intent = new Intent();
                    intent.putExtra("mMarkLat", mMarkLat);
                    intent.putExtra("mMarkLng", mMarkLng);
                    intent.putExtra("address", mMarkAddress);
                    // The caller reads the mark from the mMarkLat, mMarkLng and address extras
                    // with result code 1005. The address extra carries the place's name, not its
                    // street address.
                    setResult(1005, intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only changes the selection and recenters the map on that place; this
                // handler starts no search. The notify call makes getView redraw and copy this row
                // into the mark fields.
                selectPosition = position;
                Utility.setMapCenter(mBaiduMap, mPoiList.get(position).location, mZoom);
                myAdapter.setDataChanged();
            }
        });
    }

    public void initMapView() {
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            // Raw screen coordinates of the last ACTION_DOWN are kept on the listener so the
            // matching ACTION_UP can measure the drag.
            int startx = 0, starty = 0, endx, endy;

            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    startx = (int) motionEvent.getRawX();
                    starty = (int) motionEvent.getRawY();
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    endx = (int) motionEvent.getRawX();
                    endy = (int) motionEvent.getRawY();
                    // Only a move longer than 5 pixels counts as a drag. DOWN at (100,100) and UP
                    // at (103,104) gives exactly 5 and is ignored, while UP at (106,100) gives 6
                    // and starts a search.
                    double distanceSquared = Math.pow((startx - endx), 2) + Math.pow((starty - endy), 2);
                    if (Math.sqrt(distanceSquared) > 5) {
                        //以下为还原地图角度
                        MapStatus mMapStatus = new MapStatus.Builder()
                                .overlook(0).build();
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                                .newMapStatus(mMapStatus);
                        mBaiduMap.setMapStatus(mMapStatusUpdate);
                        // The new center is read after the tilt reset and searched with the
                        // current poiType, so a drag refreshes the list for the active tab.
                        getPoiInfo(mBaiduMap.getMapStatus().target);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mLlSearch) {
            // Request code 2001 pairs with onActivityResult, which handles result codes 2002 and
            // 2003 from this screen.
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 2001);
        } else if (v == resetLocation) {
            // When the active tab runs a keyword search and LieWeiApplication.mNowLatLng is null,
            // searchPoi shows the location-failure toast instead of searching.
            Utility.setMapCenter(mBaiduMap, LieWeiApplication.mNowLatLng, mZoom);
            getPoiInfo(LieWeiApplication.mNowLatLng);
        } else if (v == mLlAll) {
            // Each tab shows only its own underline view, stores its mode and searches again at
            // the current map center.
            mVwAll.setVisibility(View.VISIBLE);
            mVwHousingEstate.setVisibility(View.GONE);
            mVwOfficeBuilding.setVisibility(View.GONE);
            poiType = 0;
            getPoiInfo(mBaiduMap.getMapStatus().target);
        } else if (v == mLlHousingEstate) {
            mVwAll.setVisibility(View.GONE);
            mVwHousingEstate.setVisibility(View.VISIBLE);
            mVwOfficeBuilding.setVisibility(View.GONE);
            poiType = 1;
            getPoiInfo(mBaiduMap.getMapStatus().target);
        } else if (v == mLlOfficeBuilding) {
            mVwAll.setVisibility(View.GONE);
            mVwHousingEstate.setVisibility(View.GONE);
            mVwOfficeBuilding.setVisibility(View.VISIBLE);
            poiType = 2;
            getPoiInfo(mBaiduMap.getMapStatus().target);
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
    }

    @Override
    protected void onDestroy() {
        // Both search objects and the map view are released before super.onDestroy runs.
        mPoiSearch.destroy();
        mGeoSearch.destroy();
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 根据类型，获取对应目标地点的兴趣点
     */
    public void getPoiInfo(LatLng location) {
        // Mode 0 uses the reverse geocode's place list, which arrives in
        // onGetReverseGeoCodeResult. The other modes use a nearby keyword search, which is
        // answered in onGetPoiResult.
        if (poiType == 0) {
            mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(location));
        } else if (poiType == 1) {
            searchPoi(location, "小区");
        } else {
            searchPoi(location, "写字楼");
        }
    }

    private void searchPoi(LatLng location, String key) {
        // A null location skips the search and only shows a toast, which leaves the list and mark
        // as they were.
        if (location != null) {
            // Asks for the first page of at most 20 places matching the keyword within radius 500
            // of the point.
            mPoiSearch.searchNearby(new PoiNearbySearchOption()
                    .location(location)
                    .keyword(key)
                    .pageNum(0)
                    .pageCapacity(20)
                    .radius(500));
        } else {
            ToastUtils.show(this, "定位失败，请检查定位");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2002 carries a chosen point in the latitude and longitude extras, each defaulting
        // to 0.0, and result 2003 means the current location. Any other result code leaves the map
        // unchanged.
        if (requestCode == 2001 && resultCode == 2002) {
            LatLng latLng = new LatLng(data.getDoubleExtra("latitude", 0.0), data.getDoubleExtra("longitude", 0.0));
            Utility.setMapCenter(mBaiduMap, latLng, mZoom);
            getPoiInfo(latLng);
        } else if (requestCode == 2001 && resultCode == 2003) {
            //我的位置
            Utility.setMapCenter(mBaiduMap, LieWeiApplication.mNowLatLng, mZoom);
            getPoiInfo(LieWeiApplication.mNowLatLng);
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null or failed reverse geocode shows a toast and keeps the current list, selection and
        // mark.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // New results always reset the selection to the first row. A point with no places near
        // it has no place list, and then leaves the list empty.
        selectPosition = 0;
        mPoiList.clear();
        if (result.getPoiList() != null) {
            mPoiList.addAll(result.getPoiList());
        }
        myAdapter.setDataChanged();
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // As on the geocode path, a failed keyword search keeps the old list and selection and
        // only shows a toast.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            selectPosition = 0;
            mPoiList.clear();
            mPoiList.addAll(result.getAllPoi());
            myAdapter.setDataChanged();
        } else {
            Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
    }

    // 自定义 Adapter
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context = context;

        }

        /**
         * Called after mPoiList or selectPosition changes; the redraw it triggers is what updates
         * the mark fields.
         */
        public void setDataChanged() {
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Row count reads the outer mPoiList directly; the adapter keeps no copy of the data.
            return mPoiList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the PoiInfo; the item click handler reads the place from
            // mPoiList instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag, so every shown field is set
            // again below for the new position.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.mark_local_list_item, null);
                holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mAddress = (TextView) convertView.findViewById(R.id.tv_address);
                holder.mChooseIcon = (ImageView) convertView.findViewById(R.id.iv_choose);
                holder.mItem = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mName.setText(mPoiList.get(position).name);
            holder.mAddress.setText(mPoiList.get(position).address);
            holder.mChooseIcon.setVisibility(View.GONE);
            // The selected row turns bluish green and shows its check icon, and its name and
            // location become the mark that the confirm button returns.
            if (position == selectPosition) {
                holder.mName.setTextColor(getResources().getColor(R.color.bluish_green));
                holder.mAddress.setTextColor(getResources().getColor(R.color.bluish_green));
                holder.mChooseIcon.setVisibility(View.VISIBLE);
                mMarkAddress = mPoiList.get(position).name;
                mMarkLat = mPoiList.get(position).location.latitude;
                mMarkLng = mPoiList.get(position).location.longitude;
            } else {
                // Other rows are set back to black because a recycled view may still carry the
                // highlight from its earlier position.
                holder.mName.setTextColor(getResources().getColor(R.color.black));
                holder.mAddress.setTextColor(getResources().getColor(R.color.black));
                holder.mChooseIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Holds the row's child views, found once at inflate time, so later binds skip
         * findViewById.
         */
        class ViewHolder {
            TextView mName;
            TextView mAddress;
            ImageView mChooseIcon;
            RelativeLayout mItem;
        }
    }
}
