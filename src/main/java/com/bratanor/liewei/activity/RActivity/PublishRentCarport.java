/*
 * Lets the user fill in and submit an offer to rent out a parking space: location, space type,
 * publisher type, rent, rent unit and a description. initData and initViews set the defaults and
 * listeners, then onClick updates the chosen values as the user taps, and the publish button
 * checks the address, rent and description in that order before sending them in one request
 * through lwAc. The location can come from the launching intent, from the search screen via
 * onActivityResult, or from static fields of RentMapFragment. The screen closes only when
 * onDataChanged sees the reply to that create request.
 */
package com.bratanor.liewei.activity.RActivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.activity.SearchCp.SearchActivity;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.fragment.RentMapFragment;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.view.WheelDurationDialog;
import com.bratanor.liewei.view.WheelRentUnitDialog;

import org.json.JSONException;

public class PublishRentCarport extends TitleBarActivity
{
	@ContentWidget(R.id.iv_reset_location)
	private ImageView mIvRestLocation;
	@ContentWidget(R.id.tv_address)
	private TextView mTvAddress;
	@ContentWidget(R.id.tv_personal)
	private TextView mPersonal;
	@ContentWidget(R.id.tv_merchant)
	private TextView mTvMerchant;
	@ContentWidget(R.id.tv_parking_lot)
	private TextView mParkingLot;
	@ContentWidget(R.id.tv_garage)
	private TextView mTvGarage;
	@ContentWidget(R.id.tv_length)
	private TextView mTvLength;
	/**
	 * Kept so the same watcher object stays reachable after it is attached to the description
	 * field; it mirrors the description's character count into mTvLength.
	 */
	private TextWatcher watcher;
	@ContentWidget(R.id.et_desc)
	private EditText mEtDesc;
	@ContentWidget(R.id.et_rent_amount)
	private EditText mEtRentAmount;
	@ContentWidget(R.id.tv_earth)
	private TextView mTvEarth;
    @ContentWidget(R.id.tv_publish)
    private TextView mTvPublish;
    @ContentWidget(R.id.tv_unit_type)
    private TextView mTvUnitType;
    private WheelRentUnitDialog wheelRentUnitDialog;

    private int shareType=2;
    /**
     * These defaults match the garage and personal options highlighted in initViews; onClick
     * overwrites them with 0, 1 or 2 for lot, garage and earth, and with 0 or 1 for personal and
     * merchant.
     */
    private int carportType=1;
    private int identity=0;
    private double mLat;
    private double mLng;
    private String mAddress;
    private String mDesc;
    /**
     * Rent as sent to the server, which is the entered whole number times 100.
     */
    private int mRentAmount;
    /**
     * Position picked in the rent-unit wheel dialog; it stays 0 if the dialog is never used.
     */
    private int unitType;
    /**
     * Currently highlighted option of each single-choice group; initViews sets both, and the
     * select methods rely on them being non-null before any click.
     */
    private TextView carportTypeView;
    private TextView identityView;
	@Override
	public int getLayoutId()
	{
		return R.layout.publish_rent_carport;
	}

