/*
 * Collects a parking reservation demand for the place passed in the starting intent (address,
 * mLat, mLng): the accepted radius, arrival time, parking duration, an optional description and a
 * service fee, plus the state of the mSwAcceptCharge switch. The fee buttons and three wheel
 * dialogs fill the fields, and two child activities send their results back through
 * onActivityResult. The confirm button validates the fields and shows SurePayDialog, whose confirm
 * callback sends the create-reservation request. The free-discount count requested in initData and
 * the reservation reply both arrive in onDataChanged. The reservation reply closes the search
 * screens and this one.
 */
package com.bratanor.liewei.activity.SearchCp;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.activity.personal.CarInformation;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.SurePayDialog;
import com.bratanor.liewei.view.WheelCarportScope;
import com.bratanor.liewei.view.WheelCityDialog;
import com.bratanor.liewei.view.WheelDurationDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布车位预约
 */
public class PublishParkingDemand extends TitleBarActivity {
    @ContentWidget(value = R.id.ll_scope)
    private LinearLayout mLlScope;
    @ContentWidget(value = R.id.ll_arrive_time)
    private LinearLayout mLlArriveTime;
    @ContentWidget(value = R.id.tv_scope)
    private TextView mTvScope;
    @ContentWidget(value = R.id.ll_say)
    private LinearLayout mLlSay;
    @ContentWidget(value = R.id.tv_say)
    private TextView mTvSay;
    @ContentWidget(value = R.id.tv_sure)
    private TextView mTvSure;
    @ContentWidget(value = R.id.tv_arrive_time)
    private TextView mArriveTime;
    @ContentWidget(value = R.id.ll_duration)
    private LinearLayout mLlDuration;
    @ContentWidget(value = R.id.tv_duration)
    private TextView mTvDuration;

    @ContentWidget(value = R.id.switch_charge)
    private SwitchCompat mSwAcceptCharge;
    @ContentWidget(value = R.id.ten)
    private TextView mTen;
    @ContentWidget(value = R.id.tv_fifteen)
    private TextView mTvFifteen;
    @ContentWidget(value = R.id.tv_twenty)
    private TextView mTvTwenty;
    @ContentWidget(value = R.id.tv_thirty)
    private TextView mTvThirty;
    @ContentWidget(value = R.id.tv_forty)
    private TextView mTvForty;
    @ContentWidget(value = R.id.tv_fifty)
    private TextView mTvFifty;
    @ContentWidget(value = R.id.tv_free)
    private TextView mTvFree;
    @ContentWidget(value = R.id.tv_other_amount)
    private TextView mOtherAmount;
    @ContentWidget(value = R.id.tv_destination)
    private TextView mTvDestination;

    /**
     * The fee option currently shown as selected. It starts as mTen in initData and is swapped
     * only by initSelectFee, which needs it to be non-null.
     */
    private TextView mSelectFee;

    private SurePayDialog surePayDialog;

    //纬度
    public double mLat;
    //经度
    public double mLng;

    private WheelCarportScope wheelCarportScope;
    private WheelCityDialog wheelBookTime;
    private WheelDurationDialog wheelDurationDialog;

    /**
     * Arrival time in milliseconds from the time wheel. It stays 0 until one is chosen, and the
     * confirm check treats 0 as not set.
     */
    private long arrive_time;
    /**
     * Optional description from BookDesctribe. It is null when none was entered and is sent as it
     * stands.
     */
    private String content;

    /**
     * Accepted radius in metres. The default of 500 lets confirm pass the scope check even if the
     * wheel is never opened.
     */
    private int scope = 500;
    /**
     * 1 while mSwAcceptCharge is on and 0 when it is off. It is sent with the request and is also
     * passed to SetServiceFee as carport_type.
     */
    private int for_fee_carport = 1;
    /**
     * Selected fee as a whole-number string, parsed with Integer.valueOf at confirm and send time
     * and passed through Utility.ChangeCent before sending.
     */
    private String mServiceFee = "10";
    /**
     * Both child activities are started with RequestCode. ResultCode marks a custom-fee result and
     * DescribeResultCode a description result.
     */
    public static int RequestCode = 100;
    public static int ResultCode = 101;
    public static int DescribeResultCode = 102;
    private int FreeCount = 0;
    //标识免单
    private int mForFree;
    //停车时长
    private int mParkingDuration = 0;//单位分钟，默认无限制


