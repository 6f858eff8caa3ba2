/*
 * Shows a static about screen: initViews puts the title text in the title bar and a fixed version
 * string in the version label. The data, listener, click and network-response hooks that the base
 * activity requires are left empty.
 */
package com.bratanor.liewei.activity.ui;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.net.response.ResponseBean;

import org.json.JSONException;

public class AboutLieWeiActivity extends TitleBarActivity{

    @ContentWidget(R.id.tv_version)
    private TextView mTvVersion;
    @Override
    public int getLayoutId() {
        return R.layout.about_liewei_activity;
    }

    @Override
    public void initData() {
    }

    @Override
    public void addListeners() {
    }

    @Override
    public void initViews() {
        this.setCenterText("关于猎位");
        // The version shown is a literal string, not read from the installed package.
        mTvVersion.setText("v1.9.2");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) throws JSONException, PackageManager.NameNotFoundException {

    }
}
