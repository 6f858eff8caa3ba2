/*
 * Shows a place search screen with a search view, the current address and a list of past picks,
 * and returns the chosen place to the caller as an activity result. The launching intent's "type"
 * extra, read in initViews, gates each result: only type 1 sets one, code 2002 with latitude,
 * longitude and address for a searched or history place, or 2003 for the current address. History
 * lives in mHistoryData, loaded as JSON from Utility in initData, shown by HistoryAdapter,
 * reordered by saveHistory and written back as JSON after each change.
 */
package com.bratanor.liewei.activity.ui;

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

public class SearchActivity extends BaseFragmentActivity implements OnGetGeoCoderResultListener {

    @ContentWidget(R.id.ll_search)
    private LinearLayout mLlSearch;
    @ContentWidget(R.id.search_view)
    private MaterialSearchView mSearchView;
    @ContentWidget(R.id.tv_cancel)
    private TextView mCancel;
    @ContentWidget(R.id.tv_current_address)
    private TextView mCurrentAddress;
    @ContentWidget(R.id.history_list)
    private ListView mHistoryList;
    @ContentWidget(R.id.tv_clear_history)
    private TextView mClearHistory;

    private HistoryAdapter historyAdapter;
    /**
     * Starts empty so the adapter and saveHistory work when nothing is stored; initData replaces
     * it with the parsed list.
     */
    private ArrayList<SaveSearchHistory> mHistoryData = new ArrayList<>();
    /**
     * Assigned this in initData; nothing in this class clears it.
     */
    public static SearchActivity searchInstance;
    /**
     * Copied from the "type" intent extra in initViews, 0 if absent; only 1 lets the listeners set
     * a result.
     */
    public int mActivityType;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Empties the history, redraws the list and stores the empty list as JSON so the stored
        // copy matches.
        if (v == mClearHistory) {
            mHistoryData.clear();
            historyAdapter.setDataChanged();
            Utility.saveSearchHistory(this, JSON.toJSONString(mHistoryData));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_activity;
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls)
            throws JSONException, PackageManager.NameNotFoundException {
    }

    @Override
    public void initData() {
        // setOnClickListener keeps only the last listener, so if addListeners runs after this, its
        // listeners for mLlSearch and mCancel replace these and only mClearHistory reaches
        // onClick.
        mLlSearch.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mClearHistory.setOnClickListener(this);
        String data = Utility.getSearchHistory(this);
        // The adapter reads the outer mHistoryData on every call, so reassigning that field below
        // is still seen by the list.
        historyAdapter = new HistoryAdapter(this);
        mHistoryList.setAdapter(historyAdapter);
        // With nothing stored the history stays empty.
        if (data != null) {
            mHistoryData = (ArrayList<SaveSearchHistory>) JSONArray.parseArray(data, SaveSearchHistory.class);
        }
        searchInstance = this;
    }

    @Override
    public void addListeners() {
        // A place picked in the search view returns code 2002 with its coordinates and address,
        // and is saved as the newest history entry before the activity closes.
        mSearchView.setEndPointLocation(new MaterialSearchView.OnLocationClick() {
            @Override
            public void setlocation(LatLng mLatLng, String address) {
                if (mActivityType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("latitude", mLatLng.latitude);
                    intent.putExtra("longitude", mLatLng.longitude);
                    intent.putExtra("SearchAddress", address);
                    intent.putExtra("type", 1);
                    setResult(2002, intent);
                    SaveSearchHistory mSaveHistory = new SaveSearchHistory();
                    // Coordinates are stored as strings; saveHistory compares them by string
                    // equality and the history click parses them back with Double.valueOf.
                    mSaveHistory.setLatitude(String.valueOf(mLatLng.latitude));
                    mSaveHistory.setLongitude(String.valueOf(mLatLng.longitude));
                    mSaveHistory.setSearchAddress(address);
                    saveHistory(mSaveHistory);
                    finish();
                    mSearchView.closeSearch();
                }

            }
        });
        mLlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchView.showSearch();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCurrentAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns code 2003 with only type 2 in the intent.
                if (mActivityType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 2);
                    setResult(2003, intent);
                    finish();
                }

            }
        });
        mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mActivityType == 1) {
                    Intent intent = new Intent();
                    // position indexes mHistoryData directly, the same order HistoryAdapter shows.
                    intent.putExtra("latitude", Double.valueOf(mHistoryData.get(position).latitude));
                    intent.putExtra("longitude", Double.valueOf(mHistoryData.get(position).longitude));
                    intent.putExtra("SearchAddress", mHistoryData.get(position).getSearchAddress());
                    intent.putExtra("type", 1);
                    setResult(2002, intent);
                    finish();
                }
            }
        });
    }


    /**
     * Keeps the newest entry first: an entry with equal latitude and longitude strings is moved to
     * the front; a new one goes in front, dropping the last when five are held. Examples: [A,B,C]
     * saving B gives [B,A,C]; saving D gives [D,A,B,C]; five entries A..E saving F gives
     * [F,A,B,C,D].
     */
    public void saveHistory(SaveSearchHistory mSaveHistory) {
        if (mHistoryData.size() != 0) {

            // 最新的记录放在最前面，最多保留5条
            for (int i = 0; i < mHistoryData.size(); i++) {
                if (mHistoryData.get(i).getLatitude().equals(mSaveHistory.getLatitude()) && mHistoryData.get(i).getLongitude().equals(mSaveHistory.getLongitude())) {// 包含
                    // The break right after matters because the list was just changed under the
                    // loop index.
                    mHistoryData.remove(i);
                    mHistoryData.add(0, mSaveHistory);
                    break;
                } else {// 不包含
                    // Reached at the last index with no match; with fewer than five entries the
                    // list grows by one.
                    if (i == mHistoryData.size() - 1 && i != 4) {
                        mHistoryData.add(0, mSaveHistory);
                        break;
                    } else if (i == 4) {
                        // At index 4 with no match yet, the oldest entry goes so the size stays
                        // five.
                        mHistoryData.remove(mHistoryData.size() - 1);
                        mHistoryData.add(0, mSaveHistory);
                        break;
                    }
                }
            }
        } else {
            mHistoryData.add(0, mSaveHistory);
        }
        // Persists the whole list as a JSON array after every change.
        Utility.saveSearchHistory(this, JSON.toJSONString(mHistoryData));
    }

    @Override
    public void initViews() {
        mSearchView.setVoiceSearch(false);
        mSearchView.setEllipsize(true);
        // Read here so the listeners from addListeners see the caller's type when clicked.
        mActivityType = getIntent().getIntExtra("type", 0);
        mSearchView.setSuggestions(mActivityType);
        // Shows the address in RentMapFragment's static field as it is when this screen opens.
        mCurrentAddress.setText(RentMapFragment.address);

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
    }


    /**
     * 搜索历史adapter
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
            // The count follows the outer list, so setDataChanged after clearing or reordering it
            // is enough to redraw.
            return mHistoryData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null, and getItemId returns 0; the item click listener reads mHistoryData by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows carry their ViewHolder as a tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.search_history_item, null);
                holder.mHistoryContent = (TextView) convertView.findViewById(R.id.tv_history);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mHistoryContent.setText(mHistoryData.get(position).getSearchAddress());
            return convertView;
        }
    }

    class ViewHolder {
        TextView mHistoryContent;

    }

}
