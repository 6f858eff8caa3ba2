/*
 * Lets the user write a complaint against an order and send it. The order id and the other party's
 * phone number arrive as intent extras, and the number is shown through Utility.encryptPhoneNum.
 * The send button calls lwAc.sendComplaint, and onDataChanged waits for the create-complaint
 * response. When it arrives, the screen opens ComplaintSuccess with the returned id and closes.
 * The title bar's right text opens ComplaintHistory.
 */
package com.bratanor.liewei.activity.ui.complaint;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉信界面
 *
 */
public class ComplaintLetterActivity extends TitleBarActivity {

	@ContentWidget(R.id.tv_tx_id)
	private TextView mTvTxId;

	@ContentWidget(R.id.tv_other_car_num)
	private TextView mTvOtherPhoneNum;

	@ContentWidget(R.id.et_complaint_content)
	private EditText mEtComplaintContent;

	@ContentWidget(R.id.tv_content_length)
	private TextView mTvContentLength;

	@ContentWidget(R.id.tv_send)
	private TextView mTvSend;

	private String txId;

	private String PhoneNumber;

	@Override
	public int getLayoutId() {

		return R.layout.complaint_activity;
	}

	@Override
	public void initViews() {
		// Both extras are read here and kept: txId is sent with the complaint, and PhoneNumber is
		// only displayed.
		txId = getIntent().getStringExtra("txId");
		PhoneNumber = getIntent().getStringExtra("PhoneNum");
		mTvOtherPhoneNum.setText("被投诉人:" + Utility.encryptPhoneNum(PhoneNumber));
		mTvTxId.setText("订单编号:" + txId);
		setCenterText("投诉");

		// Adds the history entry to the title bar; its click handler is set a few lines below.
		setRightText("历史", 10);

		mEtComplaintContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Updates the counter after each edit, so 12 typed characters show 12/100.
				mTvContentLength.setText(String.valueOf(s.length()) + "/100");

			}
		});

		// 历史投诉
		mCommonTitlebar.setRightTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMyActivity(ComplaintHistory.class);
			}
		});

	}

	@Override
	public void initData() {
		mTvSend.setOnClickListener(this);

	}

	@Override
	public void addListeners() {

	}

	@Override
	public void onClick(View v) {
		if (v == mTvSend) {
			// Empty content is not sent, so tapping send with a blank field does nothing.
			if (mEtComplaintContent.getText().length() > 0) {
				lwAc.sendComplaint(lwAc, getNetworkHelper(), txId,
						mEtComplaintContent.getText().toString());
			}
		}

	}

	@Override
	public void onDataChanged(ResponseBean response, String urls)
			throws JSONException {
		if (urls
				.equals("http://api.lieweiapp.com/liewei-api/api/reservation/order/create_complaint.json")) {
			// The new complaint's id is read from the data object and passed on as the id extra.
			JSONObject data = new JSONObject(response.getData());
			String mId = data.getString("id");
			// 投诉成功
			Intent intent = new Intent(ComplaintLetterActivity.this,
					ComplaintSuccess.class);
			intent.putExtra("id", mId);
			startActivity(intent);
			// Finishing here means going back from ComplaintSuccess skips the letter screen.
			finish();

		}

	}

}
