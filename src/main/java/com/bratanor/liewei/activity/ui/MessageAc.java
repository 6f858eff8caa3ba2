/*
 * Shows the user's messages in a pull-to-refresh list that pages by cursor. Pulling down reloads
 * the first page, and pulling up asks for the page after the id of the last loaded message. The
 * IsRefresh flag, set just before each request, tells onDataChanged whether to replace or append
 * to messageData. After each page it also sends a clear-message request. The inner adapter reads
 * messageData directly, so every change to that list must be followed by setDataChanged.
 */
package com.bratanor.liewei.activity.ui;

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
import com.bratanor.liewei.net.response.MessageDataRp;
import com.bratanor.liewei.net.response.ResponseBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAc extends TitleBarActivity {

    @ContentWidget(R.id.message_list)
    private PullToRefreshListView mPullRefreshListView;
    private MessageAdapter messageAdapter;
    /**
     * Kept in server order and shared with the adapter; its last element's id is the paging
     * cursor.
     */
    private ArrayList<MessageDataRp> messageData = new ArrayList<>();

    private int page_size = 20;
    private String last_record_id;
    /**
     * Starts true, so the first load replaces the list.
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
        // Loads the first page using the same empty cursor that pull-down uses.
        lwAc.sendMessage(lwAc, getNetworkHelper(), page_size, "");
    }

    @Override
    public void addListeners() {
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // PullToRefreshBase  下拉刷新 task
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Set right before the request so the reply clears the list instead of
                        // appending.
                        IsRefresh = true;
                        lwAc.sendMessage(lwAc, getNetworkHelper(), page_size, "");
                    }
                }, 500L);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // PullToRefreshBase  加载更多 task
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IsRefresh = false;
                        // With 20 messages loaded, the cursor is messageData.get(19).getId(). With
                        // none, the cursor-less request is sent, but IsRefresh stays false, so the
                        // reply is appended.
                        if (messageData.size() > 0) {
                            lwAc.sendMessage(lwAc, getNetworkHelper(), page_size, messageData.get(messageData.size() - 1).getId());
                        } else {
                            lwAc.sendMessage(lwAc, getNetworkHelper(), page_size, "");
                        }
                    }
                }, 500L);
            }
        });
    }

    @Override
    public void initViews() {
        setCenterText("消息");
        // BOTH enables the pull-down header and the pull-up footer, whose labels are set below.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开刷新");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("加载数据中...");// 刷新时
        endLabels.setReleaseLabel("放开加载");// 上拉达到一定距离时，显示的提示
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        if (urls.equals("http://api.carshare.example/app-api/api/message/find_messages.json")) {
            JSONObject result = new JSONObject(response.getData());
            String list = result.getString("message_list");
            ArrayList<MessageDataRp> datas = (ArrayList<MessageDataRp>) JSON.parseArray(list, MessageDataRp.class);
            // The reply replaces the list only for a pull-down or initial load; a pull-up reply is
            // appended.
            if (IsRefresh) {
                messageData.clear();
            }
            // Sent after every loaded page, whether it came from a refresh or from loading more.
            lwAc.sendClearMessage(lwAc, getNetworkHelper());
            messageData.addAll(datas);
            messageAdapter.setDataChanged();
            // Reached only when parsing succeeds; a JSONException leaves the method before the
            // header or footer is reset.
            mPullRefreshListView.onRefreshComplete();
        } else if (urls.equals("http://api.carshare.example/app-api/api/message/modify_all_message_read.json")) {

        }
    }

    /**
     * Caches a row's three text views in its tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView mTvDate;
        TextView mTvTime;
        TextView mTvContent;
    }

    public class MessageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public MessageAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setDataChanged() {
            notifyDataSetChanged();
        }

        public int getCount() {
            // Reads the shared list directly, so the count changes as soon as messageData does.
            return messageData.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.message_item,
                        null);
                holder.mTvDate = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.mTvTime = (TextView) convertView
                        .findViewById(R.id.tv_time);
                holder.mTvContent = (TextView) convertView
                        .findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                // A recycled row already carries its holder in the tag.
                holder = (ViewHolder) convertView.getTag();
            }
            // create_time is parsed as milliseconds with Long.valueOf, which throws
            // NumberFormatException on non-numeric text. Format code 9 fills the date view and
            // code 10 fills the time view.
            holder.mTvDate.setText(TimeUitlYY.millisecondsToString(9, Long.valueOf(messageData.get(position).getCreate_time())));
            holder.mTvTime.setText(TimeUitlYY.millisecondsToString(10,Long.valueOf(messageData.get(position).getCreate_time())));
            holder.mTvContent.setText(messageData.get(position).getContent());
            return convertView;
        }
    }
}
