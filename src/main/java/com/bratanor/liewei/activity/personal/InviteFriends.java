/*
 * Offers two ways to pass on the app's share link. One copies it to the clipboard. The other opens
 * a bottom popup whose items share it to a chat, share it to a moments feed, or cancel. The popup
 * is created anew on each share tap and held in mPopupWindow so the item listener can dismiss it.
 * No network replies are handled.
 */
package com.bratanor.liewei.activity.personal;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.view.SendWeiAndSmsPopupWindow;
import com.bratanor.liewei.wxapi.WXEntryActivity;

import org.json.JSONException;

/**
 * 类描述：邀请好友
 */
public class InviteFriends extends TitleBarActivity {
	
	@ContentWidget(R.id.tv_copy_url)
	private TextView mTvCopyUrl;//复制邀请链接
	@ContentWidget(R.id.tv_share_weixin)
	private TextView mTvShareWeiXin;

	/**
	 * Replaced on each share tap, and itemsOnClick dismisses whichever instance was created last.
	 */
	private SendWeiAndSmsPopupWindow mPopupWindow;

	@Override
	public int getLayoutId() {
		return R.layout.invate_friends_activity;
	}

	@Override
	public void initData() {
		mTvShareWeiXin.setOnClickListener(this);
		mTvCopyUrl.setOnClickListener(this);
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void initViews() {
		setCenterText("邀请好友");
	}

	@Override
	public void onClick(View v) {
		if (v == mTvShareWeiXin) {
			mPopupWindow = new SendWeiAndSmsPopupWindow(this, itemsOnClick);
			mPopupWindow.showAtLocation(mTvShareWeiXin,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}else if (v == mTvCopyUrl) {
			// ClipboardManager.setText stores the link as plain text.
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(lwAc.getShare_url());
			ToastUtils.show(this, "复制成功");
		}
	}

	/**
	 * Passed to the popup, which sends its item clicks here. Each of the three known items
	 * dismisses the popup first. The two share items then send the same title and link, with null
	 * as the third argument.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ll_shared_weixin_chat:
				mPopupWindow.dismiss();
				WXEntryActivity.weChatShare(InviteFriends.this, "邀请好友", null, lwAc.getShare_url());
				break;
			case R.id.ll_shared_weixin_loop:
				mPopupWindow.dismiss();
				WXEntryActivity.weChatShareQuan(InviteFriends.this, "邀请好友", null, lwAc.getShare_url());
				break;
			case R.id.btn_new_cancel:
				mPopupWindow.dismiss();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onDataChanged(ResponseBean response, String URLS)
			throws JSONException, PackageManager.NameNotFoundException {
	}

}
