/*
 * Shows one rental parking spot from a map response in a full-width dialog anchored at the bottom
 * of the screen. It fills in the spot's name, its amount as colored HTML, the posting time joined
 * with the distance from the map's center, and three property labels. setInitData uses the views
 * found in findViews, so it must run after them. It also replaces the row's click handler, so a
 * tap opens the spot's detail screen for a logged-in account or the login screen otherwise.
 */
package com.bratanor.liewei.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.Base.BaseDialog;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.RActivity.RentCarportDetail;
import com.bratanor.liewei.activity.login.MainLoginActivity;
import com.bratanor.liewei.fragment.RentMapFragment;
import com.bratanor.liewei.net.response.RentMapResponse;
import com.bratanor.liewei.utils.LocationUtils;
import com.bratanor.liewei.utils.UIUtils;
import com.bratanor.liewei.utils.Utility;

public class RentCarportDialog extends BaseDialog {
    private Context mContext;

    private TextView mName;
    private TextView mAmount;
    private TextView mDesc;
    private TextView mTvIdentity;
    private TextView mTvCarportType;
    private TextView mShareType;
    private RelativeLayout mRlDialog;

    private RentMapResponse mRentData;

    public RentCarportDialog(Context context, int theme) {
        super(context, R.style.no_dim_dialog);
        mContext = context;
    }

    public RentCarportDialog(Context context) {
        super(context, R.style.no_dim_dialog);
        mContext = context;
    }

    public RentCarportDialog(Context context, boolean flag,
            DialogInterface.OnCancelListener listener) {
        super(context, flag, listener);
        mContext = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rent_carport_dialog;
    }

    @Override
    protected void findViews() {
        mName = (TextView) findViewById(R.id.tv_name);
        mAmount = (TextView) findViewById(R.id.tv_amount);
        mDesc = (TextView) findViewById(R.id.tv_desc);
        mTvIdentity = (TextView) findViewById(R.id.tv_identity);
        mTvCarportType = (TextView) findViewById(R.id.tv_carport_type);
        mShareType = (TextView) findViewById(R.id.tv_unit_type);
        mRlDialog = (RelativeLayout) findViewById(R.id.rl_dialog);
        // The context must implement View.OnClickListener, or this cast throws ClassCastException.
        // The activity gets row taps only until setInitData installs its own handler.
        mRlDialog.setOnClickListener((View.OnClickListener) mContext);
    }

    public void setInitData(RentMapResponse mRentData) {
        this.mRentData = mRentData;
        mName.setText(this.mRentData.getLocation_name());
        // UIUtils.rentTypeColor returns markup, and Html.fromHtml parses it so the amount can
        // carry color per unit type.
        mAmount.setText(Html.fromHtml(UIUtils.rentTypeColor(mRentData.getUnit_type(), mRentData.getAmount())));
        LatLng cornerLatLng = new LatLng(this.mRentData.getLat(), this.mRentData.getLng());
        // The distance is measured from the static RentMapFragment.mCenterLatLng as it is at this
        // call, to the spot's lat/lng. It does not follow later map moves while the dialog is
        // open.
        mDesc.setText(TimeUitlYY.getOnlineTimeString(Long.valueOf(mRentData.getCreate_time())) + "|"
                + LocationUtils.Mapdistance(RentMapFragment.mCenterLatLng, cornerLatLng));
        UIUtils.setCarportProperty(mTvIdentity, this.mRentData.getIdentity(), mTvCarportType,
                this.mRentData.getCarport_type(), mShareType, this.mRentData.getShare_type());
        // This runs on every setInitData, so the handler always sees the latest mRentData.
        setOnClickListener();
    }

    @Override
    protected void setWindowParam() {
        // The dialog spans the full width, wraps its height and sits at the bottom. A touch
        // outside it cancels it.
        setWindowParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        this.setCanceledOnTouchOutside(true);
    }

    protected void setOnClickListener() {
        mRlDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null account means no one is logged in, so the login screen opens and the
                // dialog stays open. Only the detail path dismisses it, passing the spot id as
                // "id".
                if (Utility.getAccount(mContext) != null) {
                    Intent i = new Intent(mContext, RentCarportDetail.class);
                    i.putExtra("id", mRentData.getId());
                    mContext.startActivity(i);
                    dismiss();
                } else {
                    Intent i = new Intent(mContext, MainLoginActivity.class);
                    mContext.startActivity(i);
                }
            }
        });
    }

}
