/*
 * Shows the car owner's parking order history as a pull-to-refresh list, with a card above it for
 * the owner's own current reservation. Requests go out through lwAc.sendOrderRecordsNew with
 * page_size and a cursor, and their responses arrive in onDataChanged, which tells requests apart
 * by URL. A list response fills the reservation card through ReservationStatusChange and then
 * either replaces or extends mRecordsList, depending on IsRefresh, after which PlatFromAdapter
 * redraws the rows. Row buttons and card buttons send order actions, and a response to any of
 * those four actions triggers a fresh load of the first page.
 */
package com.bratanor.liewei.activity.RActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.pulltorefresh.ILoadingLayout;
import com.bratanor.library.cqx.pulltorefresh.NoScrollListView;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshBase;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshScrollView;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.activity.SearchCp.order.SearcherOrderDetail;
import com.bratanor.liewei.net.response.BookRecords;
import com.bratanor.liewei.net.response.OwnerOrderNewRp;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.SweetAlert.SweetAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Discription :订单记录
 */
public class ParkingOrder extends TitleBarActivity {
	@ContentWidget(R.id.ll_list)
	private NoScrollListView mListView;
	@ContentWidget(R.id.ptsv_order)
	private PullToRefreshScrollView mPtHome;
	private SweetAlertDialog sweetAlertDialog;
	private SweetAlertDialog sweetAlertDialogArrive;

	/**
	 * Number of records asked for per request; the same value is sent for the first page and for
	 * every later page.
	 */
	private int page_size = 15;
	/**
	 * True means the next list response replaces mRecordsList instead of appending to it. It
	 * starts true so the first load from initData fills an empty list, and onDataChanged sets it
	 * back to false after one replacement so later pull-ups append.
	 */
	private boolean IsRefresh = true;
	private PlatFromAdapter mAdapter;
	/**
	 * Backing list for PlatFromAdapter and for the item-click and row-button handlers, which look
	 * records up by position in it.
	 */
	private ArrayList<BookRecords> mRecordsList = new ArrayList<BookRecords>();
	@ContentWidget(R.id.ll_own_reservation)
	private LinearLayout mLlOwnReservation;
	@ContentWidget(R.id.tv_close)
	private TextView mTvClose;
	@ContentWidget(R.id.iv_head)
	private ImageView mIvHead;
	@ContentWidget(R.id.tv_arrive_time)
	private TextView mArriveTime;
	@ContentWidget(R.id.tv_address)
	private TextView mAddress;
	@ContentWidget(R.id.tv_stay_time)
	private TextView mStayTime;
	@ContentWidget(R.id.tv_service_money)
	private TextView mServiceMoney;
	@ContentWidget(R.id.tv_give_up)
	private TextView mTvGiveUp;
	@ContentWidget(R.id.tv_free_limit)
	private TextView mTvFreeLimit;
	/**
	 * Latest parsed list response and its reservation part; mOwnReservation stays null until the
	 * first list response has been handled, and the give-up and close buttons read its id and
	 * update time.
	 */
	private OwnerOrderNewRp mOwnerOrderData;
	private OwnerOrderNewRp.Reservation mOwnReservation;

	@Override
	public int getLayoutId() {
		return R.layout.parking_order_list_activity;
	}

	@Override
	public void initData() {
		// The adapter is attached before the first request is sent, so the response has a list to
		// fill.
		mAdapter = new PlatFromAdapter(this);
		mListView.setAdapter(mAdapter);
		// An empty cursor asks for the first page.
		lwAc.sendOrderRecordsNew(lwAc, networkHelper, page_size, "");
		mTvGiveUp.setOnClickListener(this);
		mTvClose.setOnClickListener(this);

	}

