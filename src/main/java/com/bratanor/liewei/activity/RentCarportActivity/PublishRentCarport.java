/*
 * Form screen that collects a parking space's location, space type, resident limit, owner
 * identity, monthly rent and description, then sends them as a create-share request. initViews
 * seeds the location from intent extras and highlights the default options, which must agree with
 * the int codes held in the fields. onClick moves the highlight within each option group and
 * updates the matching code; the publish branch checks the address, the rent and the description
 * in that order before sending. A matching onDataChanged call opens the user's listing screen and
 * closes this one. onActivityResult replaces the coordinates and address label with results from
 * map picker screens.
 */
package com.bratanor.liewei.activity.RentCarportActivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.activity.ui.MarkerLocationActivity;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.fragment.RentMapFragment;
import com.bratanor.liewei.net.response.ResponseBean;

import org.json.JSONException;

/**
 * @Description 发布车位出租 页面
 */
public class PublishRentCarport extends TitleBarActivity {
    @ContentWidget(R.id.tv_parking_lot)
    private TextView mParkingLot;
    @ContentWidget(R.id.tv_garage)
    private TextView mTvGarage;
    @ContentWidget(R.id.tv_earth)
    private TextView mTvEarth;
    @ContentWidget(R.id.iv_reset_location)
    private ImageView mIvRestLocation;
    @ContentWidget(R.id.tv_unlimited)
    private TextView unLimited;
    @ContentWidget(R.id.tv_limit_housing_estate)
    private TextView mTvLimitHousingEstate;
    @ContentWidget(R.id.tv_personal)
    private TextView mPersonal;
    @ContentWidget(R.id.tv_merchant)
    private TextView mTvMerchant;
    @ContentWidget(R.id.et_rent_amount)
    private EditText mEtRentAmount;
    @ContentWidget(R.id.et_desc)
    private EditText mEtDesc;
    @ContentWidget(R.id.ll_relocation)
    private LinearLayout mLlRelocation;
    @ContentWidget(R.id.ll_limit)
    private LinearLayout mLlLimit;
    @ContentWidget(R.id.tv_length)
    private TextView mTvLength;
    @ContentWidget(R.id.tv_address)
    private TextView mTvAddress;
    @ContentWidget(R.id.tv_publish)
    private TextView mTvPublish;

    /**
     * Coordinates sent with the listing; 0 when the starting intent lacks the extras, later
     * replaced by picker results in onActivityResult.
     */
    private double mLat;
    private double mLng;
    private String mAddress;
    private String mDesc;
    /**
     * Rent in fen, derived from the whole-yuan input at publish time.
     */
    private int mRentAmount;
    private TextWatcher watcher;
    /**
     * Each of these three holds the currently highlighted view of one option group, so its select
     * method can clear that view before highlighting a new one.
     */
    private TextView carportTypeView;//车位类型
    private TextView limitView;//是否限制用户
    private TextView identityView;//身份
    private int shareType = 2;
    /**
     * Codes follow the click branches: 0 parking lot, 1 garage, 2 earth; the default 1 matches the
     * garage view highlighted in initViews.
     */
    private int carportType = 1;//车位类型
    /**
     * Paired with identityView.
     */
    private int identity = 0;//身份,0为个人，1为商户
    private int limit_user = 0;//0：默认状态或不限 1: 仅限本小区业主 carport_type=1时才能使用此字段
    /**
     * Stays 3 and is passed unchanged to the create request.
     */
    private int unitType = 3;

    @Override
    public int getLayoutId() {
        return R.layout.publish_rent_carport;
    }

    @Override
    public void initData() {
        // Keeps mTvLength showing the description's character count, counted as String length; an
        // empty field shows "0".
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
        // Attached once, here, so every edit to the description refreshes the counter.
        mEtDesc.addTextChangedListener(watcher);
    }

