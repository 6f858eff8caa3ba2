/*
 * Shows one rental listing. initData reads the listing id from the intent, requests its detail and
 * sets up the map. onDataChanged parses the reply into mDetailData and calls setData, which fills
 * the labels, places a marker and centres the map on it. The call button confirms in a dialog
 * before opening the dialer with the listing's number, and the notice link opens a web page. A
 * reply from the update-time endpoint sends the detail request again with the same id.
 */
package com.bratanor.liewei.activity.RentCarportActivity;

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
 * @Description 车位查看 页面
 */
public class RentCarportDetail extends TitleBarActivity {
    @ContentWidget(R.id.tv_call)
    private TextView mTvCall;
    @ContentWidget(R.id.tv_rent_notice)
    private TextView mTvRentNotice;
    @ContentWidget(R.id.iv_head)
    private ImageView mHead;
    @ContentWidget(R.id.tv_amount)
    private TextView mTvAmount;
    @ContentWidget(R.id.tv_identity)
    private TextView mIdentity;
    @ContentWidget(R.id.tv_carport_type)
    private TextView mCarportType;
    @ContentWidget(R.id.tv_unit_type)
    private TextView mTvUnitType;
    @ContentWidget(R.id.tv_address)
    private TextView mTvAddress;
    @ContentWidget(R.id.tv_desc)
    private TextView mDesc;
    @ContentWidget(R.id.tv_time_read_num)
    private TextView mTvTimeReadNum;
    @ContentWidget(R.id.tv_peak_time)
    private TextView mTvPeakTime;
    @ContentWidget(R.id.map_view)
    private MapView mMapView;
    @ContentWidget(R.id.ll_peak_alternation)
    private LinearLayout mLlPeakAlternation;
    @ContentWidget(R.id.tv_content_limit)
    private TextView tvContentLimit;
    private BitmapDescriptor icMarker = null;
    /**
     * Null until the first detail reply; onClick checks for this, and setData assumes it is set.
     */
    private RentCarportDetailRp mDetailData;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    private float mZoom = 16;
    /**
     * Kept so the detail can be requested again after an update-time reply.
     */
    private String id;

    @Override
    public int getLayoutId() {
        return R.layout.rent_carport_detail;
    }

    @Override
    public void initData() {
        UmengBuriedPointUtils.setBuriedPoint(lwAc, "100", "车位详情");
        mTvCall.setOnClickListener(this);
        mTvRentNotice.setOnClickListener(this);
        id = getIntent().getStringExtra("id");
        // The map is set up right after the request is sent; mBaiduMap is assigned before setData
        // needs it, which only runs once the reply arrives.
        lwAc.sendRentCarportDetail(lwAc, networkHelper, id);
        mBaiduMap = Utility.mapSetting(mMapView, mUiSettings);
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
        if (v == mTvCall) {
            // Nothing happens before the detail has loaded or when the listing has no mobile
            // number.
            if (mDetailData != null && !TextUtils.isEmpty(mDetailData.getMobile())) {
                // Asks for confirmation before leaving the app to dial.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("呼叫:" + mDetailData.getMobile());
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // places the call there.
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
        } else if (v == mTvRentNotice) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", SystemParams.RENT_NOTICE);
            startActivity(intent);
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        if (urls.equals("http://api.carport.example/app-api/api/carport/share/get_carport_share_detail.json")) {
            // The reply data is a JSON object whose "share_detail" value is parsed by fastjson
            // into RentCarportDetailRp; a missing key makes getString throw the declared
            // JSONException.
            JSONObject jsonObject = new JSONObject(response.getData());
            String detail = jsonObject.getString("share_detail");
            mDetailData = JSON.parseObject(detail, RentCarportDetailRp.class);
            setData();
        } else if (urls.equals("http://api.parking.example/liewei-api/api/carport/share/modify_carport_share_update_time.json")) {
            // Requests the detail again so the screen shows the changed update time; setData then
            // runs once more.
            lwAc.sendRentCarportDetail(lwAc, networkHelper, id);
        }
    }

    public void setData() {
        // Share type 1 has a daily time window. End hours of 24 or more are shown as next day, so
        // start 20 and end 31 give "20:00~次日7:00".
        if (mDetailData.getShare_type() == 1) {
            mLlPeakAlternation.setVisibility(View.VISIBLE);
            String stratHour = String.valueOf(mDetailData.getStart_hour());
            String endHour;
            if (mDetailData.getEnd_hour() >= 24) {
                endHour = "次日" + String.valueOf(mDetailData.getEnd_hour() - 24);
            } else {
                endHour = String.valueOf(mDetailData.getEnd_hour());
            }
            mTvPeakTime.setText(stratHour + ":00" + "~" + endHour + ":00");
        } else {
            mLlPeakAlternation.setVisibility(View.GONE);
        }
        // The resident limit is only read for carport type 1; every other type shows "不限".
        if (mDetailData.getCarport_type() == 1) {
            if (mDetailData.getLimit_user() == 0) {
                tvContentLimit.setText("不限");
            } else {
                tvContentLimit.setText("仅租给本小区业主");
            }
        } else {
            tvContentLimit.setText("不限");
        }
        // Each setData call adds one more marker overlay at the listing's position and recentres
        // the map on it at zoom 17.
        LatLng mLatLng = new LatLng(mDetailData.getLat(), mDetailData.getLng());
        icMarker = BitmapDescriptorFactory.fromResource(R.drawable.parking_address_marker);
        MarkerOptions markerOptions = new MarkerOptions().position(mLatLng).icon(icMarker);
        mBaiduMap.addOverlay(markerOptions);
        Utility.setMapCenter(mBaiduMap, mLatLng, 17);
        // Rent text is built as HTML by UIUtils.rentTypeColor from the unit type and amount.
        mTvAmount.setText(Html.fromHtml(UIUtils.rentTypeColor(mDetailData.getUnit_type(), mDetailData.getAmount())));
        // Distance from RentMapFragment's centre point, the relative update time and the view
        // count, joined by "·"; update_time must be a numeric string, or Long.valueOf throws
        // NumberFormatException.
        mTvTimeReadNum.setText(LocationUtils.Mapdistance(RentMapFragment.mCenterLatLng, mLatLng) + "·"
                + TimeUitlYY.getOnlineTimeString(Long.valueOf(mDetailData.getUpdate_time())) + "·"
                + mDetailData.getRead_times() + "次浏览");
        mTvAddress.setText(mDetailData.getLocation_name());
        mDesc.setText(mDetailData.getContent());
        ImageLoader.getInstance().displayImage(mDetailData.getHead_pic(), mHead, UIUtils.option_head);
        // One helper fills the identity, space type and unit type labels from their codes.
        UIUtils.setCarportProperty(mIdentity, mDetailData.getIdentity(),
                mCarportType, mDetailData.getCarport_type(), mTvUnitType, mDetailData.getShare_type());
    }
}
