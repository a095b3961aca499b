/*
 * Lets the signed-in user pick a top-up amount and a payment channel, asks the server for an
 * order, and passes the reply's fields to aliPay or wxPay from the base class. The five preset
 * buttons and the editable sixth slot write mRechargeMoney and repaint the amount label through
 * udpateRechargeMoney. The two pay buttons write mChargeType and repaint the check icons through
 * updateChargeType. On submit, a channel extra of 9 sends upGradeMoney and groupid through
 * upgrade; any other channel sends mRechargeMoney through rechargeAlin or rechargeWeiXin. Every
 * request path reads the uid from mLoginData, which initBegin loads.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.wt.framework.pay.alipay.AliPayListener;
import com.wt.framework.utils.SharedPreferencesUtils;
import com.wt.framework.utils.StringUtils;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.bean.ChargeType;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;
import telvalio.main.weituo.com.tianchenglegou.bean.RechargeAliBean;
import telvalio.main.weituo.com.tianchenglegou.bean.RechargeWxBean;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;

/**
 * 充值页面
 */
public class RechargeActivity extends ActivityUtils {
    /**
     * Read from the BROAD_KEY_HOME_TAB_ID extra, and -1 when absent. Only the value 9 changes
     * behaviour: it hides ll_recharge and routes the submit button to upgrade.
     */
    int         channel;
    /**
     * The amount that upgrade sends. It defaults to 0 and is independent of mRechargeMoney.
     */
    int         upGradeMoney;
    /**
     * Sent as a string by upgrade; -1 when the extra is absent.
     */
    int         groupid;
    /**
     * The value 50 matches chongzhi_1's preset. Submit still requires this to be at least 1 on the
     * channel-9 path, even though that path sends upGradeMoney instead.
     */
    private int mRechargeMoney = 50;  // 初始化默认充值金额
    /**
     * Array order is the position index used by udpateRechargeMoney, so onClick passes 0 for
     * chongzhi_1 through 5 for chongzhi_6; reordering this array would highlight the wrong slot.
     */
    private int[]        mRechargeIds  = {R.id.chongzhi_1, R.id.chongzhi_2, R.id.chongzhi_3, R.id.chongzhi_4, R.id.chongzhi_5, R.id.chongzhi_6}; // 各种充值ID
    private LoginData    mLoginData;
    /**
     * Stays WxPay until the user taps the Alipay check.
     */
    private ChargeType   mChargeType   = ChargeType.WxPay;

