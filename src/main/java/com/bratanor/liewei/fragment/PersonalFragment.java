/*
 * Shows the signed-in user's phone number (as formatted by Utility.encryptPhoneNum) and avatar,
 * and makes each row of the personal screen open another activity. onCreateView builds everything
 * in a fixed order: it inflates the layout and gets the application object and a network helper.
 * It then looks up the views (initView), attaches click handlers and fills in account data
 * (initData), and finally attaches the click handlers that stay in effect (setOnListener). Both
 * listener steps use the view fields, so initView has to run first. Account data comes from the
 * application object through Utility.getAccount; when that returns null, the header keeps its
 * layout defaults.
 */
package com.bratanor.liewei.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.RActivity.MessageAc;
import com.bratanor.liewei.activity.RActivity.MyPublishRentCarports;
import com.bratanor.liewei.activity.account.RemainingSumAc;
import com.bratanor.liewei.activity.personal.DiscountConponAc;
import com.bratanor.liewei.activity.personal.EditPersonalInfo;
import com.bratanor.liewei.activity.personal.ExchangeCodeAc;
import com.bratanor.liewei.activity.ui.SettingActivity;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.http.NetworkHelper;
import com.bratanor.liewei.http.ReverseRegisterNetworkHelper;
import com.bratanor.liewei.http.UIDataListener;
import com.bratanor.liewei.net.response.OwnReservation;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;

public class PersonalFragment extends Fragment implements UIDataListener<ResponseBean>{
    private LinearLayout mLlEditHead;
    private LinearLayout mMyPublishRent;
    private LinearLayout mLlMessage;
    private LinearLayout mLlRemainAmount;
    private LinearLayout mLlInviteFriends;
    private LinearLayout mLlDiscountCoupon;
    private LinearLayout mLlExchangeCode;
    private LinearLayout mLlActivity;
    private ImageView mIvSetting;
    private TextView mTvPhoneNum;
    private View view;
    private ImageView mIvHead;
    private OwnReservation mOwnReservation = new OwnReservation();
    private LieWeiApplication lwAc;
    private NetworkHelper<ResponseBean> networkHelper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the layout's root element are not taken
        // from the container.
        view = inflater.inflate(R.layout.personal_activity, null);
        // The cast requires the app's Application class to be LieWeiApplication. lwAc is read
        // later by setRefresh and by the activity-row click handler.
        lwAc=(LieWeiApplication) getActivity().getApplication();
        networkHelper=new ReverseRegisterNetworkHelper(getActivity());
        // Sends this helper's responses to onDataChanged below.
        networkHelper.setUiDataListener(this);
        initView();
        initData();
        setOnListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Only looks views up. It must run after view is inflated and before initData and
     * setOnListener, which use these fields.
     */
    public void initView() {
        mIvSetting = (ImageView) view.findViewById(R.id.iv_setting);
        mLlEditHead = (LinearLayout) view.findViewById(R.id.ll_edit_head);
        mIvHead = (ImageView) view.findViewById(R.id.iv_head);
        mTvPhoneNum = (TextView) view.findViewById(R.id.tv_phone_number);
        mLlMessage = (LinearLayout) view.findViewById(R.id.ll_message);
        mLlRemainAmount = (LinearLayout) view.findViewById(R.id.ll_remain_amount);
        mMyPublishRent = (LinearLayout) view.findViewById(R.id.ll_my_publish_rent);
        mLlInviteFriends = (LinearLayout) view.findViewById(R.id.ll_invite_friends);
        mLlDiscountCoupon = (LinearLayout) view.findViewById(R.id.ll_discount_coupon);
        mLlExchangeCode = (LinearLayout) view.findViewById(R.id.ll_exchange_code);
        mLlActivity = (LinearLayout) view.findViewById(R.id.ll_activity);
    }
    /**
     * Each cast requires the host activity to implement View.OnClickListener; otherwise a
     * ClassCastException is thrown here. A view keeps only one click listener, so setOnListener,
     * which runs next, replaces every listener set here.
     */
    public void initData(){
        mLlEditHead.setOnClickListener((View.OnClickListener)getActivity());
        mLlMessage.setOnClickListener((View.OnClickListener)getActivity());
        mLlRemainAmount.setOnClickListener((View.OnClickListener)getActivity());
        mMyPublishRent.setOnClickListener((View.OnClickListener)getActivity());
        mLlInviteFriends.setOnClickListener((View.OnClickListener)getActivity());
        mLlDiscountCoupon.setOnClickListener((View.OnClickListener)getActivity());
        mLlExchangeCode.setOnClickListener((View.OnClickListener)getActivity());
        mLlActivity.setOnClickListener((View.OnClickListener)getActivity());
        mIvSetting.setOnClickListener((View.OnClickListener) getActivity());
        setRefresh();
    }

    /**
     * Public, so the account header can be refreshed again after creation. Utility.getAccount is
     * called up to three times. If the account is null, neither the phone number nor the avatar is
     * changed. The avatar loads asynchronously through Universal Image Loader with the shared
     * UIUtils.option_head options.
     */
    public void setRefresh() {
        if(Utility.getAccount(lwAc) != null) {
            mTvPhoneNum.setText(Utility.encryptPhoneNum(Utility.getAccount(lwAc).getMobile()));
            ImageLoader.getInstance().displayImage(Utility.getAccount(lwAc).getHead_pic(), mIvHead, UIUtils.option_head);
        }
    }

    /**
     * Each row starts a new activity with an explicit intent. Only the two web rows pass data, in
     * an extra named url.
     */
    public void setOnListener(){
            mLlEditHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), EditPersonalInfo.class);
                    startActivity(intent);
                }
            });
        //跳转到消息界面
        mLlMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MessageAc.class);
                startActivity(intent);
            }
        });
        //跳转到账户余额界面
        mLlRemainAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RemainingSumAc.class);
                startActivity(intent);
            }
        });

        //我的发布的车位
        mMyPublishRent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyPublishRentCarports.class);
                startActivity(intent);
            }
        });
        mLlInviteFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // The invite page address is the fixed value SystemParams.InviteFriend.
                intent.putExtra("url", SystemParams.InviteFriend);
                startActivity(intent);
            }
        });
        mLlDiscountCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DiscountConponAc.class);
                startActivity(intent);
            }
        });
        mLlExchangeCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ExchangeCodeAc.class);
                startActivity(intent);
            }
        });
        mLlActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // Unlike the invite row, the address is read from the application object when the
                // row is clicked, so it uses whatever value the object holds at that moment.
                intent.putExtra("url", lwAc.getActivity_url());
                startActivity(intent);
            }
        });
        mIvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Required by UIDataListener. The body is empty, so responses from networkHelper change
     * nothing on this screen.
     */
    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {

    }
}
