/*
 * Lists parking near a point under two tabs: shared carports fetched in pages from the app's
 * server, and public car parks found by a Baidu nearby POI search. Both tabs fill the same list,
 * mixCarport, which the adapter displays; server items have type 1 and POI items type 2. The
 * selected state of the two underline views is the tab state, and every search, refresh and
 * load-more branches on it. A place chosen in the search screen (the static mSearchLocation) takes
 * priority over the device location from the application object until relocation or a 2003 result
 * clears it. Server results arrive in onDataChanged and POI results in onGetPoiResult.
 */
package com.bratanor.liewei.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.bratanor.library.cqx.pulltorefresh.ILoadingLayout;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshBase;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.SearchCp.SearchActivity;
import com.bratanor.liewei.adapter.CarportListAdapter;
import com.bratanor.liewei.http.NetworkHelper;
import com.bratanor.liewei.http.ReverseRegisterNetworkHelper;
import com.bratanor.liewei.http.UIDataListener;
import com.bratanor.liewei.net.response.CarPortListData;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.net.response.SearchCarportResponse;
import com.bratanor.liewei.utils.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchCarportFragment extends Fragment implements UIDataListener<ResponseBean>,
        OnGetPoiSearchResultListener {
    private Context mContext;
    private PullToRefreshListView mPullRefreshListView;
    private TextView mShareCaport;
    private TextView mPublicCarport;
    private CarportListAdapter carportListAdapter;
    private TextView mPublicLine;
    private TextView mShareLine;
    private TextView mSearchContent;
    private ImageView mRelocation;
    private RelativeLayout mRlSearch;
    public LieWeiApplication ac;
    //百度周边停车场检索
    private PoiSearch mPoiSearch = null;
    /**
     * Static, so it is shared by all instances and outlives this fragment. Each successful POI
     * result replaces its contents.
     */
    public static ArrayList<PoiInfo> mPoiData = new ArrayList<PoiInfo>();
    /**
     * Decides what onDataChanged does with a server page: true replaces the list, while false (the
     * initial value) appends to it, which is how load-more grows the list.
     */
    private boolean IsRefresh;
    /**
     * The adapter holds this same list, so each change shows only after setDataChanged is called.
     */
    private ArrayList<CarPortListData> mixCarport = new ArrayList<>();
    private NetworkHelper<ResponseBean> networkHelper;
    /**
     * Number of shared carports requested per server call, for the first page and for each
     * load-more.
     */
    private int page_size = 15;

    private String mSearchAddress;
    public static String mCurrentAddress;

    /**
     * Static, like mCurrentLocation and mCurrentAddress, so a chosen search point survives
     * recreation of the fragment while the process lives.
     */
    public static LatLng mSearchLocation = null;
    public static LatLng mCurrentLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_carport_fragment, null);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.carport_list);
        mShareCaport = (TextView) view.findViewById(R.id.tv_share_carport);
        mPublicCarport = (TextView) view.findViewById(R.id.tv_public_carport);
        mPublicLine = (TextView) view.findViewById(R.id.tv_public_line);
        mShareLine = (TextView) view.findViewById(R.id.tv_share_line);
        mRlSearch = (RelativeLayout) view.findViewById(R.id.ll_search);
        mSearchContent = (TextView) view.findViewById(R.id.tv_search_target);
        mRelocation = (ImageView) view.findViewById(R.id.iv_relocation);
        // Starts on the shared tab, matching the first search that setData sends.
        mPublicLine.setSelected(false);
        mShareLine.setSelected(true);
        // BOTH enables pull-down refresh and pull-up load-more, both handled by the
        // OnRefreshListener2 in setListener.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        mContext = getActivity();
        ac = (LieWeiApplication) getActivity().getApplication();
        mCurrentLocation = ac.getmNowLatLng();
        mCurrentAddress = ac.getmNowAddress();
        // Results from this searcher come back to onGetPoiResult.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        // initView must run before setData, because it creates networkHelper, which the first
        // shared search uses.
        initView();
        setData();
        setListener();
        return view;
    }

    private void initView() {
        if (mSearchLocation != null) {
            mSearchContent.setText(mSearchAddress);
        } else {
            mSearchContent.setText(mCurrentAddress);
        }
        // These casts need the host activity to implement View.OnClickListener. setListener later
        // replaces each of these listeners with its own.
        mShareCaport.setOnClickListener((View.OnClickListener) getActivity());
        mPublicCarport.setOnClickListener((View.OnClickListener) getActivity());
        mRlSearch.setOnClickListener((View.OnClickListener) getActivity());
        mRelocation.setOnClickListener((View.OnClickListener) getActivity());

        networkHelper = new ReverseRegisterNetworkHelper(getActivity());
        networkHelper.setUiDataListener(this);
        init();
    }

    private void init() {
        // (true, false) selects the header shown on pull-down; (false, true) selects the footer
        // shown on pull-up.
        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("放开刷新");

        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("加载数据中...");
        endLabels.setReleaseLabel("放开加载");
    }

    /**
     * 初始化数据
     */
    private void setData() {
        carportListAdapter = new CarportListAdapter(getActivity(), mixCarport);
        mPullRefreshListView.setAdapter(carportListAdapter);
        // IsRefresh is still false here, which has no effect because the list starts empty.
        searchShareCarport();
    }


    /**
     * 点击事件的处理
     */
    private void setListener() {
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The search runs 500 ms after the pull, posted on the list view.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IsRefresh = true;
                        // Clearing the list here, together with setting IsRefresh, means the
                        // server reply replaces the list instead of being appended. The POI path
                        // clears the list again when its result arrives.
                        mixCarport.clear();
                        mCurrentLocation = ac.getmNowLatLng();
                        if (mShareLine.isSelected()) {
                            searchShareCarport();
                        } else {
                            searchPoi();
                        }
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        IsRefresh = false;
                        // Only the shared tab pages. The distance of the last item goes in the
                        // slot that first-page searches fill with "0", so each request continues
                        // from where the list ends, around the same point as the first page.
                        if (mixCarport.size() > 0 && mShareLine.isSelected()) {
                            // Uses the same point as the first page: the search location when one
                            // is set, otherwise the device location.
                            LatLng at = mSearchLocation != null ? mSearchLocation : mCurrentLocation;
                            ac.sendSearchCarports(mContext, networkHelper, mixCarport.get(mixCarport.size() - 1).getDistance(), at.latitude, at.longitude, page_size);
                        } else {
                            // No request is sent on the public tab or with an empty list, so the
                            // footer spinner is stopped here directly.
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }
                }, 500);
            }
        });

        // Switching tabs clears the list first, so items of the two types never mix. IsRefresh is
        // left unchanged, which does not matter for an empty list.
        mShareCaport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPublicLine.setSelected(false);
                mShareLine.setSelected(true);
                mixCarport.clear();
                searchShareCarport();
            }
        });
        mPublicCarport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPublicLine.setSelected(true);
                mShareLine.setSelected(false);
                mixCarport.clear();
                searchPoi();
            }
        });

        mRlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("type", 1);
                // The request is started from the parent of the host activity, so getParent() must
                // be non-null. Results with request code 2001 go to that parent and are handled by
                // searchActivityResult when passed to it.
                getActivity().getParent().startActivityForResult(intent, 2001);
            }
        });

        mRelocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the chosen search point, so every later search, including load-more, uses
                // the device location again.
                mSearchAddress = null;
                mSearchLocation = null;
                mSearchContent.setText(ac.getmNowAddress());
                mCurrentLocation = ac.getmNowLatLng();
                mCurrentAddress = ac.getmNowAddress();
                if (mShareLine.isSelected()) {
                    IsRefresh = true;
                    searchShareCarport();
                } else {
                    searchPoi();
                }
            }
        });

    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        // Only the carport search response is handled; any other URL that reaches this listener is
        // ignored.
        if (urls.equals("http://api.parking.example/parking-api/api/carport/find_carports_by_search.json")) {
            // The payload is a JSON object whose carport_list field holds the array that fastjson
            // parses below.
            String data = new JSONObject(response.getData()).getString("carport_list");
            ArrayList<SearchCarportResponse> carportsList = (ArrayList<SearchCarportResponse>) JSON.parseArray(data, SearchCarportResponse.class);
            if (IsRefresh) {
                mixCarport.clear();
            }
            // Each entry becomes a type 1 item. Its distance is kept because load-more sends the
            // last item's distance to request the next page.
            for(int i = 0; i < carportsList.size(); i++) {
                CarPortListData carPortsData = new CarPortListData();
                carPortsData.setType(1);
                carPortsData.setCarport_id(carportsList.get(i).getCarport_id());
                carPortsData.setCar_name(Utility.RecombineCarNum(carportsList.get(i).getCar_num()));
                carPortsData.setService_money(carportsList.get(i).getService_money());
                carPortsData.setHead_pic(carportsList.get(i).getHead_pic());
                carPortsData.setCarport_fee_type(carportsList.get(i).getCarport_fee_type());
                carPortsData.setCarport_fee_money(carportsList.get(i).getCarport_fee_money());
                LatLng latLng = new LatLng(carportsList.get(i).getLat(), carportsList.get(i).getLng());
                carPortsData.setLocation(latLng);
                carPortsData.setDistance(carportsList.get(i).getDistance());
                mixCarport.add(carPortsData);
            }
            carportListAdapter.setDataChanged();
            mPullRefreshListView.onRefreshComplete();
        }
    }

    public void searchActivityResult(int requestCode, int resultCode, Intent data) {
        // 2002 brings a chosen place. Its coordinates default to 0 when the extras are absent, and
        // its address replaces the header text.
        if(requestCode == 2001 && resultCode == 2002) {
            LatLng latLng = new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
            mSearchLocation = latLng;
            mSearchAddress = data.getStringExtra("SearchAddress");
            mSearchContent.setText(mSearchAddress);
            // The search repeats on whichever tab is active, replacing the list.
            if (mPublicLine.isSelected()) {
                searchPoi();
            } else {
                IsRefresh = true;
                searchShareCarport();
            }
        } else if (requestCode == 2001 && resultCode == 2003) {
            mSearchLocation = null;
            mCurrentAddress = ac.getmNowAddress();
            mCurrentLocation = ac.getmNowLatLng();
            mSearchContent.setText(ac.getmNowAddress());
            if (mPublicLine.isSelected()) {
                searchPoi();
            } else {
                IsRefresh = true;
                searchShareCarport();
            }
        }
    }

    /**
     * 搜索共享车位
     */
    private void searchShareCarport() {
        // Passing "0" as the distance requests the first page. This method does not set IsRefresh,
        // so callers that want the list replaced set it before calling.
        if (mSearchLocation != null) {
            ac.sendSearchCarports(mContext, networkHelper, "0", mSearchLocation.latitude, mSearchLocation.longitude, page_size);
        } else {
            mCurrentLocation = ac.getmNowLatLng();
            // With no location at all, no search is sent and only a toast is shown, as in searchPoi.
            if (mCurrentLocation == null) {
                ToastUtils.show(getActivity(), "定位失败，请检查定位");
                return;
            }
            ac.sendSearchCarports(mContext, networkHelper, "0", mCurrentLocation.latitude, mCurrentLocation.longitude, page_size);
        }


    }

    /**
     * 搜索公共停车场
     */
    private void searchPoi() {
        // Both searches use the keyword 停车场 within radius 1000, request only page 0 with up to 50
        // results, and show progress that onGetPoiResult later dismisses.
        if (mSearchLocation != null) {
            ac.showProgess(-1, getActivity());
            mPoiSearch.searchNearby(new PoiNearbySearchOption().location(mSearchLocation).keyword("停车场")
                    .pageNum(0).pageCapacity(50).radius(1000));
        } else if (ac.getmNowLatLng() != null) {
            ac.showProgess(-1, getActivity());
            mPoiSearch.searchNearby(new PoiNearbySearchOption().location(ac.getmNowLatLng()).keyword("停车场")
                    .pageNum(0).pageCapacity(50).radius(1000));
        } else {
            // With no location at all, no progress is shown and no search is sent.
            ToastUtils.show(getActivity(), "定位失败，请检查定位");
        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A null result or any error empties the list. Both branches stop the pull spinner and
        // dismiss the progress indicator.
        if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getActivity(), "未找到结果", Toast.LENGTH_LONG).show();
            mixCarport.clear();
            carportListAdapter.setDataChanged();
            mPullRefreshListView.onRefreshComplete();
            ac.dismissProgess();
        } else if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            mPoiData.clear();
            mixCarport.clear();
            mPoiData.addAll(poiResult.getAllPoi());
            for (int i = 0; i < mPoiData.size(); i++) {
                // POI items get only a name and a location, with no carport id or distance.
                CarPortListData carPortData = new CarPortListData();
                carPortData.setType(2);
                carPortData.setCar_name(mPoiData.get(i).name);
                carPortData.setLocation(mPoiData.get(i).location);
                mixCarport.add(carPortData);

            }
            carportListAdapter.setDataChanged();
            mPullRefreshListView.onRefreshComplete();
            ac.dismissProgess();
        }
    }

    /**
     * Declared by OnGetPoiSearchResultListener. Only nearby searches are started here, so detail
     * and indoor results never need handling.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }
}
