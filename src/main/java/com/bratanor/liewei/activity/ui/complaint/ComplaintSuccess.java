/*
 * Confirms a filed complaint and offers a button that opens it in ComplaintResult.
 */
package com.bratanor.liewei.activity.ui.complaint;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.net.response.ResponseBean;

/**
 * 投诉成功，可查看该投诉（"id"）
 */
public class ComplaintSuccess extends TitleBarActivity {

	@ContentWidget(R.id.tv_check)
	private TextView mTvCheck;

	@Override
	public int getLayoutId() {
		return R.layout.complaint_success_activity;
	}

	@Override
	public void initViews() {
		setCenterText("投诉");
		mTvCheck.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void onClick(View v) {
		if (v == mTvCheck) {
			Intent intent = new Intent(this, ComplaintResult.class);
			// Passes on the complaint id this screen received.
			intent.putExtra("id", getIntent().getStringExtra("id"));
			startActivity(intent);
			// Finishing this screen means Back from the result screen skips the confirmation.
			finish();
		}
	}

	@Override
	public void onDataChanged(ResponseBean response, String urls) {
	}
}
