/*
 * Lists the carport shares the user has published, and lets each row take the share offline, bring
 * it back online, delete it, or refresh its time. onResume reloads the first page every time the
 * screen becomes visible. A pull down reloads the list, and a pull up asks for the page after the
 * last loaded id. onDataChanged either fills mMyRentList (replacing or appending according to
 * IsRefresh) or, after any of the four modify calls, requests the first page again. Tapping a row
 * opens MyRentCpDetail with that share's id.
 */
package com.bratanor.liewei.activity.RActivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import com.bratanor.liewei.net.response.MyRentCarports;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.UIUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发布的车位
 */

public class MyPublishRentCarports extends TitleBarActivity {

    @ContentWidget(R.id.pull_to_list)
    private PullToRefreshListView mPullRefreshListView;//车位列表
    private CarportAdapter adapter;
    /**
     * Page size sent with every list request.
     */
    public int page_size = 15;
    /**
     * Backing list read by CarportAdapter by position and used as the paging cursor source.
     */
    public ArrayList<MyRentCarports> mMyRentList = new ArrayList<>();
    /**
     * Starts false. onResume sets it to true before the first request, so the first response
     * replaces the list.
     */
    public boolean IsRefresh;

    @Override
    public int getLayoutId() {
        return R.layout.publish_rent_carport_list;
    }

    @Override
    public void initData() {
        adapter = new CarportAdapter(this);
        // No request is made here, because onResume runs after creation and loads the first page.
        mPullRefreshListView.setAdapter(adapter);
    }