    @Override
    public int getLayoutId() {
        return R.layout.publish_parking_demand;
    }

    @Override
    public void initData() {

        // The free-discount reply arrives later in onDataChanged and decides whether mTvFree is
        // usable. Coordinates fall back to 0 when the extras are absent.
        lwAc.sendFreeDiscount(lwAc, getNetworkHelper());
        mLat = getIntent().getDoubleExtra("mLat", 0);
        mLng = getIntent().getDoubleExtra("mLng", 0);
        mTen.setOnClickListener(this);
        mTvFifteen.setOnClickListener(this);
        mTvTwenty.setOnClickListener(this);
        mTvThirty.setOnClickListener(this);
        mTvForty.setOnClickListener(this);
        mTvFifty.setOnClickListener(this);
        mTvFree.setOnClickListener(this);
        mOtherAmount.setOnClickListener(this);
        mLlScope.setOnClickListener(this);
        mLlArriveTime.setOnClickListener(this);
        mLlSay.setOnClickListener(this);
        mTvSure.setOnClickListener(this);
        mLlDuration.setOnClickListener(this);

        // Marks mTen by hand rather than through initSelectFee, because mSelectFee is still null
        // here. This matches the "10" default of mServiceFee.
        mTen.setSelected(true);
        mTen.setTextColor(getResources().getColor(R.color.bluish_green));
        mSwAcceptCharge.setChecked(true);
        mSelectFee = mTen;
        wheelDurationDialog = new WheelDurationDialog(this);
        wheelCarportScope = new WheelCarportScope(this);
        wheelBookTime = new WheelCityDialog(this);
        // surePayDialog must exist before addListeners attaches its confirm callback.
        surePayDialog = new SurePayDialog(this);

    }

