/*
 * Runs a four-page swipe guide and then hands off to RentMainActivity. initViews inflates each
 * page from the same gallery layout, loads a bundled guide image into each one with ImageLoader,
 * and attaches them to an IndexViewPager through an adapter that keeps the prebuilt views.
 * addListeners ties page selection to the dot indicator and the per-page entrance animation
 * through setCurrentDot and setAnimation. Both exits, the image button on the last page and the
 * text button, open RentMainActivity, record the guide as closed with Utility.saveCloseGuide and
 * finish this screen.
 */
package com.bratanor.liewei.activity.ui;

import android.content.pm.PackageManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratanor.liewei.R;
import com.bratanor.liewei.activity.base.BaseFragmentActivity;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.Utility;
import com.bratanor.liewei.view.IndexViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;

public class WelcomeActivity extends BaseFragmentActivity {

	/**
	 * Set in initViews and cleared in onDestroy, so it is non-null only while an instance is
	 * between those two calls.
	 */
	public static WelcomeActivity welcomeActivityInstane = null;

	/**
	 * Index of the selected page, written by onPageSelected.
	 */
	private int currentPage = 0;

	private IndexViewPager mViewPager;
	private PagerAdapter mAdapter;
	/**
	 * mGuid1 to mGuid4 are the page views, held for the activity's lifetime in the adapter's list.
	 */
	private View mGuid1, mGuid2, mGuid3, mGuid4, mGuid5;
	// 引导页小圆点
	private View mDot, mDot1, mDot2, mDot3, mDot4;
	private ImageView mPhoto1, mPhoto2, mPhoto3, mPhoto4;
	private ImageView goMap;
	private TextView mTvGoMap;
	// 动画效果
	private Animation animation1, animation2, animation3;

	@Override
	public int getLayoutId() {

		return R.layout.activity_welcome;
	}

	@Override
	public void initViews() {
		welcomeActivityInstane = this;

		mViewPager = (IndexViewPager) findViewById(R.id.viewpager);
		mTvGoMap = (TextView) findViewById(R.id.tv_go);
		mTvGoMap.setOnClickListener(this);

		// Each page is inflated separately from the same layout so that each has its own iv_photo,
		// which is looked up per page below.
		LayoutInflater mLi = LayoutInflater.from(this);
		mGuid1 = mLi.inflate(R.layout.activity_gallery, null);
		mGuid2 = mLi.inflate(R.layout.activity_gallery, null);
		mGuid3 = mLi.inflate(R.layout.activity_gallery, null);
		mGuid4 = mLi.inflate(R.layout.activity_gallery, null);

		// Final so the anonymous adapter can capture it; list order is page order, so index 3 is
		// the page holding goMap.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(mGuid1);
		views.add(mGuid2);
		views.add(mGuid3);
		views.add(mGuid4);

		mAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Identity comparison works because instantiateItem returns the page view itself
				// as the key object.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			// Removes the view from the pager but keeps it in the list, so when the page returns
			// instantiateItem re-adds the same view with its loaded image.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};

		mViewPager.setAdapter(mAdapter);
		mPhoto1 = (ImageView) mGuid1.findViewById(R.id.iv_photo);
		mPhoto2 = (ImageView) mGuid2.findViewById(R.id.iv_photo);
		mPhoto3 = (ImageView) mGuid3.findViewById(R.id.iv_photo);
		mPhoto4 = (ImageView) mGuid4.findViewById(R.id.iv_photo);

		mDot = findViewById(R.id.ll_dot);
		mDot1 = findViewById(R.id.btn_dot1);
		mDot2 = findViewById(R.id.btn_dot2);
		mDot3 = findViewById(R.id.btn_dot3);
		mDot4 = findViewById(R.id.btn_dot4);
		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.guide1,
				mPhoto1);

		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.guide2,
				mPhoto2);

		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.guide3,
				mPhoto3);

		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.guide4,
				mPhoto4);

		// Only the fourth page's view is searched, so the image button exists on the last page
		// only.
		goMap = (ImageView) mGuid4.findViewById(R.id.iv_go);

		// setFillAfter(true) keeps each view at the animation's final state instead of snapping
		// back when it ends.
		animation1 = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
		animation1.setFillAfter(true);
		animation2 = AnimationUtils.loadAnimation(this, R.anim.push_up_in2);
		animation2.setFillAfter(true);

		animation3 = AnimationUtils.loadAnimation(this, R.anim.enlarge);
		animation3.setFillAfter(true);

		// Gives the first page its entrance animation and highlighted dot before any swipe
		// happens.
		setAnimation(0);
		setCurrentDot(0);

	}

	@Override
	public void initData() {

	}

	@Override
	public void addListeners() {

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				currentPage = page;
				setCurrentDot(page);
				// The dot row is made visible on every selection, so hiding it in the branch below
				// is undone as soon as another page is selected.
				mDot.setVisibility(View.VISIBLE);
				if (page == 4) {
					mViewPager.setScanScroll(false);
					mDot.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

		// Calls finish() after starting the next screen so that going back does not return to the
		// guide.
		goMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMyActivity(RentMainActivity.class);
				Utility.saveCloseGuide(lwAc);
				finish();
			}
		});

		mTvGoMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMyActivity(RentMainActivity.class);
				Utility.saveCloseGuide(lwAc);
				finish();
			}

		});

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * For pages 0 to 3, highlights the matching dot, greys the other three and starts that page's
	 * animation; any other value changes nothing.
	 */
	private void setCurrentDot(int page) {
		switch (page) {
		case 0:
			mDot1.setBackgroundDrawable(getResources().getDrawable(R.drawable.dot));
			mDot2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.dot_grey));
			mDot3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.dot_grey));
			mDot4.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.dot_grey));
			setAnimation(page);
			break;
		case 1:
			mDot1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.dot_grey));
			mDot2.setBackgroundDrawable(getResources().getDrawable(R.drawable.dot));
			mDot3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.dot_grey));
			mDot4.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.dot_grey));
			setAnimation(page);
			break;
		case 2:
			mDot1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.dot_grey));
			mDot2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.dot_grey));
			mDot3.setBackgroundDrawable(getResources().getDrawable(R.drawable.dot));
			mDot4.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.dot_grey));
			setAnimation(page);
			break;
		case 3:
			mDot1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.dot_grey));
			mDot2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.dot_grey));
			mDot3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.dot_grey));
			mDot4.setBackgroundDrawable(getResources().getDrawable(R.drawable.dot));
			setAnimation(page);
			break;
		default:
			break;
		}

	}

	/**
	 * Page 3 also runs animation2 on goMap so the button and photo animate together; values
	 * outside 0 to 3 start nothing.
	 */
	private void setAnimation(int page) {
		if (page == 0) {
			mPhoto1.startAnimation(animation3);
		} else if (page == 1) {
			mPhoto2.startAnimation(animation3);
		} else if (page == 2) {
			mPhoto3.startAnimation(animation3);
		} else if (page == 3) {
			goMap.startAnimation(animation2);
			mPhoto4.startAnimation(animation3);
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so the static field stops pointing at a destroyed
		// activity.
		welcomeActivityInstane = null;
		super.onDestroy();
	}

	@Override
	public void onDataChanged(ResponseBean response, String urls)
			throws JSONException, PackageManager.NameNotFoundException {

	}

}