	@Override
	public void initData()
	{
		mEtDesc.addTextChangedListener(watcher = new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// An empty or cleared description shows a count of "0".
				if(!TextUtils.isEmpty(s))
				{
					mTvLength.setText(String.valueOf(s.toString().length()));
				}
				else
				{
                    mTvLength.setText("0");
                }
            }
        });
        wheelRentUnitDialog = new WheelRentUnitDialog(this);
	}

	@Override
	public void initViews()
	{
		setCenterText("发布车位整租信息");
		setRightText("规则",10);
        findViewById(R.id.ll_limit).setVisibility(View.GONE);//本表单不发送出租对象
        mTvGarage.setSelected(true);
        mTvGarage.setTextColor(getResources().getColor(R.color.bluish_green));
        // Setting this before any click lets selectCarportType clear the old highlight on the
        // first switch.
        carportTypeView=mTvGarage;
        mPersonal.setSelected(true);
        mPersonal.setTextColor(getResources().getColor(R.color.bluish_green));
        identityView=mPersonal;
        // The cursor stays hidden until the rent field is tapped, which turns it on in onClick.
        mEtRentAmount.setCursorVisible(false);
        mEtRentAmount.clearFocus();
        //获取地址，中心点
        mLat= getIntent().getDoubleExtra("lat", 0);
        mLng= getIntent().getDoubleExtra("lng",0);
        mAddress=getIntent().getStringExtra("SearchAddress");
        if (!TextUtils.isEmpty(mAddress))
        {
            mTvAddress.setText(mAddress);
        }
        mTvAddress.setOnClickListener(this);
        mParkingLot.setOnClickListener(this);
        mTvGarage.setOnClickListener(this);
        mTvEarth.setOnClickListener(this);
        mIvRestLocation.setOnClickListener(this);
        mPersonal.setOnClickListener(this);
        mTvMerchant.setOnClickListener(this);
        mTvUnitType.setOnClickListener(this);
        mTvPublish.setOnClickListener(this);
        mEtRentAmount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if(v==mTvAddress)
        {
            Intent intent= new Intent(this,SearchActivity.class);
            intent.putExtra("type",1);
            // Request code 2001 is matched in onActivityResult together with result code 2002 or
            // 2003.
            startActivityForResult(intent,2001);
        }
        else if(v==mParkingLot)
        {
            selectCarportType(mParkingLot);
            carportType=0;
        }
        else if(v==mTvGarage)
        {
            selectCarportType(mTvGarage);
            carportType=1;
        }
        else if(v==mTvEarth)
        {
            selectCarportType(mTvEarth);
            carportType=2;
        }
        else if (v==mPersonal)
        {
            selectIdentityType(mPersonal);
            identity=0;
        }
        else if (v==mIvRestLocation)
        {
            // Coordinates are always replaced from RentMapFragment, but the label changes only
            // when the stored address is non-empty.
            mLat= RentMapFragment.mNowLatLng.latitude;
            mLng= RentMapFragment.mNowLatLng.longitude;
            mAddress=RentMapFragment.address;
            if (!TextUtils.isEmpty(mAddress))
            {
                mTvAddress.setText(mAddress);
            }
        }
        else if (v==mTvMerchant)
        {
            selectIdentityType(mTvMerchant);
            identity=1;
        }
        else if(v==mTvUnitType)
        {
            wheelRentUnitDialog.show();
            wheelRentUnitDialog.setOnDurationClickListener(new WheelDurationDialog.OnDurationClickListener()
            {
                @Override
                public void onProvinceBtnClick(String Option,int position)
                {
                    mTvUnitType.setText("/"+Option);
                    // The raw wheel position is stored and sent as the unit type, while the label
                    // shows the option text after a slash.
                    unitType=position ;
                }
            });
        }
        else if (v==mTvPublish)
        {
            if (!TextUtils.isEmpty(mTvAddress.getText()))
            {
                // The address is read back from the label, so a branch that only updates the
                // label, such as result 2003, still sends the shown text.
                mAddress= mTvAddress.getText().toString();
                if (!TextUtils.isEmpty(mEtRentAmount.getText()))
                {
                    // The rent is in whole yuan, at most seven digits; other text counts as 0.
                    int rent=mEtRentAmount.getText().toString().matches("\\d{1,7}")?Integer.valueOf(mEtRentAmount.getText().toString()):0;
                    if(rent>0)
                    {
                        // For example, "35" becomes 3500; the seven-digit limit keeps the product
                        // at most 999,999,900, which fits in an int.
                        mRentAmount=rent*100;
                        if(!TextUtils.isEmpty(mEtDesc.getText()))
                        {
                            mDesc=mEtDesc.getText().toString();
                            // The screen stays open here, and nothing else happens until the
                            // server reply reaches onDataChanged.
                            lwAc.sendCreateCarportShare(lwAc,networkHelper,mLat,mLng,mAddress,mDesc,mRentAmount,unitType,carportType,identity);
                        }
                        else {
                            ToastUtils.show(lwAc, "描述不能为空");
                        }
                    }
                    else {
                        ToastUtils.show(this, "输入租金大于0");
                    }
                }
                else {
                    ToastUtils.show(this, "请输入租金");
                }
            }
            else {
                ToastUtils.show(this, "请选择地址");
            }
        }
        else if(v==mEtRentAmount)
        {
            mEtRentAmount.requestFocus();
            mEtRentAmount.setCursorVisible(true);
        }
    }

    @Override
	public void addListeners()
	{
        mCommonTitlebar.setRightTextOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(PublishRentCarport.this, WebActivity.class);
                intent.putExtra("url", SystemParams.PUBLISH_RULE);
                startActivity(intent);
            }
        });
    }
	@Override
	public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException
	{
        // Only the reply to the create request closes the screen; other replies are ignored.
        if(urls.equals("http://api.carport.example/app-api/api/carport/share/create_total_carport_share.json"))
        {
            finish();
        }
	}

    /**
     * 车位类型单选
     */
    private void selectCarportType(TextView selectView)
    {
        // Tapping the option that is already selected changes nothing.
        if(selectView!=carportTypeView)
        {
            carportTypeView.setSelected(false);
            carportTypeView.setTextColor(getResources().getColor(R.color.black));
            selectView.setSelected(true);
            selectView.setTextColor(getResources().getColor(R.color.bluish_green));
            carportTypeView = selectView;
        }
    }

    /**
     * 用户类型单选
     */
    private void selectIdentityType(TextView selectView)
    {
        if(selectView!=identityView)
        {
            identityView.setSelected(false);
            identityView.setTextColor(getResources().getColor(R.color.black));
            selectView.setSelected(true);
            selectView.setTextColor(getResources().getColor(R.color.bluish_green));
            identityView = selectView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2002 carries the chosen point and its address in the returned extras; a missing
        // coordinate becomes 0.0.
        if(requestCode==2001&&resultCode==2002)
        {
            LatLng latLng = new LatLng(data.getDoubleExtra("latitude", 0.0),data.getDoubleExtra("longitude", 0.0));
            mLat= latLng.latitude;
            mLng= latLng.longitude;
            mAddress=data.getStringExtra("SearchAddress");
            mTvAddress.setText(mAddress);
        }
        else if (requestCode==2001&&resultCode==2003)
        {
            // Result 2003 takes the point and address from RentMapFragment's static fields and
            // shows only the address, leaving mAddress unchanged.
            mLat=RentMapFragment.mLatitude;
            mLng= RentMapFragment.mLongitude;
            mTvAddress.setText(RentMapFragment.address);
        }
    }
}
