/*
 * Shows the user's discount coupons in a pull-to-refresh list that loads pages of page_size items.
 * Pulling down reloads from offset 0. Pulling up asks for the next page, using the number of
 * coupons already held as the offset. Each request sets IsRefresh first, and onDataChanged reads
 * it when a reply arrives to decide whether to replace or append to mCouponList. The inner adapter
 * reads that list directly for its row count and row text.
 */
package com.bratanor.liewei.activity.personal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.pulltorefresh.ILoadingLayout;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshBase;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshListView;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.net.response.DiscountCouponRp;
import com.bratanor.liewei.net.response.ResponseBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：优惠券
 */

public class DiscountConponAc extends TitleBarActivity {

	@ContentWidget(R.id.discount_coupon_list)
	private PullToRefreshListView mPullRefreshListView;
	@ContentWidget(R.id.rl_no_data)
	private RelativeLayout mRlNoData;

	/**
	 * Shared by the reply handler and the adapter. The adapter keeps no copy of its own, so each
	 * change here must be followed by setDataChanged.
	 */
	private ArrayList<DiscountCouponRp> mCouponList = new ArrayList<DiscountCouponRp>();

	private CouponAdapter mCouponAdapter;

	/**
	 * True means the next coupon reply replaces the list, and false means it is appended. It
	 * starts true, so the first load from initData replaces.
	 */
	private boolean IsRefresh = true;

	/**
	 * Page size for every request. The offset passed with it counts items, not pages.
	 */
	private int page_size = 15;

	@Override
	public int getLayoutId() {
		return R.layout.discount_coupon_list_activity;
	}

	@Override
	public void initData() {
		// First page, starting at offset 0.
		lwAc.sendDiscountCoupon(lwAc, getNetworkHelper(), 0, page_size);

		mCouponAdapter = new CouponAdapter(lwAc);
		mPullRefreshListView.setAdapter(mCouponAdapter);

		// BOTH turns on both pull-down refresh and pull-up load more. The two label proxies below
		// set the header texts (true, false) and the footer texts (false, true) separately.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout startLabels = mPullRefreshListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上拉加载更多"); // 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("加载数据中..."); // 刷新时
		endLabels.setReleaseLabel("放开加载"); // 上拉达到一定距离时，显示的提示
	}

	@Override
	public void addListeners() {
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The request is posted 500 ms after the pull; the flag is set inside the
						// posted task.
						refreshView.postDelayed(new Runnable() {

							@Override
							public void run() {
								IsRefresh = true;
								lwAc.sendDiscountCoupon(lwAc,
										getNetworkHelper(), 0, page_size);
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
								// For example, with 15 coupons held the next request uses offset
								// 15 and size 15. With none held it starts again from 0.
								if (mCouponList.size() > 0) {
									lwAc.sendDiscountCoupon(lwAc,
											getNetworkHelper(),
											mCouponList.size(), page_size);
								} else {
									lwAc.sendDiscountCoupon(lwAc,
											getNetworkHelper(), 0, page_size);
								}
							}
						}, 500);
					}
				});
	}

	@Override
	public void initViews() {
		setCenterText("优惠券");
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDataChanged(ResponseBean response, String URLS)
			throws JSONException, PackageManager.NameNotFoundException {
		if (URLS.equals("http://api.app.example/app-api/api/discount/coupons")) {
			JSONObject respJson = new JSONObject(response.getData());
			String discountCoupons = respJson.getString("discount_coupons");
			ArrayList<DiscountCouponRp> mDisCountCoupons = (ArrayList<DiscountCouponRp>) JSON
					.parseArray(discountCoupons, DiscountCouponRp.class);
			// A refresh reply clears the list first, and a load-more reply appends to it.
			if (IsRefresh) {
				mCouponList.clear();
			}
			mCouponList.addAll(mDisCountCoupons);
			mCouponAdapter.setDataChanged();
			// Ends the header or footer refreshing state once the list has been updated.
			mPullRefreshListView.onRefreshComplete();
		}
	}

	public class CouponAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		private Context context;

		public CouponAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * Wraps notifyDataSetChanged so the activity can redraw the rows after editing
		 * mCouponList.
		 */
		public void setDataChanged() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mCouponList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the coupon. getView reads rows from mCouponList by
			// index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.discount_coupon_item,
						null);
				holder.mCouponType = (TextView) convertView
						.findViewById(R.id.tv_coupon_type);
				holder.mCouponDesc = (TextView) convertView
						.findViewById(R.id.tv_coupon_desc);
				holder.mCouponRemind = (TextView) convertView
						.findViewById(R.id.tv_coupon_remind);
				holder.mValidity = (TextView) convertView
						.findViewById(R.id.tv_period_of_validity);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// All four fields are set on every call, so a recycled row never keeps the previous
			// coupon's text.
			holder.mCouponType.setText(mCouponList.get(position).getName());
			holder.mCouponDesc.setText(mCouponList.get(position).getTitle());
			holder.mCouponRemind.setText(mCouponList.get(position).getContent());
			holder.mValidity.setText(mCouponList.get(position).getExpire_date());
			return convertView;
		}

		class ViewHolder {
			TextView mCouponType;// 优惠券名称
			TextView mCouponDesc;// 优惠券描述
			TextView mCouponRemind;// 优惠券提醒
			TextView mValidity;// 优惠券有效期
		}
	}

}
