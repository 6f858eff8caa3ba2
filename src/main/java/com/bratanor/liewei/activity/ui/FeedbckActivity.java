/*
 * Collects free-text feedback and keeps a live character count while the user types. The text is
 * submitted when the confirm button is tapped. A matching reply shows a success toast and closes
 * the screen.
 */
package com.bratanor.liewei.activity.ui;

import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.net.response.ResponseBean;

import org.json.JSONException;

public class FeedbckActivity extends TitleBarActivity {

    @ContentWidget(R.id.et_feedback)
    private EditText mEtFeedback;
    @ContentWidget(R.id.tv_sure)
    private TextView mTvSure;
    @ContentWidget(R.id.tv_length)
    private TextView mTvLenfth;
    private TextWatcher watcher;

    @Override
    public int getLayoutId() {
        return R.layout.feedback_activity;
    }

    @Override
    public void initData() {
        // The count is recomputed from the whole text after each edit, so pasting or deleting
        // keeps it exact; an empty field shows 0.
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)){
                    // length counts UTF-16 units, so an emoji outside the basic plane adds 2.
                    mTvLenfth.setText(String.valueOf(s.toString().length()));
                }else {
                    mTvLenfth.setText("0");
                }
            }
        };
        mEtFeedback.addTextChangedListener(watcher);
    }

    @Override
    public void addListeners() {
    }

    @Override
    public void initViews() {
        this.setCenterText("反馈");
        mTvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Emptiness is checked before the clicked view, so any click routed here with an empty
        // field shows the empty-content toast.
        if (!TextUtils.isEmpty(mEtFeedback.getText())){
            if (v == mTvSure){
                // The text is sent exactly as typed, with no trimming.
                lwAc.sendFeedback(lwAc,getNetworkHelper(),mEtFeedback.getText().toString());
            }
        }else{
            ToastUtils.show(lwAc, "反馈内容不能为空");
        }

    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {
        // Only the feedback-creation reply is acted on, by showing the success toast and closing;
        // replies for other URLs are ignored.
        if (urls.equals("http://api.parking-app.example/app-api/api/sys/create_feedback.json")){
            ToastUtils.show(lwAc, "提交成功");
            finish();
        }
    }
}
