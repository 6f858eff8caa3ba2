/*
 * Shows the owner's own shared parking spot: onResume requests the detail by the "id" extra,
 * onDataChanged parses the response into mDetailData, and setData fills the map marker, texts and
 * action buttons from it. Button clicks send delete, online, offline or refresh requests built
 * from mDetailData. Responses to those requests trigger a fresh detail request, or close the
 * screen after a delete. mDetailData is the state shared by the response handler and the click
 * handler, so the actions only work once a detail has arrived.
 */
package com.bratanor.liewei.activity.RActivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.View;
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
import com.bratanor.liewei.net.response.MyRentCarportDetailRp;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRentCpDetail extends TitleBarActivity
{
    @ContentWidget(R.id.map_view)
    private MapView mMapView;
    @ContentWidget(R.id.tv_amount)
    private TextView mTvAmount;
    @ContentWidget(R.id.tv_time_read_num)
    private TextView mTvTimeReadNum;
    @ContentWidget(R.id.tv_address)
    private TextView mTvAddress;
    @ContentWidget(R.id.tv_distance)
    private TextView mTvDistance;

    @ContentWidget(R.id.tv_desc)
    private TextView mDesc;
    @ContentWidget(R.id.tv_identity)
    private TextView mIdentity;
    @ContentWidget(R.id.tv_carport_type)
    private TextView mCarportType;
    @ContentWidget(R.id.tv_unit_type)
    private TextView mTvUnitType;
    @ContentWidget(R.id.ll_peak_alternation)
    private LinearLayout mLlPeakAlternation;//错峰时段的容器
    @ContentWidget(R.id.tv_peak_time)
    private TextView mTvPeakTime;
    @ContentWidget(R.id.ll_delete_or_online)
    private LinearLayout mLlDeleteOrOnline;//删除和立即上架
    @ContentWidget(R.id.tv_delete)
    private TextView mTvDelete;
    @ContentWidget(R.id.tv_set_online)
    private TextView mTvSetOnline;
    @ContentWidget(R.id.tv_set_offline)
    private TextView mTvSetOffline;//设为下架
    @ContentWidget(R.id.tv_refresh)
    private TextView mTvRefresh;
    @ContentWidget(R.id.tv_rent_notice)
    private TextView mTvRentNotice;

    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    private BitmapDescriptor icMarker;
    // 地图默认比例
    private float mZoom = 16f;
    /**
     * Carport id taken from the launching intent's "id" extra. It is read again on every onResume
     * and reused when a change response triggers a new detail request.
     */
    private String id;
    /**
     * Last parsed detail. It is null until the first detail response and is replaced by each later
     * one.
     */
    private MyRentCarportDetailRp mDetailData;

    @Override
    public int getLayoutId() {
        return R.layout.my_rent_carport_detail;
    }

    @Override
    public void initData() {
        // mBaiduMap must be set before setData runs, because setData uses it without a null check.
        mBaiduMap = Utility.mapSetting(mMapView, mUiSettings);

        // All five listeners point to this activity, so every click lands in onClick below.
        mTvDelete.setOnClickListener(this);
        mTvSetOnline.setOnClickListener(this);
        mTvSetOffline.setOnClickListener(this);
        mTvRefresh.setOnClickListener(this);
        mTvRentNotice.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reading the id and requesting the detail here, rather than once, means the detail is
        // fetched again each time the screen comes back to the front.
        id = getIntent().getStringExtra("id");
        lwAc.sendOwnRentCarportDetail(lwAc, networkHelper, id);
    }

    @Override
    protected void onDestroy() {
        // Releases the map with the screen.
        mMapView.onDestroy();
        super.onDestroy();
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
        // mDetailData is only assigned when the detail response arrives, so these requests depend
        // on that response having come in first and do nothing before it. Each request sends the
        // id together with the update_time from that last detail.
        if (mDetailData == null && v != mTvRentNotice) {
            return;
        }
        if (v == mTvDelete) {
            //删除
            lwAc.sendSetDelete(lwAc, networkHelper, mDetailData.getId(), mDetailData.getUpdate_time());
        } else if (v == mTvSetOnline) {
            //立即上架
            lwAc.sendSetOnline(lwAc, networkHelper, mDetailData.getId(), mDetailData.getUpdate_time());
        } else if (v == mTvSetOffline) {
            //设为下架
            lwAc.sendSetOffline(lwAc, networkHelper, mDetailData.getId(), mDetailData.getUpdate_time());
        } else if (v == mTvRefresh) {
            //刷新
            lwAc.sendRefreshCarportCreateTime(lwAc, networkHelper, mDetailData.getId(), mDetailData.getUpdate_time());
        } else if (v == mTvRentNotice) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", SystemParams.RENT_NOTICE);
            startActivity(intent);
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        // Responses are told apart by an exact string comparison of the request URL, so each
        // branch runs only for its own endpoint and any other URL is ignored.
        if (urls.equals("http://api.carport-app.example/share-api/api/carport/share/get_own_carport_share_detail.json")) {
            // The response data is a JSON object whose share_detail field holds the detail.
            // fastjson maps that field onto MyRentCarportDetailRp, replacing any earlier detail
            // before setData redraws.
            JSONObject jsonObject = new JSONObject(response.getData());
            String data = jsonObject.getString("share_detail");
            mDetailData = JSON.parseObject(data, MyRentCarportDetailRp.class);
            setData();
        } else if (urls.equals("http://api.carshare.example/app-api/api/carport/share/modify_carport_share_online.json")
                || urls.equals("http://api.carshare.example/app-api/api/carport/share/modify_carport_share_offline.json")
                || urls.equals("http://api.carport-app.example/carport-api/api/carport/share/modify_carport_share_update_time.json")) {
            // After going online, offline or a refresh, the detail is fetched again, so share_status and the
            // button visibility are refreshed from the server.
            lwAc.sendOwnRentCarportDetail(lwAc, networkHelper, id);
        } else if (urls.equals("http://api.carshare.example/app-api/api/carport/share/modify_carport_share_delete.json")) {
            // A successful delete leaves nothing to show, so the screen closes instead of fetching
            // the detail again.
            finish();
        }
    }

    public void setData() {
        //错峰时段  是否显示
        if (mDetailData.getShare_type() == 1) {
            mLlPeakAlternation.setVisibility(View.VISIBLE);
            String start = String.valueOf(mDetailData.getStart_hour());
            String end;
            // End hours of 24 or more mean the window runs past midnight. With start_hour 22 and
            // end_hour 31, the text becomes 22:00~ followed by the next-day prefix and 7:00.
            if (mDetailData.getEnd_hour() >= 24) {
                end = "次日" + String.valueOf(mDetailData.getEnd_hour() - 24);
            } else {
                end = String.valueOf(mDetailData.getEnd_hour());
            }
            mTvPeakTime.setText(start + ":00~" + end + ":00");
        } else {
            mLlPeakAlternation.setVisibility(View.GONE);
        }

        //地图点标记
        LatLng mLatLng = new LatLng(mDetailData.getLat(), mDetailData.getLng());
        // Each call adds one marker overlay at the spot's lat/lng, and the map is then centred on
        // it.
        icMarker = BitmapDescriptorFactory.fromResource(R.drawable.parking_address_marker);
        MarkerOptions options = new MarkerOptions().position(mLatLng).icon(icMarker);
        mBaiduMap.addOverlay(options);
        Utility.setMapCenter(mBaiduMap, mLatLng, 17);
        // This status is applied after Utility.setMapCenter, so mZoom is the zoom requested last.
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(mLatLng)
                .zoom(mZoom)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        //UI
        mTvAmount.setText(Html.fromHtml(UIUtils.rentTypeColor(mDetailData.getUnit_type(), mDetailData.getAmount())));
        // create_time must be a numeric string, since Long.valueOf throws NumberFormatException
        // otherwise. The text joins the online time and the read count with a bar.
        mTvTimeReadNum.setText(TimeUitlYY.getOnlineTimeString(Long.valueOf(mDetailData.getCreate_time())) + "|" + mDetailData.getRead_times() + "次浏览");
        mTvAddress.setText(mDetailData.getLocation_name());
        // The distance is measured from the static centre held by RentMapFragment to this spot.
        mTvDistance.setText(LocationUtils.Mapdistance(RentMapFragment.mCenterLatLng, mLatLng));
        mDesc.setText(mDetailData.getContent());

        // Identity, carport type and share type are handed together to UIUtils, which fills the
        // three label views.
        UIUtils.setCarportProperty(mIdentity, mDetailData.getIdentity(), mCarportType, mDetailData.getCarport_type(), mTvUnitType, mDetailData.getShare_type());

        //0为已下架，其余为上架中
        if (mDetailData.getShare_status() == 0) {
            // An offline listing shows only the delete and go-online container. Any other status
            // shows only the offline button, so each state exposes just the actions that fit it.
            mLlDeleteOrOnline.setVisibility(View.VISIBLE);
            mTvSetOffline.setVisibility(View.GONE);
        } else {
            mLlDeleteOrOnline.setVisibility(View.GONE);
            mTvSetOffline.setVisibility(View.VISIBLE);
        }
    }
}
