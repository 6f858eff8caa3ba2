/*
 * Lets the user pick a location, then either returns it to the caller or opens
 * PublishParkingDemand with it, depending on mActivityType (1 returns a result). A location can
 * come from MaterialSearchView, from the current address in RentMapFragment's static fields, or
 * from the saved history list. History is a JSON array stored through Utility and loaded in
 * initData. saveHistory puts the newest entry first and drops the last one once five are held.
 * HistoryAdapter shows the list by reading mHistoryData directly. searchInstance lets
 * PublishParkingDemand finish this screen once a reservation is created.
 */
package com.bratanor.liewei.activity.SearchCp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.base.BaseFragmentActivity;
import com.bratanor.liewei.fragment.RentMapFragment;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.net.response.SaveSearchHistory;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.MaterialSearchView;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseFragmentActivity implements OnGetGeoCoderResultListener {
    @ContentWidget(value = R.id.ll_search)
    private LinearLayout mLlSearch;
    @ContentWidget(value = R.id.tv_cancel)
    private TextView mCancel;
    @ContentWidget(value = R.id.tv_current_address)
    private TextView mCurrentAddress;
    @ContentWidget(value = R.id.search_view)
    private MaterialSearchView mSearchView;
    @ContentWidget(value = R.id.history_list)
    private ListView mHistoryList;
    @ContentWidget(value = R.id.tv_clear_history)
    private TextView mClearHistory;
    /**
     * Starts empty and is replaced by the parsed stored history. The adapter reads this field on
     * every call, so it shows the replacement.
     */
    private ArrayList<SaveSearchHistory> mHistoryData = new ArrayList<>();
    private HistoryAdapter historyAdapter;
    /**
     * Set in initData so PublishParkingDemand can finish this screen after a reservation; that
     * class also clears the field.
     */
    public static SearchActivity searchInstance = null;
    //1 标识选择终点，其他值跳转发布预约
    public int mActivityType;

    @Override
    public int getLayoutId() {
        return R.layout.search_activity;
    }

    @Override
    public void initData() {
        mLlSearch.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mClearHistory.setOnClickListener(this);

        // The stored string is null when no history was ever saved, and then the list stays empty.
        String data = Utility.getSearchHistory(this);
        historyAdapter = new HistoryAdapter(this);
        mHistoryList.setAdapter(historyAdapter);
        if (data != null) {
            mHistoryData = (ArrayList<SaveSearchHistory>) JSONArray.parseArray(data, SaveSearchHistory.class);
        }

        searchInstance = this;
    }

    @Override
    public void addListeners() {
        // Only this search-view path records history; the history list and current-address paths
        // never call saveHistory.
        mSearchView.setEndPointLocation(new MaterialSearchView.OnLocationClick() {
            @Override
            public void setlocation(LatLng mLatLng, String address) {
                // Result 2002 with type 1 returns the chosen point. Other types publish a demand
                // there; this screen stays until PublishParkingDemand closes it.
                if (mActivityType == 1) { //点击返回终点，
                    // Coordinates go back as doubles, together with the address and type 1, under
                    // result code 2002. The point is saved to history before finishing.
                    Intent intent = new Intent();
                    intent.putExtra("latitude", mLatLng.latitude);
                    intent.putExtra("longitude", mLatLng.longitude);
                    intent.putExtra("SearchAddress", address);
                    intent.putExtra("type", 1);
                    setResult(2002, intent);

                    SaveSearchHistory mSaveHistory = new SaveSearchHistory();
                    mSaveHistory.setLatitude(String.valueOf(mLatLng.latitude));
                    mSaveHistory.setLongitude(String.valueOf(mLatLng.longitude));
                    mSaveHistory.setSearchAddress(address);
                    saveHistory(mSaveHistory);
                    finish();
                    mSearchView.closeSearch();
                } else {
                    Intent intent = new Intent(SearchActivity.this, PublishParkingDemand.class);
                    intent.putExtra("address", address);
                    intent.putExtra("mLat", mLatLng.latitude);
                    intent.putExtra("mLng", mLatLng.longitude);
                    startActivity(intent);
                }
            }
        });


        mLlSearch.setOnClickListener(new View.OnClickListener() { //点击搜索框
            @Override
            public void onClick(View v) {
                mSearchView.showSearch();
            }
        });


        mCancel.setOnClickListener(new View.OnClickListener() {  //点击取消
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        mCurrentAddress.setOnClickListener(new View.OnClickListener() {
            //点击当前位置
            @Override
            public void onClick(View v) {
                // In type 1, result 2003 carries only type 2 and no coordinates. Otherwise the map
                // fragment's static latitude, longitude and address go to PublishParkingDemand and
                // this screen closes.
                if (mActivityType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 2);
                    setResult(2003, intent);
                    finish();
                } else {
                    Intent intent = new Intent(SearchActivity.this, PublishParkingDemand.class);
                    intent.putExtra("mLat",RentMapFragment.mLatitude);
                    intent.putExtra("mLng",RentMapFragment.mLongitude);
                    intent.putExtra("address",RentMapFragment.address);
                    startActivity(intent);
                    finish();
                }
            }
        });

        mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (mActivityType == 1) { //点击的选择终点
                    Intent intent = new Intent();
                    // History keeps coordinates as strings, so they are parsed back with
                    // Double.valueOf. Picking an entry does not move it to the front.
                    intent.putExtra("latitude", Double.valueOf(mHistoryData.get(position).latitude));
                    intent.putExtra("longitude", Double.valueOf(mHistoryData.get(position).longitude));
                    intent.putExtra("SearchAddress", mHistoryData.get(position).getSearchAddress());
                    intent.putExtra("type", 1);
                    setResult(2002, intent);

                    finish();
                } else {


                    Intent intent = new Intent(SearchActivity.this, PublishParkingDemand.class);
                    intent.putExtra("address", mHistoryData.get(position).getSearchAddress());
                    intent.putExtra("mLat", Double.valueOf(mHistoryData.get(position).latitude));
                    intent.putExtra("mLng", Double.valueOf(mHistoryData.get(position).longitude));
                    startActivity(intent);
                    finish();
                }

            }
        });


    }


    /**
     * Entries match when both coordinate strings are equal, and a match is moved to index 0. With
     * no match, the new entry goes in front when the loop reaches the last index below 4; at index
     * 4 the last entry is dropped first. Example: three entries give an insert at i = 2, so four
     * remain; five entries lose the fifth at i = 4 and stay at five. The whole list is then
     * written back as JSON.
     */
    public void saveHistory(SaveSearchHistory mSaveHistory) {

        if (mHistoryData.size() != 0) {
            for (int i = 0; i < mHistoryData.size(); i++) {
                if (mHistoryData.get(i).getLatitude().equals(mSaveHistory.getLatitude()) && mHistoryData.get(i).getLongitude().equals(mSaveHistory.getLongitude())) {
                    mHistoryData.remove(i);
                    mHistoryData.add(0, mSaveHistory);
                    break;
                } else {
                    // Checked before the i == 4 case, so a list shorter than five just grows by
                    // one.
                    if (i == mHistoryData.size() - 1 && i != 4) {
                        mHistoryData.add(0, mSaveHistory);
                        break;
                    }
                    if (i == 4) { //最多保留5条，移除最旧的一条
                        mHistoryData.remove(mHistoryData.size() - 1);
                        mHistoryData.add(0, mSaveHistory);
                        break;
                    }
                }
            }
        } else {
            mHistoryData.add(0, mSaveHistory);
        }
        Utility.saveSearchHistory(this, JSON.toJSONString(mHistoryData));


    }

    @Override
    public void initViews() {

        mSearchView.setVoiceSearch(false);
        mSearchView.setEllipsize(true);
        // Reads the type extra, 0 when absent; the same value is also passed to the search view's
        // suggestions.
        mActivityType = getIntent().getIntExtra("type", 0);
        mSearchView.setSuggestions(mActivityType);
        mCurrentAddress.setText(RentMapFragment.address);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void onClick(View v) {
        // Empties the list, refreshes the adapter and stores an empty JSON array, so the next
        // initData loads no history.
        if (v == mClearHistory) {
            mHistoryData.clear();
            historyAdapter.setDataChanged();
            Utility.saveSearchHistory(this, JSON.toJSONString(mHistoryData));
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }

    /**
     * Binds mHistoryData to search_history_item rows that show each address. getItem and getItemId
     * return placeholders, so the item click listener indexes mHistoryData by position instead.
     */
    public class HistoryAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public HistoryAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context = context;
        }


        public void setDataChanged() {

            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return mHistoryData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are recycled: a row is inflated and its TextView cached in a ViewHolder tag
            // only when convertView is null.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.search_history_item, null);
                holder.mHistoryContent = (TextView) convertView.findViewById(R.id.tv_history);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mHistoryContent.setText(mHistoryData.get(position).getSearchAddress());

            return convertView;
        }

    }


    /**
     * Holds the row's TextView so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView mHistoryContent;
    }
}
