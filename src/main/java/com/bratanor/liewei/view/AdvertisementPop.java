/*
 * Full-screen focusable popup that shows an advertisement image taken from the application object
 * and opens its link in WebActivity when the image is tapped. The constructor inflates the layout
 * and wires both taps. setData must be called afterwards to load the picture. It reads the same
 * application state that the tap handler later reads for the link.
 */
package com.bratanor.liewei.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bratanor.liewei.LieWeiApplication;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.ui.WebActivity;
import com.bratanor.liewei.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AdvertisementPop extends PopupWindow {

    private Activity ac;
    private ImageView mIvAdvertisement;
    private ImageView mClose;
    private LieWeiApplication lw;
 
    public AdvertisementPop(Activity context) {
        super(context);
        ac = context;
        lw = (LieWeiApplication) ac.getApplication();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.advertisement_pop, null);
        mIvAdvertisement = (ImageView)mMenuView.findViewById(R.id.iv_advertisement);
        mClose = (ImageView)mMenuView.findViewById(R.id.iv_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        mIvAdvertisement.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent =new Intent(ac,WebActivity.class);
                // The link is read at tap time, not at construction, so a value changed in the
                // application after the popup is built is still the one opened.
                intent.putExtra("url",lw.getAds_link_url());
                ac.startActivity(intent);
            }
        });
        this.setContentView(mMenuView); 
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT); 
        this.setFocusable(true); 
        // With a transparent background drawable the popup paints nothing of its own, and only the
        // inflated layout is visible across the screen.
        ColorDrawable dw = new ColorDrawable(ac.getResources().getColor(R.color.transparency));
        this.setBackgroundDrawable(dw);

    }
    
    public void setData(){
        // The image is loaded only when the application's ads control flag equals 1. For 0 or any
        // other value the view keeps what the layout gives it, and tapping it still opens the
        // link.
        if (lw.getAds_control()==1) {
            ImageLoader.getInstance().displayImage(lw.getAds_pic(), mIvAdvertisement, UIUtils.option_advertisement);
        }
    }
    
}
