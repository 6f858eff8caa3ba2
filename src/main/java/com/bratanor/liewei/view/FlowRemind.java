/*
 * Full-screen popup that explains a three-step flow in one of two variants: a reservation flow
 * when the type is 0 and a publishing flow otherwise. The constructor only inflates the layout and
 * sets window properties. setType must be called before the popup is shown, because only setType
 * looks up the text views, fills them and attaches the listeners. The exchange button then flips
 * the type between 0 and 1 and refills the same views in place, so the user can switch variants
 * without reopening the popup.
 */
package com.bratanor.liewei.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratanor.liewei.R;

public class FlowRemind extends PopupWindow {
    private Activity ac;
    private ImageView mClose;
    private View mMenuView;
    private TextView mThme;
    private TextView mOneTheme;
    private TextView mOneContent;
    private TextView mTwoTheme;
    private TextView mTwoContent;
    private TextView mThreeTheme;
    private TextView mThreeContent;
    private TextView mExChangeType;
    // 0: 预约流程，其他: 发布流程
    private int mType;

    public FlowRemind(Activity context) {
        super(context);
        ac = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Kept as a field so that initView, which runs later from setType, can search it for child
        // views.
        mMenuView = inflater.inflate(R.layout.order_flow_remind, null);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(ac.getResources().getColor(R.color.transparency));
        this.setBackgroundDrawable(dw);

    }

    /**
     * Looks up every text view and the close icon, then fills them. initData depends on these
     * lookups having run, since until then the view fields are null.
     */
    private void initView() {
        mThme = (TextView) mMenuView.findViewById(R.id.tv_theme);
        mOneTheme = (TextView) mMenuView.findViewById(R.id.tv_one_theme);
        mOneContent = (TextView) mMenuView.findViewById(R.id.tv_one_content);
        mTwoTheme = (TextView) mMenuView.findViewById(R.id.tv_two_theme);
        mTwoContent = (TextView) mMenuView.findViewById(R.id.tv_two_content);
        mThreeTheme = (TextView) mMenuView.findViewById(R.id.tv_three_theme);
        mThreeContent = (TextView) mMenuView.findViewById(R.id.tv_three_content);
        mExChangeType = (TextView) mMenuView.findViewById(R.id.tv_exchange);
        mClose = (ImageView) mMenuView.findViewById(R.id.iv_close);
        initData();
    }

    /**
     * Sets all eight texts from one of two fixed string sets. The exchange button's label names
     * the other variant: the reservation set labels it with the publish string, and the publishing
     * set labels it with the search string.
     */
    private void initData() {
        if (mType == 0) {
            mThme.setText(R.string.order_flow_theme);
            mOneTheme.setText(R.string.order_flow_one_theme);
            mOneContent.setText(R.string.order_flow_one_content);
            mTwoTheme.setText(R.string.order_flow_two_theme);
            mTwoContent.setText(R.string.order_flow_two_content);
            mThreeTheme.setText(R.string.order_flow_three_theme);
            mThreeContent.setText(R.string.order_flow_three_content);
            mExChangeType.setText(R.string.exchange_publish);
        } else {
            mThme.setText(R.string.publish_flow_theme);
            mOneTheme.setText(R.string.publish_flow_one_theme);
            mOneContent.setText(R.string.publish_flow_one_content);
            mTwoTheme.setText(R.string.publish_flow_two_theme);
            mTwoContent.setText(R.string.publish_flow_two_content);
            mThreeTheme.setText(R.string.publish_flow_three_theme);
            mThreeContent.setText(R.string.publish_flow_three_content);
            mExChangeType.setText(R.string.exchange_search);
        }
    }

    /**
     * Each call repeats the lookups and replaces the listeners, so calling it again with a new
     * type just redraws the content.
     */
    public void setType(int type) {
        mType = type;
        initView();
        setOnClickListener();
    }

    private void setOnClickListener() {
        mClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        mExChangeType.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The toggle writes back 1 or 0. For example, a starting type of 5 shows the
                // publishing texts, and the first tap switches to 0 and the reservation texts.
                if (mType == 0) {
                    mType = 1;
                    initData();
                } else {
                    mType = 0;
                    initData();
                }
            }
        });
    }

}