    @Override
    public void addListeners() {
        mSwAcceptCharge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On: enables the 10 and 15 options and then selects 10 through performClick, so
                // onClick updates both the highlight and mServiceFee. Off: greys those two out and
                // falls back to 20. In both cases the Other label is reset, because a custom
                // amount is no longer selected.
                if (isChecked) {
                    for_fee_carport = 1;
                    mTen.setEnabled(true);
                    mTen.setBackgroundDrawable(getResources().getDrawable(R.drawable.parking_fee_checkbox_select));
                    mTvFifteen.setEnabled(true);
                    mTvFifteen.setBackgroundDrawable(getResources().getDrawable(R.drawable.parking_fee_checkbox_select));
                    mTen.performClick();
                    mOtherAmount.setText("其他");
                } else {
                    for_fee_carport = 0;
                    mTen.setEnabled(false);
                    mTen.setBackgroundColor(getResources().getColor(R.color.line));
                    mTvFifteen.setEnabled(false);
                    mTvFifteen.setBackgroundColor(getResources().getColor(R.color.line));
                    mTvTwenty.performClick();
                    mOtherAmount.setText("其他");
                }
            }
        });

        surePayDialog.setSurePay(new SurePayDialog.OnSureClick() {
            @Override
            public void sureSend() {
                // Free: sends free flag 1 and fee 0 whatever mServiceFee holds. Otherwise: sends
                // flag 0 and the fee string, e.g. "15", parsed and passed through
                // Utility.ChangeCent.
                if (mForFree == 1) {
                    lwAc.sendCreateReservation(lwAc, getNetworkHelper(), mLat, mLng, mTvDestination.getText().toString(), scope, for_fee_carport, arrive_time, 1, 0, content, mParkingDuration);
                } else {
                    lwAc.sendCreateReservation(lwAc, getNetworkHelper(), mLat, mLng, mTvDestination.getText().toString(), scope, for_fee_carport, arrive_time, 0, (Utility.ChangeCent(Integer.valueOf(mServiceFee))), content, mParkingDuration);

                }

            }
        });
        // The title bar's right text opens the reservation rules page in WebActivity.
        mCommonTitlebar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishParkingDemand.this, WebActivity.class);
                intent.putExtra("url", SystemParams.ReservationRule);
                startActivity(intent);
            }
        });

    }

    @Override
    public void initViews() {
        setCenterText("发布车位预约单");
        setRightText("规则", 10);
        mTvDestination.setText(getIntent().getStringExtra("address"));
    }

    @Override
    public void onClick(View v) {
        // Each preset moves the highlight and sets mServiceFee. Only mTvFree sets fee "0", and
        // through initSelectFee it also sets mForFree to 1.
        if (v == mTen) {
            initSelectFee(mTen);
            mServiceFee = "10";
        } else if (v == mTvFifteen) {
            initSelectFee(mTvFifteen);
            mServiceFee = "15";
        } else if (v == mTvTwenty) {
            initSelectFee(mTvTwenty);
            mServiceFee = "20";
        } else if (v == mTvThirty) {
            initSelectFee(mTvThirty);
            mServiceFee = "30";
        } else if (v == mTvForty) {
            initSelectFee(mTvForty);
            mServiceFee = "40";
        } else if (v == mTvFifty) {
            initSelectFee(mTvFifty);
            mServiceFee = "50";
        } else if (v == mTvFree) {
            initSelectFee(mTvFree);
            mServiceFee = "0";
        } else if (v == mOtherAmount) {
            // SetServiceFee receives the current for_fee_carport as carport_type. Its fee comes
            // back in onActivityResult under ResultCode.
            Intent intent = new Intent(this, SetServiceFee.class);
            if (for_fee_carport == 1) {
                intent.putExtra("carport_type", 1);
            } else {
                intent.putExtra("carport_type", 0);
            }
            startActivityForResult(intent, RequestCode);
        } else if (v == mLlScope) {   //选择车位范围
            wheelCarportScope.show();
            // The listener is attached again on each open, replacing the previous one. The option
            // must be a whole-number string: "1000" shows "1000米" and sets scope to 1000.
            wheelCarportScope.setOnCarClickListener(new WheelCarportScope.OnProvinceClickListener() {
                @Override
                public void onProvinceBtnClick(String Option) {
                    mTvScope.setText(Option + "米");
                    mTvScope.setTextColor(getResources().getColor(R.color.black));
                    scope = Integer.valueOf(Option);
                }
            });
        } else if (v == mLlArriveTime) {  //到达时间
            wheelBookTime.show();
            wheelBookTime.setOnComfirmClickListener(new WheelCityDialog.OnComfirmClickListener() {
                @Override
                public void onComfirmBtnClick(String time, long Millisecond) {
                    // The label is formatted from the milliseconds, and arrive_time keeps the raw
                    // value for the request.
                    mArriveTime.setText(TimeUitlYY.getNewTime(lwAc, Millisecond));
                    mArriveTime.setTextColor(getResources().getColor(R.color.black));
                    arrive_time = Millisecond;

                }
            });

        } else if (v == mLlDuration) {  //需要时长
            wheelDurationDialog.show();
            wheelDurationDialog.setOnDurationClickListener(new WheelDurationDialog.OnDurationClickListener() {
                @Override
                public void onProvinceBtnClick(String Option, int position) {

                    mTvDuration.setText(Option);
                    mTvDuration.setTextColor(getResources().getColor(R.color.black));

                    // Maps wheel positions to minutes: 0 is no limit (0), 1 is 30, and from 2 on
                    // each step adds an hour. For example, position 4 gives (4 - 1) * 60 = 180.
                    if (position == 0) {
                        mParkingDuration = 0;
                    } else if (position == 1) {
                        mParkingDuration = 30;
                    } else {
                        mParkingDuration = (position - 1) * 60;
                    }

                }
            });

        } else if (v == mLlSay) {  //预约描述

            // The description comes back in onActivityResult under DescribeResultCode.
            Intent intent = new Intent(this, BookDesctribe.class);
            startActivityForResult(intent, RequestCode);
        } else if (v == mTvSure) {     //确认发布
            //检查是否填写车辆信息
            if (Utility.getAccount(lwAc).getCar_info().getCar_info_created() == 1) {


                if (scope > 0) {

                    if (arrive_time > 0) {

                        if (mForFree == 1 || Integer.valueOf(mServiceFee) > 0) {

                            // The dialog shows the fee string. Its confirm button runs sureSend
                            // from addListeners, which sends the request.
                            surePayDialog.show();
                            surePayDialog.setData(mServiceFee);

                        } else {

                            ToastUtils.show(lwAc, "服务费大于等于1元");
                        }
                    } else {
                        ToastUtils.show(lwAc, "请选择预约的时间");

                    }
                } else {

                    ToastUtils.show(lwAc, "请选择能接受的停车范围");
                }
            } else {

                Intent intent = new Intent(this, CarInformation.class);
                startActivity(intent);
            }
        }

    }

    /**
     * Moves the highlight from mSelectFee to view and recomputes mForFree. Reselecting the current
     * view does nothing, so mForFree keeps its value.
     */
    private void initSelectFee(TextView view) {
        if (view != mSelectFee) {
            mSelectFee.setSelected(false);
            mSelectFee.setTextColor(getResources().getColor(R.color.black));
            view.setSelected(true);
            view.setTextColor(getResources().getColor(R.color.bluish_green));
            mSelectFee = view;
            if (view == mTvFree) {
                mForFree = 1;
            } else {
                mForFree = 0;
            }
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException {

        // The free-discount reply carries count as a string. A positive count enables mTvFree,
        // otherwise it is greyed out. Either way the label shows the count, e.g. 免单(3).
        if (urls.equals("http://api.parking.example/app-api/api/discount/get_free_discount.json")) {

            JSONObject jData = new JSONObject(response.getData());
            int FreeCount = Integer.valueOf(jData.getString("count"));
            if (FreeCount > 0) {

                mTvFree.setEnabled(true);
                mTvFree.setBackgroundDrawable(getResources().getDrawable(R.drawable.parking_fee_checkbox_select));
            } else {


                mTvFree.setEnabled(false);
                mTvFree.setBackgroundColor(getResources().getColor(R.color.line));
            }
            mTvFree.setText("免单(" + String.valueOf(FreeCount) + ")");

        } else if (urls.equals("http://api.parking.example/app-api/api/reservation/create_reservation.json")) {

            // On a created reservation the dialog closes first. Then the search screens held in
            // static fields are finished and their fields cleared so they are not finished twice.
            // This activity finishes last.
            surePayDialog.dismiss();
            //关闭搜索界面
            if (SearchActivity.searchInstance != null) {

                SearchActivity.searchInstance.finish();
                SearchActivity.searchInstance = null;
            }
            if (NearbyCarport.nearbyInstance != null) {
                NearbyCarport.nearbyInstance.finish();
                NearbyCarport.nearbyInstance = null;
            }
            finish();


        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both children share RequestCode, so the result code tells which one answered. A custom
        // fee shows as ¥ plus the amount and selects the Other option, which also resets mForFree
        // to 0.
        if (requestCode == RequestCode && resultCode == ResultCode) {
            mServiceFee = data.getStringExtra("fee");
            mOtherAmount.setText("¥" + mServiceFee);
            initSelectFee(mOtherAmount);
        } else if (requestCode == RequestCode && resultCode == DescribeResultCode) {
            // An empty description restores the placeholder 选填 and sets content to null, so no
            // description is sent.
            String mContent = data.getStringExtra("describe");
            if (!mContent.equals("")) {
                mTvSay.setText(mContent);
                content = data.getStringExtra("describe");
            } else {
                mTvSay.setText("选填");
                content = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
