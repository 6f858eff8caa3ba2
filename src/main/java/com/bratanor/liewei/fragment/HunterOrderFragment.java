/*
 * Shows a paged, pull-to-refresh list of the orders returned by the order-records request, and
 * lets the user agree or disagree with a pending order from its row. Requests go out through the
 * application object. Responses come back to onDataChanged through the registered listener, which
 * either replaces or appends to mRecordsList depending on IsRefresh. The inner adapter reads that
 * same list directly, so every change to it must be followed by setDataChanged. An agree or
 * disagree reply starts a fresh first-page load, so a row's status updates only after that reload.
 */
package com.bratanor.liewei.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.bratanor.liewei.activity.PublishCp.order.OrderDetail;
import com.bratanor.liewei.activity.ui.MainActivity;
import com.bratanor.liewei.http.NetworkHelper;
import com.bratanor.liewei.http.ReverseRegisterNetworkHelper;
import com.bratanor.liewei.http.UIDataListener;
import com.bratanor.liewei.net.response.HunterOrderRecords;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.SweetAlert.SweetAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HunterOrderFragment extends Fragment implements
		UIDataListener<ResponseBean> {

	private LieWeiApplication ac;
	private PullToRefreshListView mPullRefreshListView;
	private NetworkHelper<ResponseBean> networkHelper;
	private PlatFromAdapter mAdapter;
	/**
	 * Number of records asked for per request, passed unchanged on every first-page and next-page
	 * call.
	 */
	private int page_size = 15;
	private int last_record_id;
	/**
	 * Set just before each request and read when its response arrives: true makes onDataChanged
	 * clear the list before adding, false makes it append the next page.
	 */
	private boolean IsRefresh;
	private Context mContext;
	/**
	 * Shared by the fragment and the adapter; the adapter's count and rows come straight from this
	 * list.
	 */
	private ArrayList<HunterOrderRecords> mRecordsList = new ArrayList<HunterOrderRecords>();
	private RelativeLayout mRlNoData;
	private SweetAlertDialog SweetAlertDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.current_order_activity, null);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.platfrom_refresh_list);
		mRlNoData = (RelativeLayout) view.findViewById(R.id.rl_no_data);
		// BOTH turns on the header and the footer pull, which lead to onPullDownToRefresh and
		// onPullUpToRefresh below.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		mContext = getActivity();

		initView();
		return view;
	}

	/**
	 * Order matters here. The adapter must exist before setRefresh, whose no-account branch calls
	 * mAdapter.setDataChanged. The listener must be registered before the first request so its
	 * response reaches onDataChanged.
	 */
	private void initView() {
		mAdapter = new PlatFromAdapter(mContext);
		mPullRefreshListView.setAdapter(mAdapter);
		ac = (LieWeiApplication) this.getActivity().getApplication();
		networkHelper = new ReverseRegisterNetworkHelper(getActivity());
		networkHelper.setUiDataListener(this);

		setRefresh();
		init();
		setOnListener();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * With an account, loads the first page in replace mode. Without one, empties the list and
	 * redraws it with no request.
	 */
	public void setRefresh() {
		MainActivity.mRlExchangeBtn.setVisibility(View.GONE);
		if (Utility.getAccount(getActivity()) != null) {
			IsRefresh = true;
			// An empty cursor asks for the first page.
			ac.sendHunterOrderRecords(ac, networkHelper, page_size, "");
		} else {
			mRecordsList.clear();
			mAdapter.setDataChanged();
		}
	}

	private void init() {
		ILoadingLayout startLabels = mPullRefreshListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("放开刷新");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = mPullRefreshListView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("加载数据中...");// 加载时
		endLabels.setReleaseLabel("放开加载");// 上拉达到一定距离时，显示的提示
	}

	protected void setOnListener() {
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The request is posted 500 ms after the pull rather than sent at once.
						refreshView.postDelayed(new Runnable() {

							@Override
							public void run() {
								IsRefresh = true;
								ac.sendHunterOrderRecords(ac, networkHelper,
										page_size, "");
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
								// Paging is cursor based: the id of the last loaded record is
								// sent, so with 15 rows loaded the cursor is the 15th row's id. An
								// empty list falls back to the first-page request, and the result
								// is simply appended to nothing.
								if (mRecordsList.size() > 0) {

									ac.sendHunterOrderRecords(
											ac,
											networkHelper,
											page_size,
											mRecordsList.get(
													mRecordsList.size() - 1)
													.getId());
								} else {
									ac.sendHunterOrderRecords(ac,
											networkHelper, page_size, "");
								}
							}
						}, 500);
					}

				});

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// the pull-to-refresh header takes list position 0
				Intent intent = new Intent(mContext, OrderDetail.class);
				// The item click reads the tapped row's tx_id and opens the order detail screen
				// with it as the "tx_id" extra.
				intent.putExtra("tx_id",
						mRecordsList.get(position - 1).getTx_id());
				startActivity(intent);
			}
		});

	}

	/**
	 * Dispatches on the request URL. The order list response is parsed from the "orders" field of
	 * the data JSON. The agree and disagree responses trigger a full reload.
	 */
	@Override
	public void onDataChanged(ResponseBean model, String urls) {

		if (urls.equals("http://api.parking.example/parking-api/api/reservation/order/find_carport_owner_orders.json")) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(model.getData());
				String mOrderRecords = jsonObject.getString("orders");

				// Clearing happens before parsing here, so on a first-page load the old rows are
				// already gone if parsing then throws.
				if (IsRefresh) {
					mRecordsList.clear();
				}
				ArrayList<HunterOrderRecords> list = (ArrayList<HunterOrderRecords>) JSON
						.parseArray(mOrderRecords, HunterOrderRecords.class);
				mRecordsList.addAll(list);
				// The empty-state view follows the merged list, not the page just received. An
				// empty next page therefore keeps it hidden.
				if (mRecordsList.size() > 0) {
					mRlNoData.setVisibility(View.GONE);
				} else {
					mRlNoData.setVisibility(View.VISIBLE);
				}
				mAdapter.setDataChanged();
				// Ends the header or footer spinner started by the pull.
				mPullRefreshListView.onRefreshComplete();
			} catch (JSONException e) {
				e.printStackTrace();
				// Also ends the spinner when the JSON cannot be read, so the list does not stay
				// stuck in its loading state.
				mPullRefreshListView.onRefreshComplete();
			}
		} else if (urls.equals("http://api.parking.example/parking-api/api/reservation/order/agree_apply_cancel_order.json")
				|| urls.equals("http://api.parking.example/parking-api/api/reservation/order/disagree_apply_cancel_order.json")) {
			// Reloads from the first page in replace mode so the changed order shows its new
			// status.
			IsRefresh = true;
			ac.sendHunterOrderRecords(ac, networkHelper, page_size, "");
		}
	}

	/**
	 * Binds rows from the enclosing fragment's mRecordsList.
	 */
	public class PlatFromAdapter extends BaseAdapter {

		class ViewHolder {
			TextView mTvStatus;
			ImageView mHead;
			TextView platNumber;
			LinearLayout llBalanceAccount, llOrderCarport;
			LinearLayout mLlAgree;
			TextView mAgree,mDisagree;
			TextView mArriveTime;
			TextView mIsOffer;
			TextView mAddress;
			TextView mStayTime;
			TextView mCarportType;
			TextView mServiceFee;
		}

		private LayoutInflater mInflater;
		private Context context;

		public PlatFromAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		public void setDataChanged() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mRecordsList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Only a new row looks up its child views; a recycled row reuses the holder stored in
			// its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.hunter_order_item, null);
				holder.mTvStatus = (TextView) convertView
						.findViewById(R.id.tv_status);
				holder.mHead = (ImageView) convertView
						.findViewById(R.id.iv_head);
				holder.platNumber = (TextView) convertView
						.findViewById(R.id.plat_number);
				holder.llBalanceAccount = (LinearLayout) convertView
						.findViewById(R.id.ll_balance_accounts);
				holder.llOrderCarport = (LinearLayout) convertView
						.findViewById(R.id.ll_order_carport);
				
				holder.mLlAgree = (LinearLayout) convertView
						.findViewById(R.id.ll_agree_btn);
				holder.mAgree = (TextView) convertView
						.findViewById(R.id.tv_agree);
				holder.mDisagree = (TextView) convertView
						.findViewById(R.id.tv_disagree);
				holder.mArriveTime = (TextView) convertView
						.findViewById(R.id.tv_arrive_time);
				holder.mIsOffer = (TextView) convertView
						.findViewById(R.id.tv_is_offer);
				holder.mAddress = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.mStayTime = (TextView) convertView
						.findViewById(R.id.tv_stay_time);
				holder.mCarportType = (TextView) convertView
						.findViewById(R.id.tv_free_limit);
				holder.mServiceFee = (TextView) convertView
						.findViewById(R.id.tv_service_money);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// Rows are recycled, so the agree bar is hidden first. Only status 1 turns it back on;
			// status 0 or 3 would otherwise inherit a visible bar from an earlier row.
			holder.mLlAgree.setVisibility(View.GONE);
			if(mRecordsList.get(position).getReservation_order_status() == 0){
				holder.mTvStatus.setText("已预定");
				holder.mTvStatus.setTextColor(getActivity().getResources().getColor(R.color.bluish_green));
			}else if(mRecordsList.get(position).getReservation_order_status() == 1){
				holder.mTvStatus.setText("待同意");
				holder.mTvStatus.setTextColor(getActivity().getResources().getColor(R.color.bluish_green));
				holder.mLlAgree.setVisibility(View.VISIBLE);
			}else if(mRecordsList.get(position).getReservation_order_status() == 2){
				holder.mTvStatus.setText("订单取消");
				holder.mTvStatus.setTextColor(getActivity().getResources().getColor(R.color.text_light_grey));
			}else if(mRecordsList.get(position).getReservation_order_status() == 3){
				holder.mTvStatus.setText("交易成功");
				holder.mTvStatus.setTextColor(getActivity().getResources().getColor(R.color.text_light_grey));
			}
			
			// Both branches set visibility so a recycled row never keeps the previous row's state.
			if(mRecordsList.get(position).getVerify_carport() == 0){
				holder.mIsOffer.setVisibility(View.VISIBLE);
			}else{
				holder.mIsOffer.setVisibility(View.GONE);
			}
			if(mRecordsList.get(position).getFor_fee_carport() == 0){
				holder.mCarportType.setText("免费");
			}else{
				holder.mCarportType.setText("不限");
			}
			holder.mAddress.setText(mRecordsList.get(position)
					.getLocation_name());
			holder.mStayTime.setText(Utility.StayTimeChangeHours(mRecordsList
					.get(position).getStay_time()));
			holder.platNumber.setText(Utility.RecombineCarNum(mRecordsList
					.get(position).getCar_owner_car_num()));
			// The amount is divided by 100 before it is shown after the currency sign.
			holder.mServiceFee.setText("¥"+mRecordsList.get(position).getAmount()/100);
			ImageLoader.getInstance().displayImage(
					mRecordsList.get(position).getCar_owner_head_pic(),
					holder.mHead, UIUtils.option_head);
			// The arrive time is turned into a Long before formatting.
			holder.mArriveTime.setText(TimeUitlYY.getNewTime(getActivity(), Long.valueOf(mRecordsList
					.get(position).getArrive_time())));
			// The agree and disagree listeners are set again on every bind so they capture this
			// row's position. Each sends that row's tx_id and update_time through the shared
			// network helper.
			holder.mDisagree.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ac.sendHunterDisAgree(getActivity(), networkHelper, mRecordsList.get(position).getTx_id(), 
							mRecordsList.get(position).getUpdate_time());
				}
			});
			holder.mAgree.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ac.sendHunterAgree(getActivity(), networkHelper, mRecordsList.get(position).getTx_id(), 
							mRecordsList.get(position).getUpdate_time());
				}
			});
			return convertView;
		}
	}

}
