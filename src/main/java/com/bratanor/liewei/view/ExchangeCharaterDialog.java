/*
 * Bottom-anchored dialog that shows one image, fades it in and closes itself when the fade
 * finishes. The view lookup and the start of the animation both happen in findViews, so the
 * countdown to closing begins as soon as the view is found.
 */
package com.bratanor.liewei.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bratanor.library.cqx.Base.BaseDialog;
import com.bratanor.liewei.R;

/**
 * 兑换角色提示对话框，淡入动画结束后自动关闭
 */
public class ExchangeCharaterDialog extends BaseDialog {
    private ImageView mIvContent;
    private Context mcontext;

    public ExchangeCharaterDialog(Context context) {
        super(context, R.style.no_dim_dialog);
        mcontext = context;
    }

    public ExchangeCharaterDialog(Context context, int theme) {
        super(context, R.style.no_dim_dialog);
        mcontext = context;
    }

    public ExchangeCharaterDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mcontext = context;
    }
    
   public void setInitData(){
       // Opacity runs from 0.3 to 1.0 over 2000 ms. No repeat is set, so onAnimationEnd fires
       // once, about two seconds after the start, and dismisses the dialog.
       AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
       aa.setDuration(2000);
       mIvContent.startAnimation(aa);
       aa.setAnimationListener(new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			dismiss();
		}
	});
   }
 

    @Override
    protected int getLayoutId() {
        return R.layout.exchange_character_pop;
    }

    @Override
    protected void findViews() {
    	mIvContent = (ImageView) findViewById(R.id.iv_content);
    	// setInitData uses mIvContent, so the lookup above must stay before this call.
    	setInitData();
    }

    @Override
    protected void setWindowParam() {
        // Full width, content height, pinned to the bottom edge; a touch outside cancels the
        // dialog before the fade ends.
        setWindowParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
    }
   
}
