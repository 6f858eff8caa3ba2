/*
 * Runs the personal account screen. On each resume it fills the masked phone number and avatar
 * from the stored account, then asks for the user's own reservation. onDataChanged turns that
 * reply into the app-wide LieWeiApplication.IsHaveReservation flag. Taps on the rows are routed by
 * onClick to other screens or to WebActivity pages. initData publishes the running screen through
 * the static mInstance, which onDestroy clears.
 */
package com.bratanor.liewei.activity.RActivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.activity.SearchCp.SearchActivity;
import com.bratanor.liewei.activity.account.RemainingSumAc;
import com.bratanor.liewei.activity.personal.DiscountConponAc;
import com.bratanor.liewei.activity.personal.EditPersonalInfo;
import com.bratanor.liewei.activity.personal.ExchangeCodeAc;
import com.bratanor.liewei.activity.ui.FeedbckActivity;
import com.bratanor.liewei.activity.ui.SettingActivity;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.net.response.OwnReservation;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.UmengBuriedPointUtils;
import com.bratanor.liewei.utils.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalAc extends TitleBarActivity {
    /**
     * Static handle to the current screen, set in initData and read by other code through the
     * class; it holds the activity until onDestroy clears it.
     */
    public static PersonalAc mInstance;
    @ContentWidget(R.id.iv_head)//头像
    private ImageView mIvHead;
    @ContentWidget(R.id.ll_contract)// 合同范文
    private LinearLayout mLlContract;
    @ContentWidget(R.id.ll_rent_notice)// 租用须知
    private LinearLayout mLlRentNotice;
    @ContentWidget(R.id.ll_response)//意见反馈
    private LinearLayout mLlResponse;
    @ContentWidget(R.id.ll_edit_head)//编辑个人信息
    private LinearLayout mLlEditHead;
    @ContentWidget(R.id.ll_message)//消息
    private LinearLayout mLlMessage;
    @ContentWidget(R.id.ll_remain_amount)//账户余额
    private LinearLayout mLlRemainAmount;
    @ContentWidget(R.id.ll_invite_friends)//邀请好友
    private LinearLayout mLlInviteFriends;
    @ContentWidget(R.id.tv_phone_number)//用户手机号  (加密显示)
    private TextView mTvPhoneNum;

    @ContentWidget(R.id.ll_my_publish_rent)//我发布的车位出租
    private LinearLayout mMyPublishRent;

    @ContentWidget(R.id.ll_order)//车位订单
    private LinearLayout mOrder;

    @ContentWidget(R.id.ll_discount_coupon)//优惠券
    private LinearLayout mLlDiscountCoupon;

    @ContentWidget(R.id.ll_exchange_code)//兑换码
    private LinearLayout mLlExchangeCode;

    @ContentWidget(R.id.ll_activity)//精彩活动
    private LinearLayout mLlActivity;

    @ContentWidget(R.id.ll_temporary_parking)//临时停车
    private LinearLayout mLlTemporaryParking;
    /**
     * Starts as an empty object so it is never null before the first reservation reply arrives;
     * each later reply replaces it.
     */
    private OwnReservation mOwnReservation = new OwnReservation();

    @Override
    protected void onResume() {
        super.onResume();
        // The account is looked up again for each use, and the null check keeps the phone and
        // avatar untouched when no account is stored.
        if (Utility.getAccount(lwAc) != null) {
            // The mobile number goes through Utility.encryptPhoneNum before display, so the full
            // number is not shown on this screen.
            mTvPhoneNum.setText(Utility.encryptPhoneNum(Utility.getAccount(lwAc).getMobile()));
            ImageLoader.getInstance().displayImage(Utility.getAccount(lwAc).getHead_pic(), mIvHead, UIUtils.option_head);
        }
        // Sent on every resume, even without an account, so the reservation flag is refreshed each
        // time the screen comes back; the reply is handled in onDataChanged.
        lwAc.sendGetOwnReservation(lwAc, networkHelper);
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still names this screen; a newer one may have taken it.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    public int getLayoutId() {
        return R.layout.personal_rent_activity;
    }

    public void initData() {
        // From here on, other code can reach this screen through mInstance.
        mInstance = this;

    }

    @Override
    public void addListeners() {
        // The title bar's right side opens settings; initViews gives it the settings icon.
        mCommonTitlebar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMyActivity(SettingActivity.class);
            }
        });
    }

    public void initViews() {
        setCenterText("我的");
        setRightDrawable(R.drawable.setting_icon, 10);
        mLlEditHead.setOnClickListener(this);
        mLlMessage.setOnClickListener(this);
        mLlRemainAmount.setOnClickListener(this);
        mMyPublishRent.setOnClickListener(this);
        mLlTemporaryParking.setOnClickListener(this);
        mOrder.setOnClickListener(this);
        mLlContract.setOnClickListener(this);
        mLlRentNotice.setOnClickListener(this);
        mLlResponse.setOnClickListener(this);
        mLlInviteFriends.setOnClickListener(this);
        mLlDiscountCoupon.setOnClickListener(this);
        mLlExchangeCode.setOnClickListener(this);
        mLlActivity.setOnClickListener(this);

    }

    /**
     * Matches the clicked view by reference against the fields registered in initViews; any other
     * view falls through and does nothing.
     */
    public void onClick(View v) {
        if (v == mLlEditHead) {//编辑个人信息
            startMyActivity(EditPersonalInfo.class);
        } else if (v == mLlMessage) {//消息
            startMyActivity(MessageAc.class);
        } else if (v == mLlRemainAmount) {//账户余额
            startMyActivity(RemainingSumAc.class);
        } else if (v == mLlInviteFriends) {//邀请好友
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", SystemParams.InviteFriend);
            startActivity(intent);

        } else if (v == mLlDiscountCoupon) {//优惠券
            startMyActivity(DiscountConponAc.class);
        } else if (v == mLlExchangeCode) {//兑换码
            startMyActivity(ExchangeCodeAc.class);

        } else if (v == mLlActivity) {// 精彩活动
            // With no activity URL, the tap is ignored silently and no page opens.
            if (!TextUtils.isEmpty(lwAc.getActivity_url())) {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", lwAc.getActivity_url());
                startActivity(intent);
            }
        }

        else if (v == mLlResponse) {//意见反馈
            startMyActivity(FeedbckActivity.class);
        }
        else if(v == mLlTemporaryParking){//临时停车
            Intent intent = new Intent(this, SearchActivity.class);
            // Type 2 opens the search screen for temporary parking; the publish form uses type 1
            // to pick an address.
            intent.putExtra("type",2);
            startActivity(intent);
        }
        else if(v == mOrder){//车位订单
            startMyActivity(ParkingOrder.class);
        }
        else if(v == mMyPublishRent){//我发布的车位出租
            startMyActivity(MyPublishRentCarports.class);
        } else if (v == mLlContract) {// 合同范文
            // The tracking event is recorded before the page opens, so it counts taps, not
            // successful page loads.
            UmengBuriedPointUtils.setBuriedPoint(lwAc, "105", "合同范文");
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", SystemParams.CONTRACT);
            startActivity(intent);
        } else if (v == mLlRentNotice) {// 租用须知
            UmengBuriedPointUtils.setBuriedPoint(lwAc, "106", "租用须知");
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", SystemParams.RENT_NOTICE);
            startActivity(intent);
        }
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        // Only the own-reservation reply is handled here; replies for any other URL are ignored.
        if (urls.equals("http://api.liewei.example/liewei-api/api/reservation/get_own_reservation.json")) {
            // The response data must be a JSON object with a "reservation" field; if it is
            // missing, getString throws JSONException out of this method, and the flag is left as
            // it was.
            String data = new JSONObject(response.getData()).getString("reservation");
            mOwnReservation = JSON.parseObject(data, OwnReservation.class);
            // A have_reservation of 0 clears the global flag, and any other value sets it.
            if(mOwnReservation.getHave_reservation() == 0){
                LieWeiApplication.IsHaveReservation = false;
            }else {
                LieWeiApplication.IsHaveReservation = true;
            }
        }
    }

}
