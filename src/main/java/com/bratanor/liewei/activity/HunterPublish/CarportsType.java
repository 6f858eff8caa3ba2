package com.bratanor.liewei.activity.HunterPublish;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.core.SystemParams;
import com.bratanor.liewei.net.response.ResponseBean;

/**
 * Single-choice picker for the carport type; any selection is returned to the caller at once and
 * closes the screen.
 */
public class CarportsType extends TitleBarActivity {
    // 设置车位类型
    @ContentWidget(R.id.rl_personal_carports)
    private RelativeLayout mPersonalCarports;
    @ContentWidget(R.id.rl_public_carports)
    private RelativeLayout mPublicCarports;
    @ContentWidget(R.id.rl_green_carports)
    private RelativeLayout mGreenCarports;
    @ContentWidget(R.id.cb_personal)
    private CheckBox mCbPersonalCp;
    @ContentWidget(R.id.cb_public_carports)
    private CheckBox mCbPublicCp;
    @ContentWidget(R.id.cb_green_carports)
    private CheckBox mCbGreenCp;
    //单项选择辅助变量
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.carports_type_activity;
    }

    @Override
    public void initData() {
    }

    @Override
    public void addListeners() {

    }

    @Override
    public void initViews() {
        setCenterText("设置车位类型");
        mPersonalCarports.setOnClickListener(this);
        mPublicCarports.setOnClickListener(this);
        mGreenCarports.setOnClickListener(this);
        // 选中监听
        mCbPersonalCp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only a check acts; the false events fired by unchecking the other two boxes fall
                // through, so they cannot reset type.
                if (b) {
                    type = 1;
                    mCbPublicCp.setChecked(false);
                    mCbGreenCp.setChecked(false);
                    result(type);
                }
            }
        });
        mCbPublicCp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    type = 2;
                    mCbPersonalCp.setChecked(false);
                    mCbGreenCp.setChecked(false);
                    result(type);
                }
            }
        });
        mCbGreenCp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    type = 3;
                    mCbPublicCp.setChecked(false);
                    mCbPersonalCp.setChecked(false);
                    result(type);
                }
            }
        });
    }

    @Override
    public void onDataChanged(ResponseBean lwResponseBean, String url) {
    }

    @Override
    public void onClick(View view) {
        if (view == mPersonalCarports) {
            // Tapping the row of the current choice clears it: type goes back to 0, all boxes go
            // off, and no result is sent, so the screen stays open.
            if (type == 1) {
                type = 0;
                mCbPublicCp.setChecked(false);
                mCbGreenCp.setChecked(false);
                mCbPersonalCp.setChecked(false);
            } else {
                type = 1;
                mCbPublicCp.setChecked(false);
                mCbGreenCp.setChecked(false);
                // Checking the box also fires its listener, which sets the same type and calls
                // result as well.
                mCbPersonalCp.setChecked(true);
                result(type);
            }
        } else if (view == mPublicCarports) {
            if (type == 2) {
                type = 0;
                mCbPublicCp.setChecked(false);
                mCbGreenCp.setChecked(false);
                mCbPersonalCp.setChecked(false);
            } else {
                type = 2;
                mCbPublicCp.setChecked(true);
                mCbGreenCp.setChecked(false);
                mCbPersonalCp.setChecked(false);
                result(type);
            }
        } else if (view == mGreenCarports) {
            if (type == 3) {
                type = 0;
                mCbPublicCp.setChecked(false);
                mCbGreenCp.setChecked(false);
                mCbPersonalCp.setChecked(false);
            } else {
                type = 3;
                mCbPublicCp.setChecked(false);
                mCbGreenCp.setChecked(true);
                mCbPersonalCp.setChecked(false);
                result(type);

            }
        }
    }

    /**
     * Sends type as a string, e.g. 2 becomes "2" with typename 公众车位; for a value outside 1–3 no
     * typename is put. Always ends the activity after setting RESULT_TYPE.
     */
    public void result(int typeID) {
        Intent data = new Intent();
        data.putExtra("type", String.valueOf(typeID));
        if (typeID == 1) {
            data.putExtra("typename", "私家车位");
        } else if (typeID == 2) {
            data.putExtra("typename", "公众车位");
        } else if (typeID == 3) {
            data.putExtra("typename", "绿色车位");
        }
        setResult(SystemParams.RESULT_TYPE, data);
        finish();
    }
}
