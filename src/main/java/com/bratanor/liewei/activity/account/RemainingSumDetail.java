/*
 * Shows the balance-change records in a pull-to-refresh list that pages with a cursor. The first
 * page is requested in initData with an empty cursor. Pulling down sets IsRefresh and requests the
 * first page again. Pulling up clears IsRefresh and passes the id of the last loaded record, so
 * the server continues after it. onDataChanged replaces or appends to remainingSumDetails, based
 * on the flag, then notifies the adapter and ends the refresh animation. The inner adapter reads
 * that same list directly.
 */
package com.bratanor.liewei.activity.account;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.pulltorefresh.ILoadingLayout;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshBase;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.net.response.AccountDetailListRp;
import com.bratanor.liewei.net.response.ResponseBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额明细
 */

public class RemainingSumDetail extends TitleBarActivity{
    @ContentWidget(R.id.lv_remaining_sum)
    private PullToRefreshListView mPullRefreshListView;
    private ListAdapter adapter;
    /**
     * Set just before each request and read when a reply arrives, so it reflects the last pull
     * gesture started; it starts true so the first load replaces the list.
     */
    private boolean IsRefresh = true;
    /**
     * Sent with every request as the number of records wanted per page.
     */
    private int page_size = 15;
    /**
     * The one list shared with ListAdapter; getCount and getView read it directly, so it must be
     * changed on the UI thread before setDataChanged is called.
     */
    private ArrayList<AccountDetailListRp> remainingSumDetails = new ArrayList<AccountDetailListRp>();
    @Override
    public int getLayoutId() {
        return R.layout.remianing_sum_list;
    }

    @Override
    public void initData() {
        // The adapter is attached before the first request, so the reply always has an adapter to
        // notify.
        adapter = new ListAdapter(this);
        mPullRefreshListView.setAdapter(adapter);
        lwAc.sendAccountDetail(lwAc,networkHelper,page_size,"");
    }

    @Override
    public void addListeners() {
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2 <ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase <ListView> refreshView) {
                // The request runs after a 500 ms delay, posted on the view, so the flag and
                // request are set from the UI thread.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IsRefresh = true;
                        lwAc.sendAccountDetail(lwAc,networkHelper,page_size,"");
                    }
                },500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase <ListView> refreshView) {
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IsRefresh = false;
                        // With nothing loaded there is no last id, so the empty cursor asks for
                        // the first page; because IsRefresh is false, that page is appended to the
                        // empty list.
                        if (remainingSumDetails.size()>0){
                            lwAc.sendAccountDetail(lwAc,networkHelper,page_size,remainingSumDetails.get(remainingSumDetails.size()-1).getId());
                        }else {
                            lwAc.sendAccountDetail(lwAc,networkHelper,page_size,"");
                        }
                    }
                },500);
            }
        });
    }

    @Override
    public void initViews() {
        setCenterText("余额明细");
        // BOTH enables the pull-down header and the pull-up footer, whose labels are set
        // separately below.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("放开刷新");
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("加载数据中...");
        endLabels.setReleaseLabel("放开加载");
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDataChanged(ResponseBean responseBean, String urls) throws JSONException, PackageManager.NameNotFoundException {
        if (urls.equals("http://api.app.example/app-api/api/account/find_account_detail_list.json")){
            JSONObject mJsonObject = new JSONObject(responseBean.getData());
            String data = mJsonObject.getString("account_detail_list");
            // parseArray returns a List, which is cast to ArrayList here.
            ArrayList<AccountDetailListRp> mRemainingDetailsNew = (ArrayList<AccountDetailListRp>) JSON.parseArray(data, AccountDetailListRp.class);
            // For example, with 30 records loaded, a pull-up appends 15 more for 45 in total,
            // while a pull-down clears the list and leaves the 15 returned.
            if (IsRefresh){
                remainingSumDetails.clear();
            }
            remainingSumDetails.addAll(mRemainingDetailsNew);
            adapter.setDataChanged();
            // Ends whichever refresh animation, header or footer, started the request.
            mPullRefreshListView.onRefreshComplete();
        }
    }

    public class ListAdapter extends BaseAdapter {
        private LayoutInflater   mInflater;
        private Context          context;
        public ListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setDataChanged() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return remainingSumDetails.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the record, so callers of getItem get an Integer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The ViewHolder is built only for a newly inflated row; recycled rows reuse it
            // through the view's tag and skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.remaining_sum_item, null);
                holder.mTvWaterBillStatus = (TextView) convertView.findViewById(R.id.tv_water_bill_status);
                holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.mTvRemainingSum = (TextView) convertView.findViewById(R.id.tv_remain_sum);
                holder.mTvAmount = (TextView) convertView.findViewById(R.id.tv_amount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTvAmount.setText(TimeUitlYY.millisecondsToString(11, Long.valueOf(remainingSumDetails.get(position).create_time)));
            holder.mTvRemainingSum.setText("余额:"+remainingSumDetails.get(position).getAmount_show());
            holder.mTvWaterBillStatus.setText(remainingSumDetails.get(position).getDetail_content());
            holder.mTvAmount.setText(remainingSumDetails.get(position).getShow_change());
            // create_time is a numeric string parsed as milliseconds, and Long.valueOf throws
            // NumberFormatException if it is not a number.
            holder.mTvTime.setText(TimeUitlYY.millisecondsToString(7, Long.valueOf(remainingSumDetails.get(position).getCreate_time())));
            return convertView;
        }

        class ViewHolder {
            public TextView mTvWaterBillStatus;
            public TextView mTvRemainingSum;
            public TextView mTvAmount;
            public TextView mTvTime;
        }
    }
}
