/*
 * Shows the car owner's view of one parking reservation order and lets them act on it according to
 * the order's status. The order id comes from the launching intent's "tx_id" extra, read in
 * initViews. initData and every pull-down refresh use it to request the order detail.
 * onDataChanged parses the detail response into OwnerDetail and calls setData, which fills the
 * text fields and uses booking_record_status to pick the status banner, icons and button row.
 * Responses to the cancel, confirm-arrival and close requests each trigger a new detail request,
 * so the screen redraws for the new status. Most click actions read fields of OwnerDetail, which
 * only the detail response sets.
 */
package com.bratanor.liewei.activity.SearchCp.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.pulltorefresh.ILoadingLayout;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshBase;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshScrollView;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.activity.account.CheckOutCounter;
import com.bratanor.liewei.activity.ui.OrderCarportDetailActivity;
import com.bratanor.liewei.activity.ui.complaint.ComplaintLetterActivity;
import com.bratanor.liewei.fragment.FinderMapFragment;
import com.bratanor.liewei.net.response.CarportsDetailResponse;
import com.bratanor.liewei.net.response.OwnerOrderDetailResponse;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.SweetAlert.SweetAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnerOrderDetail extends TitleBarActivity {
    @ContentWidget(R.id.ptsv_detail)
    private PullToRefreshScrollView mPtRefresh;//下拉的可以滑动的
    @ContentWidget(R.id.iv_carport_pic)
    private ImageView mIvCarportPic;//车位图
    @ContentWidget(R.id.tv_address)
    private TextView mAddress;//车位地址
    @ContentWidget(R.id.tv_status_describe)
    private TextView mTvStatusDescribe;//状态说明
    @ContentWidget(R.id.tv_car_num)
    private TextView mCarNum;//车牌号
    @ContentWidget(R.id.tv_fee)
    private TextView mTvFee;//费用
    @ContentWidget(R.id.tv_order_number)
    private TextView mOrderNumber;//订单编号
    @ContentWidget(R.id.tv_order_time)
    private TextView mTime;//订单时间
    @ContentWidget(R.id.tv_status)
    private TextView mTvStatus;//当前订单的交易情况
    @ContentWidget(R.id.tv_pay_fee)
    private TextView mTvPayFee;//预约费用
    @ContentWidget(R.id.iv_call)
    private ImageView mCall;
    @ContentWidget(R.id.iv_navigation)
    private ImageView mIvNavigation;//导航
    @ContentWidget(R.id.tv_close_book)
    private TextView mCloseBook;//关闭订单
    @ContentWidget(R.id.tv_cancel_order)
    private TextView mCancelOrder;//点击取消订单
    @ContentWidget(R.id.tv_pay)
    private TextView mTvPay;//支付
    @ContentWidget(R.id.ll_book_order)
    private LinearLayout mBookOrder;//取消订单 完成停车
    @ContentWidget(R.id.ll_carport_info)
    private LinearLayout mCarInfo;//车位详情
    @ContentWidget(R.id.ll_all_btn)
    private LinearLayout mLlBtn;//关闭订单 支付
    @ContentWidget(R.id.tv_finish_parking)
    private TextView mFinishParking;//完成停车
    @ContentWidget(R.id.rl_show_status)
    private RelativeLayout mLlShowStatus;//状态说明
    @ContentWidget(R.id.ll_call_navigation)
    private LinearLayout mLlCallNavigation;//打电话和导航

    /**
     * The last parsed order detail. It is null until the first detail response arrives, and each
     * refresh replaces it whole. setData and the button actions read their values from it.
     */
    private OwnerOrderDetailResponse OwnerDetail;

    /**
     * The order id taken from the launching intent. It is sent with every detail request and with
     * the close request.
     */
    private String tx_id;
    private SweetAlertDialog sweetAlertDialog;
    private SweetAlertDialog sweetAlertDialogArrive;

    @Override
    public int getLayoutId() {
        return R.layout.owner_order_detail;
    }

    @Override
    public void initData() {
        mIvNavigation.setOnClickListener(this);
        mCall.setOnClickListener(this);

        // First load of the detail. The answer comes back through onDataChanged, which fills the
        // screen.
        lwAc.sendCarOwnerOrderDetail(lwAc, getNetworkHelper(), tx_id);
    }

    @Override
    public void addListeners() {
        // Only pull-down does anything, so the pull-up callback stays empty. Pull-down requests
        // the same order again, and onDataChanged stops the refresh animation when the answer
        // arrives.
        mPtRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                lwAc.sendCarOwnerOrderDetail(lwAc, getNetworkHelper(), tx_id);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        mCarInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the detail has loaded, tapping the carport does nothing.
                if (OwnerDetail == null) {
                    return;
                }
                // Copies the carport fields into the response type that OrderCarportDetailActivity
                // receives as JSON in the "carport_data" extra. The owner's car number and head
                // picture go into car_num and head_pic.
                CarportsDetailResponse mDetailData = new CarportsDetailResponse();

                mDetailData.setLat(OwnerDetail.getLat());
                mDetailData.setLng(OwnerDetail.getLng());
                mDetailData.setCarport_id(OwnerDetail.getCarport_id());
                mDetailData.setLocation_name(OwnerDetail.getLocation_name());
                mDetailData.setLocation_pics(OwnerDetail.getLocation_pics());
                mDetailData.setCarport_fee_type(OwnerDetail.getCarport_fee_type());
                mDetailData.setCarport_fee_money(OwnerDetail.getCarport_fee_money());
                mDetailData.setCarport_desc(OwnerDetail.getCarport_desc());
                mDetailData.setCar_num(OwnerDetail.getCarport_owner_car_num());
                mDetailData.setHead_pic(OwnerDetail.getCarport_owner_head_pic());

                String data = JSON.toJSONString(mDetailData);

                Intent intent = new Intent(OwnerOrderDetail.this, OrderCarportDetailActivity.class);
                intent.putExtra("carport_data", data);
                startActivity(intent);
            }
        });

        // setData shows the "投诉" label only for complaint-eligible statuses. The same status test
        // is repeated here, so a tap does nothing before the detail arrives or when the status is
        // 0 or 5. The complaint screen receives the carport owner's mobile number and the order
        // id.
        mCommonTitlebar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OwnerDetail != null) {
                    // 待支付和订单关闭的订单不能投诉
                    if (OwnerDetail.getBooking_record_status() != 0 && OwnerDetail.getBooking_record_status() != 5) {
                        Intent intent = new Intent(OwnerOrderDetail.this, ComplaintLetterActivity.class);
                        intent.putExtra("PhoneNum", OwnerDetail.getCarport_owner_mobile());
                        intent.putExtra("txId", OwnerDetail.getTx_id());
                        startActivity(intent);
                    }
                }
            }
        });


    }

    @Override
    public void initViews() {
        // Read from the intent's "tx_id" extra; it stays null if the extra is absent.
        tx_id = getIntent().getStringExtra("tx_id");
        setCenterText("订单详情");

        // Both action rows start hidden, and setData reveals at most one of them once the status
        // is known.
        mBookOrder.setVisibility(View.GONE);
        mLlBtn.setVisibility(View.GONE);

        mCarInfo.setOnClickListener(this);
        mCloseBook.setOnClickListener(this);
        mCancelOrder.setOnClickListener(this);
        mTvPay.setOnClickListener(this);
        mFinishParking.setOnClickListener(this);


        // Pulling works from the start (top) only, so loading labels are set only on the
        // start-side layout proxy.
        mPtRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        ILoadingLayout startLabels = mPtRefresh
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示

    }

    @Override
    public void onClick(View v) {
        // One handler serves all the views registered with this, and it tells them apart by
        // identity. Finish parking and cancel ask for confirmation first, while close sends its
        // request at once.
        if (v == mCall) {
            UIUtils.CallAlert(this, OwnerDetail.getCarport_owner_mobile());
        } else if (v == mFinishParking) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提醒");
            builder.setMessage("是否确定完成停车？");

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Sends the order id with the update_time of the last loaded detail. The
                    // confirm_arrival response then reloads the detail.
                    lwAc.sendArrive(lwAc, networkHelper, OwnerDetail.getTx_id(), OwnerDetail.getUpdate_time());
                    dialog.dismiss();
                }
            });
            builder.show();

        } else if (v == mCloseBook) {

            // Close uses the intent's tx_id, but still takes update_time from the loaded detail.
            lwAc.sendCloseOrder(lwAc, networkHelper, tx_id, OwnerDetail.getUpdate_time());

        } else if (v == mCancelOrder) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提醒");
            builder.setMessage("您是否已争取对方同意\"取消订单\"?");

            builder.setNegativeButton("没有", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("是的", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Sends the cancellation request only after the user answers "是的" to the
                    // question of whether the other party already agreed. Its response reloads the
                    // detail.
                    lwAc.sendCancleBok(lwAc, networkHelper, OwnerDetail.getTx_id(), OwnerDetail.getUpdate_time());
                    dialog.dismiss();
                }
            });
            builder.show();
        } else if (v == mIvNavigation) {
            navigation();
        } else if (v == mTvPay) {
            // Payment is handed to CheckOutCounter. update_time is passed as a String, while lat
            // and lng are passed as the detail's own values.
            Intent intent = new Intent(this, CheckOutCounter.class);
            intent.putExtra("tx_id", OwnerDetail.getTx_id());
            intent.putExtra("lat", OwnerDetail.getLat());
            intent.putExtra("lng", OwnerDetail.getLng());
            intent.putExtra("update_time", String.valueOf(OwnerDetail.getUpdate_time()));
            startActivity(intent);
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        // Responses are routed by exact match on the request URL, and a URL that matches no branch
        // is ignored.
        if (urls.equals("http://api.parking.example/parking-api/api/carport/order/get_car_owner_order_detail.json")) {
            // The order sits under "order_detail" inside the response's data JSON. fastjson parses
            // it into OwnerDetail, replacing the previous one, before the refresh animation stops
            // and the views are filled.
            String data = new JSONObject(response.getData()).getString("order_detail");
            OwnerDetail = JSON.parseObject(data, OwnerOrderDetailResponse.class);
            mPtRefresh.onRefreshComplete();
            setData();
        } else if (urls.equals("http://api.parking.example/parking-api/api/reservation/order/apply_cancel_order.json")) {
            // The cancel, arrival and close branches use nothing from their own response. Each
            // only reloads the order, so setData redraws the screen for the new status.
            lwAc.sendCarOwnerOrderDetail(lwAc, getNetworkHelper(), tx_id);
        } else if (urls.equals("http://api.parking.example/parking-api/api/reservation/order/confirm_arrival.json")) {
            lwAc.sendCarOwnerOrderDetail(lwAc, getNetworkHelper(), tx_id);
        } else if (urls.equals("http://api.parking.example/app-api/api/carport/order/close_carport_order.json")) {
            lwAc.sendCarOwnerOrderDetail(lwAc, getNetworkHelper(), tx_id);
        }
    }

    /**
     * Fills every view from OwnerDetail, so it is called only after a detail response has been
     * parsed. Both fee fields format the amount with BigDecimal.stripTrailingZeros.
     */
    public void setData() {
        // Only the first entry of location_pics is shown; an empty list shows the placeholder.
        ImageLoader.getInstance().displayImage(OwnerDetail.getLocation_pics().isEmpty() ? null : OwnerDetail.getLocation_pics().get(0), mIvCarportPic, UIUtils.option_carports);
        mAddress.setText(OwnerDetail.getLocation_name());
        mCarNum.setText(Utility.RecombineCarNum(OwnerDetail.getCarport_owner_car_num()));
        // The amount keeps its fraction without trailing zeros, so 12.80 shows as "￥12.8" and 9.00
        // as "￥9". The same figure fills both fee fields.
        mTvFee.setText("￥" + OwnerDetail.getAmount().stripTrailingZeros().toPlainString());
        // create_time is read as epoch milliseconds and formatted with TimeUitlYY using format
        // selector 16.
        mTime.setText(TimeUitlYY.millisecondsToString(16, Long.valueOf(OwnerDetail.getCreate_time())));
        mOrderNumber.setText(OwnerDetail.getTx_id());
        mTvPayFee.setText("￥" + OwnerDetail.getAmount().stripTrailingZeros().toPlainString());

        // Both button rows are hidden first, so a status change on refresh leaves no buttons from
        // the previous status. Only status 0 shows the close/pay row, and only status 1 shows the
        // cancel/finish row.
        mBookOrder.setVisibility(View.GONE);
        mLlBtn.setVisibility(View.GONE);
        // The complaint label is set for every status except 0 and 5, matching the check in the
        // title-bar click handler.
        if (OwnerDetail.getBooking_record_status() != 0 && OwnerDetail.getBooking_record_status() != 5) {
            setRightText("投诉", 10);
        }

        // Each status branch sets the banner text and colour and decides which of the call and
        // navigation icons show. Statuses 0–2 show the call icon on a bluish-green banner, and
        // statuses 3–5 hide it on a light-grey banner. Navigation shows only for status 1. A
        // status outside 0–5 leaves the banner and icons as they were.
        if (OwnerDetail.getBooking_record_status() == 0) {
            mTvStatus.setText("待支付");
            mTvStatusDescribe.setText("完成支付车主才能将车位预留给您");
            mLlCallNavigation.setVisibility(View.VISIBLE);
            mCall.setVisibility(View.VISIBLE);
            mIvNavigation.setVisibility(View.GONE);
            mLlShowStatus.setBackgroundColor(getResources().getColor(R.color.bluish_green));
            mLlShowStatus.setVisibility(View.VISIBLE);
            mBookOrder.setVisibility(View.GONE);
            mLlBtn.setVisibility(View.VISIBLE);
        } else if (OwnerDetail.getBooking_record_status() == 1) {
            mTvStatus.setText("已预定");
            mTvStatusDescribe.setText("车主正在等候");
            mLlCallNavigation.setVisibility(View.VISIBLE);
            mCall.setVisibility(View.VISIBLE);
            mIvNavigation.setVisibility(View.VISIBLE);
            mLlShowStatus.setBackgroundColor(getResources().getColor(R.color.bluish_green));
            mLlShowStatus.setVisibility(View.VISIBLE);
            mBookOrder.setVisibility(View.VISIBLE);
            mLlBtn.setVisibility(View.GONE);
        } else if (OwnerDetail.getBooking_record_status() == 2) {
            // Status 2 keeps both button rows hidden by the reset above, so no action except
            // calling is offered.
            mTvStatus.setText("待同意");
            mTvStatusDescribe.setText("等待对方同意");
            mLlCallNavigation.setVisibility(View.VISIBLE);
            mCall.setVisibility(View.VISIBLE);
            mIvNavigation.setVisibility(View.GONE);
            mLlShowStatus.setBackgroundColor(getResources().getColor(R.color.bluish_green));
            mLlShowStatus.setVisibility(View.VISIBLE);
        } else if (OwnerDetail.getBooking_record_status() == 3) {
            mTvStatus.setText("订单取消");
            mTvStatusDescribe.setText("预约金已返还至余额");
            mLlCallNavigation.setVisibility(View.VISIBLE);
            mCall.setVisibility(View.GONE);
            mIvNavigation.setVisibility(View.GONE);
            mLlShowStatus.setBackgroundColor(getResources().getColor(R.color.text_light_grey));
            mLlShowStatus.setVisibility(View.VISIBLE);
        } else if (OwnerDetail.getBooking_record_status() == 4) {
            mTvStatus.setText("交易成功");
            mTvStatusDescribe.setText("车主已经收到您的预约金");
            mLlCallNavigation.setVisibility(View.VISIBLE);
            mCall.setVisibility(View.GONE);
            mIvNavigation.setVisibility(View.GONE);
            mLlShowStatus.setBackgroundColor(getResources().getColor(R.color.text_light_grey));
            mLlShowStatus.setVisibility(View.VISIBLE);
        } else if (OwnerDetail.getBooking_record_status() == 5) {
            mTvStatus.setText("订单关闭");
            mTvStatusDescribe.setText("未完成支付");
            mLlCallNavigation.setVisibility(View.VISIBLE);
            mCall.setVisibility(View.GONE);
            mIvNavigation.setVisibility(View.GONE);
            mLlShowStatus.setBackgroundColor(getResources().getColor(R.color.text_light_grey));
            mLlShowStatus.setVisibility(View.VISIBLE);
        }
    }

    private void navigation() {
        // Plans a route from FinderMapFragment's static mNowLatLng position to the order's
        // coordinates, with the location name as the destination label.
        LatLng end = new LatLng(OwnerDetail.getLat(), OwnerDetail.getLng());
        String address = OwnerDetail.getLocation_name();
        LocationUtils.routeplanToNavi(FinderMapFragment.mNowLatLng, end, address, this);
    }
}