    @Override
    public void addListeners() {

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                refreshView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        IsRefresh = true;
                        // Reloads from the start; IsRefresh true makes the response replace the
                        // list.
                        lwAc.sendPersonalRentCarport(lwAc, networkHelper, page_size, "");
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                refreshView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        IsRefresh = false;
                        // The cursor is the id of the last loaded share. With 15 rows loaded it is
                        // the id at index 14. An empty list falls back to the first-page call.
                        if(mMyRentList.size() > 0) {
                            lwAc.sendPersonalRentCarport(lwAc, networkHelper, page_size, mMyRentList.get(mMyRentList.size() - 1).getId());
                        }else {
                            lwAc.sendPersonalRentCarport(lwAc, networkHelper, page_size, "");
                        }
                    }
                }, 500);
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(MyPublishRentCarports.this, MyRentCpDetail.class);
                // Positions from the list count its refresh header row, so row 1 maps to index 0
                // in mMyRentList.
                intent.putExtra("id", mMyRentList.get(position-1).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initViews() {
        setCenterText("我发布的车位");
        // BOTH turns on the pull-down and pull-up callbacks registered in addListeners.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = mPullRefreshListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开刷新");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = mPullRefreshListView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("加载数据中...");// 刷新时
        endLabels.setReleaseLabel("放开加载");// 上拉达到一定距离时，显示的提示
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means changes made in the detail screen show up when the user
        // returns to this list.
        IsRefresh = true;
        lwAc.sendPersonalRentCarport(lwAc, networkHelper, page_size, "");
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        if(urls.equals("http://api.carshare.example/app-api/api/carport/share/find_own_carport_share_by_page.json")){
            // The response data is a JSON object whose "share_carports" field holds the array
            // string. A missing key throws JSONException.
            String data = new JSONObject(response.getData()).getString("share_carports");
            ArrayList<MyRentCarports> list = (ArrayList<MyRentCarports>) JSON.parseArray(data, MyRentCarports.class);
            // A refresh drops the old rows first; a load-more appends after them.
            if (IsRefresh) {
                mMyRentList.clear();
            }
            mMyRentList.addAll(list);
            adapter.setDataChanged();
            mPullRefreshListView.onRefreshComplete();
        }else if (urls.equals("http://api.carshare.example/app-api/api/carport/share/modify_carport_share_online.json")
                || urls.equals("http://api.carshare.example/app-api/api/carport/share/modify_carport_share_offline.json")
                || urls.equals("http://api.carshare.example/app-api/api/carport/share/modify_carport_share_delete.json")
                || urls.equals("http://api.carport-app.example/carport-api/api/carport/share/modify_carport_share_update_time.json")){
            // After an offline, online, delete or time-refresh call completes, the first page is
            // requested again. IsRefresh is set just after the call, and it must be true by the
            // time that response is handled so the reload replaces the list instead of appending
            // to it.
            lwAc.sendPersonalRentCarport(lwAc, networkHelper, page_size, "");
            IsRefresh = true;
        }

    }

    public class CarportAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public CarportAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setDataChanged() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mMyRentList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one share to a row. Every property that changes with status is set on both
         * branches, because a recycled row may still show the previous share's state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.my_rent_carport_item, null);
                holder.mStatus = (TextView) convertView.findViewById(R.id.tv_status);
                holder.mCreateTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.mAmount = (TextView) convertView.findViewById(R.id.tv_amount);
                holder.mDesc = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.mReadNum = (TextView) convertView.findViewById(R.id.tv_read_num);
                holder.mAddress = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mOffLine = (TextView) convertView.findViewById(R.id.tv_set_offline);
                holder.mOnline = (TextView) convertView.findViewById(R.id.tv_set_online);
                holder.mDelete = (TextView) convertView.findViewById(R.id.tv_delete);
                holder.llDeleteOrOnline = (LinearLayout) convertView.findViewById(R.id.ll_delete_or_online);
                holder.mRefresh = (TextView) convertView.findViewById(R.id.tv_refresh);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // create_time is parsed with Long.valueOf, so a non-numeric value throws
            // NumberFormatException while the row is drawn.
            holder.mCreateTime.setText(TimeUitlYY.getOnlineTimeString(Long.valueOf(mMyRentList.get(position).getCreate_time())));
            holder.mAddress.setText(mMyRentList.get(position).getLocation_name());
            holder.mDesc.setText(mMyRentList.get(position).getContent());
            holder.mReadNum.setText(mMyRentList.get(position).getRead_times() + "次浏览");
            // UIUtils.rentTypeColor builds an HTML string from the unit type and amount, which
            // Html.fromHtml turns into styled text.
            holder.mAmount.setText(Html.fromHtml(UIUtils.rentTypeColor(mMyRentList.get(position).getUnit_type(), mMyRentList.get(position).getAmount())));
            // Status 0 counts as offline: the delete/online group is shown, the offline button is
            // hidden, and the address turns grey. Any other value counts as published and gets the
            // reverse.
            if (mMyRentList.get(position).getShare_status() == 0) {
                holder.mStatus.setText("已下线");
                holder.llDeleteOrOnline.setVisibility(View.VISIBLE);
                holder.mOffLine.setVisibility(View.GONE);
                holder.mAddress.setTextColor(getResources().getColor(R.color.text_light_grey));
            }else{
                holder.mStatus.setText("已发布");
                holder.llDeleteOrOnline.setVisibility(View.GONE);
                holder.mOffLine.setVisibility(View.VISIBLE);
                holder.mAddress.setTextColor(getResources().getColor(R.color.black));
            }

            // Listeners are reattached on each bind so a recycled row acts on its current
            // position. Each of the four buttons sends the share's id and update_time through
            // lwAc, and the response leads to the reload in onDataChanged.
            holder.mOffLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lwAc.sendSetOffline(lwAc, networkHelper, mMyRentList.get(position).getId(), mMyRentList.get(position).getUpdate_time());
                }
            });

            holder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lwAc.sendSetDelete(lwAc, networkHelper, mMyRentList.get(position).getId(), mMyRentList.get(position).getUpdate_time());
                }
            });

            holder.mOnline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lwAc.sendSetOnline(lwAc, networkHelper, mMyRentList.get(position).getId(), mMyRentList.get(position).getUpdate_time());
                }
            });

            holder.mRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lwAc.sendRefreshCarportCreateTime(lwAc, networkHelper, mMyRentList.get(position).getId(), mMyRentList.get(position).getUpdate_time());
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views in the row tag so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView mStatus;

            TextView mCreateTime;

            TextView mAmount;

            TextView mDelete;

            TextView mDesc;

            TextView mOffLine;

            TextView mOnline;

            TextView mReadNum;

            TextView mAddress;

            LinearLayout llDeleteOrOnline;

            TextView mRefresh;
        }
    }
}
