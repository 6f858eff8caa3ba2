/*
 * Shows the details of one parking space offered for rent, identified by the "id" intent extra.
 * initData sends the detail request and opens the map centred on RentMapActivity.mNowLatLng. When
 * onDataChanged receives the reply, it parses the share detail and setData fills the labels, shows
 * or hides the peak-time row, drops a marker and recentres the map. The call button works only
 * once that data has loaded.
 */
package com.bratanor.liewei.activity.RActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.fragment.RentMapFragment;
import com.bratanor.liewei.net.response.RentCarportDetailRp;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.UmengBuriedPointUtils;
import com.bratanor.liewei.utils.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出租车位详情
 */
public class RentCarportDetail extends TitleBarActivity
{
    @ContentWidget(R.id.tv_call)
	private TextView mTvCall;
    @ContentWidget(R.id.tv_amount)
	private TextView mTvAmount;
    @ContentWidget(R.id.tv_time_read_num)
    private TextView mTvTimeReadNum;
    @ContentWidget(R.id.tv_address)
    private TextView mTvAddress;
    @ContentWidget(R.id.tv_distance)
    private TextView mTvDistance;
    @ContentWidget(R.id.tv_carport_type)
    private TextView mCarportType;
    @ContentWidget(R.id.tv_desc)
    private TextView mDesc;
    @ContentWidget(R.id.iv_head)
    private ImageView mHead;
    @ContentWidget(R.id.tv_identity)
    private TextView mIdentity;
    @ContentWidget(R.id.tv_phone_number)
    private TextView mTvPhoneNumber;
    @ContentWidget(R.id.tv_unit_type)
    private TextView mTvUnitType;
    @ContentWidget(R.id.tv_peak_time)
    private TextView mTvPeakTime;
    @ContentWidget(R.id.ll_peak_alternation)
    private LinearLayout mLlPeakAlternation;
    @ContentWidget(R.id.tv_rent_notice)
    private TextView mTvRentNotice;
    /**
     * Share id from the launching intent, sent with the detail request.
     */
    private String id;
    /**
     * This stays null until the detail reply arrives, and onClick checks for that before offering
     * a call.
     */
    private RentCarportDetailRp mDetailData;
    @ContentWidget(R.id.map_view)
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private BitmapDescriptor icMarker;
    /**
     * Zoom for the first map view only; setData recentres at zoom 17 on the space itself.
     */
    private float mZoom = 16;
    private UiSettings mUiSettings;

    @Override
	public int getLayoutId() {
		return R.layout.rent_carport_detail;
	}

	@Override
	public void initData() {
        UmengBuriedPointUtils.setBuriedPoint(lwAc,"100","车位详情");
        mTvCall.setOnClickListener(this);
        mTvRentNotice.setOnClickListener(this);
        id=getIntent().getStringExtra("id");
        // The reply arrives later in onDataChanged, which then calls setData, so the map set up
        // below exists by the time the data is shown.
        lwAc.sendRentCarportDetail(lwAc,networkHelper,id);

        mBaiduMap = Utility.mapSetting(mMapView,mUiSettings);


        //修改地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(RentMapActivity.mNowLatLng).zoom(mZoom)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }



	@Override
	public void addListeners() {

	}

	@Override
	public void initViews() {
        setCenterText("车位详情");
	}

	@Override
	public void onClick(View v) {
        // Taps are ignored while the detail is not loaded or when it has no mobile number.
        if (v==mTvCall&&mDetailData!=null&&!TextUtils.isEmpty(mDetailData.getMobile()))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("呼叫:"+mDetailData.getMobile());
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // ACTION_DIAL opens the dialer with the number filled in, and the user still
                    // has to place the call there.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + mDetailData.getMobile());
                    intent.setData(data);
                    startActivity(intent);
                    UmengBuriedPointUtils.setBuriedPoint(lwAc,"101","打电话");
                    dialog.dismiss();
                }
            });
            builder.show();
		}
        else if (v == mTvRentNotice)
        {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", SystemParams.RENT_NOTICE);
            startActivity(intent);
        }
	}

	@Override
	public void onDataChanged(ResponseBean response, String urls) throws JSONException,PackageManager.NameNotFoundException {
        if (urls.equals("http://api.carport.example/app-api/api/carport/share/get_carport_share_detail.json"))
        {
            // The response's data string is parsed as a JSON object, and its "share_detail" value
            // is mapped onto RentCarportDetailRp with fastjson.
            String data = new JSONObject(response.getData()).getString("share_detail");
            mDetailData= JSON.parseObject(data,RentCarportDetailRp.class);
            setData();
        }
	}

    public void setData()
    {
        //控制高峰整租时间显示隐藏
        if (mDetailData.getShare_type()==1)
        {
            mLlPeakAlternation.setVisibility(View.VISIBLE);
            String startTime=String.valueOf(mDetailData.getStart_hour());
            String endTime;
            if (mDetailData.getEnd_hour()>=24)
            {
                endTime="次日"+String.valueOf(mDetailData.getEnd_hour()-24);
            }else
            {
                endTime=String.valueOf(mDetailData.getEnd_hour());
            }

            mTvPeakTime.setText(startTime+":00~"+endTime+":00");
        }
        else
        {
            mLlPeakAlternation.setVisibility(View.GONE);
        }
        LatLng mLatLng = new LatLng(mDetailData.getLat(), mDetailData.getLng());
        // Each call adds another marker, because earlier overlays are not removed.
        icMarker = BitmapDescriptorFactory.fromResource(R.drawable.parking_address_marker);
        MarkerOptions options = new MarkerOptions().position(mLatLng).icon(icMarker);
        mBaiduMap.addOverlay(options);
        // This recentres on the space at zoom 17, replacing the initial centre set in initData.
        Utility.setMapCenter(mBaiduMap,mLatLng,17);
        mTvAmount.setText(Html.fromHtml(UIUtils.rentTypeColor(mDetailData.getUnit_type(),mDetailData.getAmount())));
        // create_time must be a numeric string, because Long.valueOf throws NumberFormatException
        // otherwise.
        mTvTimeReadNum.setText(TimeUitlYY.getOnlineTimeString(Long.valueOf(mDetailData.getCreate_time()))+"|"+mDetailData.getRead_times()+"次浏览");
        mTvAddress.setText(mDetailData.getLocation_name());
        // Distance is measured from RentMapFragment.mCenterLatLng, not from the point the map
        // first opened on.
        mTvDistance.setText(LocationUtils.Mapdistance(RentMapFragment.mCenterLatLng,mLatLng));
        mDesc.setText(mDetailData.getContent());
        ImageLoader.getInstance().displayImage(mDetailData.getHead_pic(), mHead, UIUtils.option_head);
        // The label shows the number after Utility.encryptPhoneNum, while the call dialog uses the
        // raw mobile value.
        mTvPhoneNumber.setText(Utility.encryptPhoneNum(mDetailData.getMobile()));
        // One helper fills the identity, space-type and unit labels from the codes in the detail.
        UIUtils.setCarportProperty(mIdentity,mDetailData.getIdentity(),mCarportType,mDetailData.getCarport_type(),mTvUnitType,mDetailData.getShare_type());
    }
}