    @Override
    public int getContentView() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initBegin() {
        super.initBegin();
        // Read once per activity; each later request takes its uid from this object.
        mLoginData = (LoginData) SharedPreferencesUtils.getCurrentUserInfo();
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Callers that pass no extra get -1, so they take the plain top-up path.
        channel = intent.getIntExtra(BROAD_KEY_HOME_TAB_ID, -1);
        upGradeMoney = intent.getIntExtra("UPGRADE_MONEY", 0);
        groupid = intent.getIntExtra("groupid", -1);

        if (channel == 9) {
            getView(R.id.ll_recharge).setVisibility(View.GONE);
        } else {
            getView(R.id.ll_recharge).setVisibility(View.VISIBLE);
        }
        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);
        getViewTv(R.id.actionbar_tv_name).setText("充值");
        getViewTv(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);
    }

    @Override
    public void initEnd() {
        super.initEnd();
        // Only a success closes the screen; a pending result only shows a toast, and an error
        // callback does nothing, so the user stays here.
        setPayListener(new AliPayListener() {
            @Override
            public void setAliPaySuccess() {
                // 充值成功....
                toast("充值成功.");
                // Same call the back button uses, so a confirmed payment leaves this screen.
                windowRightOut();
            }

            @Override
            public void setAliPayIng() {
                toast("充值结果确认中");
            }

            @Override
            public void setAliPayError() {
            }

        });
    }

    @Override
    public void initListener() {
        // Every listed view sends its clicks to onClick below, which switches on the view id.
        getView(R.id.actionbar_btn_left).setOnClickListener(this);
        getView(R.id.recharge_btn).setOnClickListener(this);
        getView(R.id.recharge_weixin_check).setOnClickListener(this);
        getView(R.id.recharge_alipay_check).setOnClickListener(this);
        getView(R.id.chongzhi_1).setOnClickListener(this);
        getView(R.id.chongzhi_2).setOnClickListener(this);
        getView(R.id.chongzhi_3).setOnClickListener(this);
        getView(R.id.chongzhi_4).setOnClickListener(this);
        getView(R.id.chongzhi_5).setOnClickListener(this);
        getView(R.id.chongzhi_6).setOnClickListener(this);
        // chongzhi_6 is both a clickable slot and an editable field. This watcher keeps
        // mRechargeMoney and the label in step while the user types; the layout caps the field at
        // nine digits, so the amount always fits an int.
        getViewEt(R.id.chongzhi_6).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cleared text is replaced with "0" and the cursor is put after it. That setText
                // runs this watcher again with "0", which takes the else branch and leaves the
                // text alone because both lengths are 1.
                String beforeStr = s.toString();
                if (beforeStr.length() == 0) {
                    getViewEt(R.id.chongzhi_6).setText("0");
                    getViewEt(R.id.chongzhi_6).setSelection(1);
                    mRechargeMoney = 0;
                } else {
                    // Parsing drops leading zeros. For example, "05" gives 5, and afterStr "5" has
                    // length 1 against 2, so the field is rewritten to "5" with the cursor at its
                    // end. The rewrite runs the watcher again with "5", where both lengths match
                    // and it stops.
                    mRechargeMoney = Integer.valueOf(beforeStr);
                    String afterStr = String.valueOf(mRechargeMoney);
                    if (beforeStr.length() != afterStr.length()) {
                        getViewEt(R.id.chongzhi_6).setText(afterStr);
                        getViewEt(R.id.chongzhi_6).setSelection(afterStr.length());
                    }
                }
                // Only the label follows the typing; the slot highlight moves to the custom field
                // only when it is clicked.
                getViewTv(R.id.recharge_money_amount).setText(String.format("充值金额：%d甜橙币", mRechargeMoney));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_btn_left: {
                windowRightOut();
                break;
            }
            // Each preset sets the amount first, because udpateRechargeMoney prints
            // mRechargeMoney. The index passed is the slot's place in mRechargeIds.
            case R.id.chongzhi_1:
                mRechargeMoney = 50;
                udpateRechargeMoney(0);
                break;
            case R.id.chongzhi_2:
                mRechargeMoney = 100;
                udpateRechargeMoney(1);
                break;
            case R.id.chongzhi_3:
                mRechargeMoney = 300;
                udpateRechargeMoney(2);
                break;
            case R.id.chongzhi_4:
                mRechargeMoney = 600;
                udpateRechargeMoney(3);
                break;
            case R.id.chongzhi_5:
                mRechargeMoney = 1000;
                udpateRechargeMoney(4);
                break;
            case R.id.chongzhi_6:
                // The custom slot takes whatever was typed. An empty field becomes "0", and that
                // setText also runs the watcher.
                String chongzhi6 = getViewEt(R.id.chongzhi_6).getText().toString();
                if (StringUtils.isEmpty(chongzhi6)) {
                    chongzhi6 = "0";
                    getViewEt(R.id.chongzhi_6).setText("0");
                    getViewEt(R.id.chongzhi_6).setSelection(1);
                }
                // A custom amount of 0 is accepted here but is refused by the check on the submit
                // button.
                mRechargeMoney = Integer.valueOf(chongzhi6);
                udpateRechargeMoney(5);
                break;
            case R.id.recharge_weixin_check:
                mChargeType = ChargeType.WxPay;
                updateChargeType();
                break;
            case R.id.recharge_alipay_check:
                mChargeType = ChargeType.Alipay;
                updateChargeType();
                break;
            case R.id.recharge_btn:
                // The check covers both submit paths. For example, leaving the custom slot at "0"
                // shows this toast and sends no request.
                if (mRechargeMoney < 1) {
                    toast("请输入正确的充值金额,谢谢!");
                } else {
                    // On this path flag "11" requests an Alipay order and "10" a WeChat order, and
                    // the amount sent is upGradeMoney, not the selected slot.
                    if (channel == 9) {

                        if (mChargeType == ChargeType.Alipay) {
                            upgrade("11");

                        } else if (mChargeType == ChargeType.WxPay) {
                            upgrade("10");
                        }

                    } else {
                        // 根据充值类型进入不同的充值
                        if (mChargeType == ChargeType.Alipay) {
                            // The dialog is dismissed inside the reply handler; the activity
                            // itself is passed as the error listener.
                            showProgressDialog("正在生成订单....");
                            String uid = mLoginData.getUserInfo().getUid();
                            // The amount goes out as a decimal string, for example 300 as "300".
                            HttpService.rechargeAlin(uid, String.valueOf(mRechargeMoney), new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.e("支付宝", "onResponse " + response);
                                    if (StringUtils.isNotEmpty(response)) {
                                        // Carriage returns and line feeds are stripped before
                                        // parsing, so "{...}\r\n" is parsed as "{...}".
                                        response = response.replaceAll("\r", "").replaceAll("\n", "");
                                    }
                                    dismissProgress();
                                    try {

                                        // The amount paid comes from the server reply, not from
                                        // mRechargeMoney. A parse failure or a null bean throws
                                        // inside the try and ends in the failure toast.
                                        RechargeAliBean aliBean = new Gson().fromJson(response, RechargeAliBean.class);
                                        // 调用支付宝接口支付
                                        aliPay(String.valueOf(aliBean.getMoney()), aliBean.getOut_trade_no());
                                    } catch (Exception e) {
                                        toast("支付宝充值失败,请稍后重试!");
                                        Log.e(TAG, "onResponse 解析出错");
                                    }
                                }
                            }, this);
                        } else if (mChargeType == ChargeType.WxPay) {
                            showProgressDialog("正在生成订单....");
                            String uid = mLoginData.getUserInfo().getUid();
                            HttpService.rechargeWeiXin(uid, String.valueOf(mRechargeMoney), new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    if (StringUtils.isNotEmpty(response)) {
                                        response = response.replaceAll("\r", "").replaceAll("\n", "");
                                    }
                                    dismissProgress();
                                    try {
                                        // 标记为微信充值，保存到缓存中
                                        SharedPreferencesUtils.setBoolean("WeiXinRecharge", true);
                                        // The WeiXinRecharge flag was set just before this parse,
                                        // so it stays true even if parsing fails. The timestamp is
                                        // turned into a string by concatenation.
                                        RechargeWxBean weiBean = new Gson().fromJson(response, RechargeWxBean.class);
                                        // 调用微信接口支付
                                        wxPay(weiBean.getAppid(), weiBean.getPartnerid(), weiBean.getPrepayid(), weiBean.getNoncestr(), weiBean.getTimestamp() + "", weiBean.getSign());
                                    } catch (Exception e) {
                                        toast("订单生成失败,请稍后重试！");
                                        Log.e(TAG, "onResponse 解析出错");
                                    }
                                }
                            }, this);
                        } else {
                            // 其他充值方式暂未开放
                            toast("开发中...");
                        }
                    }
                }
                break;
        }

    }

    /**
     * Requests an order for upGradeMoney and groupid under the given flag. Only "11" is read as an
     * Alipay reply; "10" and any other flag are read as a WeChat reply. No dialog is shown here,
     * although the reply handler dismisses one.
     */
    public void upgrade(final String flag) {
        String uid = mLoginData.getUserInfo().getUid();
        HttpService.getUpgrade(uid, String.valueOf(upGradeMoney), flag, String.valueOf(groupid), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (StringUtils.isNotEmpty(response)) {
                    response = response.replaceAll("\r", "").replaceAll("\n", "");
                }
                dismissProgress();
                Log.e("升级==", response);
                try {

                    if (flag.equals("11")) {
                        RechargeAliBean aliBean = new Gson().fromJson(response, RechargeAliBean.class);
                        aliPay(String.valueOf(aliBean.getMoney()), aliBean.getOut_trade_no());
                    } else {
                        // Marks the WeChat payment in the same way as the plain top-up path before
                        // the reply is parsed.
                        SharedPreferencesUtils.setBoolean("WeiXinRecharge", true);
                        RechargeWxBean weiBean = new Gson().fromJson(response, RechargeWxBean.class);
                        // 调用微信接口支付
                        wxPay(weiBean.getAppid(), weiBean.getPartnerid(), weiBean.getPrepayid(), weiBean.getNoncestr(), weiBean.getTimestamp() + "", weiBean.getSign());
                    }
                } catch (Exception e) {
                    // Both parse branches end in this toast on failure.
                    toast("订单生成失败,请稍后重试！");
                }
            }
        }, this);
    }

    /**
     * 更新充值的金额
     *
     * @param position
     */
    private void udpateRechargeMoney(int position) {
        // The label is written before the loop. In the loop, exactly the slot at position gets
        // czme and the other five get czmewxz, so position 5 highlights the custom field. A
        // position outside 0 to 5 would leave every slot unselected.
        getViewTv(R.id.recharge_money_amount).setText(String.format("充值金额：%d甜橙币", mRechargeMoney));
        for (int i = 0; i < mRechargeIds.length; i++) {
            if (i == position) {
                getView(mRechargeIds[i]).setBackgroundResource(R.drawable.czme);
            } else {
                getView(mRechargeIds[i]).setBackgroundResource(R.drawable.czmewxz);
            }
        }
    }

    /**
     * 更新充值类型
     */
    private void updateChargeType() {
        // Any type other than WxPay shows the Alipay icon as checked.
        if (mChargeType == ChargeType.WxPay) {
            getViewIv(R.id.recharge_weixin_check).setBackgroundResource(R.drawable.cart_pay_balance_checked);
            getViewIv(R.id.recharge_alipay_check).setBackgroundResource(R.drawable.cart_pay_balance_unchecked);
        } else {
            getViewIv(R.id.recharge_weixin_check).setBackgroundResource(R.drawable.cart_pay_balance_unchecked);
            getViewIv(R.id.recharge_alipay_check).setBackgroundResource(R.drawable.cart_pay_balance_checked);
        }
    }

}
