/*
 * Shows the user's commission on two swipeable tabs: a pull-to-refresh list of commission records
 * with remaining and withdrawn totals, and a form that requests a withdrawal. initBegin inflates
 * both pages and wires the list and the withdraw button, and initView hands those pages to the
 * pager, so the pages must exist before initView runs. loadData fetches one page of records for
 * the stored user, clears or appends depending on the load type, and refreshes the list. A
 * successful withdrawal reply switches back to the first tab and reloads page 1 from scratch.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wt.framework.adapter.CommonAdapter;
import com.wt.framework.adapter.CommonPagerAdapter;
import com.wt.framework.adapter.ViewHolder;
import com.wt.framework.utils.LoadDataType;
import com.wt.framework.utils.SharedPreferencesUtils;
import com.wt.framework.utils.StringUtils;
import com.wt.framework.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.bean.CommissionDetailBean;
import telvalio.main.weituo.com.tianchenglegou.bean.CommonBean;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;
import telvalio.main.weituo.com.tianchenglegou.utils.RefreshActivityUtils;

public class CommissionActivity extends RefreshActivityUtils {

    /**
     * Pager pages in tab order: index 0 is the records list and index 1 is the withdrawal form.
     * initBegin and onClick look up views by these indexes.
     */
    private ArrayList<View> mPagerData = new ArrayList<>();
    private String[] mTitles = {"佣金来源", "提现佣金"};
    /**
     * Rows shown by ContentAdapter. loadData clears it on a first load or refresh and appends on
     * any other load type.
     */
    private List<CommissionDetailBean.ListBean> mContentData = new ArrayList<>();

    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;

    @Override
    public int getContentView() {
        return R.layout.activity_commission;
    }

    @Override
    public void initBegin() {

        mPagerData.add(View.inflate(this, R.layout.view_ext_commission_content, null));
        mPagerData.add(View.inflate(this, R.layout.view_ext_commission_withdrawals, null));

        // Registers the first page's pull-to-refresh list with the refresh base class, together
        // with an adapter over mContentData.
        initRefresh((PullToRefreshListView) mPagerData.get(0).findViewById(R.id.pull_refresh_list), new ContentAdapter(mContentData));

        mPagerData.get(1).findViewById(R.id.btn_withdrawals).setOnClickListener(this);
    }

    @Override
    public void initView() {

        mViewPager = (ViewPager) getView(R.id.viewpager);
        // Titles pair with mPagerData by index, so both must keep the same order and length (two).
        mViewPager.setAdapter(new CommonPagerAdapter(mPagerData, mTitles));
        mSlidingTabLayout = (SlidingTabLayout) getView(R.id.sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.view_ext_tab_item, 0);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.app_color));
        mSlidingTabLayout.setBackgroundColor(Color.WHITE);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void initViewData() {

        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);
        getViewTv(R.id.actionbar_tv_name).setText("我的佣金");
        getView(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);

    }

    @Override
    public void initListener() {
        getView(R.id.actionbar_btn_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.actionbar_btn_left:
                windowRightOut();
                break;
            case R.id.btn_withdrawals:
                EditText etMoney = (EditText) mPagerData.get(1).findViewById(R.id.et_money);
                String money = etMoney.getText().toString();

                // An empty amount stops here with a toast; no request is sent and no progress
                // dialog is shown.
                if (StringUtils.isEmpty(money)) {
                    toast("请输入转账金额,谢谢!");
                    break;
                }

                showProgressDialog("请稍等...");
                // The request is sent only when a stored user with user info exists. The entered
                // text is passed on as-is, without numeric parsing.
                LoginData loginData = (LoginData) SharedPreferencesUtils.getCurrentUserInfo();
                if (loginData != null && loginData.getUserInfo() != null) {
                    String uid = loginData.getUserInfo().getUid();
                    // Outside the listener, this is the activity, which is passed as the error
                    // listener.
                    HttpService.getYongJinChangeMoney(uid, money, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                // The dialog is dismissed before parsing, so a malformed reply
                                // still closes it; the parse failure then goes to the activity's
                                // error handler.
                                dismissProgress();
                                CommonBean commonBean = new Gson().fromJson(s, CommonBean.class);
                                toast(commonBean.getMsg());
                                // After the server's message is shown, the view returns to the
                                // records tab and reloads page 1 with 10 rows as a first load, so
                                // the list is cleared and rebuilt.
                                mViewPager.setCurrentItem(0);
                                loadData(1, 10, LoadDataType.FirstLoad);
                            } catch (Exception e) {
                                onErrorResponse(null);
                            }
                        }
                    }, this);
                }
                break;
        }
    }

    @Override
    public void loadData(int pageNo, int pageRows, final LoadDataType loadDataType) {

        // Only a first load shows the dialog; a refresh or any other load type shows none here.
        if (loadDataType == LoadDataType.FirstLoad) {
            showProgressDialog("请稍等...");
        }

        LoginData loginData = (LoginData) SharedPreferencesUtils.getCurrentUserInfo();
        if (loginData != null && loginData.getUserInfo() != null) {
            String uid = loginData.getUserInfo().getUid();
            HttpService.getCommissionDetail(uid, pageNo, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // Replies shorter than five characters are ignored. The list is left as it is,
                    // and neither refreshNotifyDataSetChanged nor refreshComplete runs.
                    if (s.length() >= 5) {
                        try {
                            CommissionDetailBean bean = new Gson().fromJson(s, CommissionDetailBean.class);
                            // Because only a first load or refresh clears the list, other loads
                            // append. If each page holds 10 records, loading page 2 after page 1
                            // gives 20 rows, while a refresh keeps only the page just fetched.
                            if (loadDataType == LoadDataType.FirstLoad || loadDataType == LoadDataType.RefreshLoad) {
                                mContentData.clear();
                            }
                            // %.2f needs a floating-point value; for example, 12.5 prints as
                            // 12.50. A value of another type throws inside the try and is routed
                            // to onErrorResponse.
                            getViewTv(R.id.user_syyj).setText(String.format("剩余佣金:%.2f", bean.getHongdongyongjin()));
                            getViewTv(R.id.user_txyj).setText(String.format("提现佣金:%s", bean.getDongjieyongjin()));

                            mContentData.addAll(bean.getList());
                            refreshNotifyDataSetChanged();
                            refreshComplete();
                        } catch (Exception e) {
                            // Inside this listener the call resolves to the activity's
                            // onErrorResponse, which the error listener below passes to as well.
                            onErrorResponse(null);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The call is qualified with CommissionActivity.this because an unqualified
                    // call here would resolve to this listener's own method and recurse.
                    CommissionActivity.this.onErrorResponse(volleyError);
                }
            });
        }

    }

    /**
     * Binds one commission record per row: user name, mobile, amount and formatted time.
     */
    private class ContentAdapter extends CommonAdapter {

        public ContentAdapter(List data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommissionDetailBean.ListBean bean = (CommissionDetailBean.ListBean) mData.get(position);
            ViewHolder viewHolder = ViewHolder.get(convertView, CommissionActivity.this, R.layout.view_commission_content_list_item);

            TextView tv_username = viewHolder.getView(R.id.tv_username);
            tv_username.setText(bean.getUsername());

            TextView tv_mobile = viewHolder.getView(R.id.tv_mobile);
            tv_mobile.setText(bean.getMobile());

            TextView tv_money = viewHolder.getView(R.id.tv_money);
            tv_money.setText(bean.getMoney());
            // Long.valueOf gives a long, so the multiply by 1000 runs in long arithmetic and
            // 1500000000 becomes 1500000000000 without int overflow. A non-numeric time throws
            // here during binding.
            TextView tv_timer = viewHolder.getView(R.id.tv_timer);
            // the server sends the time in seconds
            tv_timer.setText(mDateFormat2.format(new Date(Long.valueOf(bean.getTime()) * 1000)));

            return viewHolder.getConverView();
        }
    }

}