    @Override
    public void initViews() {
        setCenterText("发布车位整租信息");
        setRightText("规则", 10);
        // The highlighted defaults (garage, unlimited, personal) must match carportType 1,
        // limit_user 0 and identity 0, or the screen would show one choice while another is sent.
        mTvGarage.setSelected(true);
        mTvGarage.setTextColor(getResources().getColor(R.color.bluish_green));
        carportTypeView = mTvGarage;
        unLimited.setSelected(true);
        unLimited.setTextColor(getResources().getColor(R.color.bluish_green));
        limitView = unLimited;
        mPersonal.setSelected(true);
        mPersonal.setTextColor(getResources().getColor(R.color.bluish_green));
        identityView = mPersonal;
        // The rent field starts without cursor or focus; tapping it runs the mEtRentAmount branch
        // of onClick, which gives both back.
        mEtRentAmount.setCursorVisible(false);
        mEtRentAmount.clearFocus();
        mLat = getIntent().getDoubleExtra("lat", 0);
        mLng = getIntent().getDoubleExtra("lng", 0);
        mAddress = getIntent().getStringExtra("SearchAddress");
        // The label is only filled when an address came in; an empty label later blocks publishing
        // with "请选择地址".
        if (!TextUtils.isEmpty(mAddress)) {
            mTvAddress.setText(mAddress);
        }
        mParkingLot.setOnClickListener(this);
        mTvGarage.setOnClickListener(this);
        mTvEarth.setOnClickListener(this);
        mIvRestLocation.setOnClickListener(this);
        mLlRelocation.setOnClickListener(this);
        unLimited.setOnClickListener(this);
        mTvLimitHousingEstate.setOnClickListener(this);
        mPersonal.setOnClickListener(this);
        mTvMerchant.setOnClickListener(this);
        mTvPublish.setOnClickListener(this);
        mEtRentAmount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mParkingLot) {
            selectCarportType(mParkingLot);
            carportType = 0;
            // The limit row is shown only for the garage type (code 1), the only type whose limit
            // is sent.
            mLlLimit.setVisibility(View.GONE);
        } else if (v == mTvGarage) {
            selectCarportType(mTvGarage);
            carportType = 1;
            mLlLimit.setVisibility(View.VISIBLE);
        } else if (v == mTvEarth) {
            selectCarportType(mTvEarth);
            carportType = 2;
            mLlLimit.setVisibility(View.GONE);
        } else if (v == unLimited) {
            selectLimitType(unLimited);
            limit_user = 0;
        } else if (v == mTvLimitHousingEstate) {
            selectLimitType(mTvLimitHousingEstate);
            limit_user = 1;
        } else if (v == mPersonal) {
            selectIdentityType(mPersonal);
            identity = 0;
        } else if (v == mLlRelocation) {
            // Opens the marker picker at the current coordinates; its reply comes back in
            // onActivityResult under request 1004 with result 1005.
            Intent intent = new Intent(this, MarkerLocationActivity.class);
            intent.putExtra("lat", mLat);
            intent.putExtra("lng", mLng);
            startActivityForResult(intent, 1004);
        } else if (v == mTvMerchant) {
            selectIdentityType(mTvMerchant);
            identity = 1;
        } else if (v == mTvPublish) {
            // The address is read from the label rather than mAddress, so an address set through
            // any onActivityResult branch is used.
            if (!TextUtils.isEmpty(mTvAddress.getText())) {
                mAddress = mTvAddress.getText().toString();
                if (!TextUtils.isEmpty(mEtRentAmount.getText())) {

                    // The rent is in whole yuan; other text counts as 0. At most seven digits
                    // keep the amount in fen within int range.
                    int rent = mEtRentAmount.getText().toString().matches("\\d{1,7}") ? Integer.valueOf(mEtRentAmount.getText().toString()) : 0;
                    // For example "25" gives 25 and a stored amount of 2500, while "0" or "12.5"
                    // give 0 and only show the "输入租金大于0" toast.
                    if (rent > 0) {
                        mRentAmount = rent * 100;
                        if (!TextUtils.isEmpty(mEtDesc.getText())) {
                            mDesc = mEtDesc.getText().toString();
                            // The server reply arrives in onDataChanged. The resident limit is sent
                            // for the garage type only.
                            lwAc.sendCreateCarportShare(lwAc, networkHelper, mLat, mLng, mAddress, mDesc, mRentAmount, unitType,
                                    carportType, identity, carportType == 1 ? limit_user : 0);
                        } else {
                            ToastUtils.show(lwAc, "描述不能为空");
                        }
                    } else {
                        ToastUtils.show(this, "输入租金大于0");
                    }
                } else {
                    ToastUtils.show(this, "请输入租金");
                }
            } else {
                ToastUtils.show(this, "请选择地址");
            }
        } else if (v == mEtRentAmount) {
            mEtRentAmount.requestFocus();
            mEtRentAmount.setCursorVisible(true);
        }
    }

    @Override
    public void addListeners() {
        // The title bar's "规则" text opens the publishing rules page in WebActivity.
        mCommonTitlebar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PublishRentCarport.this, WebActivity.class);
                intent.putExtra("url", SystemParams.PUBLISH_RULE);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        // Only the create endpoint's reply is acted on; replies for any other URL are ignored.
        if (urls.equals("http://api.carport.example/app-api/api/carport/share/create_total_carport_share.json")) {
            // finish() removes the submitted form, so going back from the listing screen does not
            // return to it.
            startMyActivity(MyPublishRentCarports.class);
            finish();
        }
    }

    /**
     * Clears the previous garage/lot/earth highlight and highlights selectView; tapping the
     * already highlighted view does nothing.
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
     * Same single-highlight swap for the personal/merchant group.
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

    /**
     * Same single-highlight swap for the unlimited/residents-only group.
     */
    private void selectLimitType(TextView selectView) {
        if (selectView != limitView) {
            limitView.setSelected(false);
            limitView.setTextColor(getResources().getColor(R.color.black));
            selectView.setSelected(true);
            selectView.setTextColor(getResources().getColor(R.color.bluish_green));
            limitView = selectView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2002 carries the picked point and address in extras; missing coordinate extras
        // become 0.
        if (requestCode == 2001 && resultCode == 2002) {
            LatLng latLng = new LatLng(
                    data.getDoubleExtra("latitude", 0),
                    data.getDoubleExtra("longitude", 0));
            mLat = latLng.latitude;
            mLng = latLng.longitude;
            mAddress = data.getStringExtra("SearchAddress");
            mTvAddress.setText(mAddress);
        } else if (requestCode == 2001 && resultCode == 2003) {
            // This branch copies RentMapFragment's static position and address; mAddress is left
            // as is, but publishing reads the label, so the new address is still sent.
            mLat = RentMapFragment.mLatitude;

            mLng = RentMapFragment.mLongitude;
            mTvAddress.setText(RentMapFragment.address);
        } else if (requestCode == 1004 && resultCode == 1005) {
            // Reply from the MarkerLocationActivity started in onClick, using its own extra keys.
            mLat = data.getDoubleExtra("mMarkLat", 0);
            mLng = data.getDoubleExtra("mMarkLng", 0);
            mAddress = data.getStringExtra("address");
            mTvAddress.setText(mAddress);
        }
    }
}
