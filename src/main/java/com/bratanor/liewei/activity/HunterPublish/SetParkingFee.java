package com.bratanor.liewei.activity.HunterPublish;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.view.ClearEditText;

/**
 * Single-choice fee picker with four modes; the confirm text in the title bar returns the choice.
 * mSelect holds the checked box, or null when none is.
 */
public class SetParkingFee extends TitleBarActivity {
    // 设置停车费
    @ContentWidget(R.id.rl_free_carports)
    private RelativeLayout mRlFreeCarports;
    @ContentWidget(R.id.rl_pay_for_time)
    private RelativeLayout mPayForTime;
    @ContentWidget(R.id.rl_put_money_number)
    private RelativeLayout mPayForNumber;
    @ContentWidget(R.id.rl_other_method)
    private RelativeLayout mOtherMethod;
    // 复选框
	@ContentWidget(R.id.cb_free)
    private CheckBox mFree;
    @ContentWidget(R.id.cb_pay_for_time)
    private CheckBox payForTime;
    @ContentWidget(R.id.cb_fee_for_number)
    private CheckBox payForNumber;
    @ContentWidget(R.id.cb_other_method)
    private CheckBox otherMethod;
    // 编辑框
    @ContentWidget(R.id.et_for_time)
    private ClearEditText mEtForTime;
    @ContentWidget(R.id.et_for_number)
    private ClearEditText mEtForNumber;

    //单项选择辅助变量
    private  CheckBox mSelect;
    @Override
    public int getLayoutId() {
        return R.layout.set_parking_fee_activity;
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListeners() {

    }

    @Override
    public void initViews() {
        setCenterText("设置停车费");
        setRightText("确定", 8);
        mRlFreeCarports.setOnClickListener(this);
        // The two fee fields are wired here, not their rows; picking pay by time or by count
        // happens through the focus listeners below.
        mEtForTime.setOnClickListener(this);
        mEtForNumber.setOnClickListener(this);
        mOtherMethod.setOnClickListener(this);
        mRlFreeCarports.setOnClickListener(this);
        mEtForTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focusing one field empties the other, so only the active mode's amount can be
                // sent.
                if (b) {
                    mEtForNumber.setText("");
                    CheckRadios(true, payForTime);
                }
            }
        });
        mEtForNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    CheckRadios(true, payForNumber);
                    mEtForTime.setText("");

                }
            }
        });

        mCommonTitlebar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data =new Intent();
                // Without a selection the screen stays open.
                if (mSelect==null)
                {
                    Toast.makeText(lwAc,"请选择费用",Toast.LENGTH_SHORT).show();
                }else{
                    if(mSelect == mFree){
                        data.putExtra("carport_fee_type","1");
                        data.putExtra("unitprice","免费");
                    }
                    else if (mSelect == payForTime){
                        data.putExtra("carport_fee_type","2");
                        // An empty field shows a toast and returns before setResult, keeping the
                        // screen open.
                        if (mEtForTime.getText().length()>0){
                            // The amount goes in as the field's Editable, a CharSequence extra
                            // rather than a String; with "12" typed, unitprice becomes "12元/小时".
                            data.putExtra("carport_fee_money",mEtForTime.getText());
                            data.putExtra("unitprice",mEtForTime.getText()+"元/小时");
                        }else {
                            Toast.makeText(lwAc,"请输入费用",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }else if(mSelect==payForNumber){
                        data.putExtra("carport_fee_type","3");
                        if (mEtForNumber.getText().length() >0) {
                            data.putExtra("carport_fee_money", mEtForNumber.getText());
                            data.putExtra("unitprice",mEtForNumber.getText()+"元/次");
                        }else {
                            Toast.makeText(lwAc,"请输入费用",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }else if (mSelect==otherMethod){
                        data.putExtra("carport_fee_type","4");
                        data.putExtra("unitprice","其他");
                    }
                    setResult(SystemParams.RESULT_SET_FEE,data);
                    finish();
                }
            }
        });

        mFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                 // Free and other carry no amount, so both fields are emptied before the selection
                 // moves.
                 clearEdit();
                    CheckRadios(b,mFree);
            }
        });
        payForTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                CheckRadios(b, payForTime);
            }
        });
        payForNumber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                CheckRadios(b, payForNumber);
            }
        });
        otherMethod.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                clearEdit();
                CheckRadios(b,otherMethod);
            }
        });
    }

    /**
     * Keeps at most one box checked. Focus and cursor follow the box: the time and count boxes
     * take focus into their field, any other box drops focus from both.
     */
    public void CheckRadios(boolean b,CheckBox box) {
        if (b == true) {
            if (box == payForTime) {
                mEtForTime.requestFocus();
                mEtForNumber.clearFocus();
                payForTime.setChecked(true);
                mEtForTime.setCursorVisible(true);
            } else if (box == payForNumber) {
                mEtForNumber.requestFocus();
                mEtForTime.clearFocus();
                payForNumber.setChecked(true);
                mEtForNumber.setCursorVisible(true);
            } else {
                /** 关闭光标 */
                mEtForTime.setCursorVisible(false);
                mEtForNumber.setCursorVisible(false);
                mEtForNumber.clearFocus();
                mEtForTime.clearFocus();
            }
            if (mSelect != null) {
                // Unchecking the previous box fires its listener, which re-enters here with b
                // false and sets mSelect to null; box is assigned only after that call returns, so
                // the new choice survives.
                mSelect.setChecked(false);
                mSelect=box;
                mSelect.setChecked(true);
            }else {
                mSelect=box;
            }
        } else {
            // An uncheck clears whatever is selected, so confirming then asks for a fee type
            // again.
            if (mSelect != null) {
                mSelect.setChecked(false);
                mSelect = null;
            }
        }
    }

    protected void clearEdit() {
        /** 关闭光标 */
        mEtForTime.setCursorVisible(false);
        mEtForNumber.setCursorVisible(false);
        mEtForTime.setText("");
        mEtForNumber.setText("");
    }


    @Override
    public void onDataChanged(ResponseBean lwResponseBean, String url) {

    }

    @Override
    public void onClick(View v) {
        // Row taps only toggle the box; its listener does the selection and field clearing.
        if (v == mRlFreeCarports){
            if (mFree.isChecked()) {
                mFree.setChecked(false);
            } else {
                mFree.setChecked(true);
            }
        }else if (v == mOtherMethod){
            if (otherMethod.isChecked()) {
                otherMethod.setChecked(false);
            } else {
                otherMethod.setChecked(true);
            }
        }
    }
}
