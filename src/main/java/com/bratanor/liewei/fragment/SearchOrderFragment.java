/*
 * Shows the car owner's reservation orders in a pull-to-refresh list that loads one page at a
 * time. Every request goes through the application object's sendOrderRecords, list, cancel or
 * arrival methods with the shared networkHelper. Every reply comes back to onDataChanged, which
 * tells them apart by URL. The IsRefresh flag is set just before each list request and decides
 * whether the reply replaces mRecordsList or is appended to it. Each row's cancel and confirm
 * buttons ask for confirmation in a dialog before sending their request, and the list is then
 * refreshed from the first page.
 */
package com.bratanor.liewei.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bratanor.library.cqx.pulltorefresh.ILoadingLayout;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshBase;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.SearchCp.order.SearcherOrderDetail;
import com.bratanor.liewei.activity.ui.MainActivity;
import com.bratanor.liewei.http.NetworkHelper;
import com.bratanor.liewei.http.ReverseRegisterNetworkHelper;
import com.bratanor.liewei.http.UIDataListener;
import com.bratanor.liewei.net.response.BookRecords;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.SweetAlert.SweetAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查车主 —— 订单
 */
public class SearchOrderFragment extends Fragment implements UIDataListener<ResponseBean> {
    /**
     * Set to Mode.BOTH in onCreateView, so pulling down reloads the list and pulling up loads the
     * next page.
     */
    private PullToRefreshListView mPullRefreshListView;
    private PlatFromAdapter mAdapter;

