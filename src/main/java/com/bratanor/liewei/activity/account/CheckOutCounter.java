/*
 * Checkout screen that pays for a parking spot, either for an existing order passed in as tx_id or
 * for a spot passed in as carport_id. Order or spot details are fetched, then fee, photo and
 * address are shown. If the spot or order is still payable, the list of payment channels is
 * requested and shown through ChanelAdapter, which records the chosen channel in ChanelId and
 * mFinalSelect. Pressing pay either pays the order straight away or first creates and locks one,
 * and the reply to that request continues the payment. onDataChanged dispatches every reply by its
 * request URL.
 */
package com.bratanor.liewei.activity.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.pulltorefresh.NoScrollListView;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.activity.ui.PaySuccessAc;
import com.bratanor.liewei.alipay.AliPayTask;
import com.bratanor.liewei.net.response.CarportsDetailResponse;
import com.bratanor.liewei.net.response.PayParams;
import com.bratanor.liewei.net.response.OwnerOrderDetailResponse;
import com.bratanor.liewei.net.response.PayChannelResponse;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.UmengBuriedPointUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOutCounter extends TitleBarActivity {

	/**
	 * Set to the newest instance in initData, so it points at whichever checkout screen was opened
	 * last.
	 */
	public static CheckOutCounter mCheckActivity;
	/**
	 * Shared with ChanelAdapter; it is cleared and refilled on each pay-channel reply.
	 */
	private ArrayList<PayChannelResponse.ChannelList> mChannelList = new ArrayList<>();
	/* 
	 * 收银台
	 */
	@ContentWidget(R.id.lv_pay_channel)
	private NoScrollListView listView;
	@ContentWidget(R.id.ll_pay)
	private LinearLayout mPay;
	private PayChannelResponse mPayChannel;
	/**
	 * Payment code of the selected channel: 1 goes through sendPayParam and AliPayTask, 0 through
	 * sendPayByRemainingSum. It stays at the int default of 0 until the adapter or a tap sets it.
	 */
	private int ChanelId;
	private CarportsDetailResponse mDetailData;//从扫码车位获得车位信息
	private OwnerOrderDetailResponse OwnerDetail;//从点单获得车位信息
	@ContentWidget(R.id.tv_show_remind)
	private TextView mRemind;
	@ContentWidget(R.id.ll_can_not_pay)
	private LinearLayout mLlLoseEfficacy;//不可支付
	@ContentWidget(R.id.tv_fee)
	private TextView mFee;
	@ContentWidget(R.id.iv_carport)
	private ImageView mIvCarport;
	@ContentWidget(R.id.tv_address)
	private TextView mTvAddress;
	private PayChannelResponse mDeskDetail;
	private ChanelAdapter adapter;
	/**
	 * The check-mark view currently shown; the row click handler hides it before marking another
	 * row, so one mark stays visible.
	 */
	public ImageView mFinalSelect;
	private double lat,lng;
	/**
	 * update_time goes with every pay and lock request. It starts from the intent and is replaced
	 * by the carport detail and order-creation replies.
	 */
	private String tx_id,update_time;//订单号
	private String carport_id;//车位号
	private PayParams orderinfor;//支付宝参数
	/**
	 * Amount string from the pay-info reply, handed to AliPayTask.
	 */
	private String fee;

	@Override
	public int getLayoutId() {
		return R.layout.checkout_counter_activity;
	}

	@Override
	public void initData() {
		setCenterText("确认并支付");
		tx_id = getIntent().getStringExtra("tx_id");
		lat = getIntent().getDoubleExtra("lat", 0);
		lng = getIntent().getDoubleExtra("lng", 0);
		update_time = getIntent().getStringExtra("update_time");
		mCheckActivity = this;
		// With a tx_id the order detail is fetched. A carport_id below triggers a spot-detail
		// fetch too, so both requests can go out.
		if(!TextUtils.isEmpty(tx_id)) {
			lwAc.sendCarOwnerOrderDetail(lwAc, getNetworkHelper(), tx_id);//拉取订单信息
		}
		carport_id = getIntent().getExtras().getString("carport_id");
		if (!TextUtils.isEmpty(carport_id)){
			lwAc.sendCarportsDetail(lwAc, getNetworkHelper(), carport_id);//拉取车位信息

		}
        // The adapter must exist before any pay-channel reply, because that reply calls
        // adapter.setDataChanged.
        adapter = new ChanelAdapter(this);
        listView.setAdapter(adapter);

	}

	@Override
	public void addListeners() {
		// Rows are selected through the click listener set on mRlChanel in getView, not through
		// this item listener.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	@Override
	public void initViews() {
		mPay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mPay){
			//确认支付
			UmengBuriedPointUtils.setBuriedPoint(lwAc, "011","点击确认支付");
			// An existing order needs both tx_id and update_time. Without them, the spot is locked
			// first using the current location from LieWeiApplication, and payment resumes in the
			// order-creation reply. A ChanelId other than 0 or 1 sends nothing.
			if(!TextUtils.isEmpty(tx_id) && !TextUtils.isEmpty(update_time)) {
				if (ChanelId==1){
					lwAc.sendPayParam(lwAc, getNetworkHelper(), tx_id, 1,update_time);
				}else if (ChanelId==0){
					lwAc.sendPayByRemainingSum(lwAc,getNetworkHelper(),tx_id,0,update_time);
				}
			} else {
				lwAc.sendLockCarport(lwAc, networkHelper, carport_id, LieWeiApplication.getmNowLatLng().latitude, LieWeiApplication.getmNowLatLng().longitude,update_time);
			}
		}
	}

	@Override
	public void onDataChanged(ResponseBean response, String urls)
			throws JSONException {
		if (urls.equals("http://api.parking.example/parking-api/api/carport/get_carport_detail.json")) {
			//车位信息
			String data = new JSONObject(response.getData()).getString("carport_detail");
			mDetailData = JSON.parseObject(data, CarportsDetailResponse.class);
            // intValue drops any fraction, so a service fee of 5.5 shows as "￥5".
            mFee.setText("￥" + String.valueOf(mDetailData.getService_money().intValue()));
            // Shows the first location photo, or passes null when the list is empty.
            ImageLoader.getInstance().displayImage(mDetailData.getLocation_pics().isEmpty() ? null : mDetailData.getLocation_pics().get(0), mIvCarport, UIUtils.option_carports);
            mTvAddress.setText(mDetailData.getLocation_name());
			update_time=mDetailData.getUpdate_time();
				// can_book 1 shows the pay button and requests channels for the spot (type 0). Any
				// other value shows the unavailable panel instead.
				if(mDetailData.getCan_book()==1) {
					mRemind.setVisibility(View.VISIBLE);
					mPay.setVisibility(View.VISIBLE);
					mLlLoseEfficacy.setVisibility(View.GONE);
					lwAc.sendPayChannel(lwAc, networkHelper, null, mDetailData.getCarport_id(),0);//请求支付方式列表
				} else {
					mRemind.setVisibility(View.GONE);
					mPay.setVisibility(View.GONE);
					mLlLoseEfficacy.setVisibility(View.VISIBLE);
				}

	}else if(urls.equals("http://api.parking.example/parking-api/api/carport/order/create_carport_order_and_lock.json")) {
			// Keeping the new tx_id and update_time means a second press takes the existing-order
			// branch instead of locking again. Payment continues at once with the channel chosen
			// when pay was pressed.
			String data = new JSONObject(response.getData()).getString("order_detail");
			tx_id = new JSONObject(data).getString("tx_id");
			update_time = new JSONObject(data).getString("update_time");
			if (ChanelId==1){
				lwAc.sendPayParam(lwAc,getNetworkHelper(),tx_id,1,update_time);
			}else if (ChanelId==0){
				lwAc.sendPayByRemainingSum(lwAc,getNetworkHelper(),tx_id,0,update_time);
			}

		}else if(urls.equals("http://api.parking.example/parking-api/api/carport/order/get_car_owner_order_detail.json")) {
			String data = new JSONObject(response.getData()).getString("order_detail");
			OwnerDetail = JSON.parseObject(data, OwnerOrderDetailResponse.class);
            // stripTrailingZeros plus toPlainString trims the amount: 5.50 shows as "5.5", and
            // 10.00 as "10" rather than "1E+1".
            mFee.setText("￥ " + OwnerDetail.getAmount().stripTrailingZeros().toPlainString());
			ImageLoader.getInstance().displayImage(OwnerDetail.getLocation_pics().isEmpty() ? null : OwnerDetail.getLocation_pics().get(0), mIvCarport,UIUtils.option_carports);
			mTvAddress.setText(OwnerDetail.getLocation_name());
			// booking_record_status 0 means payable, and channels are requested by tx_id with type
			// 1. Other statuses show the unavailable panel.
			if(OwnerDetail.getBooking_record_status()==0) {
				mRemind.setVisibility(View.VISIBLE);
				mPay.setVisibility(View.VISIBLE);
				mLlLoseEfficacy.setVisibility(View.GONE);
				lwAc.sendPayChannel(lwAc, networkHelper, OwnerDetail.getTx_id(), null,1);//请求支付方式列表
			} else {
				mRemind.setVisibility(View.GONE);
				mPay.setVisibility(View.GONE);
				mLlLoseEfficacy.setVisibility(View.VISIBLE);
			}
		}  else if(urls.equals("http://api.parking.example/parking-api/api/pay/find_pay_channel.json")) {
			String channelData = new JSONObject(response.getData()).getString("pay_channel");
			mPayChannel = JSON.parseObject(channelData, PayChannelResponse.class);
			// Clearing before addAll keeps a repeated reply from doubling the rows.
			mChannelList.clear();
			mChannelList.addAll(mPayChannel.getList());
			adapter.setDataChanged();

		} else if (urls.equals("http://api.parking.example/parking-api/api/carport/order/create_pay_info_for_order.json")){
			String payParam=new JSONObject(response.getData()).getString("pay_result");
			String pay_data=new JSONObject(payParam).getString("pay_data");
			// The integer amount becomes the fee string passed to AliPayTask along with pay_data
			// and tx_id; the last argument is 2 here, while RechargeActivity passes 1.
			fee=String.valueOf(new JSONObject(payParam).getInt("amount"));
			AliPayTask alipay = new AliPayTask(this,pay_data,tx_id,fee,2);
			alipay.Execute();
		}else if (urls.equals("http://api.parking.example/parking-api/api/carport/order/create_pay_for_order.json")) {
			String dataRs=new JSONObject(response.getData()).getString("pay_result");
			String amount=new JSONObject(dataRs).getString("amount");
			String txId=new JSONObject(dataRs).getString("tx_id");
				// Balance payment opens PaySuccessAc with the returned amount and tx_id as
				// strings; this screen is not finished here.
				Intent intent  = new Intent(this, PaySuccessAc.class);
				intent.putExtra("fee",amount );
				intent.putExtra("tx_id",txId );
				startActivity(intent);
		}
	}


	/**
	 * Inner class, so it reads the outer mChannelList and writes the outer ChanelId and
	 * mFinalSelect.
	 */
	public class ChanelAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;

		public ChanelAdapter(Context mContext) {
			this.context = mContext;
			mInflater = LayoutInflater.from(context);
		}

		public void setDataChanged(){
			notifyDataSetChanged();
		}

		public int getCount() {
			return mChannelList.size();
		}

		/**
		 * Rows are read by position straight from mChannelList, so getItem and getItemId carry no
		 * data.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			
			// A recycled row reuses the ViewHolder stored in its tag, avoiding new findViewById
			// calls.
			if (convertView == null) {
				holder = new ViewHolder();
	            convertView = mInflater.inflate(R.layout.pay_chanel_item, null);
	            holder.mChanelName = (TextView) convertView.findViewById(R.id.tv_chanel_name);
	            holder.mChanelLogo = (ImageView) convertView.findViewById(R.id.iv_chanel_logo);
	            holder.mSelect = (ImageView) convertView.findViewById(R.id.iv_select);
	            holder.mRlChanel = (RelativeLayout) convertView.findViewById(R.id.rl_chanel);
	            holder.mLlGrey = (TextView) convertView.findViewById(R.id.ll_grey);
	            convertView.setTag(holder);
	        }else {
	        	holder = (ViewHolder) convertView.getTag();
	        }
			if (mChannelList.get(position).getCan_use() == 1) {
				holder.mLlGrey.setVisibility(View.GONE);
				holder.mChanelName.setTextColor(getResources().getColor(R.color.black));
				if (mChannelList.get(position).getIs_default() == 1){
					holder.mSelect.setVisibility(View.VISIBLE);
					// Only the first default row bound while no mark is held sets ChanelId, so
					// later rebinds of that row do not override a channel the user has tapped.
					if (mFinalSelect == null){
						mFinalSelect = holder.mSelect;
						ChanelId=mChannelList.get(position).getPayment_code();
					}
				} else {
					holder.mSelect.setVisibility(View.GONE);
				}
			} else {
				// Unusable channels are greyed out with their mark hidden, and the click handler
				// below ignores them because it rechecks can_use.
				holder.mChanelName.setTextColor(getResources().getColor(R.color.text_light_grey));
				holder.mLlGrey.setVisibility(View.VISIBLE);
				holder.mSelect.setVisibility(View.GONE);
			}
            ImageLoader.getInstance().displayImage(mChannelList.get(position).getPayment_logo(), holder.mChanelLogo);
            holder.mChanelName.setText(mChannelList.get(position).getPayment_name());

            // A fresh listener is set on every bind, so it captures this row's position and holder
            // even when the view is recycled.
            holder.mRlChanel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					if (mChannelList.get(position).getCan_use() == 1) {
						// The previous mark is hidden first, then this row is marked and its
						// payment code stored.
						if(mFinalSelect != null) {
							mFinalSelect.setVisibility(View.GONE);
							mFinalSelect = null;
						}
						mFinalSelect = holder.mSelect;
						holder.mSelect.setVisibility(View.VISIBLE);
						ChanelId=mChannelList.get(position).getPayment_code();
					}
				}
			});
	        return convertView;
		}
    }
	/**
	 * Caches the row's child views so getView finds them once per inflated row.
	 */
	class ViewHolder {
		ImageView mChanelLogo, mSelect;
	    TextView mChanelName, mLlGrey;
	    RelativeLayout mRlChanel;
	}

}
