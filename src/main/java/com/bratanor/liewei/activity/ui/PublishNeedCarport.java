/*
 * Form for publishing a parking-space request. Location and address arrive from the calling screen
 * and can be replaced by picking on MarkerLocationActivity (request 1004, accepted only with
 * result 1005). Scope comes from a wheel dialog and defaults to 500. The share type toggles
 * between whole rent (2) and staggered (1); only staggered shows a 0–47 hour range bar, where
 * hours past 24 mean the next day. Submit checks location, scope and price in that order, sends
 * the price times 100, and on the create response opens MySeekHelpActivity and closes this form.
 */
package com.bratanor.liewei.activity.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.library.cqx.view.RangeSeekBar;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.view.WheelCarportScope;

import org.json.JSONException;

public class PublishNeedCarport extends TitleBarActivity {
    @ContentWidget(R.id.ll_address)
    private LinearLayout mLlAddress;
    @ContentWidget(R.id.tv_address)
    private TextView mTvAddress;
    @ContentWidget(R.id.ll_scope)
    private LinearLayout mLlScope;
    @ContentWidget(R.id.tv_scope)
    private TextView mTvScope;
    @ContentWidget(R.id.tv_all_rent)
    private TextView mAllRent;
    @ContentWidget(R.id.tv_staggering_peak)
    private TextView mTvStaggeringPeak;
    @ContentWidget(R.id.ll_duration)
    private LinearLayout mLlDuration;
    @ContentWidget(R.id.tv_peak_alternation_time)
    private TextView mTvPeakAlternationTime;
    @ContentWidget(R.id.et_reasonable_price)
    private EditText mEtReasonablePrice;
    @ContentWidget(R.id.tv_sure)
    private TextView mTvSure;
    @ContentWidget(R.id.range_seek_bar)
    private RangeSeekBar mRangeSeekBar;
    private WheelCarportScope wheelCarportScope;
    private double mLat;
    private double mLng;
    private String locationName;
    /**
     * The share-type button currently highlighted; selectShareType swaps it so only one is
     * selected.
     */
    private TextView shareTypeView;

    /**
     * Defaults span the full 0–47 range and whole rent, matching the state that initViews sets up.
     */
    private int start_hour = 0;
    private int end_hour = 47;
    private int share_type = 2;
    private int amount;
    private int scope = 500;

    @Override
    public int getLayoutId() {
        return R.layout.publish_need_carport;
    }

    @Override
    public void initData() {
        // A missing extra leaves 0, which the mLat > 0 check on submit rejects as no destination.
        mLat = getIntent().getDoubleExtra("lat", 0);
        mLng = getIntent().getDoubleExtra("lng", 0);
        locationName = getIntent().getStringExtra("address");
        if (!TextUtils.isEmpty(locationName))
            mTvAddress.setText(locationName);
    }

