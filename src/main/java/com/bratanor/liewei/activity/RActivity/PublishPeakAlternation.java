/*
 * Runs a form that publishes a carport for time-shared renting. The location comes from the
 * launching intent, a search screen result, or the static position held by RentMapFragment. Click
 * handlers keep carportType, identity and unitType in step with the highlighted choices, and the
 * range slider keeps start_hour and end_hour. Publishing checks the address, then the rent, then
 * the description, and only then calls sendCreatePeakAlternation. The screen closes when the
 * create reply comes back.
 */
package com.bratanor.liewei.activity.RActivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.library.cqx.view.RangeSeekBar;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.activity.SearchCp.SearchActivity;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.fragment.RentMapFragment;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.view.WheelDurationDialog;
import com.bratanor.liewei.view.WheelRentUnitDialog;

import org.json.JSONException;

/**
 * 发布车位错时共享信息
 */

public class PublishPeakAlternation extends TitleBarActivity {
    @ContentWidget(R.id.tv_address)
    private TextView mTvAddress;//详细地址

    @ContentWidget(R.id.tv_parking_lot)
    private TextView mParkingLot;//停车场
    @ContentWidget(R.id.tv_garage)
    private TextView mTvGarage;//库  默认选中

    @ContentWidget(R.id.tv_personal)
    private TextView mPersonal;//个人 默认选中

    @ContentWidget(R.id.iv_reset_location)
    private ImageView mIvRestLocation;//重新定位

    @ContentWidget(R.id.et_desc)
    private EditText mEtDesc;//描述

    @ContentWidget(R.id.tv_unit_type)
    private TextView mTvUnitType;//租金单位类型

    @ContentWidget(R.id.et_rent_amount)
    private EditText mEtRentAmount;//租金

    @ContentWidget(R.id.tv_peak_alternation_time)
    private TextView mTvPeakAlternationTime;//错时时间段


    @ContentWidget(R.id.tv_publish)
    private TextView mTvPublish;//发布

    @ContentWidget(R.id.tv_length)
    private TextView mTvLength;//描述长度

    @ContentWidget(R.id.tv_earth)
    private TextView mTvEarth;//地

    @ContentWidget(R.id.tv_merchant)
    private TextView mTvMerchant;


    @ContentWidget(R.id.range_seek_bar)
    private RangeSeekBar mRangeSeekBar;
    private TextWatcher watcher;
    private String mDesc;
    private WheelRentUnitDialog wheelRentUnitDialog;
    private double mLat;
    private double mLng;
    private String mAddress;
    /**
     * Set here but never sent by the publish call.
     */
    private int shareType = 2;//默认2 错时
    /**
     * Codes used by the click handlers: 0 parking lot, 1 garage, 2 ground; the default 1 matches
     * the garage highlight set in initViews.
     */
    private int carportType = 1;//默认1 库
    /**
     * 0 personal and 1 merchant; the default matches the personal highlight set in initViews.
     */
    private int identity = 0;//默认0 个人
    /**
     * Defaults match the slider's initial value of 0 to 47, so publishing without moving the
     * slider sends the full span.
     */
    private int start_hour = 0;
    private int end_hour = 47;
    /**
     * Position picked in the rent-unit wheel; it stays 0 if the wheel is never used.
     */
    private int unitType;
    /**
     * Rent in fen, derived from the whole-yuan input when publishing.
     */
    private int mRentAmount;
    /**
     * The currently highlighted view of each choice group; the select methods use these to clear
     * the old highlight.
     */
    private TextView carportTypeView;
    private TextView identityView;

    @Override
    public int getLayoutId() {
        return R.layout.publish_peak_alternation;
    }

