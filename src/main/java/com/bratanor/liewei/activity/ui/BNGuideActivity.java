/*
 * Shows the name, description and coordinates of the route node passed as the "routePlanNode"
 * extra; the text view is left untouched when the extra is missing.
 */
package com.bratanor.liewei.activity.ui;

import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.net.response.ResponseBean;

/**
 * 导航页：显示"routePlanNode"的地点（导航界面的替身，不做导航）
 */
public class BNGuideActivity extends TitleBarActivity {

    @ContentWidget(R.id.tv_guide)
    private TextView mTvGuide;

    @Override
    public int getLayoutId() {
        return R.layout.bn_guide_activity;
    }

    @Override
    public void initViews() {
        setCenterText("导航");
    }

    @Override
    public void initData() {
        BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra("routePlanNode");
        if (node != null) {
            // Name and description each get their own line only when they are non-null. Example:
            // name A with no description gives A, then the longitude line, then the latitude line.
            mTvGuide.setText((node.getName() != null ? node.getName() + "\n" : "")
                    + (node.getDescription() != null ? node.getDescription() + "\n" : "")
                    + "经度：" + node.getLongitude() + "\n纬度：" + node.getLatitude());
        }
    }

    @Override
    public void addListeners() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) {
    }
}
