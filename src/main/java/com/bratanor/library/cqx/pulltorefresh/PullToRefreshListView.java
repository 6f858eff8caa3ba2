package com.bratanor.library.cqx.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with pull-to-refresh. The header is the list's only header view, so data row i is
 * at list position i + 1; header and footer rows are not clickable.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    /** Wrapped in a FrameLayout so that the row has no height while the label is hidden. */
    @Override
    protected void addLoadingViews(View header, View footer) {
        FrameLayout headerRow = new FrameLayout(getContext());
        headerRow.addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getRefreshableView().addHeaderView(headerRow, null, false);
        FrameLayout footerRow = new FrameLayout(getContext());
        footerRow.addView(footer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getRefreshableView().addFooterView(footerRow, null, false);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
