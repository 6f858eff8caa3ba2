/*
 * A form for publishing a carport for time-shared (peak-alternation) rent. initViews presets the
 * carport type, limit and identity choices, sets the seek bar to the full hour range, and takes
 * the starting location from Intent extras. Each option click updates both the highlighted view
 * and the int code that is sent with the request, and the range seek bar keeps start_hour and
 * end_hour in step with the time label. Relocation opens MarkerLocationActivity and
 * onActivityResult stores the returned position. Publish checks the address, rent and description
 * in that order before sending one create request, and the create reply opens
 * MyPublishRentCarports and closes the form.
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
import com.bratanor.library.cqx.view.RangeSeekBar;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.activity.ui.MarkerLocationActivity;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.fragment.RentMapFragment;
import com.bratanor.liewei.net.response.ResponseBean;

import org.json.JSONException;

public class PublishPeakAlternation extends TitleBarActivity
{

    @ContentWidget(R.id.tv_parking_lot)
    private TextView mParkingLot;
    @ContentWidget(R.id.tv_garage)
    private TextView mTvGarage;
    @ContentWidget(R.id.tv_earth)
    private TextView mTvEarth;
    /**
     * Currently highlighted carport-type view; selectCarportType dereferences it, so initViews
     * must set it before any click, here to the garage view to match carportType = 1.
     */
    private TextView carportTypeView;
    @ContentWidget(R.id.tv_address)
    private TextView mTvAddress;
    @ContentWidget(R.id.ll_relocation)
    private LinearLayout mLlRelocation;
    @ContentWidget(R.id.tv_peak_alternation_time)
    private TextView mTvPeakAlternationTime;
    @ContentWidget(R.id.range_seek_bar)
    private RangeSeekBar mRangeSeekBar;
    @ContentWidget(R.id.tv_publish)
    private TextView mTvPublish;
    @ContentWidget(R.id.ll_limit)
    private LinearLayout mLlLimit;
    @ContentWidget(R.id.tv_limit_housing_estate)
    private TextView mTvLimitHousingEstate;
    @ContentWidget(R.id.tv_merchant)
    private TextView mTvMerchant;
    @ContentWidget(R.id.tv_personal)
    private TextView mPersonal;
    /**
     * Currently highlighted identity view, set in initViews to the personal view to match identity
     * = 0.
     */
    private TextView identityView;
    /**
     * Currently highlighted limit view, set in initViews to the unlimited view to match limit_user
     * = 0.
     */
    private TextView limitView;
    private int shareType = 2;
    /**
     * The default of 1 matches the garage view highlighted in initViews and the visible limit row.
     */
    private int carportType = 1;
    private int identity = 0;
    private int limit_user = 0;
    /**
     * Sent unchanged with every publish request; nothing in this class assigns it.
     */
    private int unitType = 3;
    /**
     * The defaults 0 and 47 match the seek bar's initial full range; values above 24 stand for
     * hours of the next day.
     */
    private int start_hour = 0;
    private int end_hour = 47;
    @ContentWidget(R.id.et_rent_amount)
    private EditText mEtRentAmount;
    @ContentWidget(R.id.et_desc)
    private EditText mEtDesc;
    @ContentWidget(R.id.tv_length)
    private TextView mTvLength;
    /**
     * Entered rent multiplied by 100, e.g. "35" is sent as 3500.
     */
    private int mRentAmount;
    private String mDesc;
    @ContentWidget(R.id.tv_unlimited)
    private TextView unLimited;
    private TextWatcher watcher;
    /**
     * Start from the Intent's "lat"/"lng" extras (0.0 when absent) and are replaced by the results
     * handled in onActivityResult.
     */
    private double mLat;
    private double mLng;
    @ContentWidget(R.id.iv_reset_location)
    private ImageView mIvRestLocation;
    private String mAddress;


    @Override
    public int getLayoutId()
    {
        return R.layout.publish_peak_alternation;
    }


    @Override
    public void initData()
    {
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
                    // The counter shows the description's character count and drops back to "0"
                    // when the field is cleared.
                    mTvLength.setText(String.valueOf(s.toString().length()));
                }
                else {
                    mTvLength.setText("0");
                }
            }
        };
        mEtDesc.addTextChangedListener(watcher);
    }


    @Override
    public void addListeners()
    {
        // The right-hand title text opens the publishing rules in a WebActivity.
        mCommonTitlebar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //交易规则有页面跳转到外链
                Intent intent = new Intent(PublishPeakAlternation.this, WebActivity.class);
                intent.putExtra("url", SystemParams.PUBLISH_RULE);
                startActivity(intent);
            }
        });
        mRangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue) {
                // The listener is matched to this bar's id, so it ignores any other view it may be
                // attached to.
                switch (view.getId()) {
                    case R.id.range_seek_bar:
                        // Float positions are truncated to whole hours.
                        start_hour = (int) leftValue;
                        // A right value below 1 is forced to 1 so the end hour is never 0, e.g.
                        // 0.4 becomes end_hour 1.
                        if (rightValue < 1) {
                            end_hour = 1;
                        }
                        else {
                            end_hour = (int) rightValue;
                        }
                        // The label switches to next-day form only above 24, e.g. start 8 and
                        // right 30 show "次日 6:00", while exactly 24 is still shown as the same
                        // day.
                        if (rightValue > 24) {
                            int next_hour_end = end_hour - 24;
                            mTvPeakAlternationTime.setText("当前 " + start_hour + ":00 ~ " + "次日 " + next_hour_end + ":00");
                        }
                        else {
                            mTvPeakAlternationTime.setText("当前 " + start_hour + ":00 ~ " + "当日 " + end_hour + ":00");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    public void initViews()
    {
        setCenterText("发布车位错时共享信息");
        setRightText("规则", 10);
        mTvGarage.setSelected(true);
        mTvGarage.setTextColor(getResources().getColor(R.color.bluish_green));
        carportTypeView = mTvGarage;

        unLimited.setSelected(true);
        unLimited.setTextColor(getResources().getColor(R.color.bluish_green));
        limitView = unLimited;

        mPersonal.setSelected(true);
        mPersonal.setTextColor(getResources().getColor(R.color.bluish_green));
        identityView = mPersonal;

        // The cursor stays hidden until the amount field is tapped; the click branch for
        // mEtRentAmount turns it back on.
        mEtRentAmount.setCursorVisible(false);
        mEtRentAmount.clearFocus();

        // The bar spans 0 to 47, the same range as the start_hour and end_hour defaults, so the
        // initial label-free state and the sent values agree.
        mRangeSeekBar.setRules(0f, 47f, 1f, 1);
        mRangeSeekBar.setValue(0f, 47f);

        mLat = getIntent().getDoubleExtra("lat", 0.0);
        mLng = getIntent().getDoubleExtra("lng", 0.0);
        // The address is shown only when the extra is non-empty; otherwise publishing is refused
        // until a location sets it.
        mAddress = getIntent().getStringExtra("SearchAddress");
        if (!TextUtils.isEmpty(mAddress)) {
            mTvAddress.setText(mAddress);
        }

        mParkingLot.setOnClickListener(this);
        mTvGarage.setOnClickListener(this);
        mTvEarth.setOnClickListener(this);
        mLlRelocation.setOnClickListener(this);
        unLimited.setOnClickListener(this);
        mTvLimitHousingEstate.setOnClickListener(this);
        mPersonal.setOnClickListener(this);
        mTvMerchant.setOnClickListener(this);
        mTvPublish.setOnClickListener(this);
        mEtRentAmount.setOnClickListener(this);
    }


    @Override
    public void onClick(View v)
    {
        // Only the garage type (1) shows the limit row; choosing another type hides it and the
        // request then sends limit 0.
        if (v == mParkingLot) {
            selectCarportType(mParkingLot);
            mLlLimit.setVisibility(View.GONE);
            carportType = 0;
        }
        else if (v == mTvGarage) {
            selectCarportType(mTvGarage);
            carportType = 1;
            mLlLimit.setVisibility(View.VISIBLE);
        }
        else if (v == mTvEarth) {
            selectCarportType(mTvEarth);
            carportType = 2;
            mLlLimit.setVisibility(View.GONE);
        }
        else if (v == unLimited) {
            selectLimitType(unLimited);
            limit_user = 0;
        }
        else if (v == mTvLimitHousingEstate) {
            selectLimitType(mTvLimitHousingEstate);
            limit_user = 1;
        }
        else if (v == mPersonal) {
            selectIdentityType(mPersonal);
            identity = 0;
        }
        else if (v == mTvMerchant) {
            selectIdentityType(mTvMerchant);
            identity = 1;
        }
        else if (v == mLlRelocation) {
            Intent intent = new Intent(this, MarkerLocationActivity.class);
            intent.putExtra("lat", mLat);
            intent.putExtra("lng", mLng);
            // Request code 1004 pairs with result code 1005 in onActivityResult.
            startActivityForResult(intent, 1004);
        }
        else if (v == mTvPublish) {
            // Checks run in order (address, rent, description); the first one that fails shows a
            // toast and returns without sending.
            if (!TextUtils.isEmpty(mTvAddress.getText())) {
                mAddress = mTvAddress.getText().toString();
            }
            else {
                ToastUtils.show(this, "请选择地址");
                return;
            }
            if (!TextUtils.isEmpty(mEtRentAmount.getText())) {
                // The rent is in whole yuan, at most seven digits; other text counts as 0.
                int rent = mEtRentAmount.getText().toString().matches("\\d{1,7}") ? Integer.valueOf(mEtRentAmount.getText().toString()) : 0;
                // A blank, zero or non-matching entry such as "12.5" ends here; the largest
                // accepted value, 9999999, times 100 still fits in an int.
                if (rent > 0) {
                    mRentAmount = rent * 100;
                }
                else {
                    ToastUtils.show(this, "输入租金大于0");
                    return;
                }
            }
            else {
                ToastUtils.show(this, "请输入租金");
                return;
            }
            if (!TextUtils.isEmpty(mEtDesc.getText())) {
                mDesc = mEtDesc.getText().toString();
            }
            else {
                ToastUtils.show(lwAc, "描述不能为空");
                return;
            }
            // The resident limit belongs to the garage type only; other types send 0.
            lwAc.sendCreatePeakAlternation(lwAc, networkHelper, mLat, mLng,
                    mAddress, mDesc, mRentAmount, unitType, carportType,
                    identity, start_hour, end_hour, carportType == 1 ? limit_user : 0);
        }
        else if (v == mEtRentAmount) {
            mEtRentAmount.requestFocus();
            mEtRentAmount.setCursorVisible(true);
        }
    }


    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException
    {
        if (urls.equals("http://api.carport.example/app-api/api/carport/share/create_share_carport_share.json")) {
            // On a successful create the user is taken to their published list and the form is
            // finished so Back does not return to it.
            startMyActivity(MyPublishRentCarports.class);
            finish();
        }
    }


    /* 选择车位类型 */
    private void selectCarportType(TextView selectView)
    {
        // Picking the view that is already selected changes nothing; otherwise the old view is
        // reset to black before the new one is highlighted.
        if (selectView != carportTypeView) {
            carportTypeView.setSelected(false);
            carportTypeView.setTextColor(getResources().getColor(R.color.black));

            selectView.setSelected(true);
            selectView.setTextColor(getResources().getColor(R.color.bluish_green));
            carportTypeView = selectView;
        }
    }


    /* 选择身份类型 */
    private void selectIdentityType(TextView selectView)
    {
        // Same swap as selectCarportType, applied to the identity views.
        if (selectView != identityView) {
            identityView.setSelected(false);
            identityView.setTextColor(getResources().getColor(R.color.black));

            selectView.setSelected(true);
            selectView.setTextColor(getResources().getColor(R.color.bluish_green));
            identityView = selectView;
        }
    }


    /* 选择限制类型 */
    private void selectLimitType(TextView selectView)
    {
        // Same swap as selectCarportType, applied to the limit views.
        if (selectView != limitView) {
            limitView.setSelected(false);
            limitView.setTextColor(getResources().getColor(R.color.black));

            selectView.setSelected(true);
            selectView.setTextColor(getResources().getColor(R.color.bluish_green));
            limitView = selectView;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2002 carries a picked point in "latitude"/"longitude" plus its "SearchAddress",
        // and all of these replace the current location.
        if (requestCode == 2001 && resultCode == 2002) {
            LatLng latLng = new LatLng(data.getDoubleExtra("latitude", 0.0), data.getDoubleExtra("longitude", 0.0));
            mLat = latLng.latitude;
            mLng = latLng.longitude;
            mAddress = data.getStringExtra("SearchAddress");
            mTvAddress.setText(mAddress);
        }
        else {
            if (requestCode == 2001 && resultCode == 2003) {
                // Result 2003 takes the position and address from RentMapFragment's static fields
                // instead of from the returned Intent.
                mLat = RentMapFragment.mLatitude;
                mLng = RentMapFragment.mLongitude;
                mTvAddress.setText(RentMapFragment.address);
            }
            else {
                if (requestCode == 1004 && resultCode == 1005) {
                    //重新标注位置后的返回结果
                    mLat = data.getDoubleExtra("mMarkLat", 0.0);
                    mLng = data.getDoubleExtra("mMarkLng", 0.0);
                    mAddress = data.getStringExtra("address");
                    mTvAddress.setText(mAddress);
                }
            }
        }
    }
}
