/*
 * Shows one parking reservation's details and lets a user with an account offer a carport for it.
 * initData reads the reservationId extra, requests the detail from the server and sets the map to
 * the location held in PublisherMapFragment's static fields. The reply reaches onDataChanged,
 * which parses it into mReservationDetail and calls setData to fill the views and draw the scope
 * circle and marker. Tapping mTvSure opens a confirmation dialog whose positive button sends a
 * create-order request; that reply calls PublishMain.mInstance.showOrderCorner and opens
 * OrderDetail with the returned tx_id.
 */
package com.bratanor.liewei.activity.PublishCp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.activity.PublishCp.order.OrderDetail;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.fragment.PublisherMapFragment;
import com.bratanor.liewei.net.response.ReservationDetailRp;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布预约详情
 */
public class ReservationDetail extends TitleBarActivity {
	/**
	 * Taken from the launching Intent's "reservationId" extra in initData and sent again with the
	 * create-order request.
	 */
	private String reservationId;
	@ContentWidget(R.id.tv_sure)
	private TextView mTvSure;
	@ContentWidget(R.id.iv_head)
	private ImageView mIvHead;
	@ContentWidget(R.id.tv_address)
	private TextView mAddress;
	@ContentWidget(R.id.tv_arrive_time)
	private TextView mArriveTime;
	@ContentWidget(R.id.tv_incoming)
	private TextView mIncoming;
	@ContentWidget(R.id.tv_scope)
	private TextView mScope;
	@ContentWidget(R.id.tv_stay_time)
	private TextView mStayTime;
	@ContentWidget(R.id.ll_content)
	private LinearLayout mLlContent;
	@ContentWidget(R.id.tv_carport_type)
	private TextView mCarportType;
	@ContentWidget(R.id.offer_carport)
	private CardView mOfferCarport;
	@ContentWidget(R.id.tv_content)
	private TextView mTvContent;
	@ContentWidget(R.id.map_view)
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private UiSettings mUiSettings;
	// 地图放大系数
	private float mZoom = 16;
	/**
	 * Stays null until the detail reply is parsed in onDataChanged; setData and the confirm button
	 * both read it.
	 */
	private ReservationDetailRp mReservationDetail;
	private BitmapDescriptor icMarker;

	@Override
	public int getLayoutId() {
		return R.layout.reservation_detail_activity;
	}

	@Override
	public void initData() {
		reservationId = getIntent().getStringExtra("reservationId");
		// The request is asynchronous: its result comes back through onDataChanged, matched on the
		// detail URL, so the views stay unfilled until then.
		lwAc.sendReservationDetail(lwAc, getNetworkHelper(), reservationId);
		// 地图设置
		mBaiduMap = Utility.mapSetting(mMapView, mUiSettings);
		// 设定MyLocationData来告知地图图层您的位置
		MyLocationData locData = new MyLocationData.Builder()
				.latitude(PublisherMapFragment.mLatitude)
				.longitude(PublisherMapFragment.mLongitude).build();
		// The position comes from static fields of PublisherMapFragment rather than from a
		// location fix made here.
		mBaiduMap.setMyLocationData(locData);
		// 改变地图状态
		MapStatus mMapStatus = new MapStatus.Builder()
				.target(PublisherMapFragment.mNowLatLng).zoom(mZoom).build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		// The activity is the listener, and onClick tells the button apart by comparing the view
		// with mTvSure.
		mTvSure.setOnClickListener(this);
	}

	@Override
	public void addListeners() {
		// The right-hand title text set in initViews ("规则") opens WebActivity on
		// SystemParams.PublishRule.
		mCommonTitlebar.setRightTextOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReservationDetail.this,
						WebActivity.class);
				intent.putExtra("url", SystemParams.PublishRule);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initViews() {
		setCenterText("预约车位详情");
		setRightText("规则", 10);
	}

