/*
 * Shows a bottom-anchored dialog for one carport picked on the map, and sends its buttons to
 * calling, booking or the details screen. Once the base dialog has built its layout and run
 * findViews(), setInitData() fills the views from a MapCarportData. It also enables or disables
 * booking by the carport's distance from FinderMapFragment.mCenterLatLng. The click handlers read
 * mCarportData, so setInitData() must run before any button is tapped.
 */
package com.bratanor.liewei.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bratanor.library.cqx.Base.BaseDialog;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.account.CheckOutCounter;
import com.bratanor.liewei.activity.login.AccountLogin;
import com.bratanor.liewei.activity.personal.CarInformation;
import com.bratanor.liewei.activity.ui.CarportsDetailActivity;
import com.bratanor.liewei.fragment.FinderMapFragment;
import com.bratanor.liewei.net.response.MapCarportData;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.UmengBuriedPointUtils;
import com.bratanor.liewei.utils.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

public class MapPublishCarportDialog extends BaseDialog {
    private Context mcontext;
    private TextView tvServiceFee;
    private RelativeLayout mLlDialog;
    private TextView mAddress;
    private TextView mTvDistanceFee;
    private TextView mCall;
    private TextView  mOrderCarport;
    private ImageView mCarportPic;
    private MapCarportData mCarportData;
    private ImageView mCanNotOrder;

    public MapPublishCarportDialog(final Context context) {
        super(context, R.style.no_dim_dialog);
        mcontext = context;
    }

    public MapPublishCarportDialog(final Context context, int theme) {
        super(context, R.style.no_dim_dialog);
        mcontext = context;
    }

    public MapPublishCarportDialog(final Context context, final boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mcontext = context;
    }

    /**
     * Call only after findViews(), since every view field is null before that. An empty list of
     * location pictures shows the placeholder.
     */
    public void setInitData(MapCarportData data) {
        mCarportData = data;
        // getLocation_pics() must not be null, since isEmpty() is called on it; only the first
        // picture is ever shown.
        ImageLoader.getInstance().displayImage(mCarportData.getLocation_pics().isEmpty() ? null : mCarportData.getLocation_pics().get(0), mCarportPic, UIUtils.option_carports);

        long nowTime = new Date().getTime();
        mAddress.setText(mCarportData.getLocation_name());
        // intValue() drops the fraction, so a service fee of 5.9 shows as "￥5".
        tvServiceFee.setText("￥"+String.valueOf(mCarportData.getService_money().intValue()));  //服务费

        // Built from the carport's own coordinates; used both for the 2000 m booking check and for
        // the distance text below.
        LatLng latLng = new LatLng(mCarportData.getLat(), mCarportData.getLng());
        // 距离地图中心超过2000米的车位不可预约
        if (DistanceUtil.getDistance(latLng, FinderMapFragment.mCenterLatLng) > 2000.0) {
            // Beyond 2000 m the reminder image shows, booking and calling are disabled and the
            // booking button turns grey. The else branch restores all of these, which matters
            // because the same dialog can be refilled for another carport.
            mCanNotOrder.setVisibility(View.VISIBLE);
            mOrderCarport.setEnabled(false);
            mOrderCarport.setBackgroundColor(mcontext.getResources().getColor(R.color.text_light_grey));
            mCall.setEnabled(false);
        }else {
            mCanNotOrder.setVisibility(View.GONE);
            mOrderCarport.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.ripple_btn_green_rectangle));
            mOrderCarport.setEnabled(true);
            mCall.setEnabled(true);
        }
        // Fee type 0 is free, and 1 is hourly with carport_fee_money cut to whole yuan, so 3.5
        // gives "·￥3/小时". Type 2 shows a dash as the price. Any other value leaves the previous
        // text in place.
        if (mCarportData.getCarport_fee_type() == 0) {
            mTvDistanceFee.setText(LocationUtils.Mapdistance(null, latLng, 2) + "·免费");
        }else if (mCarportData.getCarport_fee_type() == 1) {
            mTvDistanceFee.setText(LocationUtils.Mapdistance(null, latLng, 2) + "·￥" + String.valueOf(mCarportData.carport_fee_money.intValue()) + "/小时");
        }else if (mCarportData.getCarport_fee_type() == 2) {
            mTvDistanceFee.setText(LocationUtils.Mapdistance(null, latLng, 2) + "·¥-/小时");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.publish_carport_dialog;
    }

    /**
     * Hands the number to UIUtils.CallAlert; the call button passes the carport's mobile number.
     */
    public void showDialog(String phoneNumber) {
        UIUtils.CallAlert(mcontext, phoneNumber);
    }

    /**
     * Binds every view field that setInitData() and the click handlers depend on.
     */
    @Override
    protected void findViews() {
        mCarportPic = (ImageView)findViewById(R.id.iv_carport_pic);
        tvServiceFee = (TextView) findViewById(R.id.tv_service_fee);
        mCall = (TextView)findViewById(R.id.tv_call);
        mOrderCarport = (TextView)findViewById(R.id.tv_order_carport);
        mLlDialog = (RelativeLayout)findViewById(R.id.ll_dialog);
        mTvDistanceFee = (TextView)findViewById(R.id.tv_distance_fee);
        mAddress = (TextView)findViewById(R.id.tv_address);
        mCanNotOrder = (ImageView)findViewById(R.id.can_not_order_remind);

        // These casts need the context to implement View.OnClickListener, or they throw
        // ClassCastException; setOnClickListener() below replaces all three listeners at once.
        mCall.setOnClickListener((View.OnClickListener)mContext);
        mOrderCarport.setOnClickListener((View.OnClickListener)mContext);
        mLlDialog.setOnClickListener((View.OnClickListener)mContext);

        setOnClickListener();

    }

    @Override
    protected void setWindowParam() {
        // Full width and content height at the bottom.
        setWindowParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Tapping outside the dialog dismisses it.
        setCanceledOnTouchOutside(true);
    }

    public void setOnClickListener() {
        mCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengBuriedPointUtils.setBuriedPoint(mcontext,"009","dialog的拨打电话");
                showDialog(mCarportData.getMobile());
            }
        });
        mOrderCarport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored account the login screen opens. With an account whose car info
                // flag is 0 the car information screen opens. Only otherwise does checkout open
                // with the carport id. The dialog stays open in all three cases.
                if (Utility.getAccount(mContext) == null) {
                    Intent intent = new Intent(mContext, AccountLogin.class);
                    mContext.startActivity(intent);
                }else if (Utility.getAccount(mContext).getCar_info().getCar_info_created() == 0) {
                    Intent intent = new Intent(mContext, CarInformation.class);
                    mContext.startActivity(intent);
                } else {
                    UmengBuriedPointUtils.setBuriedPoint(mcontext,"010","点击预约");
                    Intent intent = new Intent(mContext, CheckOutCounter.class);
                    intent.putExtra("carport_id", mCarportData.getCarport_id());
                    mContext.startActivity(intent);
                }
            }
        });
        // Tapping the dialog body opens the carport detail screen and then dismisses the dialog.
        mLlDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CarportsDetailActivity.class);
                intent.putExtra("carport_id", mCarportData.getCarport_id());
                mContext.startActivity(intent);
                dismiss();
            }
        });
    }
}
