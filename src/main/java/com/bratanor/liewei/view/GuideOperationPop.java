/*
 * Full-screen focusable popup that shows a fixed guide layout, with a close icon as its only
 * control. Nothing is filled in after construction, so creating and showing the popup is all a
 * caller needs to do.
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

import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;

public class GuideOperationPop extends PopupWindow {

    private Activity ac;

    private ImageView mClose;
    private LieWeiApplication lw;

    public GuideOperationPop(Activity context) {
        super(context);
        ac = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.guide_operation_search, null);
        // The close icon is the only view that gets a listener; every other element keeps its
        // inflated state.
        mClose = (ImageView) mMenuView.findViewById(R.id.iv_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // The transparent drawable means the popup paints no background of its own behind the
        // guide layout.
        ColorDrawable dw = new ColorDrawable(ac.getResources().getColor(R.color.transparency));
        this.setBackgroundDrawable(dw);

    }

}
