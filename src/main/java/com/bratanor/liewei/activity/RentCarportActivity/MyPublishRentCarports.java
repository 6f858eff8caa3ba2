/*
 * Shows the user's own carport-share listings in a list that can be pulled down to reload and
 * pulled up to load more, and lets each row be taken offline, put back online, deleted or
 * refreshed. Every request goes out through lwAc, and its response comes back to onDataChanged,
 * which picks a branch by the request URL. The IsRefresh flag is set before each list request and
 * decides whether the next list response replaces mMyRentList or is appended to it. The adapter
 * reads mMyRentList directly, so the list and the rows always draw from the same data.
 */
package com.bratanor.liewei.activity.RentCarportActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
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
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Number of listings asked for in each list request.
	 */
	public int page_size = 15;
	/**
	 * Set to true for a first-page reload and to false for a load-more, and read when the list
	 * response arrives to decide between clear-and-fill and append.
	 */
	public boolean IsRefresh;
	/**
	 * Backing data for the adapter; the last entry's id is also the cursor for the next page.
	 */
	public ArrayList<MyRentCarports> mMyRentList = new ArrayList<MyRentCarports>();
	private CarportAdapter adapter;

	@Override
	public int getLayoutId() {
		return R.layout.publish_rent_carport_list;
	}

	@Override
	public void initData() {
		adapter = new CarportAdapter(this);
		mPullRefreshListView.setAdapter(adapter);
	}


	@Override
	public void addListeners() {
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The request starts 500 ms after the pull.
						refreshView.postDelayed(new Runnable() {
							@Override
							public void run() {
								IsRefresh = true;
								// 请求网络获取数据
								lwAc.sendPersonalRentCarport(lwAc,
										networkHelper, page_size, "");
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
								// Load-more passes the last loaded id as a cursor: with 15 items
								// it sends the id at index 14. With an empty list it sends "", the
								// same request as a first-page reload.
								if (mMyRentList.size() > 0) {
									lwAc.sendPersonalRentCarport(
											lwAc,
											networkHelper,
											page_size,
											mMyRentList.get(
													mMyRentList.size() - 1)
													.getId());
								} else {
									lwAc.sendPersonalRentCarport(lwAc,
											networkHelper, page_size, "");
								}
							}
						}, 500);
					}

				});
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyPublishRentCarports.this, MyRentCpDetail.class);
				// Positions from the list are one ahead of indices into mMyRentList, so position 1
				// opens item 0.
				intent.putExtra("id", mMyRentList.get(position - 1).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void initViews() {
		setCenterText("我发布的车位");
		// Set the mode to pull down to refresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The (true, false) proxy holds labels for the top, pull-down indicator only; the (false,
		// true) proxy below holds the bottom, pull-up ones.
		ILoadingLayout startLabels = mPullRefreshListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("放开刷新");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("加载数据中...");// 加载时
		endLabels.setReleaseLabel("放开加载");// 上拉达到一定距离时，显示的提示

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the first page each time the screen comes to the front, so changes made on the
		// detail screen show up on return.
		IsRefresh = true;
		lwAc.sendPersonalRentCarport(lwAc, networkHelper, page_size, "");
	}

	@Override
	public void onDataChanged(ResponseBean bean, String urlString)
			throws JSONException, PackageManager.NameNotFoundException {
		if (urlString
				.equals("http://api.carshare.example/app-api/api/carport/share/find_own_carport_share_by_page.json")) {// 请求发布车位的消息
			JSONObject jsonObject = new JSONObject(bean.getData());
			String rentCarportStr = jsonObject.getString("share_carports");
			// The response data holds a "share_carports" array, and fastjson maps each element to
			// a MyRentCarports.
			ArrayList<MyRentCarports> mRentListInfo = (ArrayList<MyRentCarports>) JSON
					.parseArray(rentCarportStr, MyRentCarports.class);
			// Appends on a load-more and replaces on a reload, so a reload never leaves duplicate
			// rows.
			if (IsRefresh)
				mMyRentList.clear();
			mMyRentList.addAll(mRentListInfo);
			adapter.setDataChanged();
			// Ends the pull indicator only after the data is in the adapter.
			mPullRefreshListView.onRefreshComplete();
		} else if (urlString.equals("http://api.carshare.example/app-api/api/carport/share/modify_carport_share_online.json")
				|| urlString.equals("http://api.carshare.example/app-api/api/carport/share/modify_carport_share_offline.json")
				|| urlString.equals("http://api.carshare.example/app-api/api/carport/share/modify_carport_share_delete.json")) {// 车位上线、下线或删除后重新加载
			// After a listing goes online, goes offline or is deleted, the first page is fetched
			// again so the rows show the new status.
			lwAc.sendPersonalRentCarport(lwAc, networkHelper, page_size, "");
			IsRefresh = true;
		} else if (urlString.equals("http://api.carport-app.example/carport-api/api/carport/share/modify_carport_share_update_time.json")) {//刷新车位
			// Refreshing a listing's time also reloads the first page.
			lwAc.sendPersonalRentCarport(lwAc, networkHelper, page_size, "");
			IsRefresh = true;
		}

	}

	/**
	 * Renders each MyRentCarports as a row, with action buttons that change depending on whether
	 * the listing is online.
	 */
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
			// Returns the position and not the listing; callers read mMyRentList instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a new row only when there is no recycled view to reuse; otherwise the
			// ViewHolder saved in the tag avoids repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.my_rent_carport_item,
						null);
				holder.mStatus = (TextView) convertView
						.findViewById(R.id.tv_status);
				holder.mCreateTime = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.mAmount = (TextView) convertView
						.findViewById(R.id.tv_amount);
				holder.mDesc = (TextView) convertView.findViewById(R.id.tv_desc);
				holder.mReadNum = (TextView) convertView
						.findViewById(R.id.tv_read_num);
				holder.mAddress = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.mOffLine = (TextView) convertView
						.findViewById(R.id.tv_set_offline);
				holder.mOnline = (TextView) convertView
						.findViewById(R.id.tv_set_online);
				holder.mDelete = (TextView) convertView
						.findViewById(R.id.tv_delete);
				holder.llDeleteOrOnline = (LinearLayout) convertView
						.findViewById(R.id.ll_delete_or_online);
				holder.llRefreshOffline = (LinearLayout) convertView
						.findViewById(R.id.ll_off_line);
				holder.mRefresh = (TextView) convertView
						.findViewById(R.id.tv_refresh);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// update_time is turned into a long and formatted for display; the same value is sent
			// with every action on this row.
			holder.mCreateTime.setText(TimeUitlYY.getOnlineTimeString(Long.valueOf(mMyRentList.get(position).
					getUpdate_time())));
			holder.mAddress.setText(mMyRentList.get(position).
					getLocation_name());
			holder.mDesc.setText(mMyRentList.get(position).
					getContent());
			holder.mReadNum.setText(mMyRentList.get(position).
					getRead_times() + "次浏览");
			// rentTypeColor builds HTML from the unit type and amount, and Html.fromHtml turns it
			// into styled text.
			holder.mAmount.setText(Html.fromHtml(UIUtils.rentTypeColor(mMyRentList.get(position).
					getUnit_type(),mMyRentList.get(position).
					getAmount())));
			// share_status 0 means offline, which shows the delete and online buttons. Any other
			// value counts as published and shows the refresh and offline buttons. Both branches
			// set visibility and color, so a recycled row never keeps the other state's look.
			if (mMyRentList.get(position).
					getShare_status() == 0) {
				holder.mStatus.setText("已下线");
				holder.llDeleteOrOnline.setVisibility(View.VISIBLE);
				holder.llRefreshOffline.setVisibility(View.GONE);
				holder.mAddress.setTextColor(getResources().getColor(R.color.text_light_grey));
			} else {
				holder.mStatus.setText("已发布");
				holder.llDeleteOrOnline.setVisibility(View.GONE);
				holder.llRefreshOffline.setVisibility(View.VISIBLE);
				holder.mAddress.setTextColor(getResources().getColor(R.color.black));
			}

			// Listeners are set again on every bind and capture this call's position, so a
			// recycled row acts on the listing it shows now.
			holder.mOffLine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each action sends the listing id together with its update_time; the response
					// is handled by the reload branch of onDataChanged.
					lwAc.sendSetOffline(lwAc, networkHelper, mMyRentList.get(position).getId(),
							mMyRentList.get(position).getUpdate_time());

				}
			});
			holder.mDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Delete asks for confirmation first; only the positive button sends the
					// request.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("确定删除吗？");
					builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 执行请求车位删除
							lwAc.sendSetDelete(lwAc, networkHelper, mMyRentList.get(position).getId(),
									mMyRentList.get(position).getUpdate_time());
							dialog.dismiss();
						}
					});
					builder.show();

				}
			});
			holder.mOnline.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 马上上线
					lwAc.sendSetOnline(lwAc, networkHelper, mMyRentList.get(position).getId(),
							mMyRentList.get(position).getUpdate_time());
				}
			});
			holder.mRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lwAc.sendRefreshCarportCreateTime(lwAc, networkHelper, mMyRentList.get(position).getId(),
							mMyRentList.get(position).getUpdate_time());
				}
			});
			return convertView;
		}

		/**
		 * Holds the row's views once they are looked up, kept in the row's tag.
		 */
		class ViewHolder {
			TextView mStatus;
			TextView mCreateTime;
			TextView mAddress;
			TextView mAmount;
			TextView mDesc;
			TextView mReadNum;
			TextView mOffLine;
			TextView mDelete;
			TextView mOnline;
			TextView mRefresh;
			LinearLayout llDeleteOrOnline;
			LinearLayout llRefreshOffline;
		}
	}
}
