/*
 * Bottom dialog that shows a public parking place from a map POI result, with taps that open its
 * detail screen or start route planning to it. findViews binds the views and sets the click
 * handlers. setInitData then stores the PoiInfo and fills in the name, address and distance. Both
 * handlers read that stored PoiInfo, so setInitData must be called before either one is tapped.
 */
package com.bratanor.liewei.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.bratanor.library.cqx.Base.BaseDialog;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.ui.PublicCarportDetail;
import com.bratanor.liewei.fragment.FinderMapFragment;
import com.bratanor.liewei.utils.LocationUtils;

/**
 * 公共车位信息对话框
 */
public class MapPublicCarportDialog extends BaseDialog {
    /**
     * These fields are public, so other classes can read or change the views and the current place
     * directly.
     */
    public TextView mParkingName;
    public TextView mDistance;
    public TextView mAddress;
    public TextView mNavigatinon;
    public String distance;
    public RelativeLayout mItem;
    public PoiInfo mCarportData;
    public LatLng mLatlng;
    private Context mcontext;

    public MapPublicCarportDialog(Context context) {
        super(context, R.style.no_dim_dialog);
        mcontext = context;
    }

    public MapPublicCarportDialog(Context context, int theme) {
        super(context, R.style.no_dim_dialog);
        mcontext = context;
    }

    public MapPublicCarportDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mcontext = context;
    }

    public void setInitData(PoiInfo data) {
        mCarportData = data;
        // The distance text comes from LocationUtils.Mapdistance, using the place's location and
        // null as the start point.
        mDistance.setText(LocationUtils.Mapdistance(null, mCarportData.location, 2));
        mAddress.setText(mCarportData.address);
        mParkingName.setText(mCarportData.name);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.public_carport_dialog;
    }

    @Override
    protected void findViews() {
        mParkingName = (TextView) findViewById(R.id.tv_parking_name);
        mDistance = (TextView) findViewById(R.id.tv_distance);
        mAddress = (TextView) findViewById(R.id.tv_address);
        mNavigatinon = (TextView) findViewById(R.id.tv_navigation);
        mItem = (RelativeLayout) findViewById(R.id.rl_item);
        // The context must implement View.OnClickListener for this cast to succeed.
        // setOnClickListener on the next line replaces this handler on the navigation view at
        // once.
        mNavigatinon.setOnClickListener((View.OnClickListener) mcontext);
        setOnClickListener();
    }

    @Override
    protected void setWindowParam() {
        setWindowParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Both handlers read mCarportData at tap time, so they act on whatever place the last
     * setInitData call stored.
     */
    public void setOnClickListener() {   // 条目跳转到公共车位详情，导航按钮发起路线规划
        mItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PublicCarportDetail.class);
                Bundle bundle = new Bundle();
                // The whole PoiInfo travels as a Parcelable under the poiData key, not as separate
                // extras.
                bundle.putParcelable("poiData", mCarportData);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                dismiss();
            }
        });
        mNavigatinon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LatLng endLatlng = mCarportData.location;
                String endAddress = mCarportData.address;
           // The start point is the static current position held by FinderMapFragment, and the
           // context must be an Activity for this cast to succeed.
           LocationUtils.routeplanToNavi(FinderMapFragment.mNowLatLng, endLatlng, endAddress, (Activity) mcontext);
            }
        });
    }
}