	@Override
	public void addListeners() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ParkingOrder.this, SearcherOrderDetail.class);
				// The record's tx_id is the only value passed on to the detail screen.
				intent.putExtra("tx_id", mRecordsList.get(position).getTx_id());

				startActivity(intent);
			}
		});

		mPtHome.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				//下拉不增量
				IsRefresh = true;
				lwAc.sendOrderRecordsNew(lwAc, networkHelper, page_size, "");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up pages on from the id of the last loaded record as cursor, leaving
				// IsRefresh false so the response is appended. With nothing loaded yet there is no
				// cursor, so it falls back to a full first-page load.
				if (mRecordsList.size() > 0) {
					lwAc.sendOrderRecordsNew(lwAc, networkHelper, page_size, mRecordsList.get(mRecordsList.size() - 1).getId());
				} else {
					IsRefresh = true;
					lwAc.sendOrderRecordsNew(lwAc, networkHelper, page_size, "");
				}
			}
		});

	}

	@Override
	public void initViews() {
		setCenterText("订单");

		// BOTH enables the pull-down header and the pull-up footer, which drive the two callbacks
		// registered in addListeners.
		mPtHome.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout startLabels = mPtHome.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 下拉刷新
		startLabels.setRefreshingLabel("正在刷新...");// 正在刷新
		startLabels.setReleaseLabel("放开刷新");// 释放准备刷新

		ILoadingLayout endLabels = mPtHome.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("加载数据中...");
		endLabels.setReleaseLabel("放开加载");

		ScrollView mScrollView = mPtHome.getRefreshableView();
		mScrollView.smoothScrollTo(0, 0);
	}

	/**
	 * Reads straight from the outer activity's mRecordsList, so the list must be changed first and
	 * setDataChanged called afterwards for the rows to update.
	 */
	public class PlatFromAdapter extends BaseAdapter {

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

		/**
		 * Returns the position rather than the record; the click handlers index mRecordsList
		 * themselves.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A row is inflated and its child views are cached in a ViewHolder tag only when no
			// recycled view is offered; recycled rows reuse the cached lookups.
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

			// Both are hidden on every bind because a recycled row may still show them from an
			// earlier status-0 record; only the status-0 branch below makes them visible again.
			holder.llBalaceAccount.setVisibility(View.GONE);
			holder.mIsOffer.setVisibility(View.GONE);

			// Status 0 is a booked order and is the only status that shows the cancel and
			// finish-parking buttons; the offer label appears when verify_carport is also 0.
			// Statuses 1, 2 and 3 only change the status text and its colour.
			if (mRecordsList.get(position).getReservation_order_status() == 0) {
				holder.mTvStatus.setText("已预定");
				holder.mTvStatus.setTextColor(getResources().getColor(R.color.bluish_green));
				holder.llBalaceAccount.setVisibility(View.VISIBLE);
				if (mRecordsList.get(position).getVerify_carport() == 0) {
					holder.mIsOffer.setVisibility(View.VISIBLE);
				}
			} else if (mRecordsList.get(position).getReservation_order_status() == 1) {
				holder.mTvStatus.setText("待同意");
				holder.mTvStatus.setTextColor(getResources().getColor(R.color.bluish_green));
			} else if (mRecordsList.get(position).getReservation_order_status() == 2) {
				holder.mTvStatus.setText("订单取消");
				holder.mTvStatus.setTextColor(getResources().getColor(R.color.text_light_grey));
			} else if (mRecordsList.get(position).getReservation_order_status() == 3) {
				holder.mTvStatus.setText("交易成功");
				holder.mTvStatus.setTextColor(getResources().getColor(R.color.text_light_grey));
			}

			holder.mPhoneNumber.setText(Utility.encryptPhoneNum(mRecordsList.get(position).getCarport_owner_mobile()));
			ImageLoader.getInstance().displayImage(mRecordsList.get(position).getCarport_owner_head_pic(), holder.mHead, UIUtils.option_head);
			holder.mAddress.setText(mRecordsList.get(position).getLocation_name());
			holder.mStayTime.setText(Utility.StayTimeChangeHours(mRecordsList.get(position).getStay_time()));
			// The amount is divided by 100 before it is shown after the ¥ sign.
			holder.mServiceFee.setText("¥" + String.valueOf(mRecordsList.get(position).getAmount() / 100));
			// arrive_time is parsed as a long before formatting.
			holder.mArriveTime.setText(TimeUitlYY.getNewTime(lwAc, Long.valueOf(mRecordsList.get(position).getArrive_time())));
			// A for_fee_carport of 0 shows the free label; any other value shows the unrestricted
			// label.
			if (mRecordsList.get(position).getFor_fee_carport() == 0) {
				holder.mCarportType.setText("免费");
			} else {
				holder.mCarportType.setText("不限");
			}

			// Listeners capture the row position, so the record is read from mRecordsList when the
			// button is clicked, not when the row is bound.
			holder.mCancelBook.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ParkingOrder.this);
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
							// Sends the order's tx_id together with its update_time; the response
							// is handled in onDataChanged, which reloads the first page.
							lwAc.sendCancleBok(lwAc, networkHelper, mRecordsList.get(position).getTx_id(), mRecordsList.get(position).getUpdate_time());
							dialog.dismiss();
						}
					});
					builder.show();
				}
			});

			holder.mBalance.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ParkingOrder.this);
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
							// Takes the same arguments as the cancel request; its response also
							// triggers a reload of the first page.
							lwAc.sendArrive(lwAc, networkHelper, mRecordsList.get(position).getTx_id(), mRecordsList.get(position).getUpdate_time());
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
		 * Child views of one row, kept in the row's tag so rebinding skips findViewById.
		 */
		class ViewHolder {
			TextView mTvStatus;
			TextView mAddress;
			TextView mPhoneNumber;
			TextView mStayTime;
			TextView Fee;
			TextView mArriveTime;
			TextView mServiceFee;
			ImageView mHead;
			LinearLayout llBalaceAccount;
			TextView mCancelBook;
			TextView mBalance;
			TextView mCarportType;
			TextView mIsOffer;
		}
	}

	@Override
	public void onClick(View v) {
		// Giving up the reservation asks for confirmation first, while the close button sends its
		// request at once; both read mOwnReservation, so they rely on a list response having set
		// it.
		if (v == mTvGiveUp) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提醒");
			builder.setMessage("确定放弃预约车位吗？");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					lwAc.sendGiveUpOrder(lwAc, networkHelper, mOwnReservation.getReservation_id(), mOwnReservation.getUpdate_time());
					dialog.dismiss();
				}
			});

			builder.show();

		} else if (v == mTvClose) {
			lwAc.sendCancelOrder(lwAc, networkHelper, mOwnReservation.getReservation_id(), mOwnReservation.getUpdate_time());
		}
	}

	@Override
	public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
		if (urls.equals("http://api.parking.example/parking-api/api/reservation/order/find_car_owner_orders_new.json")) {
			try {
				// The payload's new_orders field holds both the page of orders and the owner's
				// reservation, parsed together into OwnerOrderNewRp.
				String data = new JSONObject(response.getData()).getString("new_orders");
				mOwnerOrderData = JSON.parseObject(data, OwnerOrderNewRp.class);
				ArrayList<BookRecords> list = mOwnerOrderData.getOrders();
				mOwnReservation = mOwnerOrderData.getReservation();
				// The reservation card is refreshed on every list response, pull-up pages
				// included.
				ReservationStatusChange(mOwnReservation);

				// The list is cleared only on a refresh, and the flag is reset at once, so one
				// pull-down replaces the list and the next pull-up response appends to it.
				if (IsRefresh) {
					mRecordsList.clear();
					IsRefresh = false;
				}
				mRecordsList.addAll(list);
				mAdapter.setDataChanged();
				// Ends the spinner of whichever pull started this load.
				mPtHome.onRefreshComplete();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}else if (urls.equals("http://api.parking.example/parking-api/api/reservation/give_up_reservation.json")||urls.equals("http://api.parking.example/parking-api/api/reservation/close_overtime_reservation.json")
				||urls.equals("http://api.parking.example/parking-api/api/reservation/order/confirm_arrival.json")||urls.equals("http://api.parking.example/parking-api/api/reservation/order/apply_cancel_order.json")) {
			// Each of the four action responses sets IsRefresh and requests the first page again,
			// so the list and the reservation card show the changed order.
			IsRefresh = true;
			lwAc.sendOrderRecordsNew(lwAc, networkHelper, page_size,"");
		}
	}



	/**
	 * Fills the reservation card from the reservation part of a list response. A have_reservation
	 * of 1 shows the card with the current account's head picture and the reservation's time,
	 * place, fee type, stay time and amount; any other value hides it. A reservation_status of 0
	 * shows only the give-up button, and any other status shows only the close button.
	 */
	protected void ReservationStatusChange(OwnerOrderNewRp.Reservation data) {
		if (data.getHave_reservation() == 1) {
			mLlOwnReservation.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(Utility.getAccount(lwAc).getHead_pic(), mIvHead, UIUtils.option_head);
			mArriveTime.setText(TimeUitlYY.getNewTime(lwAc, Long.valueOf(data.getArrive_time())));
			mAddress.setText(data.getLocation_name());

			if (data.getFor_fee_carport() == 0) {
				mTvFreeLimit.setText("免费");
			} else {
				mTvFreeLimit.setText("不限");
			}

			mStayTime.setText(Utility.StayTimeChangeHours(data.getStay_time()));

			mServiceMoney.setText("¥" + String.valueOf(data.getAmount() / 100));

			if (data.getReservation_status() == 0) {
				mTvGiveUp.setVisibility(View.VISIBLE);
				mTvClose.setVisibility(View.GONE);
			} else {
				mTvGiveUp.setVisibility(View.GONE);
				mTvClose.setVisibility(View.VISIBLE);
			}

		} else {
			mLlOwnReservation.setVisibility(View.GONE);
		}
	}



}
