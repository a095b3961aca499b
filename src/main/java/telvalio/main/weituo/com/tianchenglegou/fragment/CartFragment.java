/*
 * Shows the shopping cart kept in a local store reached through mUtils, lets the user change each
 * row's quantity within its limits, and submits the order paid by account balance, points, a
 * red-packet coupon, WeChat or Alipay. The FragmentUtils hooks build the handler, views and
 * listeners, and initEnd starts a focus-polling thread and loads the cart and a horizontal
 * suggestion list. mContentData backs both the row adapter and every total, while couponMoney and
 * couponId hold the chosen red packet and are reset whenever quantities or the cart reload.
 * updatePrice redraws counts, totals, points and balance from that shared state. A submit goes
 * through HttpService.sendPaySubmit, and the reply either completes the order through paySuccess
 * or is handed to MainActivity's wxPay or aliPay; Alipay's result returns through the listener
 * registered in initEnd.
 */
package telvalio.main.weituo.com.tianchenglegou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.wt.framework.adapter.CommonAdapter;
import com.wt.framework.adapter.ViewHolder;
import com.wt.framework.pay.PayActivity;
import com.wt.framework.pay.alipay.AliPayListener;
import com.wt.framework.utils.SharedPreferencesUtils;
import com.wt.framework.utils.StringUtils;
import com.wt.framework.widget.HintDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.activity.MainActivity;
import telvalio.main.weituo.com.tianchenglegou.activity.ProductDetailActivity;
import telvalio.main.weituo.com.tianchenglegou.activity.RedPacketActivity;
import telvalio.main.weituo.com.tianchenglegou.adapter.RecyclerViewAdapter;
import telvalio.main.weituo.com.tianchenglegou.bean.ChargeType;
import telvalio.main.weituo.com.tianchenglegou.bean.LikeBean;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;
import telvalio.main.weituo.com.tianchenglegou.bean.RechargeAliBean;
import telvalio.main.weituo.com.tianchenglegou.bean.RechargeWxBean;
import telvalio.main.weituo.com.tianchenglegou.bean.TabIndexChildBean;
import telvalio.main.weituo.com.tianchenglegou.empty.MyOnFocusChangeListener;
import telvalio.main.weituo.com.tianchenglegou.empty.MyTextWatcher;
import telvalio.main.weituo.com.tianchenglegou.utils.ActiveUtils;
import telvalio.main.weituo.com.tianchenglegou.utils.FragmentUtils;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;

public class CartFragment extends FragmentUtils implements View.OnClickListener {

    private String TAG = CartFragment.class.getSimpleName();
    private RecyclerViewAdapter mRecyclerAdapter;
    /**
     * Maps a list position to the quantity EditText last built for it in getView, so the adapter's
     * button handlers can write the new count into the visible field; each getView call overwrites
     * the entry for its position.
     */
    private HashMap<Integer, EditText> mTextHashMap = new HashMap<>();
    /**
     * Keyed by the EditText instance, so a watcher is detached before its field is refilled and
     * reused if getView meets the same EditText again.
     */
    private HashMap<EditText, MyTextWatcher> mWatcherHashMap = new HashMap<>();
    private TextView mTvTitle;
    private RecyclerView mRecyclerView;
    private LoginData mLoginData;
    private TextView mTvBalance, mTvCartPayGiftCnt;
    private ListView mCartList;
    /**
     * The quantity field that most recently gained focus; the handler clears its focus when the
     * polling thread reports a soft-input state change.
     */
    private EditText mCurrentEditText;
    private TextView mCarttitleTip;
    private CheckBox mPayWeixin, mPayJingdong, mPayAlipay, mPayAccount, mPayGift;
    private List<TabIndexChildBean> mContentData = new ArrayList<>();
    private List<LikeBean> mLikeData = new ArrayList<>();
    private ContentAdapter mContentAdapter;
    private ActiveUtils mUtils;
    /**
     * Written by onDestroy on the main thread and read by EditTextThred in its loop; volatile
     * makes that write visible so the loop ends.
     */
    private volatile boolean closeThred;
    private Handler mHandler;
    private final int Message_Clear_Focus = 100;
    private LinearLayout mEmptyCart;
    private View mCarTtitleArea;
    private EditText mEtPayGiftCnt;
    private RelativeLayout ll_redPackget;
    /**
     * OtherPay means neither WeChat nor Alipay is checked; only those two checkboxes change it,
     * and the Jingdong box never sets it.
     */
    private ChargeType mChargeType = ChargeType.OtherPay;
    /**
     * couponMoney must stay a whole-number string because updatePrice runs Integer.parseInt on it;
     * "0" means no coupon. couponId starts as null and is sent as it stands.
     */
    private String couponMoney = "0", couponId;
    private TextView tv_money;

