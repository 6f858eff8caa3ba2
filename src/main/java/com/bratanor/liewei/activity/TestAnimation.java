/*
 * Loads an image resource into a Bitmap, then starts the frame animation that the layout puts on
 * the ImageView. This only works if the ImageView's drawable is an AnimationDrawable; otherwise
 * the cast in initViews throws ClassCastException.
 */
package com.bratanor.liewei.activity;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.base.BaseFragmentActivity;
import com.bratanor.liewei.net.response.ResponseBean;

import org.json.JSONException;

/**
 * 测试帧动画
 */
public class TestAnimation extends BaseFragmentActivity {
	/**
	 * Decoded in initData, once the activity has its resources.
	 */
	private Bitmap bitmap;
	@ContentWidget(R.id.iv_animation)
	private ImageView mIvAnimation;
	private AnimationDrawable animationDrawable;

	@Override
	public int getLayoutId() {
		return R.layout.aa_test_animation;
	}


	@Override
	public void onDataChanged(ResponseBean bean, String urlString)
			throws JSONException, PackageManager.NameNotFoundException {

	}

	@Override
	public void initData() {
		// The number of bytes in the decoded pixel data is rows times bytes per row, for example a
		// height of 100 and 400 bytes per row gives 40,000.
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide1);
		int byteCount = bitmap.getRowBytes() * bitmap.getHeight();

	}


	@Override
	public void addListeners() {


	}


	@Override
	public void initViews() {
		// This requires the layout to give the ImageView an animation-list drawable.
		animationDrawable = (AnimationDrawable) mIvAnimation
				.getDrawable();
		animationDrawable.start();

	}

	@Override
	public void onClick(View v) {

	}
}
