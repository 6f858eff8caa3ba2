/*
 * Shows a paged, pull-to-refresh list of messages. It also sends a request to clear messages
 * whenever the list is reloaded through setRefresh. Requests go out through the application
 * object, and the responses come back to onDataChanged. There, IsRefresh decides whether the
 * parsed page replaces or extends messageData, which the inner adapter reads directly. Paging uses
 * the id of the last loaded message as the cursor for the next page.
 */
package com.bratanor.liewei.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bratanor.library.cqx.pulltorefresh.ILoadingLayout;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshBase;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.http.NetworkHelper;
import com.bratanor.liewei.http.ReverseRegisterNetworkHelper;
import com.bratanor.liewei.http.UIDataListener;
import com.bratanor.liewei.net.response.MessageDataRp;
import com.bratanor.liewei.net.response.ResponseBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment implements UIDataListener<ResponseBean> {
    private LieWeiApplication ac;
    private Context context;
    private View view;
    private PullToRefreshListView mPullRefreshListView;
    private ArrayList<MessageDataRp> messageData = new ArrayList<>();
    private MessageAdapter messageAdapter;
    /**
     * Messages asked for per request on both first-page and next-page loads.
     */
    private int page_size = 20;
    private NetworkHelper<ResponseBean> networkHelper;
    /**
     * Starts as true, and each request sets it again before sending, so the first response always
     * replaces the list.
     */
    private boolean IsRefresh = true;
    private String last_record_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Fields are filled in order: the view is needed by initView, and ac is needed by
        // initData's first request.
        view = inflater.inflate(R.layout.message_activity, null);
        ac = (LieWeiApplication) this.getActivity().getApplication();

        initView();
        initData();
        addListeners();

        return view;
    }

    private void initView() {

        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.message_list);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开刷新");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("加载数据中...");// 加载时
        endLabels.setReleaseLabel("放开加载");// 上拉达到一定距离时，显示的提示

    }

    /**
     * The adapter and the listener are set up before setRefresh, so the first response has
     * somewhere to land.
     */
    private void initData() {
        messageAdapter = new MessageAdapter(getActivity());
        mPullRefreshListView.setAdapter(messageAdapter);
        networkHelper = new ReverseRegisterNetworkHelper(getActivity());
        networkHelper.setUiDataListener(this);
        context = getActivity();
        setRefresh();
    }


    /**
     * Loads the first page in replace mode, then sends the clear request. Its response reaches
     * onDataChanged but is not acted on.
     */
    public void setRefresh() {
        IsRefresh = true;
        ac.sendMessage(ac, networkHelper, page_size, "");
        ac.sendClearMessage(ac,networkHelper);
    }


    public void addListeners() {
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        IsRefresh = true;
                        ac.sendMessage(ac, networkHelper, page_size, "");
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next-page load runs 500 ms after the pull.
                refreshView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        IsRefresh = false;
                        if (messageData.size() > 0) {
                            // Sends the last message's id as the cursor. For example, with 20
                            // messages loaded, the next page starts after the 20th message's id.
                            ac.sendMessage(ac, networkHelper, page_size, messageData.get(messageData.size() - 1).getId());
                        } else {
                            ac.sendMessage(ac, networkHelper, page_size, "");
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



    /**
     * JSON errors are not caught here and propagate to the caller declared by the interface.
     */
    @Override
    public void onDataChanged(final ResponseBean model, String urls) throws JSONException, PackageManager.NameNotFoundException {
        if (urls.equals("http://api.carshare.example/app-api/api/message/find_messages.json")) {
            JSONObject jsonObject = new JSONObject(model.getData());
            String mSendMessageRecord = jsonObject.getString("message_list");
            // Parsing happens before the clear, so a response that fails to parse leaves the
            // current messages in place.
            ArrayList<MessageDataRp> list = (ArrayList<MessageDataRp>) JSON.parseArray(mSendMessageRecord, MessageDataRp.class);

            if (IsRefresh) {

                messageData.clear();
            }
            messageData.addAll(list);


            messageAdapter.setDataChanged();
            // Ends the pull spinner only after the list has been updated.
            mPullRefreshListView.onRefreshComplete();
        } else if (urls.equals("http://api.carshare.example/app-api/api/message/modify_all_message_read.json")) {
        }
    }

    /**
     * Caches the row's text views in the row's tag so recycled rows skip findViewById.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and tagged with its holder. A recycled row reuses the holder
            // from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.message_item, null);
                holder.mTvDate = (TextView) convertView.findViewById(R.id.tv_date);
                holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            // The create time is turned into a Long before it is formatted for the date field.
            holder.mTvDate.setText(TimeUitlYY.millisecondsToString(7,Long.valueOf(messageData.get(position).getCreate_time())));
            holder.mTvContent.setText(messageData.get(position).getContent());

            return convertView;
        }
    }
}
