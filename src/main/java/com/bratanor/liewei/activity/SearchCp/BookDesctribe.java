/*
 * Collects a free-text note from the user, shows how many characters it holds as they type, and
 * hands it back to the screen that opened it. initData attaches a watcher to the input that
 * rewrites the count label after every edit, and initViews sets the title and makes the confirm
 * label clickable. Tapping confirm returns the text under the "describe" extra with
 * PublishParkingDemand.DescribeResultCode and closes the screen.
 */
package com.bratanor.liewei.activity.SearchCp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.net.response.ResponseBean;

import org.json.JSONException;

/**
 * Describe:预约描述
 * Project: liewei
 */

public class BookDesctribe extends TitleBarActivity {

    @ContentWidget(R.id.et_feedback)
    private EditText mEtFeedback; //描述
    @ContentWidget(R.id.tv_length)
    private TextView mTvLenfth;

    @ContentWidget(R.id.tv_sure)
    private TextView mTvSure;
    private TextWatcher watcher;

    @Override
    public int getLayoutId() {
        return R.layout.book_describe_activity;
    }

    @Override
    public void initData() {
        //输入框字数的监控
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    // The count is the String length in UTF-16 units, so typing "ab" shows "2".
                    mTvLenfth.setText(String.valueOf(s.toString().length()));
                } else {
                    // Clearing the input resets the label to "0", because TextUtils.isEmpty is
                    // true for an empty Editable.
                    mTvLenfth.setText("0");
                }
            }
        };
        mEtFeedback.addTextChangedListener(watcher);
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
    }

    @Override
    public void addListeners() {

    }

    @Override
    public void initViews() {
        setCenterText("捎句话");
        mTvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == mTvSure){
            //带参返回
            Intent intent = new Intent();
            // The text is returned as typed, even when it is empty.
            intent.putExtra("describe", mEtFeedback.getText().toString());
            setResult(PublishParkingDemand.DescribeResultCode, intent);
            finish();
        }
    }
}
