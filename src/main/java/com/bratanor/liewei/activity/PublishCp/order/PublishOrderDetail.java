/*
 * Shows one order from the carport owner's side. The order id arrives in the "tx_id" extra, and a
 * detail request is sent for it. The response is parsed into mPulishDetail, and setData uses it to
 * fill the picture, car number, fee, time and status panel. Pull-down refresh sends the same
 * request again. The agree and disagree buttons send a decision on the driver's cancel request,
 * and either decision's response triggers a new detail request, so the screen redraws from the
 * returned state. mPulishDetail is shared by every handler and stays null until the first detail
 * response; several click handlers return early until then.
 */
package com.bratanor.liewei.activity.PublishCp.order;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.pulltorefresh.ILoadingLayout;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshBase;
import com.bratanor.library.cqx.pulltorefresh.PullToRefreshScrollView;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.activity.ui.Location;
import com.bratanor.liewei.activity.ui.OrderCarportDetailActivity;
import com.bratanor.liewei.activity.ui.complaint.ComplaintLetterActivity;
import com.bratanor.liewei.net.response.CarportsDetailResponse;
import com.bratanor.liewei.net.response.PublishOrderDetailResponse;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.SweetAlert.SweetAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishOrderDetail extends TitleBarActivity {

    @ContentWidget(R.id.ptsv_detail)
    private PullToRefreshScrollView mPtRefresh;
    @ContentWidget(R.id.rl_show_status)
    private RelativeLayout mLlShowStatus;
    @ContentWidget(R.id.iv_carport_pic)
    private ImageView mIvCarportPic;
    @ContentWidget(R.id.iv_check_location)
    private ImageView mIvCheckLocation;
    @ContentWidget(R.id.ll_carport_info)
    private LinearLayout mCarInfo;
    @ContentWidget(R.id.tv_car_num)
    private TextView mCarNum;
    @ContentWidget(R.id.tv_fee)
    private TextView mTvFee;
    @ContentWidget(R.id.tv_order_time)
    private TextView mTime;
    @ContentWidget(R.id.tv_order_number)
    private TextView mOrderNumber;
    @ContentWidget(R.id.ll_call_check)
    private LinearLayout mLlCallCheck;
    @ContentWidget(R.id.iv_call)
    private ImageView mCall;
    @ContentWidget(R.id.ll_decide_agree)
    private LinearLayout mDecideAgree;
    @ContentWidget(R.id.tv_agree)
    private TextView mTvAgree;
    @ContentWidget(R.id.tv_disagree)
    private TextView mDisagree;
    @ContentWidget(R.id.tv_status)
    private TextView mTvStatus;
    @ContentWidget(R.id.tv_status_describe)
    private TextView mTvStatusDescribe;
    /**
     * Order id from the launching intent. Every detail request uses it, so it must be set before
     * initData sends the first one.
     */
    private String tx_id;
    /**
     * Last parsed order detail. Each detail response replaces it.
     */
    private PublishOrderDetailResponse mPulishDetail;
    /**
     * Only mAgreeDialog is assigned in this class, and a new dialog is built on each agree tap.
     */
    private SweetAlertDialog mAgreeDialog, sweetAlertDialog, sweetAlertDialogArrive;

    @Override
    public int getLayoutId() {
        return R.layout.hunter_order_detail;
    }

    /**
     * Sends the first detail request with tx_id and registers the activity as click listener. A
     * view keeps only its last click listener, so for mDisagree and mTvAgree, whichever of this
     * method and addListeners runs later decides which handler is used.
     */
    @Override
    public void initData() {
        // 发送请求
        lwAc.sendHunterOrderDetail(lwAc, getNetworkHelper(), tx_id);
        mDisagree.setOnClickListener(this);
        mTvAgree.setOnClickListener(this);
        mCall.setOnClickListener(this);
        mIvCheckLocation.setOnClickListener(this);
    }

    @Override
    public void addListeners() {
        // Declines the cancel request. It passes the loaded order's id and its update_time, parsed
        // with Long.valueOf, so a non-numeric update_time throws NumberFormatException.
        mDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lwAc.sendHunterDisAgree(lwAc, getNetworkHelper(), mPulishDetail.getTx_id(), Long.valueOf(mPulishDetail.getUpdate_time()));
            }
        });

        mTvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确定 sends the agreement, 取消 only closes it.
                mAgreeDialog = new SweetAlertDialog(PublishOrderDetail.this, SweetAlertDialog.NORMAL_TYPE);
                mAgreeDialog.setTitleText("确定结算么？")
                        .setConfirmText("确定")
                        .setContentText("同意")
                        .showCancelButton(true)
                        .setCancelText("取消")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Sends the same id and update_time pair as the disagree path. The
                                // reply is handled in onDataChanged, which reloads the detail.
                                lwAc.sendHunterAgree(lwAc, getNetworkHelper(), mPulishDetail.getTx_id(), Long.valueOf(mPulishDetail.getUpdate_time()));
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        mPtRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //请求数据
                lwAc.sendHunterOrderDetail(lwAc, getNetworkHelper(), tx_id);
            }

            // Left empty because initViews sets the mode to PULL_FROM_START, so a pull from the
            // end never triggers a refresh.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        // Needs mPulishDetail, which stays null until the first detail response arrives; a tap
        // before it does nothing.
        mCarInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPulishDetail == null) {
                    return;
                }
                // Copies the carport fields into a CarportsDetailResponse under that class's
                // names. The owner's car number becomes car_num and the owner's head picture
                // becomes head_pic. The copy is passed as a JSON string in the "carport_data"
                // extra.
                CarportsDetailResponse mDetailData = new CarportsDetailResponse();
                mDetailData.setLat(mPulishDetail.getLat());
                mDetailData.setLng(mPulishDetail.getLng());
                mDetailData.setCarport_id(mPulishDetail.getCarport_id());
                mDetailData.setLocation_name(mPulishDetail.getLocation_name());
                mDetailData.setLocation_pics(mPulishDetail.getLocation_pics());
                mDetailData.setCarport_fee_type(mPulishDetail.getCarport_fee_type());
                mDetailData.setCarport_fee_money(mPulishDetail.getCarport_fee_money());
                mDetailData.setCarport_desc(mPulishDetail.getCarport_desc());
                mDetailData.setCar_num(mPulishDetail.getCarport_owner_car_num());
                mDetailData.setHead_pic(mPulishDetail.getCarport_owner_head_pic());
                String data = JSON.toJSONString(mDetailData);
                Intent intent = new Intent(PublishOrderDetail.this, OrderCarportDetailActivity.class);
                intent.putExtra("carport_data", data);
                startActivity(intent);
            }
        });
        // The complaint screen gets the driver's mobile and this order's id, so it also needs
        // the loaded detail.
        mCommonTitlebar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPulishDetail == null) {
                    return;
                }
                Intent intent = new Intent(PublishOrderDetail.this, ComplaintLetterActivity.class);
                intent.putExtra("PhoneNum", mPulishDetail.getCar_owner_mobile());
                intent.putExtra("txId", mPulishDetail.getTx_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initViews() {
        // Read here so that tx_id is set before any detail request is sent.
        tx_id = getIntent().getStringExtra("tx_id");
        setCenterText("订单详情");
        setRightText("投诉", 10);
        setTitleBgColor(R.color.black);
        setLeftTextView(R.drawable.white_left_arrow);
        // onClick below has no branch for mCarInfo, so a tap that reaches it through this
        // registration does nothing. addListeners gives mCarInfo its own listener.
        mCarInfo.setOnClickListener(this);
        mPtRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Proxy for the top loading layout only (start true, end false), so the three labels below
        // change just the pull-down header.
        ILoadingLayout startLabels = mPtRefresh
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示
    }

    /**
     * Only the call and location views are handled here; both need mPulishDetail to be loaded,
     * and do nothing before it is.
     */
    @Override
    public void onClick(View v) {
        if (mPulishDetail == null) {
            return;
        }
        if (v == mCall) {
            UIUtils.CallAlert(this, mPulishDetail.getCar_owner_mobile());
        } else if (v == mIvCheckLocation) {
            Intent intent = new Intent(this, Location.class);
            intent.putExtra("title", "查看车友预定位置");
            intent.putExtra("lat", mPulishDetail.getLat());
            intent.putExtra("lng", mPulishDetail.getLng());
            // The map marker uses the driver's car picture, while lat and lng are the order's
            // stored position.
            intent.putExtra("headUrl", mPulishDetail.getCar_owner_car_pic());
            startActivity(intent);
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        // Responses are matched by exact URL string, and any other URL is ignored.
        if (urls.equals("http://api.parkapp.example/park-api/api/carport/order/get_carport_owner_order_detail.json")) {
            // The detail object sits under "order_detail" in the response data. If it is missing,
            // getString throws JSONException, which leaves this method before the refresh spinner
            // is stopped.
            JSONObject obj = new JSONObject(response.getData());
            String data = obj.getString("order_detail");
            mPulishDetail = JSON.parseObject(data, PublishOrderDetailResponse.class);
            // Ends the pull-to-refresh animation started by a pull-down; it is also called after
            // the initial load.
            mPtRefresh.onRefreshComplete();
            setData();
        } else if (urls.equals("http://api.parking.example/parking-api/api/reservation/order/agree_apply_cancel_order.json")
                || urls.equals("http://api.parking.example/parking-api/api/reservation/order/disagree_apply_cancel_order.json")) {
            // After agree or disagree, the detail is fetched again so the status panel shows the
            // new order_record_status.
            lwAc.sendHunterOrderDetail(lwAc, getNetworkHelper(), tx_id);
        }
    }

    /**
     * Expects mPulishDetail to be non-null; the only caller is onDataChanged, right after parsing.
     */
    public void setData() {
        // Shows the first location picture; without one the view keeps its default picture.
        if (mPulishDetail.getLocation_pics() != null && !mPulishDetail.getLocation_pics().isEmpty()) {
            ImageLoader.getInstance().displayImage(mPulishDetail.getLocation_pics().get(0), mIvCarportPic, UIUtils.option_carports);
        }
        mCarNum.setText(Utility.RecombineCarNum(mPulishDetail.getCarport_owner_car_num()));
        // The amount keeps its fraction without trailing zeros, e.g. 12.80 shows as "￥12.8".
        mTvFee.setText("￥" + mPulishDetail.getAmount().stripTrailingZeros().toPlainString());
        // create_time is a numeric string parsed with Long.valueOf and formatted by TimeUitlYY
        // using format code 16.
        mTime.setText(TimeUitlYY.millisecondsToString(16, Long.valueOf(mPulishDetail.getCreate_time())));
        mOrderNumber.setText(mPulishDetail.getTx_id());
        // 订单状态
        mDecideAgree.setVisibility(View.GONE);
        // The agree row was hidden just above, so only status 1 shows it. A status outside 0 to 3
        // leaves the texts, colour and call row as the previous response or the layout left them.
        if (mPulishDetail.getOrder_record_status() == 0) {
            mTvStatus.setText("已预定");
            mTvStatusDescribe.setText("请等待车主到来");
            mLlCallCheck.setVisibility(View.VISIBLE);
            mLlShowStatus.setBackgroundColor(getResources().getColor(R.color.bluish_green));
        } else if (mPulishDetail.getOrder_record_status() == 1) {
            mTvStatus.setText("待同意");
            mTvStatusDescribe.setText("车主请求取消订单");
            mLlCallCheck.setVisibility(View.VISIBLE);
            mLlShowStatus.setBackgroundColor(getResources().getColor(R.color.bluish_green));
            mDecideAgree.setVisibility(View.VISIBLE);
        } else if (mPulishDetail.getOrder_record_status() == 2) {
            mTvStatus.setText("订单取消");
            mTvStatusDescribe.setText("车位已重新上线 ");
            mLlCallCheck.setVisibility(View.GONE);
            mLlShowStatus.setBackgroundColor(getResources().getColor(R.color.text_light_grey));
            mDecideAgree.setVisibility(View.GONE);
        } else if (mPulishDetail.getOrder_record_status() == 3) {
            mTvStatus.setText("订单取消");
            mTvStatusDescribe.setText("预约金已返还至余额");
            mLlCallCheck.setVisibility(View.GONE);
            mLlShowStatus.setBackgroundColor(getResources().getColor(R.color.text_light_grey));
        }
    }
}