    @Override
    public void addListeners() {
        mRangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max) {
                switch (view.getId()) {
                    case R.id.range_seek_bar:
                        start_hour = (int) min;
                        // Forces an end hour of at least 1: a max of 0.4 gives end_hour 1.
                        if (max < 1) {
                            end_hour = 1;
                        } else {
                            end_hour = (int) max;
                        }

                        // Past 24 the end hour belongs to the next day; max 30 gives end_hour 30,
                        // shown as 次日 6:00.
                        if (max > 24) {
                            int end = end_hour - 24;
                            mTvPeakAlternationTime.setText("当前 " + start_hour + ":00 ~ 次日 " + end + ":00");
                        } else {
                            mTvPeakAlternationTime.setText("当前 " + start_hour + ":00 ~ 当日 " + end_hour + ":00");
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void initViews() {
        setCenterText("发布求助车位");
        mTvSure.setOnClickListener(this);
        mTvScope.setOnClickListener(this);
        mAllRent.setOnClickListener(this);
        mLlScope.setOnClickListener(this);
        mTvStaggeringPeak.setOnClickListener(this);
        mLlAddress.setOnClickListener(this);
        wheelCarportScope = new WheelCarportScope(this);
        mAllRent.setSelected(true);
        mAllRent.setTextColor(getResources().getColor(R.color.bluish_green));
        shareTypeView = mAllRent;
        mLlDuration.setVisibility(View.GONE);
        // Sets the bar's span and starting values to 0–47, consistent with the start_hour and
        // end_hour defaults.
        mRangeSeekBar.setRules(0, 47, 1, 1);
        mRangeSeekBar.setValue(0, 47);
    }

    @Override
    public void onClick(View v) {
        if (v == mLlAddress) {
            Intent intent = new Intent(PublishNeedCarport.this, MarkerLocationActivity.class);
            intent.putExtra("lat", mLat);
            intent.putExtra("lng", mLng);
            // The result is handled in onActivityResult under the same request code 1004.
            startActivityForResult(intent, 1004);
        } else if (v == mLlScope) {
            wheelCarportScope.show();
            // The listener is set again on every open; the chosen option text is both displayed
            // and parsed as the scope in metres.
            wheelCarportScope.setOnCarClickListener(new WheelCarportScope.OnProvinceClickListener() {
                @Override
                public void onProvinceBtnClick(String Option) {
                    mTvScope.setText(Option + "米");
                    mTvScope.setTextColor(getResources().getColor(R.color.black));
                    scope = Integer.valueOf(Option);
                }
            });
        } else if (v == mAllRent) {
            selectShareType(mAllRent);
            mLlDuration.setVisibility(View.GONE);
            // Whole rent hides the hour range, and submit then sends 0 and 0 for the hours.
            share_type = 2;
        } else if (v == mTvStaggeringPeak) {
            selectShareType(mTvStaggeringPeak);
            mLlDuration.setVisibility(View.VISIBLE);
            share_type = 1;
        } else if (v == mTvSure) {
            if (mLat > 0) {
                if (scope > 0) {
                    if (!TextUtils.isEmpty(mEtReasonablePrice.getText())) {
                        // The price is entered in whole units and sent times 100: entering 12
                        // sends 1200.
                        amount = Integer.valueOf(mEtReasonablePrice.getText().toString()) * 100;
                        if (share_type == 2)
                            lwAc.sendCreateRequirement(lwAc, networkHelper, mLat, mLng, locationName, scope, share_type, 0, 0, amount);
                        else
                            lwAc.sendCreateRequirement(lwAc, networkHelper, mLat, mLng, locationName, scope, share_type, start_hour, end_hour, amount);
                    } else {
                        ToastUtils.show(lwAc, "请填写心动价格");
                    }

                } else {
                    ToastUtils.show(lwAc, "请选择求租范围");
                }

            } else {
                ToastUtils.show(lwAc, "请选择目的地");
            }

        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        if (urls.equals("http://api.carport.example/carport-api/api/requirement/create_requirement.json")) {
            // Goes to the request screen, whose resume refetch shows the new request, and closes
            // the form so back does not return to it.
            startMyActivity(MySeekHelpActivity.class);
            finish();
        }
    }

    private void selectShareType(TextView selectView) {
        // Clicking the already selected button does nothing; otherwise the old one is reset to
        // black and the new one is highlighted.
        if (selectView != shareTypeView) {
            shareTypeView.setSelected(false);
            shareTypeView.setTextColor(getResources().getColor(R.color.black));
            selectView.setSelected(true);
            selectView.setTextColor(getResources().getColor(R.color.bluish_green));
            shareTypeView = selectView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as leaving the map screen with back, keeps the current location.
        if (requestCode == 1004 && resultCode == 1005) {
            mLat = data.getDoubleExtra("mMarkLat", 0);
            mLng = data.getDoubleExtra("mMarkLng", 0);
            locationName = data.getStringExtra("address");
            mTvAddress.setText(locationName);
        }
    }
}
