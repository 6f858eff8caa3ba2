/*
 * Shows the user's messages in a pull-to-refresh list that loads one page at a time. initData
 * attaches the adapter and calls setRefresh, which requests the first page and then sends a clear
 * request through lwAc. Pulling down or up posts a delayed request. Each response arrives in
 * onDataChanged, which either replaces or extends messageData depending on IsRefresh. The adapter
 * reads messageData directly, so the activity and the adapter share that one list.
 */
package com.bratanor.liewei.activity.RActivity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.bratanor.liewei.net.response.MessageDataRp;
import com.bratanor.liewei.net.response.ResponseBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */

public class MessageAc extends TitleBarActivity {

    @ContentWidget(R.id.message_list)
    private PullToRefreshListView mPullRefreshListView;//消息列表
    private MessageAdapter messageAdapter;
    /**
     * Backing list for the adapter, changed only in onDataChanged; getCount and getView index
     * straight into it.
     */
    private ArrayList<MessageDataRp>messageData = new ArrayList<>();
    /**
     * Page size sent with every message request.
     */
    private int page_size = 20;
    private String last_record_id;
    /**
     * Decides whether the next message response replaces the list (true) or is appended to it
     * (false). It is a single flag set just before each request, so the most recent pull decides
     * how any response is handled.
     */
    private boolean IsRefresh = true;

    @Override
    public int getLayoutId() {
        return R.layout.message_activity;
    }

    @Override
    public void initData() {
        messageAdapter = new MessageAdapter(this);
        mPullRefreshListView.setAdapter(messageAdapter);
        // Runs after the adapter is attached because onDataChanged notifies messageAdapter when
        // the response comes back.
        setRefresh();
    }

    @Override
    public void addListeners() {

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The request is posted 500 ms later so the refresh header can settle before
                // loading starts.
                refreshView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        IsRefresh = true;
                        // Makes the same call setRefresh makes, with IsRefresh true so the result
                        // replaces what is shown.
                        lwAc.sendMessage(lwAc, networkHelper, page_size, "");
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
                        // The cursor is the id of the last loaded message. For example, with 20
                        // rows loaded it is the id at index 19. An empty list falls back to the
                        // first-page call, and appending to an empty list gives the same result as
                        // replacing it.
                        if(messageData.size() > 0) {
                            lwAc.sendMessage(lwAc, networkHelper, page_size, messageData.get(messageData.size() - 1).getId());
                        }else {
                            lwAc.sendMessage(lwAc, networkHelper, page_size, "");
                        }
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
        setCenterText("消息");
        // BOTH turns on both pull directions, which the two callbacks in addListeners depend on.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // (true, false) targets the header labels shown when pulling down; (false, true) below
        // targets the footer labels shown when pulling up.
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


    public void setRefresh() {

        IsRefresh = true;
        lwAc.sendMessage(lwAc, networkHelper, page_size, "");
        lwAc.sendClearMessage(lwAc, networkHelper);
    }


    /**
     * Caches a row's child views in the row's tag so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView mTvDate;
        TextView mTvContent;
        TextView mTvTime;
    }

    public class MessageAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context context;

        public MessageAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context = context;

        }

        public void setDataChanged() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messageData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            ViewHolder holder;
            // A null convertView means no recycled row is available, so a new row is inflated and
            // its holder stored as the tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.message_item, null);
                holder.mTvDate = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.mTvContent = (TextView) convertView
                        .findViewById(R.id.tv_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // create_time is a string parsed with Long.valueOf, so a non-numeric value throws
            // NumberFormatException while the row is drawn. The number is then formatted by
            // TimeUitlYY with format 7.
            holder.mTvDate.setText(TimeUitlYY.millisecondsToString(7, Long.valueOf(messageData.get(position).getCreate_time())));
            holder.mTvContent.setText(messageData.get(position).getContent());
            return convertView;
        }

    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        if (urls.equals("http://api.carshare.example/app-api/api/message/find_messages.json")) {
            // The response data is a JSON object whose "message_list" field holds the array
            // string. If that key is absent, getString throws JSONException.
            String data = new JSONObject(response.getData()).getString("message_list");
            ArrayList<MessageDataRp> list = (ArrayList<MessageDataRp>) JSON.parseArray(data, MessageDataRp.class);
            // On a refresh, old rows are dropped before the new page is added. On a load-more, the
            // page goes after the existing rows.
            if (IsRefresh) {
                messageData.clear();
            }
            messageData.addAll(list);
            messageAdapter.setDataChanged();
            // Ends the header or footer spinner. Only this branch calls it.
            mPullRefreshListView.onRefreshComplete();

        }else if (urls.equals("http://api.carshare.example/app-api/api/message/modify_all_message_read.json")) {
        }
    }
}
