/*
 * Collects a carport's photo, location, type and parking fee from other screens and sends them as
 * one create-carport request. Each field is filled by starting another activity and reading its
 * answer in onActivityResult, which stores raw values in the fields and shows labels in the views.
 * The sure button checks location, type and fee in that order, and only then calls
 * sendCreateCarport with the stored values. The photo is optional, so mPic may still be null when
 * the request is sent. The screen closes when the create-carport response reaches onDataChanged.
 */
package com.bratanor.liewei.activity.PublishCp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.activity.HunterPublish.CarportsType;
import com.bratanor.liewei.activity.HunterPublish.SetParkingFee;
import com.bratanor.liewei.activity.SearchCp.SearchActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.net.response.ResponseBean;

import java.io.ByteArrayOutputStream;

/**
 * 创建/修改我的车位：照片（系统相机的小图）、位置（搜索页）、车位类型（CarportsType）、停车费（SetParkingFee）
 */
public class TakeCarportPhoto extends TitleBarActivity {

    @ContentWidget(R.id.iv_carport_pic)
    private ImageView mIvCarportPic;
    @ContentWidget(R.id.tv_address)
    private TextView mTvAddress;
    @ContentWidget(R.id.tv_carport_type)
    private TextView mTvCarportType;
    @ContentWidget(R.id.tv_parking_fee)
    private TextView mTvParkingFee;
    @ContentWidget(R.id.tv_sure)
    private TextView mTvSure;

    /**
     * Set from the search screen's result: either the chosen point or the location the application
     * already holds.
     */
    private LatLng mLatLng;
    private String mType;
    /**
     * Holds the fee code in its 0/1/2 form after conversion in onActivityResult. mFeeMoney may
     * stay null when no amount comes back.
     */
    private String mFeeType;
    private String mFeeMoney;
    private String mPic;

    @Override
    public int getLayoutId() {
        return R.layout.take_carport_photo_activity;
    }

    @Override
    public void initViews() {
        setCenterText("车位信息");
        mIvCarportPic.setOnClickListener(this);
        mTvAddress.setOnClickListener(this);
        mTvCarportType.setOnClickListener(this);
        mTvParkingFee.setOnClickListener(this);
        mTvSure.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void addListeners() {
    }

    @Override
    public void onClick(View v) {
        if (v == mIvCarportPic) {
            // No output file is given, which is why onActivityResult reads the bitmap from the
            // "data" extra.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2004);
        } else if (v == mTvAddress) {
            Intent intent = new Intent(this, SearchActivity.class);
            // Passes type 1 to the search screen. Its answer comes back as result code 2002 for a
            // picked address or 2003 for the current location.
            intent.putExtra("type", 1);
            startActivityForResult(intent, 2001);
        } else if (v == mTvCarportType) {
            // This and the fee screen both use request code 1, so onActivityResult tells them
            // apart by result code alone.
            startActivityForResult(new Intent(this, CarportsType.class), 1);
        } else if (v == mTvParkingFee) {
            startActivityForResult(new Intent(this, SetParkingFee.class), 1);
        } else if (v == mTvSure) {
            if (mLatLng == null) {
                ToastUtils.show(lwAc, "请选择车位位置");
            } else if (mType == null) {
                ToastUtils.show(lwAc, "请选择车位类型");
            } else if (mFeeType == null) {
                ToastUtils.show(lwAc, "请设置停车费");
            } else {
                // Latitude and longitude are sent separately, and the address is whatever text the
                // address view shows.
                lwAc.sendCreateCarport(lwAc, getNetworkHelper(), mLatLng.latitude, mLatLng.longitude,
                        mTvAddress.getText().toString(), mType, mFeeType, mFeeMoney, mPic);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2004 && resultCode == RESULT_OK) {
            // the camera's small picture, sent as Base64 of a PNG
            Bitmap pic = (Bitmap) data.getExtras().get("data");
            mIvCarportPic.setImageBitmap(pic);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            pic.compress(Bitmap.CompressFormat.PNG, 100, png);
            mPic = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        } else if (requestCode == 2001 && resultCode == 2002) {
            // A missing extra gives 0 for that coordinate.
            mLatLng = new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
            mTvAddress.setText(data.getStringExtra("SearchAddress"));
        } else if (requestCode == 2001 && resultCode == 2003 && LieWeiApplication.getmNowLatLng() != null) {
            mLatLng = LieWeiApplication.getmNowLatLng();
            mTvAddress.setText(LieWeiApplication.getmNowAddress());
        } else if (resultCode == SystemParams.RESULT_TYPE) {
            mType = data.getStringExtra("type");
            mTvCarportType.setText(data.getStringExtra("typename"));
        } else if (resultCode == SystemParams.RESULT_SET_FEE) {
            // SetParkingFee's 1 free, 2 per hour, 3 per time, 4 other → the carport screens' 0 free, 1 per hour, 2 other
            mFeeType = String.valueOf(Math.min(Integer.parseInt(data.getStringExtra("carport_fee_type")) - 1, 2));
            CharSequence money = data.getCharSequenceExtra("carport_fee_money");
            mFeeMoney = money == null ? null : money.toString();
            // The label comes from the unitprice extra, separately from the stored money value.
            mTvParkingFee.setText(data.getStringExtra("unitprice"));
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) {
        // Only the create-carport response is acted on; answers to other requests are ignored.
        if (urls.equals("http://api.parking.example/parking-api/api/carport/create_carport.json")) {
            ToastUtils.show(lwAc, "保存成功");
            finish();
        }
    }
}
