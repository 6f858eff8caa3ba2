/*
 * Bottom dialog that summarises one parking-space reservation from a map response and opens its
 * detail screen when the card is tapped. findViews binds the text views and the card. setInitData
 * must come after that, since it writes into those views. It then attaches the listener that uses
 * the stored reservation to build the detail intent.
 */
package com.bratanor.liewei.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratanor.library.cqx.Base.BaseDialog;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.PublishCp.ReservationDetail;
import com.bratanor.liewei.net.response.FindMapReservationRp;
import com.bratanor.liewei.utils.Utility;

/**
 * 车位预约信息对话框
 */
public class HunterOfferCarportDialog extends BaseDialog {
    private TextView mArriveTime;
    private TextView mStayTime;
    private TextView mFreeLimit;
    private TextView mServiceMoney;
    private TextView mAddress;
    private FindMapReservationRp mReservationRp;

    private Context mcontext;
    private CardView mCardView;

    public HunterOfferCarportDialog(Context context) {
        super(context, R.style.no_dim_dialog);
        mcontext = context;
    }

    public HunterOfferCarportDialog(Context context, int theme) {
        super(context, R.style.no_dim_dialog);
        mcontext = context;
    }

    public HunterOfferCarportDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mcontext = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hunter_offer_carport_dialog;
    }

    @Override
    protected void findViews() {
        mCardView = (CardView) findViewById(R.id.card_view);
        mArriveTime = (TextView) findViewById(R.id.tv_arrive_time);
        mStayTime = (TextView) findViewById(R.id.tv_stay_time);
        mFreeLimit = (TextView) findViewById(R.id.tv_free_limit);
        mServiceMoney = (TextView) findViewById(R.id.tv_service_money);
        mAddress = (TextView) findViewById(R.id.tv_address);
        // The context must implement View.OnClickListener or this cast throws. This listener lasts
        // only until setInitData replaces it with the detail-screen handler.
        mCardView.setOnClickListener((View.OnClickListener) mcontext);
    }

    public void setInitData(FindMapReservationRp data) {
        mReservationRp = data;
        // The arrival time string is parsed with Long.valueOf, so it must be a decimal number; an
        // empty or non-numeric value throws NumberFormatException.
        mArriveTime.setText(TimeUitlYY.getNewTime(mcontext, Long.valueOf(mReservationRp.getArrive_time()))); 
        mStayTime.setText(Utility.StayTimeChangeHours(mReservationRp.getStay_time()));
        // A fee flag of 0 shows free; any other value shows unlimited.
        if (mReservationRp.getFor_fee_carport() == 0) {
            mFreeLimit.setText("免费");
        } else {
            mFreeLimit.setText("不限");
        }
        // 金额以分为单位，换算成元
        int money=mReservationRp.getAmount()/100;
        mServiceMoney.setText("¥"+String.valueOf(money));
        mAddress.setText(mReservationRp.getLocation_name());
        // Attached here rather than in findViews because the handler reads the reservation id from
        // mReservationRp, which only this method sets.
        setOnClickListener();
    }

    @Override
    protected void setWindowParam() {
        setWindowParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
    }

    protected void setOnClickListener() {
        mCardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens ReservationDetail with the reservation id under the reservationId key,
                // then closes this dialog.
                Intent intent = new Intent(mcontext, ReservationDetail.class);
                intent.putExtra("reservationId", mReservationRp.getReservation_id());
                mcontext.startActivity(intent);
                dismiss();
            }
        });
    }
}
