/*
 * Shows one map place passed in the "poiData" parcelable extra: its name, address and distance. A
 * navigation button plans a route from FinderMapFragment.mNowLatLng to the place. initViews reads
 * the extra and finds the views, and initData and the click listener both use them, so initViews
 * has to run before either.
 */
package com.bratanor.liewei.activity.ui;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.fragment.FinderMapFragment;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.LocationUtils;

import org.json.JSONException;

public class PublicCarportDetail extends TitleBarActivity {

    public String poiData;
    public PoiInfo mCarportData;
    public TextView mDistance;
    public TextView mAddress;
    public TextView mParkingName;
    public TextView mNavigatinon;

    @Override
    public int getLayoutId() {
        return R.layout.public_carport_detail;
    }

    @Override
    public void initData() {

        // Reads mCarportData, which initViews fills; if it ran first, this would dereference null.
        mDistance.setText(LocationUtils.Mapdistance(null, mCarportData.location,2));
        mAddress.setText(mCarportData.address);
        mParkingName.setText(mCarportData.name);
        setCenterText("车位详情");
    }

    @Override
    public void addListeners() {

        // A view keeps only its last click listener, so whichever of this call and the one in
        // initViews runs later decides what a tap does; this one starts navigation, while the
        // activity's onClick does nothing.
        mNavigatinon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatLng end = mCarportData.location;
                String address = mCarportData.address;
                // Starts from the current position stored statically in FinderMapFragment, not a
                // fresh fix.
                LocationUtils.routeplanToNavi(FinderMapFragment.mNowLatLng, end,address,mBaseFragmentActivity);
            }
        });
    }

    @Override
    public void initViews() {
        // The extra is stored under "poiData" and read as a PoiInfo parcelable.
        mCarportData = getIntent().getParcelableExtra("poiData");

        mParkingName = (TextView) findViewById(R.id.tv_parking_name);
        mDistance = (TextView) findViewById(R.id.tv_distance);
        mAddress = (TextView) findViewById(R.id.tv_address);
        mNavigatinon = (TextView) findViewById(R.id.tv_navigation);
        mNavigatinon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException,
            PackageManager.NameNotFoundException {

    }

}
