/*
 * Lists parking lots near a place whose name, address, city and coordinates arrive as Intent
 * extras, and offers navigation to the place or to any listed lot. initData reads the extras,
 * creates a Baidu PoiSearch with this activity as its listener, and starts a nearby search. The
 * result callback onGetPoiResult replaces the static mPoiData list and refreshes
 * CarportListAdapter, which builds its rows straight from that list. The "help find a space"
 * button goes to PublishParkingDemand only for Hangzhou and only for a logged-in account,
 * otherwise to the login screen or a toast.
 */
package com.bratanor.liewei.activity.SearchCp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.pulltorefresh.NoScrollListView;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.utils.Utility;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Describe：附近停车场列表
 */
public class NearbyCarport extends TitleBarActivity implements OnGetPoiSearchResultListener {

    @ContentWidget(R.id.carport_list)
    private NoScrollListView mCarportList; //停车场列表
    @ContentWidget(R.id.tv_name)
    private TextView mTvName; //地点名称
    @ContentWidget(R.id.tv_address)
    private TextView mTvAddress; //地址
    @ContentWidget(R.id.ll_navigation)
    private LinearLayout mNavigation; //导航按钮
    @ContentWidget(R.id.ll_help_carport)
    private LinearLayout mHelpCarport; //帮你找车位

    /**
     * Static, so it is shared by every instance of this screen. The adapter reads it directly, and
     * each successful search replaces its contents.
     */
    public static ArrayList<PoiInfo> mPoiData = new ArrayList<>();

    /******** poi检索对象 ************/
    private PoiSearch mPoiSearch = null;
    private ArrayList<PoiInfo> mSearchResult; //搜索结果
    private CarportListAdapter mCarportAdapter; //适配器
    private String name;
    private String address;
    private String city;
    private double mLng;
    private double mLat;
    private LatLng mLatLng;

    /**
     * Points to the most recently initialised instance, set in initData.
     */
    public static NearbyCarport nearbyInstance;

    @Override
    public int getLayoutId() {
        return R.layout.nearby_carport_activity;
    }

    @Override
    public void initData() {
        nearbyInstance = this;
        name = getIntent().getStringExtra("name");
        address = getIntent().getStringExtra("address");
        city = getIntent().getStringExtra("city");
        // A missing extra gives 0 for either coordinate, and searchPoi and the header check treat
        // a non-positive value as no location.
        mLat = getIntent().getDoubleExtra("latitude", 0);
        mLng = getIntent().getDoubleExtra("longitude", 0);
        mLatLng = new LatLng(mLat, mLng);

        mNavigation.setOnClickListener(this);
        mHelpCarport.setOnClickListener(this);

        //搜索poi
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // The search is asynchronous; its outcome arrives in onGetPoiResult, which refreshes
        // mCarportAdapter.
        searchPoi();

        //地点名称及地址
        if (mLat > 0 && !TextUtils.isEmpty(address)) {
            // The header is filled only when the latitude is positive and the address is
            // non-empty; otherwise it keeps whatever the layout shows.
            mTvName.setText(name);
            mTvAddress.setText(address);
        }
        //显示列表
        mCarportAdapter = new CarportListAdapter(this);
        mCarportList.setAdapter(mCarportAdapter);
    }

    @Override
    public void addListeners() {

    }

    @Override
    public void initViews() {
        setCenterText("附近停车场");
    }

    @Override
    public void onClick(View v) {
        if(v == mNavigation){
            // The route starts at the current location kept by LieWeiApplication. While that is
            // null, the button does nothing.
            if(LieWeiApplication.getmNowLatLng() != null){
                LocationUtils.routeplanToNavi(LieWeiApplication.getmNowLatLng(), mLatLng,	address, this);
            }
        }else if(v == mHelpCarport){
            //帮你找车位
            //杭州地区可用
            if(city.contains("杭州")){
                // Without a saved account the user is sent to the login screen instead of the
                // demand form.
                if(Utility.getAccount(this) != null){
                    Intent intent  =  new Intent(this, PublishParkingDemand.class);
                    // The place name, not its address, is sent under the "address" key, together
                    // with the raw coordinates.
                    intent.putExtra("address", name);
                    intent.putExtra("mLat", mLat);
                    intent.putExtra("mLng", mLng);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(this,MainLoginActivity.class);
                    startActivity(intent);
                }
            }else{
                ToastUtils.show(this, "该城市暂未开通");
            }

        }
    }

    /**
     * 搜索停车场
     */
    private void searchPoi() {
        // A non-positive longitude, such as the 0 default from a missing extra, skips the search
        // and shows the location-failure toast. Otherwise it asks for the first page of up to 20
        // parking-lot POIs within 500 m of mLatLng.
        if(mLng>0){
            // 发起检索，检索半径为500米
            mPoiSearch.searchNearby(new PoiNearbySearchOption()
                    .location(mLatLng)
                    .keyword("停车场")
                    .pageNum(0)
                    .pageCapacity(20)
                    .radius(500));
        }else{
            ToastUtils.show(this, "定位失败，请检查定位");
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A null result or any error code shows "not found" and returns, leaving the previous
        // mPoiData and the list unchanged.
        if (poiResult == null
                || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(NearbyCarport.this, "未找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // Clearing before addAll makes each successful search replace the list rather than
            // append to it.
            mPoiData.clear();
            mPoiData.addAll(poiResult.getAllPoi());
            mCarportAdapter.setDataChanged();

        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    public class CarportListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;

        public CarportListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.mContext = context;
        }

        public void setDataChanged() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The row count follows the shared static list, so it changes whenever a search result
            // replaces it.
            return mPoiData.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are built from mPoiData by position in getView; this method and getItemId
            // return fixed values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SuggestionsViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view to reuse; recycled rows
            // get their holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.suggest_item, parent, false);
                viewHolder = new SuggestionsViewHolder();
                viewHolder.mTvAddress = (TextView) convertView.findViewById(R.id.tv_address);
                viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.mDistance = (TextView) convertView.findViewById(R.id.tv_distance);
                viewHolder.mLlLocation=(LinearLayout)convertView.findViewById(R.id.ll_location);
                viewHolder.mRlNavigation=(RelativeLayout)convertView.findViewById(R.id.rl_navigation);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SuggestionsViewHolder) convertView.getTag();
            }

            viewHolder.mTvAddress.setText(mPoiData.get(position).address);
            viewHolder.mTvName.setText(mPoiData.get(position).name);
            // The distance is measured from the searched place mLatLng, not from the user's
            // current position.
            viewHolder.mDistance.setText(LocationUtils.Mapdistance(mLatLng, mPoiData.get(position).location, 2));
            // A new listener is attached on every bind, replacing the one a recycled row carried.
            // It reads mPoiData at click time, so it uses whatever item sits at that position
            // after any later search.
            viewHolder.mRlNavigation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String address = mPoiData.get(position).name;
                    // The POI name serves as the destination label. The start point is the current
                    // location from LieWeiApplication; while that is null, like the header button,
                    // the row's button does nothing.
                    if (LieWeiApplication.getmNowLatLng() == null) {
                        return;
                    }
                    LocationUtils.routeplanToNavi(LieWeiApplication.getmNowLatLng(), mPoiData.get(position).location,
                            address, (Activity) mContext);
                }
            });

            return convertView;
        }

    }

    /**
     * Caches a row's child views so that rebinding a recycled row skips findViewById.
     */
    private class SuggestionsViewHolder {
        LinearLayout mLlLocation;
        RelativeLayout mRlNavigation;
        TextView mTvAddress, mTvName, mDistance;
    }
}