    @Override
    public void initData() {
        // Mirrors the description's character count into mTvLength; empty text shows "0".
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    mTvLength.setText(String.valueOf(s.toString().length()));
                } else {
                    mTvLength.setText("0");
                }
            }
        };
        mEtDesc.addTextChangedListener(watcher);
        wheelRentUnitDialog = new WheelRentUnitDialog(this);
    }

    @Override
    public void initViews() {
        setCenterText("发布车位错时共享信息");
        setRightText("规则", 10);
        findViewById(R.id.ll_limit).setVisibility(View.GONE);//本表单不发送出租对象
        mTvGarage.setSelected(true);
        mTvGarage.setTextColor(getResources().getColor(R.color.bluish_green));
        carportTypeView = mTvGarage;

        mPersonal.setSelected(true);
        mPersonal.setTextColor(getResources().getColor(R.color.bluish_green));
        identityView = mPersonal;

        // The rent field starts with no cursor or focus; tapping it turns the cursor on again in
        // onClick.
        mEtRentAmount.setCursorVisible(false);
        mEtRentAmount.clearFocus();
        mRangeSeekBar.setRules(0, 47, 1, 1);
        mRangeSeekBar.setValue(0, 47);
        // Missing extras leave the coordinates at 0, and the address label is filled only when an
        // address was passed.
        mLat = getIntent().getDoubleExtra("lat", 0);
        mLng = getIntent().getDoubleExtra("lng", 0);
        mAddress = getIntent().getStringExtra("SearchAddress");
        if (!TextUtils.isEmpty(mAddress)) {
            mTvAddress.setText(mAddress);
        }

        mTvAddress.setOnClickListener(this);
        mParkingLot.setOnClickListener(this);
        mTvGarage.setOnClickListener(this);
        mTvEarth.setOnClickListener(this);
        mIvRestLocation.setOnClickListener(this);
        mPersonal.setOnClickListener(this);
        mTvMerchant.setOnClickListener(this);
        mTvUnitType.setOnClickListener(this);
        mTvPublish.setOnClickListener(this);
        mEtRentAmount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvAddress) {//地址
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("type", 1);
            // Request code 2001 is matched in onActivityResult, together with result codes 2002
            // and 2003.
            startActivityForResult(intent, 2001);


        } else if (v == mParkingLot) {//停车场
            selectCarportType(mParkingLot);
            carportType = 0;

        } else if (v == mTvGarage) {//库
            selectCarportType(mTvGarage);
            carportType = 1;

        } else if (v == mTvEarth) {//地
            selectCarportType(mTvEarth);
            carportType = 2;

        } else if (v == mPersonal) {//个人
            selectIdentityType(mPersonal);
            identity = 0;

        } else if (v == mTvMerchant) {//商户
            selectIdentityType(mTvMerchant);
            identity = 1;


        } else if (v == mIvRestLocation) {//重新定位
            // Copies the static position and address from RentMapFragment, so mNowLatLng must
            // already be set. If the address is empty, the coordinates change but the label keeps
            // its old text.
            mLat = RentMapFragment.mNowLatLng.latitude;
            mLng = RentMapFragment.mNowLatLng.longitude;
            mAddress = RentMapFragment.address;
            if (!TextUtils.isEmpty(mAddress)) {
                mTvAddress.setText(mAddress);
            }

        } else if (v == mTvUnitType) {//租金单位
            // A new listener replaces the old one on each tap. The chosen option is shown after a
            // "/" and its wheel position is kept as unitType.
            wheelRentUnitDialog.show();
            wheelRentUnitDialog.setOnDurationClickListener(new WheelDurationDialog.OnDurationClickListener() {

                @Override
                public void onProvinceBtnClick(String Option, int position) {
                    mTvUnitType.setText("/" + Option);
                    unitType = position;
                }
            });
        } else if (v == mTvPublish) {//发布
            // Checks run in order: address, rent, description. The first check that fails shows a
            // toast and nothing is sent. The address sent is whatever text the label shows.
            if (!TextUtils.isEmpty(mTvAddress.getText())) {
                mAddress = mTvAddress.getText().toString();
                if (!TextUtils.isEmpty(mEtRentAmount.getText())) {
                    // The rent is in whole yuan and is sent in fen, so 12 becomes 1200. Other
                    // text counts as 0; at most seven digits keep the fen within int range.
                    int rent = mEtRentAmount.getText().toString().matches("\\d{1,7}") ? Integer.valueOf(mEtRentAmount.getText().toString()) : 0;
                    // Input such as "0", or text that is not 1 to 7 digits, reaches here as 0 and
                    // shows the "rent must be above 0" toast.
                    if (rent > 0) {
                        mRentAmount = rent * 100;
                        if (!TextUtils.isEmpty(mEtDesc.getText())) {
                            mDesc = mEtDesc.getText().toString();
                            // The reply arrives in onDataChanged, which closes the form.
                            lwAc.sendCreatePeakAlternation(lwAc, networkHelper, mLat, mLng, mAddress, mDesc, mRentAmount, unitType,
                                    carportType, identity, start_hour, end_hour);
                        } else {
                            ToastUtils.show(lwAc, "描述不能为空");
                        }
                    } else {
                        ToastUtils.show(PublishPeakAlternation.this, "输入租金大于0");
                    }
                } else {
                    ToastUtils.show(PublishPeakAlternation.this, "请输入租金");
                }
            } else {
                ToastUtils.show(PublishPeakAlternation.this, "请选择地址");
            }

        } else if (v == mEtRentAmount) {
            mEtRentAmount.requestFocus();
            mEtRentAmount.setCursorVisible(true);
        }

    }

    public void addListeners() {
        mCommonTitlebar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishPeakAlternation.this, WebActivity.class);
                intent.putExtra("url", SystemParams.PUBLISH_RULE);
                startActivity(intent);
            }
        });
        mRangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max) {
                // The switch limits handling to the range_seek_bar id.
                switch (view.getId()) {
                    case R.id.range_seek_bar:
                        // Casting truncates the thumb values, and end_hour is raised to at least
                        // 1. For example, min 8.6 and max 30.2 give start 8 and end 30; since max
                        // is above 24, the label shows "当前 8:00 ~ 次日 6:00".
                        start_hour = (int) min;
                        if (max < 1) {
                            end_hour = 1;
                        } else {
                            end_hour = (int) max;
                        }
                        // 超过24点的部分显示为次日时间
                        if (max > 24) {
                            int next_hour_end;
                            next_hour_end = end_hour - 24;
                            mTvPeakAlternationTime.setText("当前 " + start_hour + ":00 ~ 次日 " + next_hour_end + ":00");
                        } else {
                            mTvPeakAlternationTime.setText("当前 " + start_hour + ":00 ~ 当日 " + end_hour + ":00");
                        }
                        break;

                }
            }
        });


    }


    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        // Closes on the create reply without reading the response content.
        if (urls.equals("http://api.carport.example/app-api/api/carport/share/create_share_carport_share.json")) {
            finish();
        }
    }

    /**
     * Does nothing if the tapped view is already highlighted, so exactly one carport type stays
     * highlighted; the caller sets the matching code.
     */
    private void selectCarportType(TextView selectView) {
        if (selectView != carportTypeView) {
            carportTypeView.setSelected(false);
            carportTypeView.setTextColor(getResources().getColor(R.color.black));
            selectView.setSelected(true);
            selectView.setTextColor(getResources().getColor(R.color.bluish_green));
            carportTypeView = selectView;
        }
    }

    /**
     * Works the same way for the personal and merchant choices.
     */
    private void selectIdentityType(TextView selectView) {
        if (selectView != identityView) {
            identityView.setSelected(false);
            identityView.setTextColor(getResources().getColor(R.color.black));
            selectView.setSelected(true);
            selectView.setTextColor(getResources().getColor(R.color.bluish_green));
            identityView = selectView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2002 brings searched coordinates (0 if missing) and an address. 2003 uses
        // RentMapFragment's static position. Any other result, such as a cancel, leaves the form
        // unchanged.
        if (requestCode == 2001 && resultCode == 2002) {//搜索回来的地址经纬度
            LatLng latLng = new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
            mLat = latLng.latitude;
            mLng = latLng.longitude;
            mAddress = data.getStringExtra("SearchAddress");
            mTvAddress.setText(mAddress);
        } else if (requestCode == 2001 && resultCode == 2003) {//使用地图页的位置
            // mAddress is not updated here; publishing still sends this address, because it reads
            // the label text.
            mLat = RentMapFragment.mLatitude;
            mLng = RentMapFragment.mLongitude;
            mTvAddress.setText(RentMapFragment.address);
        }
    }

}
