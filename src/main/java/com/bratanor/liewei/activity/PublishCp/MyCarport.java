/*
 * Shows one carport's details to its owner and lets the owner switch it between offline and
 * online. initData requests the details, and onDataChanged parses the carport_info reply into
 * mDetailData and calls setData to fill the views and set up the action button by status. On an
 * offline carport the button opens SubscriptionDialog, whose setOnline callback sends the
 * go-online request; on an online one it confirms through showOffLineDialog and sends the
 * go-offline request. A reply to either request makes onDataChanged ask for the details again, so
 * the screen is redrawn from the server's state.
 */
package com.bratanor.liewei.activity.PublishCp;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.base.BaseFragmentActivity;
import com.bratanor.liewei.net.response.MyCarportsDetailResponse;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.view.SubscriptionDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCarport extends BaseFragmentActivity {


    @ContentWidget(R.id.toolbar)
    private Toolbar toolbar;
    @ContentWidget(R.id.collapsingToolbar)
    private CollapsingToolbarLayout collapsingToolbarLayout;
    @ContentWidget(R.id.tv_do)
    private TextView mTvDo;
    @ContentWidget(R.id.iv_right)
    private ImageView mSubscriptionRight;//预约金右箭头
    @ContentWidget(R.id.iv_describe_right)
    private ImageView mDescribeRight;//补充说明右箭头
    @ContentWidget(R.id.iv_content)
    private ImageView mIvCarport;
    @ContentWidget(R.id.tv_address)
    private TextView mAddress;
    @ContentWidget(R.id.tv_parking_fee)
    private TextView mParkingFee;
    @ContentWidget(R.id.tv_subscription)
    private TextView mSubscription;//预约金
    @ContentWidget(R.id.tv_describe)
    private TextView mDescribe;//补充说明
    @ContentWidget(R.id.tv_search_car)
    private TextView mSearchCar;//找车
    @ContentWidget(R.id.ll_subscription)
    private LinearLayout mLlSubscription;
    @ContentWidget(R.id.ll_describe)
    private LinearLayout mLlDescribe;
    /**
     * Created in initData and used by addListeners and setData, so initData must run before either
     * of them or those calls fail on null. It is also the single place that receives the preset
     * deposit and description.
     */
    private SubscriptionDialog mSetSubscriptionDialog;

    /**
     * Stays null until the first carport_info reply, and is replaced on each reload. Handlers that
     * read it without a null check assume a reply has already arrived.
     */
    private MyCarportsDetailResponse mDetailData;//车位信息

    @Override
    public int getLayoutId() {
        return R.layout.my_carport;
    }

    /**
     * The detail request is asynchronous. Its result comes back through onDataChanged, so the
     * views stay empty here.
     */
    @Override
    public void initData() {
        lwAc.sendMyCarportDetail(lwAc,getNetworkHelper());
        // The activity's own onClick is empty, so clicks registered here do nothing until
        // addListeners installs its handlers.
        mTvDo.setOnClickListener(this);
        mLlDescribe.setOnClickListener(this);
        mLlSubscription.setOnClickListener(this);

        mSetSubscriptionDialog=new SubscriptionDialog(this);
    }

    @Override
    public void addListeners() {
        mTvDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDetailData is assigned only when the carport_info response arrives, so these
                // handlers read whatever the last load returned, and a tap before the first one
                // does nothing. Status 0 is offline and 1 is online. Other statuses do nothing
                // here, and setData also disables the button for 2 and 3.
                if(mDetailData==null){
                    return;
                }
                if(mDetailData.getCarport_status()==0){
                    //如果车位已下线，则编辑车位上线
                    mSetSubscriptionDialog.show();

                }else if(mDetailData.getCarport_status()==1){
                    //如果车位已上线，则编辑车位下线
                    showOffLineDialog();
                }
            }
        });

        // The description and deposit rows open the same dialog whatever the status, but only an
        // offline carport turns its confirm into a request.
        mLlDescribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSetSubscriptionDialog.show();
            }
        });

        mLlSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSetSubscriptionDialog.show();
            }
        });

        mSetSubscriptionDialog.setSubscriptionClick(new SubscriptionDialog.OnSubscriptionClick() {
            @Override
            public void setOnline(int Subscription,String describe) {
                // The request goes out only while the carport is loaded and offline. The dialog
                // closes either way, so otherwise the entered values are dropped.
                if(mDetailData!=null&&mDetailData.getCarport_status()==0){
                    //如果车位已下线，则编辑车位上线
                    lwAc.sendEditCarportOnline(lwAc, networkHelper, mDetailData.getCarport_id(), Subscription, describe, mDetailData.getUpdate_time());

                }
                mSetSubscriptionDialog.dismiss();
            }
        });

    }

    @Override
    public void initViews() {
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (collapsingToolbarLayout != null) {
            // The scrim is the colour the collapsed toolbar takes when the header image scrolls
            // away.
            collapsingToolbarLayout.setContentScrimColor(Color.parseColor("#ffffff"));
            collapsingToolbarLayout.setTitle("我的车位详情");
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Replies are routed by comparing their URL with exact strings, so a URL that differs in any
     * character falls through and is ignored.
     */
    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        if (urls.equals("http://api.parking.example/parking-api/api/carport/get_owner_carport_info.json")){
            // The response data is a JSON object whose carport_info field holds the carport's JSON
            // text. That text is read as a string and then mapped to MyCarportsDetailResponse with
            // fastjson.
            String data = new JSONObject(response.getData()).getString("carport_info");
            mDetailData=JSON.parseObject(data,MyCarportsDetailResponse.class);
            setData();
        }else if(urls.equals("http://api.parking.example/parking-api/api/carport/modify_carport_online.json")||
                urls.equals("http://api.parking.example/parking-api/api/carport/modify_carport_offline.json")){
            // A successful online or offline change only triggers a new detail request. That
            // request's reply re-enters the first branch and calls setData, so the button and
            // labels update one round trip later.
            lwAc.sendMyCarportDetail(lwAc,getNetworkHelper());
        }

    }

    /**
     * Requires mDetailData to be non-null, and so is only called after a parse. Every field is
     * written again on each call because the same views are reused across reloads.
     */
    public  void setData(){
        // Only the first picture is shown; an empty list shows the placeholder.
        ImageLoader.getInstance().displayImage(mDetailData.getLocation_pics().isEmpty() ? null : mDetailData.getLocation_pics().get(0), mIvCarport, UIUtils.option_carports);
        mAddress.setText(mDetailData.getLocation_name());
        int money = 0;
        // With no deposit set, the dialog is preset with 0 rather than null.
        if(mDetailData.getService_money()!=null){
            money= mDetailData.getService_money().intValue();
        }
        mSetSubscriptionDialog.setInData(mDetailData.getCarport_desc(),money);
        // A fee type other than 0, 1 or 2 leaves the fee text from the previous load. For type 1,
        // intValue drops any fraction, so a fee of 12.5 shows as ￥12/小时.
        if(mDetailData.getCarport_fee_type()==0){
            mParkingFee.setText("免费车位");
        }else if(mDetailData.getCarport_fee_type()==1){
            mParkingFee.setText("￥"+mDetailData.getCarport_fee_money().intValue()+"/小时");
        }else if(mDetailData.getCarport_fee_type()==2){
            mParkingFee.setText("￥-/小时");
        }

        // The same deposit is shown as a whole number here, for example 8.9 shows as ￥8. A null
        // deposit shows 未设置.
        if(mDetailData.getService_money()!=null){
            mSubscription.setText("￥"+mDetailData.getService_money().intValue());
        }else{
            mSubscription.setText("未设置");
        }
        if(mDetailData.getCarport_desc()!=null){
            mDescribe.setText(mDetailData.getCarport_desc());
        }else{
            mDescribe.setText("");
        }

        // Both arrows are reset to visible first, because status 1 hides them. Without this reset,
        // a carport that went from online back to offline would keep them hidden.
        mSubscriptionRight.setVisibility(View.VISIBLE);
        mDescribeRight.setVisibility(View.VISIBLE);
        if(mDetailData.getCarport_status()==0){
            //如果车位已下线，则编辑车位上线
            mTvDo.setEnabled(true);
            mTvDo.setBackgroundResource(R.drawable.ripple_btn_slide_black);
            mTvDo.setText("上线");
            mTvDo.setTextColor(getResources().getColor(R.color.bluish_green));
        }else if(mDetailData.getCarport_status()==1){
            //如果车位已上线，则编辑车位下线
            mTvDo.setEnabled(true);
            mTvDo.setBackgroundResource(R.drawable.ripple_btn_grey_rectangle);
            mTvDo.setText("下线");
            mTvDo.setTextColor(getResources().getColor(R.color.black));
            mSubscriptionRight.setVisibility(View.GONE);
            mDescribeRight.setVisibility(View.GONE);
        }else if(mDetailData.getCarport_status()==2){
            // Statuses 2 and 3 disable the button, so the tap handler never runs for them. Any
            // other status keeps the button exactly as the last load left it.
            mTvDo.setEnabled(false);
            mTvDo.setBackgroundResource(R.drawable.ripple_btn_grey_rectangle);
            mTvDo.setText("已出让");
            mTvDo.setTextColor(getResources().getColor(R.color.white));
        }else if(mDetailData.getCarport_status()==3){
            mTvDo.setEnabled(false);
            mTvDo.setBackgroundResource(R.drawable.ripple_btn_grey_rectangle);
            mTvDo.setText("预约中");
            mTvDo.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void showOnLineDialog() {
        //如果车位已下线，则编辑车位上线
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("上线后，您的车位将会被车友预约，完成停车后系统将扣除10%的服务费，剩余部分将转入您的余额。提前离开车位时请及时将车位下线。");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Reached only from the button handler when the loaded status is 1. Cancel just closes the
     * dialog.
     */
    private void showOffLineDialog() {
        //如果车位已上线，则编辑车位下线
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("下线后,您的车位将被隐藏，也不会被车主的预约。");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //请求车位下线，成功后在onDataChanged里刷新数据
                lwAc.sendEditCarportOffline(lwAc,networkHelper,mDetailData.getCarport_id(),mDetailData.getUpdate_time());

                dialog.dismiss();
            }
        });
        builder.show();
    }

}
