/*
 * Wraps every subclass layout under the shared title bar and provides setters for its parts.
 * setContentView builds a vertical container holding the bar and the screen's layout, then creates
 * the TitleBar holder that every setter reaches through mCommonTitlebar. The setters therefore
 * work only after setContentView has run, and BaseFragmentActivity.onCreate calls it before
 * initViews. The back arrow is wired to finish() when the bar is built.
 */
package com.bratanor.liewei;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratanor.library.cqx.utils.DensityUtils;
import com.bratanor.liewei.activity.base.BaseFragmentActivity;

/**
 * A screen with the shared title bar (common_title_bar) above its content: back arrow that
 * finishes the screen, centre title, and a right text or icon that is hidden until set.
 */
public abstract class TitleBarActivity extends BaseFragmentActivity {

    /**
     * Null until setContentView runs, and each setter below dereferences it.
     */
    protected TitleBar mCommonTitlebar;

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bar is inflated against root without being attached, so it keeps the layout
        // parameters from its own XML.
        View bar = getLayoutInflater().inflate(R.layout.common_title_bar, root, false);
        root.addView(bar);
        // A height of 0 with weight 1 makes the content take all the vertical space left under the
        // bar.
        root.addView(getLayoutInflater().inflate(layoutResID, root, false),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        mCommonTitlebar = new TitleBar(bar);
        mCommonTitlebar.left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setCenterText(String text) {
        mCommonTitlebar.center.setText(text);
    }

    /**
     * Shows the right text; paddingDp is its right padding in dp.
     */
    public void setRightText(String text, int paddingDp) {
        // Visibility and padding are applied before the text. If both setRightText and
        // setRightDrawable are called, the text and the icon show together in the same view.
        mCommonTitlebar.showRight(paddingDp);
        mCommonTitlebar.right.setText(text);
    }

    public void setRightDrawable(int drawableRes, int paddingDp) {
        mCommonTitlebar.showRight(paddingDp);
        mCommonTitlebar.right.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
    }

    public void setTitleBgColor(int colorRes) {
        // Takes a colour resource id, which is resolved through the resources, not a colour value.
        mCommonTitlebar.root.setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setLeftTextView(int drawableRes) {
        // Only the image changes; the click listener set in setContentView still finishes the
        // screen.
        mCommonTitlebar.left.setImageResource(drawableRes);
    }

    /**
     * The title bar's views.
     */
    public static class TitleBar {
        final View root;
        final ImageView left;
        final TextView center;
        final TextView right;

        TitleBar(View bar) {
            root = bar;
            left = (ImageView) bar.findViewById(R.id.title_bar_left);
            center = (TextView) bar.findViewById(R.id.title_bar_center);
            right = (TextView) bar.findViewById(R.id.title_bar_right);
        }

        void showRight(int paddingDp) {
            right.setVisibility(View.VISIBLE);
            // Only the right padding changes, converted from dp to pixels by DensityUtils; the
            // other three sides keep their current values.
            right.setPadding(right.getPaddingLeft(), right.getPaddingTop(),
                    DensityUtils.dip2px(right.getContext(), paddingDp), right.getPaddingBottom());
        }

        public void setRightTextOnClickListener(View.OnClickListener listener) {
            right.setOnClickListener(listener);
        }
    }
}
