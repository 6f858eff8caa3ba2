/*
 * Shows one complaint and its handling result. initViews reads the id extra and requests the
 * detail through lwAc.sendComplaintDetail. onDataChanged parses the returned complaint_detail
 * object into a ComplaintDetail, and setData then fills in the fields. A status of 1 shows the
 * feedback time and text; otherwise a fixed acknowledgement message is shown.
 */
package com.bratanor.liewei.activity.ui.complaint;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.TimeUitlYY;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.net.response.ComplaintDetail;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉结果界面
 */
public class ComplaintResult extends TitleBarActivity {

	@ContentWidget(R.id.tv_car_num)
	private TextView mCarNum;

	@ContentWidget(R.id.tv_complaint_time)
	private TextView mComplaintTime;

	@ContentWidget(R.id.tv_complaint_reason)
	private TextView mComplaintReason;

	@ContentWidget(R.id.tv_result_time)
	private TextView mResultTime;

	@ContentWidget(R.id.tv_result)
	private TextView mTvResult;

	private String id;

	private ComplaintDetail mComplaintDetail;

	@Override
	public int getLayoutId() {

		return R.layout.complaint_result_activity;
	}

	@Override
	public void initViews() {

		setCenterText("结果");

		// 投诉结果id
		id = getIntent().getStringExtra("id");
		// The detail request is sent as soon as the views are ready; the screen stays unfilled
		// until onDataChanged receives the response.
		lwAc.sendComplaintDetail(lwAc, getNetworkHelper(), id);

	}

	@Override
	public void initData() {

	}

	@Override
	public void addListeners() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDataChanged(ResponseBean response, String urls)
			throws JSONException, PackageManager.NameNotFoundException {

		// 获取投诉结果
		if (urls
				.equals("http://api.lieweiapp.com/liewei-api/api/reservation/order/get_complaint_detail.json")) {
			JSONObject data = new JSONObject(response.getData());
			String complaint_detail = data.getString("complaint_detail");
			// fastjson maps the nested complaint_detail JSON string onto ComplaintDetail. setData
			// must run after this line because it reads mComplaintDetail.
			mComplaintDetail = JSON.parseObject(complaint_detail,
					ComplaintDetail.class);
			setData();
		}

	}

	/**
	 * Requires mComplaintDetail to be set, since every line dereferences it. Times are turned into
	 * a Long before formatting, so a value that is not numeric throws.
	 */
	public void setData() {
		mCarNum.setText(Utility.encryptPhoneNum(mComplaintDetail.getMobile()));
		
		// 投诉状态为1时显示处理结果
		if (mComplaintDetail.getComplaint_status() == 1) {
			// Both result views are made visible only in the status 1 branch.
			mResultTime.setVisibility(View.VISIBLE);
			mTvResult.setVisibility(View.VISIBLE);
			mResultTime.setText("投诉结果("
					+ TimeUitlYY.millisecondsToString(7,
							Long.valueOf(mComplaintDetail.getFeedback_time())) + "):");
			mTvResult.setText(mComplaintDetail.getFeedback_content());

		} else {
			mResultTime
					.setText("投诉结果:");
			mTvResult.setText("我们已经收到您的投诉,将尽快安排处理,给您带来不便,深表歉意");
		}

		mComplaintTime.setText("投诉理由("
				+ TimeUitlYY.millisecondsToString(7,
						Long.valueOf(mComplaintDetail.getCreate_time())) + "):");
		mComplaintReason.setText(mComplaintDetail.getContent());
	}
}
