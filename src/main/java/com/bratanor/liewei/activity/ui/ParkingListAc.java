/*
 * Shows parking spaces near the position stored in FinderMapFragment as a pull-to-refresh list.
 * initData sends the first request, and pulling down or up sends the same request again after 500
 * ms; pulling up also enlarges page_size first. Each answer comes back through onDataChanged. For
 * the carport URL it parses the "carport_list" array into carPortsList, clearing the list first
 * once IsRefresh is set, then notifies the inner adapter and ends the refresh animation. The
 * adapter has no copy of its own and reads carPortsList directly, so a change shows only after
 * setDataChanged is called.
 */
package com.bratanor.liewei.activity.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.pulltorefresh.ILoadingLayout;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshBase;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.fragment.FinderMapFragment;
import com.bratanor.liewei.net.response.CarportsList;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边车位列表
 */
public class ParkingListAc extends TitleBarActivity {

    /**
     * Nothing here changes this, so every request starts at row 0.
     */
    private int start_row = 0;
    /**
     * Number of rows requested; starts at 15 and is only raised by a pull-up, after which
     * pull-downs also ask for the enlarged count.
     */
    private int page_size = 15;
    /**
     * Set by either pull and never reset here, so after the first pull every later answer replaces
     * the list instead of adding to it.
     */
    private boolean IsRefresh = false;

    @ContentWidget(R.id.parking_refresh_list)
    private PullToRefreshListView mPullRefreshListView;
    private ParkingListAdapter madapter;

    /**
     * Shared with ParkingListAdapter, which reads it for count and rows.
     */
    private ArrayList<CarportsList> carPortsList = new ArrayList<CarportsList>();

    @Override
    public int getLayoutId() {
        return R.layout.parking_list_layout;
    }

    @Override
    public void initData() {
        setCenterText("周边车位");

        // The coordinates are static fields of FinderMapFragment, sent as strings, so the list
        // reflects wherever that fragment last stored them.
        lwAc.sendCarportsList(lwAc, networkHelper, String.valueOf(FinderMapFragment.mLongitude),
                String.valueOf(FinderMapFragment.mLatitude), start_row, page_size);
    }

    @Override
    public void addListeners() {
        // 刷新获取更多车位信息
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The request is posted 500 ms later so the refresh header can show before data is
                // asked for.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IsRefresh = true;
                        // page_size is not reset, so after a pull-up to 30 rows a pull-down asks
                        // for 30 rows again.
                        lwAc.sendCarportsList(lwAc, networkHelper, String.valueOf(FinderMapFragment.mLongitude),
                                String.valueOf(FinderMapFragment.mLatitude), start_row, page_size);
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IsRefresh = true;
                        // Asks for one page of 15 rows more than the rows already held, still
                        // starting from row 0, so the answer replaces the list. Example: with 30
                        // rows loaded, the next request asks for 45 rows.
                        page_size = carPortsList.size() + 15;
                        lwAc.sendCarportsList(lwAc, networkHelper, String.valueOf(FinderMapFragment.mLongitude),
                                String.valueOf(FinderMapFragment.mLatitude), start_row, page_size);
                    }
                }, 500);
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public void initViews() {
        madapter = new ParkingListAdapter(lwAc);
        mPullRefreshListView.setAdapter(madapter);
        // BOTH enables pulling from the top and the bottom, which is what calls the two listener
        // methods above.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // set label
        // 下拉刷新
        ILoadingLayout startLabels = mPullRefreshListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示
        // 上拉加载更多
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("加载数据中...");// 刷新时
        endLabels.setReleaseLabel("放开加载");// 下来达到一定距离时，显示的提示
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls)
            throws JSONException {
        // 获取周边车位
        if (urls.equals("http://api.app.example/app-api/api/carport/find_more_carports.json")) {
            // getString throws JSONException if "carport_list" is missing, and the exception
            // leaves this method before the list is touched.
            String data = new JSONObject(response.getData())
                    .getString("carport_list");

            // A pull response replaces the list; the first response fills the empty list.
            if (IsRefresh) {
                carPortsList.clear();
            }

            ArrayList<CarportsList> dataList = (ArrayList<CarportsList>) JSON
                    .parseArray(data, CarportsList.class);
            carPortsList.addAll(dataList);
            madapter.setDataChanged();
            // Ends the header or footer animation started by a pull; the first load also passes
            // through here.
            mPullRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Inner class so it can read the activity's carPortsList without a copy.
     */
    public class ParkingListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context context;

        public ParkingListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setDataChanged() {
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return carPortsList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the carport object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row is inflated only when there is no view to reuse; reused rows keep their
            // ViewHolder in the tag, so findViewById runs once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.carportlist_item, null);
                holder.mCarNum = (TextView) convertView
                        .findViewById(R.id.tv_carport_number);
                holder.mDesc = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.mFee = (TextView) convertView
                        .findViewById(R.id.tv_service_fee);
                holder.mHead = (ImageView) convertView
                        .findViewById(R.id.iv_head_parking);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageLoader.getInstance().displayImage(carPortsList.get(position).getCar_pic(), holder.mHead,
                    UIUtils.option_head);
            holder.mCarNum.setText(carPortsList.get(position).getCar_num());

            // LatLng takes latitude first, then longitude.
            LatLng carportLatLng = new LatLng(carPortsList.get(position).getLat(), carPortsList.get(position).getLng()
            );

            // Fee type 1 adds a price to the description; any other value shows it as free. The
            // int cast drops any fraction, so a fee of 5.8 shows as ￥5.
            if (carPortsList.get(position).getCarport_fee_type() == 1) {
                // The distance string is parsed as HTML before it is joined into the text.
                holder.mDesc.setText("收费车位·" + Html.fromHtml(LocationUtils.Mapdistance(null, carportLatLng, 2)) + "·￥" + String
                        .valueOf((int) carPortsList.get(position).getCarport_fee_money()));
            } else {
                holder.mDesc.setText("免费车位·" + Html.fromHtml(LocationUtils.Mapdistance(null, carportLatLng, 2)));
            }

            // Shown for every row, whether the space is paid or free.
            holder.mFee.setText("出让: ￥" + String.valueOf((int) carPortsList.get(position).getService_money()));
            return convertView;
        }

        class ViewHolder {
            TextView mCarNum;
            TextView mDesc;
            TextView mFee;
            ImageView mHead;
        }
    }
}
