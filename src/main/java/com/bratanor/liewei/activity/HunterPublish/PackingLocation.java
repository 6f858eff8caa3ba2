package com.bratanor.liewei.activity.HunterPublish;

import android.view.View;

import com.bratanor.liewei.activity.base.BaseFragmentActivity;
import com.bratanor.liewei.net.response.ResponseBean;

/**
 * All hooks are empty and getLayoutId returns 0 instead of a layout resource, so this class adds
 * no views, data or listeners.
 */
public class PackingLocation extends BaseFragmentActivity {

    @Override
    public void onDataChanged(ResponseBean lwResponseBean, String url) {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListeners() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void onClick(View view) {

    }
}
