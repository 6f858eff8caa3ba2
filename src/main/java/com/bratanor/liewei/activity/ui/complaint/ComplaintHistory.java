/*
 * Shows the user's past complaints in a pull-to-refresh list that is paged with a cursor. initData
 * sends the first request with a null cursor; pulling down re-requests the first page and pulling
 * up requests the next page after the last loaded item's id. Both go through
 * lwAc.sendComplaintHistory, and the response arrives in onDataChanged. That method either
 * replaces or extends complaintList depending on IsRefresh, then notifies ComplaintAdapter.
 * Tapping a row opens ComplaintResult with that complaint's id.
 */
package com.bratanor.liewei.activity.ui.complaint;

import android.content.Context;
import android.content.Intent;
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
import com.bratanor.liewei.net.response.ComplaintHistoryRp;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉历史列表界面
 *
 */
public class ComplaintHistory extends TitleBarActivity {

	@ContentWidget(R.id.complaint_list)
	private PullToRefreshListView mPullRefreshListView;
	private ComplaintAdapter mAdapter;
	/**
	 * Backing data for ComplaintAdapter; it grows with each loaded page and is cleared only when a
	 * pull-down response arrives.
	 */
	private ArrayList<ComplaintHistoryRp> complaintList = new ArrayList<>();
	/**
	 * Set by the pull handlers just before each request and read in onDataChanged to choose
	 * between replacing and appending. It stays false for the first load, which therefore appends
	 * to the empty list.
	 */
	private boolean IsRefresh;
	/**
	 * Number of items asked for in each request, on the first load and on both pull directions
	 * alike.
	 */
	private int page_size = 10;

	@Override
	public int getLayoutId() {
		return R.layout.complaint_history_list;
	}

	@Override
	public void initViews() {
		// BOTH enables pull-down at the top and pull-up at the bottom, which drive the two
		// callbacks in setOnListener.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		setCenterText("历史");
		// The (true, false) proxy sets only the header labels; the (false, true) proxy below sets
		// only the footer labels.
		ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(
				true, false);
		startLabels.setPullLabel("下拉刷新");// 正在下拉过程中的显示
		startLabels.setRefreshingLabel("正在刷新...");// 正在加载中的显示
		startLabels.setReleaseLabel("放开刷新");// 下拉到位可松开时的显示

		ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上拉加载更多");// 正在上拉过程中的显示
		endLabels.setRefreshingLabel("加载数据中...");// 正在加载中的显示
		endLabels.setReleaseLabel("放开加载");// 上拉到位可松开时的显示

	}

	/**
	 * Sends the first-page request with a null cursor, then attaches the adapter and the refresh
	 * and item-click listeners.
	 */
	@Override
	public void initData() {

		// 请求历史投诉列表
		lwAc.sendComplaintHistory(lwAc, getNetworkHelper(), null, page_size);
		mAdapter = new ComplaintAdapter(this);
		mPullRefreshListView.setAdapter(mAdapter);
		setOnListener();

	}

	@Override
	public void addListeners() {

	}

	@Override
	public void onClick(View v) {

	}

	@SuppressWarnings("unchecked")
	protected void setOnListener() {
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The request runs 500 ms later on the view's handler, after the refresh
						// gesture has started.
						refreshView.postDelayed(new Runnable() {

							@Override
							public void run() {
								IsRefresh = true;
								lwAc.sendComplaintHistory(lwAc,
										getNetworkHelper(), null, page_size);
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
								// The cursor is the id of the last loaded item; with 10 items
								// loaded, complaintList.get(9).getId() is sent. An empty list
								// falls back to a null cursor, the same as a first load.
								if (complaintList.size() > 0) {
									lwAc.sendComplaintHistory(
											lwAc,
											getNetworkHelper(),
											complaintList.get(
													complaintList.size() - 1)
													.getId(), page_size);
								} else {

									lwAc.sendComplaintHistory(lwAc,
											getNetworkHelper(), null, page_size);
								}
							}
						}, 500);
					}
				});
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到投诉结果界面

				Intent intent = new Intent(ComplaintHistory.this,
						ComplaintResult.class);
				// Row positions from the list are one ahead of complaintList indices, so position
				// 1 opens complaintList.get(0).
				intent.putExtra("id", complaintList.get(position - 1).getId());
				startActivity(intent);

			}
		});

	}

	/**
	 * 投诉适配器
	 *
	 */
	public class ComplaintAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context context;

		public ComplaintAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * Called from onDataChanged after complaintList changes so that the list redraws its rows.
		 */
		public void setDataChanged() {
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return complaintList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows inflate the item layout and cache their three TextViews in a ViewHolder
			// tag; recycled rows reuse the tag and skip the findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.complaint_list_item, null);
				holder.mCreateTime = (TextView) convertView
						.findViewById(R.id.tv_create_time);
				holder.mTvStatus = (TextView) convertView
						.findViewById(R.id.tv_status);
				holder.mCarNum = (TextView) convertView
						.findViewById(R.id.tv_car_num);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// create_time is turned into a Long before formatting, so a value that is not numeric
			// throws NumberFormatException while the row is being drawn.
			holder.mCreateTime.setText(TimeUitlYY.millisecondsToString(7, Long
					.valueOf(complaintList.get(position).getCreate_time())));
			// Status 1 shows the has-result label; every other status shows the waiting label.
			if (complaintList.get(position).getComplaint_status() == 1) {
				holder.mTvStatus.setText("有结果");
			} else {
				holder.mTvStatus.setText("等待结果");
			}
			// The mobile number is passed through Utility.encryptPhoneNum before it is shown.
			holder.mCarNum.setText(Utility.encryptPhoneNum(complaintList.get(
					position).getMobile()));
			return convertView;
		}

		class ViewHolder {
			TextView mCreateTime, mTvStatus, mCarNum;
		}

	}

	@Override
	public void onDataChanged(ResponseBean response, String urls)
			throws JSONException, PackageManager.NameNotFoundException {

		// Responses are told apart by exact URL match, so only the complaint-list response reaches
		// this branch.
		if (urls
				.equals("http://api.lieweiapp.com/liewei-api/api/reservation/order/find_complaints.json")) {
			JSONObject data = new JSONObject(response.getData());
			String complaints = data.getString("complaints");

			// Clearing before addAll turns a pull-down into a full replace; pull-up and the first
			// load keep existing items and append.
			if (IsRefresh) {
				complaintList.clear();
			}
			ArrayList<ComplaintHistoryRp> list = (ArrayList<ComplaintHistoryRp>) JSON
					.parseArray(complaints, ComplaintHistoryRp.class);
			complaintList.addAll(list);
			mAdapter.setDataChanged();
			// Ends the header or footer refreshing state; this is called only after a
			// complaint-list response is processed.
			mPullRefreshListView.onRefreshComplete();

		}
	}

}
