/*
 * Lists the user's withdrawal applications with pull-to-refresh and cursor paging, and shows a
 * status for each one. initData sends the first request with an empty cursor and attaches
 * RecordAdapter. Pull-down reloads the first page and pull-up sends the id of the last loaded
 * record. onDataChanged replaces or appends to mWithdrawDepositList according to IsRefresh. The
 * adapter draws each row from that shared list. A tap on a row with status 2 opens a dialog
 * showing the audit description.
 */
package com.bratanor.liewei.activity.account;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.pulltorefresh.ILoadingLayout;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshBase;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.net.response.WithdrawDepositRp;
import com.bratanor.liewei.view.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录
 */

public class WithdrawDepositRecord extends TitleBarActivity{
    @ContentWidget(R.id.pt_list)
    private PullToRefreshListView mPullRefreshListView;
    private RecordAdapter recordAdapter;
    /**
     * Written just before each request and read when the reply arrives; true replaces the list and
     * false appends to it, and it starts true for the first load.
     */
    private boolean IsRefresh = true;
    private int page_size = 15;
    private SweetAlertDialog sweetAlertDialogArrive;
    /**
     * Shared between the reply handler and RecordAdapter; the adapter reads it directly, so every
     * change is followed by setDataChanged.
     */
    private ArrayList <WithdrawDepositRp> mWithdrawDepositList = new ArrayList <WithdrawDepositRp>();
    @Override
    public int getLayoutId() {
        return R.layout.withdraw_deposit_record;
    }

    /**
     * 初始化刷新控件
     */
    private void init(){

        // The first proxy argument selects the header labels shown on pull-down, and the second
        // call with the flags swapped selects the footer labels shown on pull-up.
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
    public void initData() {
        lwAc.sendWithdrawRecord(lwAc,networkHelper,page_size,"");
        recordAdapter = new RecordAdapter(this);
        mPullRefreshListView.setAdapter(recordAdapter);
    }

    @Override
    public void addListeners() {

    }

    @Override
    public void initViews() {

        setCenterText("提现申请记录");
        // BOTH enables the pull-down and pull-up gestures that setOnListener handles.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        init();
        // The refresh listener is attached here, not in addListeners, which is left empty.
        setOnListener();
    }

    protected void setOnListener(){
         mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
             @Override
             public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                 // The 500 ms delay is posted on the view, so the flag change and the request run
                 // on the UI thread.
                 refreshView.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         IsRefresh = true;
                         lwAc.sendWithdrawRecord(lwAc,networkHelper,page_size,"");
                     }
                 },500);
             }

             @Override
             public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                 refreshView.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         IsRefresh = false;
                         // With an empty list there is no last id, so the empty cursor is used;
                         // with 15 records loaded, the 15th record's id is sent, asking for
                         // records after it.
                         if (mWithdrawDepositList.size()>0){
                             lwAc.sendWithdrawRecord(lwAc,networkHelper,page_size,mWithdrawDepositList.get(mWithdrawDepositList.size()-1).getId());
                         }else {
                             lwAc.sendWithdrawRecord(lwAc,networkHelper,page_size,"");
                         }
                     }
                 },500);
             }
         });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDataChanged(ResponseBean responseBean, String urls) throws JSONException, PackageManager.NameNotFoundException {
        // Replies for any other URL are ignored, so the refresh animation ends only for this
        // request.
        if (urls.equals("http://api.app.example/app-api/api/account/find_withdraw_money_records.json")){
            JSONObject mJsonObject = new JSONObject(responseBean.getData());
            String data = mJsonObject.getString("withdraw_money_records");
            ArrayList<WithdrawDepositRp> mWithdrawDepositListNew = (ArrayList <WithdrawDepositRp>) JSON.parseArray(data, WithdrawDepositRp.class);
            // For example, with 15 loaded, a pull-up returning 15 gives 30, and a pull-down
            // returning 15 gives 15.
            if (IsRefresh){
                mWithdrawDepositList.clear();
            }
            mWithdrawDepositList.addAll(mWithdrawDepositListNew);
            recordAdapter.setDataChanged();
            mPullRefreshListView.onRefreshComplete();
        }
    }
    public class RecordAdapter extends BaseAdapter {
        private LayoutInflater   mInflater;
        private Context          context;

        public RecordAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setDataChanged() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mWithdrawDepositList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the record, so getItem gives an Integer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.withdraw_record_item, null);
                holder.mAmount = (TextView) convertView.findViewById(R.id.tv_amount);
                holder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.mError = (ImageView) convertView.findViewById(R.id.iv_error);
                holder.mStatus = (TextView) convertView.findViewById(R.id.tv_status);
                holder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mAmount.setText("¥"+mWithdrawDepositList.get(position).getAmount_show ());
            holder.mTime.setText(TimeUitlYY.millisecondsToString(7, Long.valueOf(mWithdrawDepositList.get(position).getCreate_time())));
            // The color and error icon are reset before the status checks because recycled rows
            // keep the previous row's state; a row drawn as rejected and reused for a completed
            // record would otherwise keep its icon.
            holder.mStatus.setTextColor(getResources().getColor(R.color.black));
            holder.mError.setVisibility(View.GONE);
            // Status values 0, 1 and 2 each set their own label; any other value keeps the label
            // text left from the view's earlier use, shown in black with the icon hidden.
            if (mWithdrawDepositList.get(position).getApply_status() == 0) {
                holder.mStatus.setText("待审核");
                holder.mStatus.setTextColor(getResources().getColor(R.color.bluish_green));
            }else if (mWithdrawDepositList.get(position).getApply_status() == 1){
                holder.mStatus.setText("完成");
            }else if (mWithdrawDepositList.get(position).getApply_status() == 2){
                holder.mStatus.setText("拒绝");
                holder.mError.setVisibility(View.VISIBLE);
            }
            // A new listener replaces the old one on every bind, and the final position ties it to
            // the record drawn now, not to the row the view first showed.
            holder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only rejected records respond to a tap, showing audit_desc as the reason in
                    // a new dialog each time; the field keeps only the latest dialog.
                    if (mWithdrawDepositList.get(position).getApply_status() == 2){
                        sweetAlertDialogArrive = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
                        sweetAlertDialogArrive.setTitleText("拒绝原因").setConfirmText("确定")
                                .setContentText(mWithdrawDepositList.get(position).getAudit_desc())
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                }) .show();
                    }
                }
            });
            return convertView;
        }

        /**
         * Cached in the row view's tag so that recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
             TextView mAmount;
             TextView mTime;
             ImageView mError;
             TextView mStatus;
            RelativeLayout rlItem;

        }
    }


}