    @Override
    public int getContentView() {
        return R.layout.fragment_cart;
    }

    @Override
    public void initBegin() {
        // mUtils is the store that the cart rows are read from (select) and that quantity changes
        // and deletions are written back to.
        mUtils = new ActiveUtils(MainActivity.getInstance());
        // A no-argument Handler binds to the Looper of the thread running initBegin, so
        // clear-focus messages posted by the background thread run on that thread, where views may
        // be touched.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Message_Clear_Focus:
                        if (mCurrentEditText != null) {
                            mCurrentEditText.clearFocus();
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) getView(R.id.actionbar_tv_name);
        mEmptyCart = (LinearLayout) getView(R.id.ll_empty_cart);

        mRecyclerView = (RecyclerView) getView(R.id.recyclerview_horizontal);
        mCartList = (ListView) getView(R.id.cart_list);
        mCarTtitleArea = getView(R.id.cart_title_area);
        mCarttitleTip = (TextView) getView(R.id.cart_title_tip);

        mTvTitle.setText("购物车");

        //设置水平竖直布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        //设置水平还是竖直
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter holds mLikeData itself; getLikeList refills that same list in place and
        // notifies, so the list must never be swapped for a new object.
        mRecyclerAdapter = new RecyclerViewAdapter(getContext(), mLikeData);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        //footer view
        View footView = View.inflate(getContext(), R.layout.view_home_cart_foot, null);
        // The payment footer is added before setAdapter, the order older ListView versions require
        // for footers.
        mCartList.addFooterView(footView);
        mTvBalance = (TextView) footView.findViewById(R.id.cart_pay_account_cnt);
        mTvCartPayGiftCnt = (TextView) footView.findViewById(R.id.cart_pay_gift_cnt);
        mEtPayGiftCnt = (EditText) footView.findViewById(R.id.et_pay_gift_cnt);
        mPayGift = (CheckBox) footView.findViewById(R.id.cart_pay_gift_check);
        mPayAccount = (CheckBox) footView.findViewById(R.id.cart_pay_account_check);
        mPayWeixin = (CheckBox) footView.findViewById(R.id.cart_pay_weixin);
        mPayJingdong = (CheckBox) footView.findViewById(R.id.cart_pay_jingdong);
        mPayAlipay = (CheckBox) footView.findViewById(R.id.cart_pay_alipay);

        // Tapping the red-packet row opens RedPacketActivity through onClick; its reply lands in
        // onActivityResult.
        ll_redPackget = (RelativeLayout) footView.findViewById(R.id.ll_red_packet);
        tv_money = (TextView) footView.findViewById(R.id.tv_cart_red_packet_money);

        ll_redPackget.setOnClickListener(this);

        //center listview
        mContentAdapter = new ContentAdapter(mContentData);
        mCartList.setAdapter(mContentAdapter);

        // Keeps the points entry at or below the user's current score.
        mEtPayGiftCnt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //检查是否大于积分
                final String text = s.toString();
                if (StringUtils.isNotEmpty(text)) {
                    // For example, with a score of "500", typing 800 resets the field to "500" and
                    // shows the maximum; that setText re-enters this watcher with 500, which is
                    // not greater than 500, so it stops.
                    long points = Long.parseLong(text);
                    String score = mLoginData.getUserInfo().getScore();
                    if (StringUtils.isNotEmpty(score)) {
                        long maxScore = Long.parseLong(score);
                        if (points > maxScore) {
                            mEtPayGiftCnt.setText(String.valueOf(maxScore));
                            toast("可使用积分最大值为：" + maxScore);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initViewData() {
        // May be null when no user is stored; updatePrice and getUserInfo check for that before
        // reading user info.
        mLoginData = (LoginData) SharedPreferencesUtils.getCurrentUserInfo();
    }

    @Override
    public void initListener() {
        getView(R.id.no_goods_but).setOnClickListener(this);
        getView(R.id.cart_title_btn).setOnClickListener(this);
        // Checking WeChat unchecks the other two boxes. When it is unchecked, the type falls back
        // to OtherPay only if Alipay is not checked, because an Alipay check reaches here after
        // Alipay's listener has already set the type to Alipay.
        mPayWeixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mChargeType = ChargeType.WxPay;
                    mPayJingdong.setChecked(false);
                    mPayAlipay.setChecked(false);
                } else if (!mPayAlipay.isChecked()) {
                    mChargeType = ChargeType.OtherPay;
                }
            }
        });
        // Keeps only mutual exclusion: checking Jingdong unchecks WeChat, whose listener then
        // finds Alipay unchecked and sets OtherPay, so the type stays OtherPay while Jingdong is
        // chosen.
        mPayJingdong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPayWeixin.setChecked(false);
                    mPayAlipay.setChecked(false);
                }
            }
        });
        // Mirrors the WeChat listener: checking sets Alipay and clears the other two, and
        // unchecking falls back to OtherPay unless WeChat has just taken over.
        mPayAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mChargeType = ChargeType.Alipay;
                    mPayWeixin.setChecked(false);
                    mPayJingdong.setChecked(false);
                } else if (!mPayWeixin.isChecked()) {
                    mChargeType = ChargeType.OtherPay;
                }
            }
        });
    }

    @Override
    public void initEnd() {
        // The polling thread runs until onDestroy sets closeThred; it is started before the first
        // cart and suggestion loads.
        new EditTextThred().start();
        getCartList();
        getLikeList();
        //获取支付成功消息
        PayActivity pac = (PayActivity) getActivity();
        pac.setPayListener(new AliPayListener() {
            @Override
            public void setAliPaySuccess() {
                paySuccess();
            }

            @Override
            public void setAliPayIng() {
                toast("购买结果确认中");
            }

            @Override
            public void setAliPayError() {
            }
        });
    }

    /**
     * Called when the page is shown again: it reloads the stored user, fetches a fresh balance
     * from the server and rebuilds the cart, which also drops any chosen red packet.
     */
    @Override
    public void restPagerData() {
        mLoginData = (LoginData) SharedPreferencesUtils.getCurrentUserInfo();
        getUserInfo();
        getCartList();
    }

    @Override
    public void updatePagerData(Intent data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The thread notices this at its next loop check, which comes at most about 300 ms later.
        closeThred = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_title_btn:
                // Both values come from integer prices (see getTotal) and the balance string held
                // in mLoginData.
                final int total = getTotal();
                final double money = Double.valueOf(mLoginData.getUserInfo().getMoney());
                // The balance check applies only when no third-party method is chosen. For
                // example, a balance of 30 against a total of 50 stops here under OtherPay, but
                // goes on to the server under WxPay or Alipay.
                if (money < total && mChargeType == ChargeType.OtherPay) {
                    toast("余额不足，请使用第三方支付！");
                    return;
                }

                showProgressDialog("正在结算....");
                String uid = mLoginData.getUserInfo().getUid();

                // The account code sent to the server is "10" for WxPay, "11" for Alipay and empty
                // for OtherPay.
                String account;
                if (mChargeType == ChargeType.WxPay) {
                    account = "10";
                } else if (mChargeType == ChargeType.OtherPay) {
                    account = "";
                } else {
                    account = "11";
                }

                // Points are checked only when the points box is ticked: empty text becomes "0",
                // which then fails the 1 to Integer.MAX_VALUE range, and the progress dialog is
                // dismissed before returning. With the box unticked, the raw text is sent
                // unchecked.
                String payGiftCnt = mEtPayGiftCnt.getText().toString();
                if (mPayGift.isChecked()) {
                    if (StringUtils.isEmpty(payGiftCnt)) {
                        payGiftCnt = "0";
                    }
                    long points = Long.parseLong(payGiftCnt);
                    if (points < 1L || points > Integer.MAX_VALUE) {
                        dismissProgress();
                        toast("输入积分有误,请重新输入！");
                        return;
                    }
                }

                // Sends the item map from parseGoods, whether to use the balance, the account
                // code, the points flag and count, and couponId, which is null until a red packet
                // or reset sets it.
                HttpService.sendPaySubmit(uid, parseGoods(), mPayAccount.isChecked(),
                        account, mPayGift.isChecked(), payGiftCnt, couponId, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // CR and LF are stripped so the exact comparison with {"state":0}
                                // below still matches a reply that ends in a line break.
                                String body = response.replaceAll("\r", "").replaceAll("\n", "");
                                dismissProgress();
                                try {
                                    if (body.contains("购物车里商品已经卖完或已下架")) {
                                        toast("购物车里商品已经卖完或已下架");
                                    } else {
                                        Log.e("购物车state==", body);
                                        // Only this exact compact body counts as fully paid; any
                                        // other body is parsed as payment parameters for the
                                        // selected method.
                                        if ("{\"state\":0}".equals(body)) {   //不需要其他链接的
                                            paySuccess();
                                        } else {
                                            MainActivity act = (MainActivity) CartFragment.this.getActivity();
                                            if (mChargeType == ChargeType.WxPay) {
                                                // The "WeiXinRecharge" preference is set to false
                                                // before handing the parsed prepay fields to
                                                // MainActivity.wxPay.
                                                SharedPreferencesUtils.setBoolean("WeiXinRecharge", false);
                                                RechargeWxBean bean = new Gson().fromJson(body, RechargeWxBean.class);
                                                act.wxPay(bean.getAppid(), bean.getPartnerid(), bean.getPrepayid(), bean.getNoncestr(),
                                                        bean.getTimestamp() + "", bean.getSign());

                                            } else if (mChargeType == ChargeType.Alipay) {
                                                RechargeAliBean rechargeAliBean = new Gson().fromJson(body, RechargeAliBean.class);
                                                // Starts Alipay with the returned amount and order
                                                // number; the outcome comes back through the
                                                // AliPayListener set in initEnd.
                                                act.aliPay(String.valueOf(rechargeAliBean.getMoney()), rechargeAliBean.getOut_trade_no());
                                            } else {
                                                toast("暂不支持");
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "onResponse 解析出错");
                                }
                            }
                        }, this);
                break;
            case R.id.no_goods_but:
                //转到首页
                Intent data = new Intent(BROAD_KEY_HOME_TAB_INDEX);
                data.putExtra(BROAD_KEY_HOME_TAB_ID, 1);
                getActivity().sendBroadcast(data);
                break;
            case R.id.ll_red_packet:
                // Passes the current total with request code 1, the code onActivityResult checks
                // before showing the deduction.
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), RedPacketActivity.class);
                bundle.putInt("RED_PACKET", 1);
                bundle.putInt(BUNDLE_KEY_TOTAL_PRICES, getTotal());
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                break;
        }
    }

    //购买成功后操作
    private void paySuccess() {
        //已经抢购商品存储到本地
        toast("结算成功");

        // For each row whose pos is "1", stores "ids,count", where count is 10 minus the remaining
        // allowance plus the amount bought now; for example, an allowance of 7 and a sum of 2 give
        // "12,5" for id 12.
        List<String> mPurchaseList = new ArrayList<>();
        for (int i = 0; i < mContentData.size(); i++) {
            TabIndexChildBean bean = mContentData.get(i);
            if ("1".equals(bean.getPos())) {
                int purchaseNumber = 10 - mUtils.getPurchaseNumber(bean) + bean.getSum();
                mPurchaseList.add((bean.getIds() + "," + purchaseNumber));
            }
        }

        SharedPreferencesUtils.saveStringArray(Purchase_SHARED_DATA, mPurchaseList);

        // After recording purchases, the store and list are emptied, the coupon is reset and the
        // view redrawn, and then the balance is fetched again.
        mUtils.delete();
        mContentData.clear();
        couponMoney = "0";
        couponId = "0";
        tv_money.setText("");
        mContentAdapter.notifyDataSetChanged();
        updatePrice();
        getUserInfo();
    }

    /**
     * Builds one JSON object keyed by item id, for example ids 12, sum 3, shenyu "40" and price
     * "1.5" give {"12":{"num":3,"shenyu":40,"money":1}}.
     */
    private String parseGoods() {
        String result = "{";
        for (int i = 0; i < mContentData.size(); i++) {
            TabIndexChildBean bean = mContentData.get(i);
            try {
                JSONObject object = new JSONObject();
                object.put("num", bean.getSum());
                object.put("shenyu", Long.valueOf(bean.getShenyurenshu()));
                // The price is truncated to an int, so "9.9" is sent as 9, matching getTotal.
                object.put("money", Double.valueOf(bean.getYunjiage()).intValue());//转整型
                String text = "\"" + bean.getIds() + "\"" + ":" + object.toString() + ",";
                result += text;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Dropping the last character removes the trailing comma; with an empty cart the "{" is
        // dropped too and the result is just "}".
        return result.substring(0, result.length() - 1) + "}";
    }

    /**
     * 获取猜你喜欢列表接口
     */
    private void getLikeList() {
        // The reply is parsed as a JSON array of LikeBean through a TypeToken; the list is
        // replaced only after parsing succeeds, so a bad reply leaves the old suggestions shown.
        HttpService.getLikeList(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissProgress();
                try {
                    Type type = new TypeToken<List<LikeBean>>() {
                    }.getType();
                    List<LikeBean> list = new Gson().fromJson(response, type);
                    mLikeData.clear();
                    mLikeData.addAll(list);
                    mRecyclerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e(TAG, "onResponse 解析出错");
                }
            }
        }, this);
    }

    private void getCartList() {
        // Rebuilds the rows from the store on every call, and resets the coupon because the total
        // it was chosen against may have changed.
        mContentData.clear();
        List<TabIndexChildBean> list = mUtils.select();
        if (list != null && list.size() > 0) {
            mContentData.addAll(list);
        }
        couponMoney = "0";
        couponId = "0";
        tv_money.setText("");
        showLvShowDataAdapter();
        updatePrice();
    }

    private void showLvShowDataAdapter() {
        mContentAdapter.notifyDataSetChanged();
        updatePrice();
    }

    /**
     * Sums quantity times the integer part of each price; for example, 3 at "1.5" plus 2 at "10"
     * gives 3 + 20 = 23.
     */
    private int getTotal() {
        int total = 0;
        for (TabIndexChildBean item : mContentData) {
            Double yunjiage = Double.valueOf(item.getYunjiage());
            total += item.getSum() * yunjiage.intValue();
        }
        return total;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws totals and the empty-cart state each time the fragment becomes visible.
        updatePrice();
    }

    private void updatePrice() {
        // Switches between the list with its title bar and the empty-cart view, based on the row
        // count.
        if (mContentData.size() > 0) {
            mCartList.setVisibility(View.VISIBLE);
            mCarTtitleArea.setVisibility(View.VISIBLE);
            mEmptyCart.setVisibility(View.GONE);
        } else {
            mCartList.setVisibility(View.GONE);
            mCarTtitleArea.setVisibility(View.GONE);
            mEmptyCart.setVisibility(View.VISIBLE);
        }
        int total = getTotal();
        // The coupon is subtracted as a whole number; for example, a total of 50 with couponMoney
        // "5" shows 45.
        total -= Integer.parseInt(couponMoney);
        // Html.fromHtml is used so only the total figure is drawn in the orange font colour.
        mCarttitleTip.setText(Html.fromHtml("共" + mContentData.size() + "件 " + "总计:"+"<font color='#ff6600'>"+ total+"</font>"+ "甜橙币"));

        // Points and balance are shown only when a user is loaded; otherwise the footer keeps its
        // previous text.
        if (mLoginData != null) {
            mTvCartPayGiftCnt.setText(String.format("(可用积分：%s)", mLoginData.getUserInfo().getScore()));
            mTvBalance.setText(String.format("(帐号余额：%s甜橙币)", mLoginData.getUserInfo().getMoney()));
        }
    }

    /**
     * 获取用户信息--余额
     */
    private void getUserInfo() {
        // Fetches the user record, replaces the cached userInfo, persists it and redraws, so the
        // footer and the balance check in onClick use the new balance.
        if (mLoginData != null) {
            String uid = mLoginData.getUserInfo().getUid();
            HttpService.getInformation(uid, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgress();
                    try {
                        JSONObject object = new JSONObject(response);
                        // Only the nested "userInfo" object is mapped onto UserInfoBean; a reply
                        // without it goes to the catch and leaves the cached data as it was.
                        LoginData.UserInfoBean userInfoBean = new Gson().fromJson(object.getJSONObject("userInfo").toString(),
                                LoginData.UserInfoBean.class);
                        mLoginData.setUserInfo(userInfoBean);
                        SharedPreferencesUtils.setCurrentUserInfo(mLoginData);
                        updatePrice();
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse 解析出错");
                    }
                    dismissProgress();
                }
            }, this);
        }
    }

    //请求结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closed without a result (no intent, or no amount): the red packet stays as it was.
        if (data == null || data.getStringExtra("money") == null) {
            return;
        }
        //处理结果
        Bundle b = data.getExtras();
        couponMoney = b.getString("money");
        couponId = b.getString("couponId");
        if (requestCode == 1) {
            if (couponMoney.equals("0")) {
                tv_money.setText("");
            } else {
                // For example, couponMoney "5" shows "红包抵扣-5", while "0" clears the label.
                tv_money.setText("红包抵扣-" + couponMoney);
            }
        }
        updatePrice();
    }

    /**
     * Builds each cart row and handles its quantity edits and buttons. Every path that changes a
     * quantity writes the new sum to the row bean and to mUtils, then calls updatePrice.
     */
    private class ContentAdapter extends CommonAdapter implements View.OnClickListener {
        private boolean isAutoEt;

        public ContentAdapter(List data) {
            super(data);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TabIndexChildBean bean = (TabIndexChildBean) mData.get(position);

            final ViewHolder holder = new ViewHolder(getContext(), R.layout.view_cart_list_item);
            //开不开放抢拍控制
            if ("1".equals(bean.getPos())) {
                holder.getView(R.id.cart_cnt_value).setEnabled(false);
                holder.getView(R.id.cart_cnt_add).setEnabled(false);
                holder.getView(R.id.cart_cnt_sub).setEnabled(false);
                holder.getView(R.id.cart_end_remain).setEnabled(false);

            } else {
                holder.getView(R.id.cart_cnt_value).setEnabled(true);
                holder.getView(R.id.cart_cnt_add).setEnabled(true);
                holder.getView(R.id.cart_cnt_sub).setEnabled(true);
                holder.getView(R.id.cart_end_remain).setEnabled(true);
            }

            // Reusing the watcher kept for this EditText and detaching it first stops the setText
            // below from re-saving the sum and clearing the coupon.
            final EditText etNumber = holder.getView(R.id.cart_cnt_value);
            MyTextWatcher watcher = mWatcherHashMap.get(etNumber);
            if (watcher != null) {
                etNumber.removeTextChangedListener(watcher);
            } else {
                // Every edit drops the chosen red packet, since the total changes. Empty text
                // writes "0" into the field while the bean and store get 1; the focus listener
                // later turns a leftover "0" into "1".
                watcher = new MyTextWatcher(etNumber, position, bean) {
                    @Override
                    public void afterTextChanged(Editable s) {
                        //红包清空
                        couponMoney = "0";
                        couponId = "0";
                        tv_money.setText("");
                        if (s.toString().length() == 0) {
                            isAutoEt = true;
                            etNumber.setText("0");
                            etNumber.setSelection(1);
                            bean.setSum(1);
                            mUtils.updateNumber(bean, 1);
                            updatePrice();
                        } else {
                            // Clamps the typed count to the remaining count, or for pos "1" rows
                            // to the remaining purchase allowance. For example, with 20 remaining,
                            // typing 35 rewrites the field to "20" and saves 20; that setText
                            // re-enters this watcher with 20, which passes.
                            if (position < mData.size()) {
                                TabIndexChildBean info = (TabIndexChildBean) mData.get(position);
                                int markVal = Integer.valueOf(s.toString());
                                int maxVal = Integer.valueOf(info.getShenyurenshu());//总需人次 - 已经参与人次 == 剩余人次
                                if ("1".equals(info.getPos())) {
                                    maxVal = mUtils.getPurchaseNumber(bean);
                                }
                                if (markVal > maxVal) {
                                    String value = String.valueOf(maxVal);
                                    isAutoEt = true;
                                    etNumber.setText(value);
                                    etNumber.setSelection(etNumber.getText().length());
                                    bean.setSum(maxVal);
                                    mUtils.updateNumber(bean, maxVal);
                                } else {
                                    String value = String.valueOf(markVal);
                                    // 去掉前导零后回写
                                    if (value.length() != s.toString().length()) {
                                        isAutoEt = true;
                                        etNumber.setText(value);
                                        etNumber.setSelection(value.length());
                                    }
                                    bean.setSum(markVal);
                                    mUtils.updateNumber(bean, markVal);
                                }
                                updatePrice();
                            }
                        }
                    }
                };
                mWatcherHashMap.put(etNumber, watcher);
            }

            // Fills the field while no watcher is attached, then attaches it, so the initial value
            // is not treated as a user edit.
            isAutoEt = true;
            etNumber.setText(String.valueOf(bean.getSum()));
            etNumber.clearFocus();
            etNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
            etNumber.addTextChangedListener(watcher);
            // Gaining focus records this field for the polling thread's clear-focus message;
            // losing it turns a "0" into "1", but only while the row is still on screen.
            etNumber.setOnFocusChangeListener(new MyOnFocusChangeListener(etNumber, position) {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mCurrentEditText = etNumber;
                    } else {
                        if (mCartList.getFirstVisiblePosition() <= position
                                && mCartList.getLastVisiblePosition() >= position) {
                            String s = etNumber.getText().toString();
                            if (s == null || "0".equals(s)) {
                                etNumber.setText("1");
                            }
                        }
                    }

                }
            });


            //标题
            final String title = bean.getTitle().replace("&nbsp;", "");
            ((TextView) holder.getView(R.id.cart_title)).setText(title);
            //描述
            ((TextView) holder.getView(R.id.cart_desc1)).setText(getDesc(bean.getZongrenshu(), bean.getShenyurenshu()));

            // The thumbnail path is the fixed base and folder joined with bean.getThumb(), resized
            // to a square one fifth of the screen width, with the loading image shown as
            // placeholder and on error.
            Picasso.with(getContext())
                    .load(String.format("%s%s%s", "http://shop.example/", "statics/uploads/", bean.getThumb()))
                    .placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_loading)
                    .resize(MainActivity.width / 5, MainActivity.width / 5)
                    .into(((ImageView) holder.getView(R.id.cart_image)));

            // Each clickable view carries its row position as a tag, which onClick uses to find
            // the bean and the EditText stored in mTextHashMap.
            holder.getView(R.id.cart_title).setTag(position);
            holder.getView(R.id.cart_title).setOnClickListener(this);

            holder.getView(R.id.cart_cnt_add).setTag(position);
            holder.getView(R.id.cart_cnt_add).setOnClickListener(this);

            holder.getView(R.id.cart_cnt_sub).setTag(position);
            holder.getView(R.id.cart_cnt_sub).setOnClickListener(this);

            holder.getView(R.id.cart_delete).setTag(position);
            holder.getView(R.id.cart_delete).setOnClickListener(this);

            holder.getView(R.id.cart_end_remain).setTag(position);
            holder.getView(R.id.cart_end_remain).setOnClickListener(this);

            mTextHashMap.put(position, etNumber);
            return holder.getConverView();
        }

        /**
         * index1 and index2 bracket the remaining count so only it is coloured red; for example,
         * "100" and "40" give "总需100人次,剩余40人次" with "40" in red.
         */
        private SpannableString getDesc(String total, String surplus) {
            StringBuffer sb = new StringBuffer("总需" + total + "人次,剩余");

            int index1 = sb.length();
            sb.append(surplus);
            int index2 = sb.length();

            sb.append("人次");

            SpannableString result = new SpannableString(sb.toString());
            result.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), index1, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return result;
        }

        @Override
        public void onClick(View v) {
            // The position comes from the view's tag, and the bean is looked up in mContentData,
            // the list this adapter was given.
            final Integer position = (Integer) v.getTag();
            final TabIndexChildBean bean = mContentData.get(position);
            final EditText editText = mTextHashMap.get(position);
            switch (v.getId()) {
                case R.id.cart_title:
                    final Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                    intent.putExtra(BUNDLE_KEY_SHOPPING_ID, Long.valueOf(bean.getIds()));
                    startWindow(intent);
                    break;
                // Deletion happens only after the dialog is confirmed; getCartList then reloads
                // from the store, which also resets the coupon.
                case R.id.cart_delete:
                    HintDialog.show(getContext(), getResources().getString(R.string.app_name), "是否删除当前记录？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mUtils.delete(bean.getIds());
                            mContentData.remove(bean);
                            getCartList();
                        }
                    });
                    break;
                case R.id.cart_cnt_sub:
                    // The count never goes below 1. Setting the text also fires the row watcher,
                    // which saves the same sum again and clears couponId.
                    int currentSum = bean.getSum() - 1;
                    if (currentSum != 0) {
                        bean.setSum(currentSum);
                        mUtils.updateNumber(bean, currentSum);
                        editText.setText(String.valueOf(currentSum));
                        couponMoney = "0";
                        tv_money.setText("");
                        updatePrice();
                    }
                    break;
                case R.id.cart_cnt_add:
                    // Adding stops silently past the remaining count; for pos "1" rows it also
                    // stops at the purchase allowance with a toast. For example, an allowance of 3
                    // with a sum of 3 toasts instead of going to 4.
                    final int shenyurenshu = Integer.valueOf(bean.getShenyurenshu());
                    int sum = bean.getSum() + 1;
                    if (!(sum > shenyurenshu)) {
                        if ("1".equals(bean.getPos())) {
                            int purchaseNumber = mUtils.getPurchaseNumber(bean);
                            if (sum > purchaseNumber) {
                                toast("已达限购数量,无法继续购买,谢谢您的支持！");
                                return;
                            }
                        }
                        bean.setSum(sum);
                        mUtils.updateNumber(bean, sum);
                        editText.setText(String.valueOf(sum));
                        updatePrice();
                    }
                    break;
                case R.id.cart_end_remain:
                    // Jumps straight to the maximum: the remaining count, or the purchase
                    // allowance for pos "1" rows.
                    int sumx = Integer.valueOf(bean.getShenyurenshu());

                    if ("1".equals(bean.getPos())) {
                        sumx = mUtils.getPurchaseNumber(bean);
                    }
                    bean.setSum(sumx);
                    mUtils.updateNumber(bean, sumx);
                    editText.setText(String.valueOf(sumx));
                    updatePrice();

                    break;
            }
        }

    }

    // 软键盘状态离开 UNSPECIFIED 时，清除当前输入框的焦点
    private class EditTextThred extends Thread {

        /**
         * True once UNSPECIFIED has been seen, so the clear-focus message is sent once per change
         * away from that state, not on every 300 ms poll.
         */
        private boolean isActive;

        @Override
        public void run() {
            super.run();

            // Reads the host window's softInputMode on each pass and sleeps 300 ms between passes
            // until closeThred is set.
            while (!closeThred) {
                int softInputMode = getActivity().getWindow().getAttributes().softInputMode;

                if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    isActive = true;
                } else {
                    if (isActive) {
                        // The focus change is posted to mHandler because clearFocus must run on
                        // the thread that owns the views.
                        mHandler.sendEmptyMessage(Message_Clear_Focus);
                        isActive = false;
                    }
                }

                try {
                    sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
