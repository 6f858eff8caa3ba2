/*
 * Shows the owner's single carport and lets them change its online state. onCreateView binds the
 * views, requests the carport detail through the application object, and wires the listeners. The
 * reply arrives in onDataChanged, which stores it in mDetailData and then either shows the empty
 * layout or fills the views through setData. The fee dialog and the offline confirmation both send
 * edit requests through the same networkHelper. Their replies make onDataChanged request the
 * detail again, so the screen is redrawn from the status the server now reports.
 */
package com.bratanor.liewei.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.PublishCp.TakeCarportPhoto;
import com.bratanor.liewei.activity.ui.Location;
import com.bratanor.liewei.http.NetworkHelper;
import com.bratanor.liewei.http.ReverseRegisterNetworkHelper;
import com.bratanor.liewei.http.UIDataListener;
import com.bratanor.liewei.net.response.MyCarportsDetailResponse;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.view.SubscriptionDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every response for a request sent through networkHelper comes back here, because the fragment
 * registers itself as that helper's listener.
 */
public class CarportsManageFragment extends Fragment implements UIDataListener<ResponseBean> {

    private ImageView mIvCarport;
    private TextView mAddress;
    private TextView mParkingFee;//停车费
    private TextView mSearchCar;
    private TextView mDescribe;
    private TextView mTvDo;
    private LinearLayout mNoData;//无车位

    private NetworkHelper<ResponseBean> networkHelper;
    private LieWeiApplication ac;
    /**
     * Holds the last detail parsed in onDataChanged and is read by every click handler; it stays
     * null until the first reply, which is why the handlers check it first.
     */
    private MyCarportsDetailResponse mDetailData;
    /**
     * Created in initData and refilled with the current description and fee each time setData
     * runs.
     */
    private SubscriptionDialog mSetSubscriptionDialog;//设置预约费的dialog
    private Context mContext;

    private TextView mSaveCarport;//保存车位
    private TextView mCreateCarport;//新建车位
    private TextView mCreateTime;
    private ImageView mSubscriptionRight;
    private ImageView mDescribeRight;
    private ScrollView mScrollView;
    private CardView mCardView;
    private LinearLayout mLlSubscription;
    private LinearLayout mLlDescribe;

