/*
 * Shows a reservation's progress in a focusable popup window that fills the screen. The
 * constructor inflates the layout and points the call, action, finish and navigation controls at
 * the activity, which must implement View.OnClickListener. setData stores the reservation, redraws
 * the views for its status and then replaces those four handlers with the popup's own. Status 0
 * means waiting for a response, 1 means no one responded and 2 means a spot owner accepted. The
 * stored reservation is read again on each tap, so the handlers act on whatever setData last
 * supplied.
 */
package com.bratanor.liewei.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.fragment.FinderMapFragment;
import com.bratanor.liewei.http.NetworkHelper;
import com.bratanor.liewei.net.response.OwnReservation;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchOrderStatusDialog extends PopupWindow {
    private Activity ac;

    private OwnReservation mOwnReservation;

    private LieWeiApplication lw;

    private CircularImage mHead;

    private TextView mPhoneNumber;

    private TextView mRemind;

    private ImageView mCall;

    private TextView mCreateTime;

    private TextView mDo;

    private TextView mFinish;

    private TextView mNavigation;

    private NetworkHelper<ResponseBean> networkHelper;

    private CardView mCardView;

    private View mMenuView;

    public SearchOrderStatusDialog(Activity context, LieWeiApplication lw, NetworkHelper<ResponseBean> networkHelper) {

        super(context);
        this.ac = context;
        this.networkHelper = networkHelper;
        this.lw = lw;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.search_order_status, null);

        mHead = (CircularImage) mMenuView.findViewById(R.id.iv_head);
        mPhoneNumber = (TextView) mMenuView.findViewById(R.id.iv_car_number);
        mRemind = (TextView) mMenuView.findViewById(R.id.tv_remind);
        mCall = (ImageView) mMenuView.findViewById(R.id.iv_call);
        mCreateTime = (TextView) mMenuView.findViewById(R.id.tv_order_time);
        mDo = (TextView) mMenuView.findViewById(R.id.tv_do);
        mFinish = (TextView) mMenuView.findViewById(R.id.tv_finish);
        mNavigation = (TextView) mMenuView.findViewById(R.id.tv_navigation);
        mCardView = (CardView) mMenuView.findViewById(R.id.card_view);
        // These activity handlers apply only until setData runs setOnListener, which replaces all
        // four.
        mCall.setOnClickListener((View.OnClickListener) ac);
        mDo.setOnClickListener((View.OnClickListener) ac);
        mFinish.setOnClickListener((View.OnClickListener) ac);
        mNavigation.setOnClickListener((View.OnClickListener) ac);

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // The background comes from the transparency color resource, so the content view's own
        // drawing decides what shows behind the card.
        ColorDrawable dw = new ColorDrawable(ac.getResources().getColor(R.color.transparency));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    public void setData(OwnReservation mOwnReservation) {
        this.mOwnReservation = mOwnReservation;
        initDataView();
        setOnListener();
    }

    /**
     * The arrival time goes through Long.valueOf and TimeUitlYY with the fixed style argument,
     * after the literal prefix. Each branch below sets only some views. Views it skips keep values
     * from an earlier setData, and any status other than 0, 1 or 2 changes nothing but this time
     * line.
     */
    public void initDataView() {
        mCreateTime.setText("预约时间"
                + TimeUitlYY.millisecondsToString(10, Long.valueOf(mOwnReservation.getArrive_time())));
        // 未被接单
        if (mOwnReservation.getReservation_status() == 0) {
            // Waiting state: a generic logo, with call and finish greyed and disabled because
            // there is no owner to contact yet.
            mHead.setImageResource(R.drawable.car_logo);
            mPhoneNumber.setText("有车友已收到您的信息");
            mPhoneNumber.setTextColor(ac.getResources().getColor(R.color.black));
            mRemind.setText("请等待回应");
            mRemind.setTextColor(ac.getResources().getColor(R.color.text_light_grey));
            mCall.setImageResource(R.drawable.call_grey);
            mCall.setEnabled(false);
            mFinish.setBackgroundResource(R.drawable.circle_grey_shape);
            mFinish.setEnabled(false);
            mCardView.setCardBackgroundColor(ac.getResources().getColor(R.color.alpha_white));
            mDo.setText("放弃");
        }
        else if (mOwnReservation.getReservation_status() == 1) {

            // No-response state: the same disabled call and finish as status 0, but the action
            // button reads "关闭" so the user can close and post again.
            mHead.setImageResource(R.drawable.car_logo);
            mPhoneNumber.setText("抱歉,没有人回应");
            mRemind.setText("您可以关闭后重新发布");
            mCall.setImageResource(R.drawable.call_grey);
            mCall.setEnabled(false);
            mFinish.setBackgroundResource(R.drawable.circle_grey_shape);
            mFinish.setEnabled(false);
            mCardView.setCardBackgroundColor(ac.getResources().getColor(R.color.alpha_white));
            mDo.setText("关闭");

        }
        // 已经被接单
        else if (mOwnReservation.getReservation_status() == 2) {
            // The owner's head picture loads asynchronously through ImageLoader with
            // UIUtils.option_head. Call is enabled because the owner's mobile number is now known.
            // Finish turns green but stays disabled.
            ImageLoader.getInstance().displayImage(mOwnReservation.getCarport_owner_head_pic(), mHead,
                    UIUtils.option_head);
            mPhoneNumber.setText(mOwnReservation.getCarport_owner_mobile());
            mRemind.setText("为您提供车位");
            mCall.setImageResource(R.drawable.call_icon);
            mCall.setEnabled(true);
            mCardView.setCardBackgroundColor(ac.getResources().getColor(R.color.bluish_green_80));
            mDo.setText("位置");
            mFinish.setBackgroundResource(R.drawable.circle_green_shpae);
            mFinish.setEnabled(false);
            mNavigation.setTextColor(ac.getResources().getColor(R.color.red));
        }

    }

    protected void setOnListener() {
        mCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This is reachable only when initDataView has enabled mCall, which happens for
                // status 2.
                UIUtils.CallAlert(ac, mOwnReservation.getCarport_owner_mobile());
            }
        });
        mDo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The action depends on the current status. Status 0 sends a give-up request and
                // status 1 sends a cancel request, each with the reservation id and update time.
                // Status 2 does nothing here.
                if (mOwnReservation.getReservation_status() == 0) {
                    lw.sendGiveUpOrder(lw, networkHelper, mOwnReservation.getReservation_id(),
                            mOwnReservation.getUpdate_time());
                } else if (mOwnReservation.getReservation_status() == 1) {
                    lw.sendCancelOrder(lw, networkHelper, mOwnReservation.getReservation_id(),
                            mOwnReservation.getUpdate_time());
                } else if (mOwnReservation.getReservation_status() == 2) {

                }

            }
        });
        mNavigation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LatLng endLatLng;
                // A verify_carport of 0 routes to the reservation's own lat/lng. Any other value
                // routes to the carport's coordinates.
                if (mOwnReservation.getVerify_carport() == 0) {
                    endLatLng = new LatLng(mOwnReservation.getLat(), mOwnReservation.getLng());
                } else {
                    endLatLng = new LatLng(mOwnReservation.getCarport_lat(), mOwnReservation.getCarport_lng());
                }
                // Navigation starts from the static FinderMapFragment.mNowLatLng as it stands at
                // the moment of the tap.
                LocationUtils.routeplanToNavi(FinderMapFragment.mNowLatLng, endLatLng, "", ac);
            }
        });
        mFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

}