	public void setData() {
		ImageLoader.getInstance().displayImage(
				mReservationDetail.getHead_pic(), mIvHead,
				UIUtils.option_head);
		mAddress.setText(mReservationDetail.getLocation_name());
		// arrive_time is a string parsed with Long.valueOf, so a null or non-numeric value throws
		// NumberFormatException here.
		mArriveTime.setText(TimeUitlYY.getNewTime(this,
				Long.valueOf(mReservationDetail.getArrive_time())));
		mIncoming.setText("¥"
				+ String.valueOf(mReservationDetail.getAmount() / 100));
		mScope.setText(String.valueOf(mReservationDetail.getScope()) + "米");
		mStayTime.setText(Utility.StayTimeChangeHours(mReservationDetail
				.getStay_time()));
		// Only the value 0 shows "免费" (free); every other value shows "不限" (unrestricted).
		if (mReservationDetail.getFor_fee_carport() == 0) {
			mCarportType.setText("免费");
		} else {
			mCarportType.setText("不限");
		}

		// The note block is hidden when the content is null or empty, so no blank section is
		// shown.
		if (!TextUtils.isEmpty(mReservationDetail.getContent())) {
			mLlContent.setVisibility(View.VISIBLE);
			mTvContent.setText(mReservationDetail.getContent());
		}else{
			mLlContent.setVisibility(View.GONE);
		}
		
		// 地图设置
		OverlayOptions circleOption = new CircleOptions()
				.center(new LatLng(mReservationDetail.getLat(), mReservationDetail.getLng()))
				.radius(mReservationDetail.getScope())
				.fillColor(getResources().getColor(R.color.bluish_green_50));
		mBaiduMap.addOverlay(circleOption);
		// Moves the map from the initial position set in initData to the reservation's
		// coordinates, keeping the same zoom.
		Utility.setMapCenter(mBaiduMap,
				new LatLng(mReservationDetail.getLat(), mReservationDetail.getLng()),
				mZoom);
		icMarker = BitmapDescriptorFactory.fromResource(R.drawable.parking_address_marker);
		MarkerOptions options = new MarkerOptions().position(new LatLng(mReservationDetail.getLat(), mReservationDetail.getLng())).icon(icMarker);
		mBaiduMap.addOverlay(options);
	}
	
	@Override
	public void onClick(View v) {
		if (v == mTvSure) {
			// With no account from Utility.getAccount, no dialog is shown and the user is sent to
			// MainLoginActivity.
			if (Utility.getAccount(lwAc) != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提醒");
				builder.setMessage("接单后必需要完成订单，不得以任何理由取消订单，是否确定提供车位?");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// update_time is read from the loaded detail, so confirming before the
						// detail response has been parsed does nothing.
						if (mReservationDetail == null) {
							return;
						}
						// Sends the reservation id together with the detail's update_time; the
						// reply arrives in onDataChanged on the create-order URL.
						lwAc.sendCreateReservation(
								lwAc, 
								networkHelper,
								reservationId,
								mReservationDetail.getUpdate_time());
						dialog.dismiss();
					}
				});
				builder.show();
			} else {
				startMyActivity(MainLoginActivity.class);
			}
		}
	}

	@Override
	public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
		// Replies are dispatched by exact URL string comparison; a reply for any other URL is
		// ignored.
		if (urls.equals("http://api.carport.example/app-api/api/reservation/get_reservation_detail.json")) {
			// The payload is nested: the data string is a JSON object whose "reservation_detail"
			// field holds the detail JSON, which fastjson maps onto ReservationDetailRp. getString
			// throws JSONException if that key is absent.
			String data = new JSONObject(response.getData()).getString("reservation_detail");
			mReservationDetail = JSON.parseObject(data, ReservationDetailRp.class);
			setData();
		} else if (urls.equals("http://api.carport.example/app-api/api/reservation/order/create_reservation_order.json")) {
			// Runs through the static PublishMain.mInstance before the order screen opens.
			PublishMain.mInstance.showOrderCorner();
			// The returned tx_id is the only extra that OrderDetail receives.
			String tx_id = new JSONObject(response.getData()).getString("tx_id");
			Intent intent = new Intent(ReservationDetail.this, OrderDetail.class);
			intent.putExtra("tx_id", tx_id);
			startActivity(intent);
		}
	}
}