    private TextView mSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.my_carport_manage, null);
        ac = (LieWeiApplication) getActivity().getApplication();

        // The helper reports results to this fragment through onDataChanged, so the listener has
        // to be set before setRefresh sends the first request.
        networkHelper = new ReverseRegisterNetworkHelper(getActivity());
        networkHelper.setUiDataListener(this);

        mContext = getActivity();
        mIvCarport = (ImageView) currentView.findViewById(R.id.iv_content);
        mAddress = (TextView) currentView.findViewById(R.id.tv_address);
        mParkingFee = (TextView) currentView.findViewById(R.id.tv_parking_fee);
        mSearchCar = (TextView) currentView.findViewById(R.id.tv_search_car);
        mDescribe = (TextView) currentView.findViewById(R.id.tv_describe);
        mTvDo = (TextView) currentView.findViewById(R.id.tv_do);
        mNoData = (LinearLayout) currentView.findViewById(R.id.ll_no_data);
        //保存新建车位
        mSaveCarport = (TextView) currentView.findViewById(R.id.tv_save_carports);
        mCreateCarport = (TextView) currentView.findViewById(R.id.tv_create_carport);

        mCreateTime = (TextView) currentView.findViewById(R.id.tv_create_time);//创建时间
        mSubscriptionRight = (ImageView) currentView.findViewById(R.id.iv_right);
        mDescribeRight = (ImageView) currentView.findViewById(R.id.iv_describe_right);
        mScrollView = (ScrollView) currentView.findViewById(R.id.sv_carport);
        mCardView = (CardView) currentView.findViewById(R.id.card_view);
        mLlSubscription = (LinearLayout) currentView.findViewById(R.id.ll_subscription);
        mLlDescribe = (LinearLayout) currentView.findViewById(R.id.ll_describe);
        mSubscription = (TextView) currentView.findViewById(R.id.tv_subscription);

        // Order matters here: initData creates mSetSubscriptionDialog, which setOnListener
        // dereferences, and setOnListener then replaces most of the listeners that initData
        // installed.
        setRefresh();
        initData();
        setOnListener();

        return currentView;
    }

    /**
     * Asks again for the carport detail; the reply is handled by the carport-info branch of
     * onDataChanged.
     */
    public void setRefresh() {
        ac.sendMyCarportDetail(ac, networkHelper);
    }


    /**
     * Points the clickable views at the host activity, so that activity has to implement
     * View.OnClickListener or these casts throw ClassCastException. setOnListener later overwrites
     * all of these except mCreateTime, so only the create-time label keeps the activity's handler.
     */
    public void initData() {
        mTvDo.setOnClickListener((View.OnClickListener) getActivity());
        mLlDescribe.setOnClickListener((View.OnClickListener) getActivity());
        mLlSubscription.setOnClickListener((View.OnClickListener) getActivity());
        mSaveCarport.setOnClickListener((View.OnClickListener) getActivity());
        mCreateCarport.setOnClickListener((View.OnClickListener) getActivity());
        mCreateTime.setOnClickListener((View.OnClickListener) getActivity());
        mSearchCar.setOnClickListener((View.OnClickListener)getActivity());

        mSetSubscriptionDialog = new SubscriptionDialog(getActivity());
    }

    protected void setOnListener() {
        mTvDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 0 opens the fee dialog and status 1 asks to confirm going offline.
                // Statuses 2 and 3 do nothing here, and setData disables the button for them.
                // Before the first detail has arrived there is no status, and a tap does nothing.
                if (mDetailData == null) {
                    return;
                }
                if (mDetailData.getCarport_status() == 0) {//上线
                    mSetSubscriptionDialog.show();
                } else if (mDetailData.getCarport_status() == 1) {//下线
                    showOffLineDialog();
                }
            }
        });
        // Tapping the description row or the fee row opens the same dialog, but only while the
        // carport is waiting to go online (status 0).
        mLlDescribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetailData == null) {
                    return;
                }
                if (mDetailData.getCarport_status() == 0) {//上线
                    mSetSubscriptionDialog.show();
                }
            }
        });
        mLlSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetailData == null) {
                    return;
                }
                if (mDetailData.getCarport_status() == 0) {//上线
                    mSetSubscriptionDialog.show();
                }
            }
        });
        // The dialog calls this with the entered fee and description. The request goes out only if
        // the stored status is still 0, together with the update time from the last detail, and
        // the dialog closes either way.
        mSetSubscriptionDialog.setSubscriptionClick(new SubscriptionDialog.OnSubscriptionClick() {
            @Override
            public void setOnline(int fee, String desc) {
                //上线发送
                if (mDetailData.getCarport_status() == 0) {
                    ac.sendEditCarportOnline(ac, networkHelper, mDetailData.getCarport_id(), fee, desc, mDetailData.getUpdate_time());
                }
                mSetSubscriptionDialog.dismiss();
            }
        });
        //保存车位
        mSaveCarport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving and creating both open the photo screen, and neither passes any extras.
                Intent intent = new Intent(getActivity(), TakeCarportPhoto.class);
                startActivity(intent);
            }
        });
        //创建车位
        mCreateCarport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TakeCarportPhoto.class);
                startActivity(intent);
            }
        });
        //查看位置
        mSearchCar.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (mDetailData == null) {
                    return;
                }
                // Hands the stored coordinates to the location screen under the keys lat and lng,
                // along with a fixed title.
                Intent intent = new Intent(getActivity(), Location.class);
                intent.putExtra("title", "查看位置");
                intent.putExtra("lat", mDetailData.getLat());
                intent.putExtra("lng", mDetailData.getLng());

                startActivity(intent);
            }
        });
    }

    /**
     * Chooses a branch by exact comparison of the request URL. The detail reply is parsed and
     * shown, while the online and offline replies only trigger a fresh detail request.
     */
    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        if (urls.equals("http://api.parking.example/parking-api/api/carport/get_owner_carport_info.json")) {
            // The response data is a JSON string whose carport_info member holds the detail
            // object. If that key is missing, getString throws JSONException, which propagates out
            // of this method.
            JSONObject jsonObject = new JSONObject(response.getData());
            String mCarportDetail = jsonObject.getString("carport_info");
            mDetailData = JSON.parseObject(mCarportDetail, MyCarportsDetailResponse.class);

            // A have_carport of 0 means there is no carport: the detail views are hidden, the
            // empty layout is shown, and setData is skipped, so the hidden views keep whatever
            // they last showed.
            if (mDetailData.getHave_carport() == 0) {
                mScrollView.setVisibility(View.GONE);
                mCardView.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
            } else {
                mScrollView.setVisibility(View.VISIBLE);
                mCardView.setVisibility(View.VISIBLE);
                mNoData.setVisibility(View.GONE);
                setData();
            }

        } else if (urls.equals("http://api.parking.example/parking-api/api/carport/modify_carport_online.json")
                || urls.equals("http://api.parking.example/parking-api/api/carport/modify_carport_offline.json")) {
            // Refetching, rather than changing the views locally, keeps the button and labels in
            // line with the status the server now reports.
            ac.sendMyCarportDetail(ac, networkHelper);
        }
    }

    //    0:待上线 1:已上线 2:预约中 3:已出让
    public void setData() {
        // Only the first picture is shown; an empty list shows the placeholder.
        ImageLoader.getInstance().displayImage(mDetailData.getLocation_pics().isEmpty() ? null : mDetailData.getLocation_pics().get(0), mIvCarport, UIUtils.option_carports);
        mAddress.setText(mDetailData.getLocation_name());
        // create_time is converted with Long.valueOf and formatted by TimeUitlYY before the suffix
        // is appended.
        mCreateTime.setText(TimeUitlYY.getOnlineTimeString(Long.valueOf(mDetailData.getCreate_time()))+"创建");
        // The dialog is prefilled with the current fee, truncated by intValue so that a fractional
        // value such as 12.9 becomes 12, or with 0 when no fee is set, so reopening it shows the
        // existing values.
        int fee = 0;
        if (mDetailData.getService_money() != null) {
            fee = mDetailData.getService_money().intValue();
        }
        mSetSubscriptionDialog.setInData(mDetailData.getCarport_desc(), fee);
        //0免费车位 1收费车位 2不开放停车
        if (mDetailData.getCarport_fee_type() == 0) {
            mParkingFee.setText("免费车位");
        } else if (mDetailData.getCarport_fee_type() == 1) {
            // The hourly price is also truncated with intValue, so 7.5 shows as 7. A fee type
            // outside 0 to 2 matches no branch and leaves the previous text in place.
            mParkingFee.setText("￥" + mDetailData.getCarport_fee_money().intValue() + "/小时");
        } else if (mDetailData.getCarport_fee_type() == 2) {
            mParkingFee.setText("￥-/小时");
        }

        // A missing fee is shown as the not-set label here, not as the 0 that the dialog receives.
        if (mDetailData.getService_money() != null) {
            mSubscription.setText("￥" + mDetailData.getService_money().intValue());
        } else {
            mSubscription.setText("未设置");
        }
        if (mDetailData.getCarport_desc() != null) {
            mDescribe.setText(mDetailData.getCarport_desc());
        } else {
            mDescribe.setText("");
        }

        // The arrows and the create button are hidden first and shown again only for status 0, so
        // when a refresh brings another status they do not stay visible.
        mSubscriptionRight.setVisibility(View.GONE);
        mDescribeRight.setVisibility(View.GONE);

        mCreateCarport.setVisibility(View.GONE);

        // A status outside 0 to 3 matches none of these branches, so the button keeps its previous
        // text, colours and enabled state.
        if (mDetailData.getCarport_status() == 0) {
            mTvDo.setEnabled(true);
            mTvDo.setBackgroundResource(R.drawable.ripple_btn_slide_black);
            mTvDo.setText("上线");
            mTvDo.setTextColor(getResources().getColor(R.color.bluish_green));

            mSubscriptionRight.setVisibility(View.VISIBLE);
            mDescribeRight.setVisibility(View.VISIBLE);
            mCreateCarport.setVisibility(View.VISIBLE);
        } else if (mDetailData.getCarport_status() == 1) {
            mTvDo.setEnabled(true);
            mTvDo.setBackgroundResource(R.drawable.ripple_btn_grey_rectangle);
            mTvDo.setText("下线");
            mTvDo.setTextColor(getResources().getColor(R.color.black));
        } else if (mDetailData.getCarport_status() == 2) {
            mTvDo.setEnabled(false);
            mTvDo.setBackgroundResource(R.drawable.ripple_btn_grey_rectangle);
            mTvDo.setText("预约中");
            mTvDo.setTextColor(getResources().getColor(R.color.white));
        } else if (mDetailData.getCarport_status() == 3) {
            mTvDo.setEnabled(false);
            mTvDo.setBackgroundResource(R.drawable.ripple_btn_grey_rectangle);
            mTvDo.setText("已出让");
            mTvDo.setTextColor(getResources().getColor(R.color.white));
        }

    }

    /**
     * Confirming sends the offline request with the stored id and update time. Its reply reaches
     * onDataChanged, which refetches the detail so the button reflects the new status.
     */
    private void showOffLineDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
                ac.sendEditCarportOffline(ac, networkHelper, mDetailData.getCarport_id(), mDetailData.getUpdate_time());
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
