/*
 * Shows the user's account balance and starts a withdrawal of the whole balance. onResume asks
 * lwAc for the account, and onDataChanged parses the reply into mRemainingData and amount, sets
 * the balance and minimum labels, and styles the withdraw button by whether the balance reaches
 * the minimum. The withdraw click needs a bound payment account and a loaded balance at or above
 * the minimum. It then asks for confirmation and sends the cached amount. The withdrawal reply
 * triggers a new account fetch, so the labels refresh through the same onDataChanged path.
 */
package com.bratanor.liewei.activity.account;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.library.cqx.utils.ToastUtils;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.net.response.RemainingSumRp;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class RemainingSumAc extends TitleBarActivity{
    @ContentWidget(R.id.tv_withdraw_deposit)
    private TextView mWithdrawDeposit;
    @ContentWidget(R.id.tv_withdraw_deposit_history)
    private TextView mWithDrawHistory;
    @ContentWidget(R.id.tv_remaining_sum)
    private TextView mTvRemianingSum;
    @ContentWidget(R.id.tv_recharge_min)
    private TextView mTvRechargeMin;
    @ContentWidget(R.id.tv_recharge)
    private TextView mTvRecharge;
    private RemainingSumRp mRemainingData;
    /**
     * Copied from the last account reply and sent as the withdrawal amount, so a withdrawal always
     * asks for the full balance; it stays 0 until the first reply.
     */
    private int amount;
    @Override
    public int getLayoutId() {
        return R.layout.remaining_sum_activity;
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListeners() {
        mCommonTitlebar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMyActivity(RemainingSumDetail.class);
            }
        });
    }

    @Override
    public void initViews() {
        setCenterText("余额");
        // The title bar's right text opens the detail list through the listener added in
        // addListeners.
        setRightText("明细", 10);

        // The activity is the listener for all three views, and onClick tells them apart by object
        // identity.
        mWithDrawHistory.setOnClickListener(this);
        mWithdrawDeposit.setOnClickListener(this);
        mTvRecharge.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mWithdrawDeposit) {
            // Only a bind flag equal to 1 counts as bound; any other value sends the user to the
            // binding screen instead.
            if (Utility.getAccount(lwAc).getAlipay_account_info().getAlipay_account_bind() ==1){
                // Until the balance has come in there is nothing to check it against.
                if (mRemainingData == null) {
                    return;
                }
                // The button stays clickable even when styled as disabled, so the threshold is
                // checked again here; for example, an amount of 500 against a minimum of 1000
                // shows the toast and sends nothing.
                if (mRemainingData.getAmount() >=mRemainingData.getWithdraw_money_min()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提醒");
                    builder.setMessage("提现不收取任何费用,申请后,大约1个工作日内到账,是否确定申请?");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the balance cached from the last reply, not a user-entered
                            // value; the result comes back through onDataChanged.
                            lwAc.sendWithdrawDeposit(lwAc, networkHelper, amount);
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }else {
                    ToastUtils.show(this, "最小提现金额大于" + mRemainingData.getWithdraw_money_min_show() + "元");
                }
            }else {
                startMyActivity(BindZhiFuBaoAccount.class);
            }
        } else if (view == mWithDrawHistory) {
            startMyActivity(WithdrawDepositRecord.class);
        }else if (view == mTvRecharge){
            startMyActivity(RechargeActivity.class);
        }
    }

    @Override
    public void onDataChanged(ResponseBean responseBean, String urls) throws JSONException, PackageManager.NameNotFoundException {
        // Replies are routed by request URL, and a reply for any other URL is ignored.
        if (urls.equals("http://api.app.example/app-api/api/account/get_user_account.json")){
            JSONObject mJson = new JSONObject(responseBean.getData());
            // getString throws JSONException if account_info is missing, and that exception
            // propagates out of this method.
            String data = mJson.getString("account_info");
            mRemainingData = JSON.parseObject(data, RemainingSumRp.class);
            amount = mRemainingData.getAmount();
            mTvRemianingSum.setText("￥"+mRemainingData.getAmount_show());
            mTvRechargeMin.setText("提现金额不低于" + mRemainingData.getWithdraw_money_min_show() + "元");
            // Both branches set the same text; only the background and text color change, giving a
            // normal or greyed-out look.
            if (mRemainingData.getAmount() >=mRemainingData.getWithdraw_money_min()){
                mWithdrawDeposit.setBackgroundResource(R.drawable.ripple_stroke_grey_rectangle);
                mWithdrawDeposit.setText("申请提现");
                mWithdrawDeposit.setTextColor(getResources().getColor(R.color.black));
            }else {
                mWithdrawDeposit.setBackgroundResource(R.drawable.ripple_btn_grey_rectangle);
                mWithdrawDeposit.setTextColor(getResources().getColor(R.color.white));
                mWithdrawDeposit.setText("申请提现");
            }
        }else if (urls.equals("http://api.app.example/app-api/api/account/apply_withdraw_money.json")){
            // After a withdrawal is accepted, the account is fetched again so the balance label
            // shows what remains.
            lwAc.sendUserAccount (lwAc,getNetworkHelper ());
            ToastUtils.show(lwAc, "申请成功");
        }


    }

    @Override
    protected void onResume() {
        // The account is refetched on every return to this screen, for example after binding an
        // account or recharging, so the labels never rely on older data.
        lwAc.sendUserAccount(lwAc, getNetworkHelper());
        super.onResume();
    }
}
