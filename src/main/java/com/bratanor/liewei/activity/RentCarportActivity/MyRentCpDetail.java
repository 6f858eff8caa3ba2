/*
 * Shows the detail of one of the user's own carport shares and lets the owner delete it, put it
 * online or offline, or refresh it. onResume reads the "id" extra and requests the detail.
 * onDataChanged parses the reply into mDetailData and calls setData, which fills the text views,
 * places a marker on the map and picks which action row to show from the share status. Online,
 * offline and refresh replies trigger a fresh detail request so the screen reflects the new state,
 * while a delete reply closes the screen. The action buttons send the loaded detail's id and
 * update_time, so they depend on a detail having arrived first.
 */
package com.bratanor.liewei.activity.RentCarportActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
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
import com.bratanor.liewei.net.response.MyRentCarportDetailRp;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRentCpDetail extends TitleBarActivity
{

    @ContentWidget(R.id.map_view)
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    /**
     * Zoom for the final map status in setData; that call comes after Utility.setMapCenter(…,
     * 17f), so the map is left at this level.
     */
    private float mZoom = 16;
    private BitmapDescriptor icMarker;
    @ContentWidget(R.id.tv_share_type)
    private TextView mTvShareType;
    @ContentWidget(R.id.ll_peak_alternation)
    private LinearLayout mLlPeakAlternation;
    @ContentWidget(R.id.tv_peak_time)
    private TextView mTvPeakTime;
    @ContentWidget(R.id.tv_identity)
    private TextView mIdentity;
    @ContentWidget(R.id.tv_carport_type)
    private TextView mCarportType;
    @ContentWidget(R.id.tv_content_limit)
    private TextView mTvContentLimit;
    @ContentWidget(R.id.tv_amount)
    private TextView mTvAmount;
    @ContentWidget(R.id.tv_time_read_num)
    private TextView mTvTimeReadNum;
    @ContentWidget(R.id.tv_address)
    private TextView mTvAddress;
    @ContentWidget(R.id.tv_desc)
    private TextView mDesc;
    /**
     * Last parsed detail, null until the first detail reply and replaced on every later one;
     * onClick and setData both read it.
     */
    private MyRentCarportDetailRp mDetailData;
    @ContentWidget(R.id.ll_delete_or_online)
    private LinearLayout mLlDeleteOrOnline;
    @ContentWidget(R.id.ll_refresh_set_offline)
    private LinearLayout mLlRefreshSetOffline;
    @ContentWidget(R.id.tv_delete)
    private TextView mTvDelete;
    @ContentWidget(R.id.tv_rent_notice)
    private TextView mTvRentNotice;
    @ContentWidget(R.id.tv_refresh)
    private TextView mTvRefresh;
    @ContentWidget(R.id.tv_set_offline)
    private TextView mTvSetOffline;


    @Override
    public int getLayoutId()
    {
        return R.layout.my_rent_carport_detail;
    }


    @ContentWidget(R.id.tv_set_online)
    private TextView mTvSetOnline;
    @ContentWidget(R.id.iv_head)
    private ImageView mIvHead;
    /**
     * Share id taken from the launching Intent and reread on each resume; onDataChanged reuses it
     * to reload the detail after online, offline and refresh replies.
     */
    private String id;


    @Override
    public void addListeners()
    {

    }


    @Override
    public void initData()
    {
        // setData draws the marker and camera into this map, so it has to be set before any detail
        // reply is handled.
        mBaiduMap = Utility.mapSetting(mMapView, mUiSettings);
        // The head image comes from the stored account, not from the loaded share detail.
        ImageLoader.getInstance().displayImage(Utility.getAccount(lwAc).getHead_pic(), mIvHead, UIUtils.option_head);

        mTvDelete.setOnClickListener(this);
        mTvSetOnline.setOnClickListener(this);
        mTvSetOffline.setOnClickListener(this);
        mTvRentNotice.setOnClickListener(this);
        mTvRefresh.setOnClickListener(this);
        mTvRentNotice.setOnClickListener(this);
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // The request runs on every resume, not once in initData, so the detail is reloaded
        // whenever the screen comes back to the front.
        id = getIntent().getStringExtra("id");
        lwAc.sendOwnRentCarportDetail(lwAc, networkHelper, id);
    }


    @Override
    public void initViews()
    {
        setCenterText("车位详情");
    }


    @Override
    public void onClick(View v)
    {
        // The requests below send the loaded detail's id and update_time, so before it arrives
        // they do nothing.
        if (mDetailData == null && v != mTvRentNotice) {
            return;
        }
        // Delete goes through a confirmation dialog; only the positive button sends the request,
        // and its reply finishes the activity in onDataChanged.
        if (v == mTvDelete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确定删除吗？");

            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // mDetailData is read when the positive button is pressed, so a detail
                    // reloaded while the dialog was open supplies the current id and update_time.
                    lwAc.sendSetDelete(lwAc, networkHelper,
                            mDetailData.getId(), mDetailData.getUpdate_time());
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        else if (v == mTvSetOnline) {
            // The reply to this request, and to offline, leads onDataChanged to reload the detail,
            // which in turn switches the visible action row.
            lwAc.sendSetOnline(lwAc, networkHelper,
                    mDetailData.getId(), mDetailData.getUpdate_time());
        }
        else if (v == mTvSetOffline) {
            lwAc.sendSetOffline(lwAc, networkHelper,
                    mDetailData.getId(), mDetailData.getUpdate_time());
        }
        else if (v == mTvRefresh) {
            lwAc.sendRefreshCarportCreateTime(lwAc, networkHelper,
                    mDetailData.getId(), mDetailData.getUpdate_time());
        }
        else if (v == mTvRentNotice) {
            // The rent notice page needs no loaded detail, which is why the guard at the top lets
            // this view through.
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", SystemParams.RENT_NOTICE);
            startActivity(intent);
        }
    }


    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException
    {
        if (urls.equals("http://api.carport-app.example/share-api/api/carport/share/get_own_carport_share_detail.json")) {
            // The share detail is nested as a JSON string under "share_detail" in the reply's
            // data; a missing key makes getString throw a JSONException out of this method.
            String data = new JSONObject(response.getData()).getString("share_detail");
            mDetailData = JSON.parseObject(data, MyRentCarportDetailRp.class);
            setData();
        }
        else if (urls.equals("http://api.carshare.example/app-api/api/carport/share/modify_carport_share_online.json")
                || urls.equals("http://api.carshare.example/app-api/api/carport/share/modify_carport_share_offline.json")) {
            // Online and offline change share_status, so the detail is fetched again and setData
            // re-evaluates which action row to show.
            lwAc.sendOwnRentCarportDetail(lwAc, networkHelper, id);
        }
        else if (urls.equals("http://api.carshare.example/app-api/api/carport/share/modify_carport_share_delete.json")) {
            finish();
        }
        else if (urls.equals("http://api.carport-app.example/carport-api/api/carport/share/modify_carport_share_update_time.json")) {
            // After a refresh the update time has changed, so the detail is reloaded to show the
            // new time and to use the new update_time in later requests.
            lwAc.sendOwnRentCarportDetail(lwAc, networkHelper, id);
        }
    }


    /* setview data */
    public void setData()
    {
        // Share type 1 shows the peak-time row with an hour range; any other value hides it. End
        // hours of 24 and above are shown as the next day, e.g. start 8 and end 30 display
        // "8:00~次日6:00".
        if (mDetailData.getShare_type() == 1) {
            mLlPeakAlternation.setVisibility(View.VISIBLE);
            String startString = String.valueOf(mDetailData.getStart_hour());
            String endString;
            mTvShareType.setText("合租");
            if (mDetailData.getEnd_hour() >= 24) {
                endString = "次日" + (String.valueOf(mDetailData.getEnd_hour() - 24));
            }
            else {
                endString = String.valueOf(mDetailData.getEnd_hour());
            }
            mTvPeakTime.setText(startString + ":00~" + endString + ":00");
        }
        else {
            mTvShareType.setText("整租");
            mLlPeakAlternation.setVisibility(View.GONE);
        }
        // The resident limit is only shown for carport type 1; other types always display the
        // unlimited text whatever limit_user holds.
        if (mDetailData.getCarport_type() == 1) {
            if (mDetailData.getLimit_user() == 0) {
                mTvContentLimit.setText("不限");
            }
            else {
                mTvContentLimit.setText("仅租给小区用户");
            }
        }
        else {
            mTvContentLimit.setText("不限");
        }
        //地理标注
        LatLng mLatLng = new LatLng(mDetailData.getLat(), mDetailData.getLng());
        // A marker is placed at the share's lat/lng, and the camera is then centred on that same
        // point.
        icMarker = BitmapDescriptorFactory.fromResource(R.drawable.parking_address_marker);
        MarkerOptions option = new MarkerOptions().position(mLatLng).icon(icMarker);
        mBaiduMap.addOverlay(option);
        Utility.setMapCenter(mBaiduMap, mLatLng, 17f);
        MapStatus mMapStatus = new MapStatus.Builder().target(mLatLng).zoom(mZoom).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        //金额
        mTvAmount.setText(Html.fromHtml(UIUtils.rentTypeColor(mDetailData.getUnit_type(), mDetailData.getAmount())));
        // Joins three parts with "·": the distance from RentMapFragment.mCenterLatLng to the
        // carport, the update time formatted relative to now, and the read count.
        mTvTimeReadNum.setText(LocationUtils.Mapdistance(RentMapFragment.mCenterLatLng, mLatLng) + "·"
                + TimeUitlYY.getOnlineTimeString(Long.valueOf(mDetailData.getUpdate_time())) + "·" + mDetailData.getRead_times() + "次浏览");
        mTvAddress.setText(mDetailData.getLocation_name());
        mDesc.setText(mDetailData.getContent());
        UIUtils.setCarportProperty(mIdentity, mDetailData.getIdentity(), mCarportType, mDetailData.getCarport_type(),
                mTvShareType, mDetailData.getShare_type());

        //判断车位状态
        if (mDetailData.getShare_status() == 0) {
            // Status 0 shows the delete/online row; any other status shows the refresh/offline
            // row, so exactly one of the two rows is visible.
            mLlDeleteOrOnline.setVisibility(View.VISIBLE);
            mLlRefreshSetOffline.setVisibility(View.GONE);
        }
        else {
            mLlDeleteOrOnline.setVisibility(View.GONE);
            mLlRefreshSetOffline.setVisibility(View.VISIBLE);
        }
    }
}
