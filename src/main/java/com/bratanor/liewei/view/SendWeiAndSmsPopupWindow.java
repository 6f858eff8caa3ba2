/*
 * A share sheet popup with two share targets and a cancel button. All three send their clicks to
 * the caller's listener. It fills the width, wraps its height and sits over a translucent dark
 * backdrop. A touch released above the inner pop_layout panel dismisses it.
 */
package com.bratanor.liewei.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bratanor.liewei.R;

public class SendWeiAndSmsPopupWindow extends PopupWindow {
    private Button mBtnCancel;

    private LinearLayout mIvWeiXin;

    private LinearLayout mIvLoop;

    private View mMenuView;

    public SendWeiAndSmsPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.view_new_pop_notice, null);
        mIvWeiXin = (LinearLayout) mMenuView.findViewById(R.id.ll_shared_weixin_chat);
        mIvLoop = (LinearLayout) mMenuView.findViewById(R.id.ll_shared_weixin_loop);
        mBtnCancel = (Button) mMenuView.findViewById(R.id.btn_new_cancel);
        // 取消按钮
        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // 设置按钮监听
        mIvWeiXin.setOnClickListener(itemsOnClick);
        mIvLoop.setOnClickListener(itemsOnClick);
        // This replaces the dismiss handler set above, so a cancel tap reaches only itemsOnClick,
        // and the caller decides whether to dismiss.
        mBtnCancel.setOnClickListener(itemsOnClick);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Compares the touch's y inside mMenuView with the top edge of pop_layout. For
                // example, releasing at y 120 with the panel top at 300 dismisses the popup.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches mMenuView itself, including the
                // ACTION_DOWN needed to receive the later ACTION_UP.
                return true;
            }
        });

    }

}