    /**
     * Sent with every sendOrderRecords call together with a cursor id; an empty id asks for the
     * first page.
     */
    private int page_size = 15; //分页请求数
    private LieWeiApplication ac;
    private Context mContext;
    /**
     * Backing list for the adapter, read by getCount, getView, item clicks and the pull-up cursor;
     * only the order-list reply in onDataChanged fills it.
     */
    private ArrayList<BookRecords> mRecordsList = new ArrayList();
    /**
     * Set just before each order request, true to replace and false to append. Every request path
     * shares it, so the most recent sender decides how the next list reply is merged.
     */
    private boolean IsRefresh;
    private int last_record_id; //当前请求的最后一个ID
    private RelativeLayout mRlNoData;
    private NetworkHelper<ResponseBean> networkHelper;
    private SweetAlertDialog sweetAlertDialog,sweetAlertDialogArrive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.current_order_activity, null);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.platfrom_refresh_list);
        mRlNoData = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mContext = getActivity();
        initView();
        return view;
    }

    private void initView() {
        mAdapter = new PlatFromAdapter(mContext);
        mPullRefreshListView.setAdapter(mAdapter);
        ac = (LieWeiApplication) getActivity().getApplication();
        networkHelper = new ReverseRegisterNetworkHelper(getActivity());
        // The helper sends replies back to onDataChanged, so it must be registered before
        // setRefresh sends the first request below.
        networkHelper.setUiDataListener(this);
        init();
        setRefresh();
        setOnListener();
    }

    private void init() {
        // 设置下拉刷新文本
        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("放开刷新");

        // 设置上拉刷新文本
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("加载数据中...");
        endLabels.setReleaseLabel("放开加载");
    }

    public void setRefresh() {
        // Hides the exchange button held in a static field of MainActivity, then asks for the
        // first page, replacing whatever the list holds.
        MainActivity.mRlExchangeBtn.setVisibility(View.GONE);
        IsRefresh = true;
        ac.sendOrderRecords(ac, networkHelper, page_size, "");
    }

    protected void setOnListener() {
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The request is posted to run 500 ms after the pull; IsRefresh is set inside the
                // runnable, right before sending.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IsRefresh = true;
                        ac.sendOrderRecords(ac, networkHelper, page_size, "");
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IsRefresh = false;
                        // Uses the id of the last loaded order as the paging cursor, so with 15
                        // orders loaded the id at index 14 is sent. With none loaded it falls back
                        // to an empty id, the same request a pull-down makes, but still appends.
                        if (mRecordsList.size() > 0) {
                            ac.sendOrderRecords(ac, networkHelper, page_size, mRecordsList.get(mRecordsList.size() - 1).getId());
                        } else {
                            ac.sendOrderRecords(ac, networkHelper, page_size, "");
                        }
                    }
                }, 500);
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent et = new Intent(mContext, SearcherOrderDetail.class);
                // Reads mRecordsList at position - 1, so the row at position 1 opens the order at
                // index 0; only its transaction id is passed to the detail screen.
                et.putExtra("tx_id",mRecordsList.get(position-1).getTx_id());
                startActivity(et);
            }

        });
    }

    @Override
    public void onResume() {
        // Also runs after onCreateView. While an account is stored, each resume reloads the first
        // page; with no account the list is emptied and the adapter redrawn, so no earlier orders
        // stay on screen.
        if (Utility.getAccount(getActivity()) != null) {
            IsRefresh = true;
            ac.sendOrderRecords(ac, networkHelper, page_size, "");
        } else {
            mRecordsList.clear();
            mAdapter.setDataChanged();
        }
        super.onResume();
    }

    /**
     * Replies are routed by the request URL. Only the order list reply changes mRecordsList.
     * Cancel and arrival replies trigger a first-page reload that replaces the list.
     */
    @Override
    public void onDataChanged(ResponseBean response, String urls) {
        if (urls.equals("http://api.liewei.example/liewei-api/api/reservation/order/find_car_owner_orders.json")) {
            try {
                // The reply data is a JSON object whose orders field holds the array that is
                // parsed below into BookRecords.
                String data = new JSONObject(response.getData()).getString("orders");
                // The list is cleared only after the orders field has been read, so a reply
                // without that field leaves the old list intact and only ends the refresh in the
                // catch.
                if (IsRefresh) {
                    mRecordsList.clear();
                }
                ArrayList<BookRecords> list = (ArrayList<BookRecords>) JSON.parseArray(data, BookRecords.class);
                mRecordsList.addAll(list);
                // The no-data view appears only when the merged list is empty, for example after a
                // first-page reply with zero orders. onRefreshComplete is called on each of these
                // paths, including the JSONException one, so the pull indicator stops.
                if (mRecordsList.size()>0){
                    mRlNoData.setVisibility(View.GONE);
                    mAdapter.setDataChanged();
                    mPullRefreshListView.onRefreshComplete();
                }else{
                    mRlNoData.setVisibility(View.VISIBLE);
                    mPullRefreshListView.onRefreshComplete();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mPullRefreshListView.onRefreshComplete();
            }
        } else if (urls.equals("http://api.parking.example/parking-api/api/reservation/order/apply_cancel_order.json")) {
            IsRefresh = true;
            ac.sendOrderRecords(ac, networkHelper, page_size, "");
        }else if (urls.equals("http://api.parking.example/parking-api/api/reservation/order/confirm_arrival.json")){
            IsRefresh = true;
            ac.sendOrderRecords(ac, networkHelper, page_size, "");
        }
    }


    /**
     * listview adapter
     */
    public class PlatFromAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public PlatFromAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setDataChanged() {
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mRecordsList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a record; click handling reads mRecordsList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new row inflates the layout and caches its child views in a
            // ViewHolder tag, while a reused row takes the cached holder back.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.order_record_item, null);
                holder.mTvStatus = (TextView) convertView.findViewById(R.id.tv_status);
                holder.mHead = (ImageView) convertView.findViewById(R.id.iv_head);
                holder.mPhoneNumber = (TextView) convertView.findViewById(R.id.plat_number);
                holder.llBalaceAccount = (LinearLayout) convertView.findViewById(R.id.ll_balance_accounts);
                holder.mCancelBook = (TextView) convertView.findViewById(R.id.tv_cancel_order);
                holder.mBalance = (TextView) convertView.findViewById(R.id.tv_balance_accounts);
                holder.mArriveTime = (TextView) convertView.findViewById(R.id.tv_arrive_time);
                holder.mIsOffer = (TextView) convertView.findViewById(R.id.tv_is_offer);
                holder.mAddress = (TextView) convertView.findViewById(R.id.tv_address);
                holder.mStayTime = (TextView) convertView.findViewById(R.id.tv_stay_time);
                holder.mCarportType = (TextView) convertView.findViewById(R.id.tv_free_limit);
                holder.mServiceFee = (TextView) convertView.findViewById(R.id.tv_service_money);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reset before binding because a recycled row may still show these from an earlier
            // status-0 order; only status 0 turns them back on.
            holder.llBalaceAccount.setVisibility(View.GONE);
            holder.mIsOffer.setVisibility(View.GONE);
            // Status 0 (booked) shows the llBalaceAccount block, plus the offer tag when
            // verify_carport is 0. Status 1 awaits consent, and statuses 2 (cancelled) and 3
            // (completed) use the light grey colour.
            if (mRecordsList.get(position).getReservation_order_status() == 0) {
                holder.mTvStatus.setText("已预定");
                holder.mTvStatus.setTextColor(getActivity().getResources().getColor(R.color.bluish_green));
                holder.llBalaceAccount.setVisibility(View.VISIBLE);
                if (mRecordsList.get(position).getVerify_carport() == 0) {
                    holder.mIsOffer.setVisibility(View.VISIBLE);
                }
            } else if (mRecordsList.get(position).getReservation_order_status() == 1) {
                holder.mTvStatus.setText("待同意");
                holder.mTvStatus.setTextColor(getActivity().getResources().getColor(R.color.bluish_green));
            } else if (mRecordsList.get(position).getReservation_order_status() == 2) {
                holder.mTvStatus.setText("订单取消");
                holder.mTvStatus.setTextColor(getActivity().getResources().getColor(R.color.text_light_grey));
            } else if (mRecordsList.get(position).getReservation_order_status() == 3) {
                holder.mTvStatus.setText("交易成功");
                holder.mTvStatus.setTextColor(getActivity().getResources().getColor(R.color.text_light_grey));
            }
            // The owner's mobile number is shown only after it passes through
            // Utility.encryptPhoneNum.
            holder.mPhoneNumber.setText(Utility.encryptPhoneNum(mRecordsList.get(position).getCarport_owner_mobile()));
            ImageLoader.getInstance().displayImage(mRecordsList.get(position).getCarport_owner_head_pic(), holder.mHead, UIUtils.option_head);
            holder.mAddress.setText(mRecordsList.get(position).getLocation_name());
            holder.mStayTime.setText(Utility.StayTimeChangeHours(mRecordsList.get(position).getStay_time()));
            // The amount is divided by 100 before it is shown after the ¥ sign.
            holder.mServiceFee.setText("¥" + String.valueOf(mRecordsList.get(position).getAmount() / 100));
            // The arrive time goes through Long.valueOf and is then formatted by
            // TimeUitlYY.getNewTime.
            holder.mArriveTime.setText(TimeUitlYY.getNewTime(getActivity(), Long.valueOf(mRecordsList.get(position).getArrive_time())));
            // A for_fee_carport of 0 shows the free label, and any other value shows the
            // unrestricted label.
            if (mRecordsList.get(position).getFor_fee_carport() == 0) {
                holder.mCarportType.setText("免费");
            } else {
                holder.mCarportType.setText("不限");
            }


            // A new listener is set on each bind, so the captured final position matches the
            // record now bound to this row. The cancel request goes out only when the dialog's
            // positive button is pressed.
            holder.mCancelBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提醒");
                    builder.setMessage("您是否已争取对方同意\"取消订单\"?");
                    builder.setNegativeButton("没有", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("是的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the order's transaction id and update time; the reply comes
                            // back through onDataChanged.
                            ac.sendCancleBok(ac, networkHelper, mRecordsList.get(position).getTx_id(), mRecordsList.get(position).getUpdate_time());
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });

            // Confirms that parking is finished in the same way: the arrival request is sent only
            // when the positive button is pressed.
            holder.mBalance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提醒？");
                    builder.setMessage("是否确定完成停车");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ac.sendArrive(ac, networkHelper, mRecordsList.get(position).getTx_id(), mRecordsList.get(position).getUpdate_time());
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
            return convertView;
        }

        private void showCancelOrder() {

        }

        /**
         * Caches a row's child views so getView looks them up only once per inflated row.
         */
        class ViewHolder {
            TextView Fee, mBalance, mTvStatus, mPhoneNumber, mCarportType, mArriveTime, mStayTime, mIsOffer, mAddress, mCancelBook, mServiceFee;
            LinearLayout llBalaceAccount;
            ImageView mHead;
        }
    }

}
