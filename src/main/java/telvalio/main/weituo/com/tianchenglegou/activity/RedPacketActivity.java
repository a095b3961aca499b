/*
 * Shows the signed-in user's red packets in two swipeable tabs, one for usable packets and one for
 * used or expired ones, each holding a pull-to-refresh list. initBegin builds one page view and
 * one adapter per tab over the two shared lists. initView hands those pages to the ViewPager and
 * tab strip, so it depends on initBegin having filled mPagerData. initViewData sets up the action
 * bar and starts the first load of every tab through getListInfo, whose network responses append
 * to usableDate or noUsableDate and notify the adapter stored under that tab's index. When the
 * screen was opened from the cart, tapping a packet returns its amount and id through setResult;
 * otherwise it opens the all-goods screen.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wt.framework.adapter.CommonAdapter;
import com.wt.framework.adapter.CommonPagerAdapter;
import com.wt.framework.adapter.ViewHolder;
import com.wt.framework.utils.LoadDataType;
import com.wt.framework.utils.SharedPreferencesUtils;
import com.wt.framework.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;
import telvalio.main.weituo.com.tianchenglegou.bean.RedPacketBean;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;

/**
 * 文件描述：红包页面
 */
public class RedPacketActivity extends ActivityUtils implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * One inflated page per tab, in mTitles order; refreshComplete finds each tab's list again by
     * its index here.
     */
    private List<View> mPagerData = new ArrayList<>();

    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private HashMap<Integer, ContentAdapter> mAdapterMap = new HashMap<>(); // 各个Item的ListView的适配器
    private HashMap<Integer, Integer> mPagerMap = new HashMap<>(); //各个页面加载数据的页码
    private HashMap<Integer, LoadDataType> mLoadDataTypeMap = new HashMap<>(); //各个页面加载数据的方式
    private Handler mHandler;

    private HashMap<String, List<RedPacketBean>> maps = new HashMap<>();
    /**
     * Rows of tab 0. The tab-0 adapter holds this same list, so it is cleared and appended in
     * place and never replaced.
     */
    private List<RedPacketBean> usableDate = new ArrayList<>();
    /**
     * Rows of tab 1, filled by two requests in turn: used packets first, then expired ones.
     */
    private List<RedPacketBean> noUsableDate = new ArrayList<>();
    /**
     * Holds whichever adapter was built last; the rest of the class reaches each tab's adapter
     * through mAdapterMap.
     */
    ContentAdapter adapter;

    /**
     * The number of titles sets how many pages, adapters and first loads are made.
     */
    private String[] mTitles = {"可用红包", "已使用/过期"};

    /**
     * 登录信息
     */
    private LoginData mLoginData;
    /**
     * Read once from the stored login in initBegin and sent with every request.
     */
    private String uid = "";
    private int totalPrice = 0;
    /**
     * 1 means the screen was opened from the cart. It picks the endpoint for tab 0, the action-bar
     * back behaviour and what tapping a packet does.
     */
    private int fromCart = 0;

    @Override
    public int getContentView() {
        return R.layout.activity_indiana_records;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_btn_left://返回
                // From the cart, the action-bar back reports "no packet chosen" through back();
                // otherwise the screen slides out without setting a result.
                if (fromCart == 1) {
                    back();
                } else {
                    windowRightOut();
                }
                break;
            case R.id.no_goods_but:// 空数据--点击去逛逛！
                skipAllWindow("全部商品");
                break;
        }
    }

    /**
     * 初始化
     */
    @Override
    public void initBegin() {
        // Needs a logged-in user stored in preferences and an intent that carries extras;
        // Bundle.getInt yields 0 for a missing key, so a caller that omits RED_PACKET gets
        // fromCart 0.
        super.initBegin();
        mHandler = new Handler();
        mLoginData = (LoginData) SharedPreferencesUtils.getCurrentUserInfo();
        uid = mLoginData.getUserInfo().getUid();
        Bundle mBundle = getIntent().getExtras();
        fromCart = mBundle.getInt("RED_PACKET");
        totalPrice = mBundle.getInt(BUNDLE_KEY_TOTAL_PRICES);
        for (int i = 0; i < mTitles.length; i++) {
            // Each tab gets its own empty view, so an empty list shows the no-packet layout in
            // that tab only.
            View mNullView = View.inflate(this, R.layout.view_red_package_null, null);
            View pageView = View.inflate(this, R.layout.act_user_participate_fragment, null);
            PullToRefreshListView lv = (PullToRefreshListView) pageView.findViewById(R.id.par_list);
            lv.setEmptyView(mNullView);
            lv.setOnRefreshListener(this);
            // Type 0 draws red rows with an active button; type 1 draws gray rows marked expired.
            if (i == 0) {
                adapter = new ContentAdapter(usableDate, 0);
            } else if (i == 1) {
                adapter = new ContentAdapter(noUsableDate, 1);
            }
            lv.setAdapter(adapter);
            // BOTH turns on pull-down and pull-up, and both call back into this activity.
            lv.setMode(PullToRefreshBase.Mode.BOTH);
            mAdapterMap.put(i, adapter);
            mPagerData.add(pageView);
        }
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        mViewPager = (ViewPager) getView(R.id.viewpager);
        mViewPager.setAdapter(new CommonPagerAdapter(mPagerData, mTitles));
        mSlidingTabLayout = (SlidingTabLayout) getView(R.id.sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.view_ext_tab_item, 0);
        mSlidingTabLayout.setSelectedIndicatorColors(Color.RED);
        mSlidingTabLayout.setBackgroundColor(Color.WHITE);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initViewData() {
        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        getView(R.id.actionbar_btn_left).setOnClickListener(this);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);
        getViewTv(R.id.actionbar_tv_name).setText("我的红包");
        getView(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);
        // Every tab starts at page 1 with FirstLoad and is requested at once, so both tabs'
        // requests run at the same time.
        for (int i = 0; i < mTitles.length; i++) {
            mLoadDataTypeMap.put(i, LoadDataType.FirstLoad);
            mPagerMap.put(i, 1);
            getListInfo(i);
        }
    }

    /**
     * Loads tab i. Tab 0 uses the screened endpoint with totalPrice when opened from the cart, and
     * the plain usable list otherwise. Tab 1 loads used packets and then expired ones. Only tab i's
     * list is emptied, and its adapter told so. A response that fails to parse is ignored and the
     * list stays empty.
     */
    private void getListInfo(int i) {
        if (i == 0) {
            // Clearing before the request keeps a reload from duplicating rows, and notifying
            // right away shows the list empty while the request is pending.
            usableDate.clear();
            mAdapterMap.get(0).notifyDataSetChanged();
            if (fromCart == 1) {//来自购物车
                // totalPrice goes as a decimal string; for example 58 is sent as "58".
                HttpService.getScreenUsable(uid, String.valueOf(totalPrice), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // Ending the refresh first means the progress dialog and pull state
                            // finish even when parsing below throws.
                            refreshComplete(i);
                            TypeToken<List<RedPacketBean>> type = new TypeToken<List<RedPacketBean>>() {
                            };
                            List<RedPacketBean> list = new Gson().fromJson(s, type.getType());
                            usableDate.addAll(list);
                            mAdapterMap.get(0).notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }
                }, this);
            } else {
                HttpService.getUsable(uid, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            refreshComplete(i);
                            TypeToken<List<RedPacketBean>> type = new TypeToken<List<RedPacketBean>>() {
                            };
                            List<RedPacketBean> list = new Gson().fromJson(s, type.getType());
                            usableDate.addAll(list);
                            mAdapterMap.get(0).notifyDataSetChanged();


                        } catch (Exception e) {
                        }
                    }
                }, this);
            }
        } else if (i == 1) {
            noUsableDate.clear();
            mAdapterMap.get(1).notifyDataSetChanged();
            HttpService.getAlreadyUsable(uid, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        refreshComplete(i);
                        TypeToken<List<RedPacketBean>> type = new TypeToken<List<RedPacketBean>>() {
                        };
                        List<RedPacketBean> list = new Gson().fromJson(s, type.getType());
                        noUsableDate.addAll(list);
                        // The expired request starts only after the used rows were parsed and
                        // appended, so expired rows follow them; if the used response throws, no
                        // expired rows are fetched.
                        getOverdueList();
                        mAdapterMap.get(1).notifyDataSetChanged();


                    } catch (Exception e) {
                    }
                }
            }, this);
        }
    }

    /**
     * Appends expired packets to noUsableDate without clearing it, so it depends on getListInfo(1)
     * having cleared the list. It does not end the refresh, because the used-packet response
     * already did.
     */
    private void getOverdueList() {
        HttpService.getOverdue(uid, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Log.e("已过期", s);
                    TypeToken<List<RedPacketBean>> type = new TypeToken<List<RedPacketBean>>() {
                    };
                    List<RedPacketBean> list = new Gson().fromJson(s, type.getType());
                    noUsableDate.addAll(list);
                    mAdapterMap.get(1).notifyDataSetChanged();

                } catch (Exception e) {
                }

            }
        }, this);
    }

    /**
     * Hides the progress dialog, then finds tab i's list view through its page in mPagerData.
     */
    private void refreshComplete(final int i) {
        dismissProgress();//dialog消失
        // The 100 ms delay runs before the refresh state ends. It finishes tab i, whose response
        // called it, whichever tab is visible at that moment.
        mHandler.postDelayed(new Runnable() { //结束当前页面列表的刷新状态
            @Override
            public void run() {
                PullToRefreshListView lv = (PullToRefreshListView) mPagerData.get(i).findViewById(R.id.par_list);
                lv.onRefreshComplete();
            }
        }, 100);
    }

    /********************************************* 下拉刷新,上拉加载 **************************************************/
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resets the visible tab to page 1 and marks it RefreshLoad before reloading it.
        int position = mViewPager.getCurrentItem();
        mPagerMap.put(position, 1);
        mLoadDataTypeMap.put(position, LoadDataType.RefreshLoad);
        getListInfo(position);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // A missing counter starts at 1; otherwise it goes up by one, for example 1 to 2.
        // getListInfo then clears and refetches the whole tab.
        int position = mViewPager.getCurrentItem();
        Integer page = mPagerMap.get(position);
        if (page == null) {
            mPagerMap.put(position, 1);
        } else {
            page = page + 1;
            mPagerMap.put(position, page);
        }
        mLoadDataTypeMap.put(position, LoadDataType.MoreLoad);
        getListInfo(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always goes through back(), whether or not the screen came from the cart.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /****************************************** 适配器 ****************************************************/
    private class ContentAdapter extends CommonAdapter {
        /**
         * 0 for the usable tab, 1 for the used/expired tab; it only changes how rows are drawn.
         */
        private int mTypes;

        public ContentAdapter(List mData, int types) {
            super(mData);
            this.mTypes = types;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // ViewHolder.get reuses convertView when the list passes one in, so every branch below
            // sets its fields again.
            ViewHolder holder = ViewHolder.get(convertView, RedPacketActivity.this, R.layout.red_packet_item);
            final RedPacketBean bean = ((RedPacketBean) mData.get(position));
            if (mTypes == 0) {
                holder.getView(R.id.ll_red_packer_item).setBackgroundResource(R.drawable.red_packer_red);
            } else {
                holder.getView(R.id.ll_red_packer_item).setBackgroundResource(R.drawable.red_packer_gray);
                // A disabled button does not fire the click listener set below, so tab-1 rows
                // cannot be chosen.
                holder.getView(R.id.tv_red_packet_used).setEnabled(false);
                ((TextView) holder.getView(R.id.tv_red_packet_used)).setText("已过期");
                ((TextView) holder.getView(R.id.tv_red_packet_used)).setTextColor(Color.GRAY);
            }
            ((TextView) holder.getView(R.id.tv_red_packet_money)).setText( "￥" + bean.getType());
            ((TextView) holder.getView(R.id.tv_red_packet_condition)).setText("满"+bean.getFull_cut()+"减"+bean.getType());
            // Only getTime is tested. When it is set, both getTime and getExpire_time are read as
            // epoch seconds and multiplied by 1000L in long arithmetic, so "1500000000" becomes
            // 1500000000000 ms without int overflow. When getTime is missing, both fields show the
            // literal text "null". The row shows type with a currency sign, so type "5" with
            // full_cut "50" reads "￥5" and "满50减5".
            if (bean.getTime() == null || bean.getTime().equals("")) {
                ((TextView) holder.getView(R.id.tv_red_packet_starttime)).setText("null");
                ((TextView) holder.getView(R.id.tv_red_packet_endtime)).setText("null");
            } else {
                ((TextView) holder.getView(R.id.tv_red_packet_starttime)).setText(String.format("%s", sdf.format(new Date(Integer.parseInt(bean.getTime()) * 1000L))));
                ((TextView) holder.getView(R.id.tv_red_packet_endtime)).setText(String.format("%s", sdf.format(new Date(Integer.parseInt(bean.getExpire_time()) * 1000L))));
            }

            holder.getView(R.id.tv_red_packet_used).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // fromCart 0 means the screen is only for browsing, so the button leads to
                    // shopping instead of returning a choice.
                    if (fromCart == 0) {
                        //直接跳到全部商品
                        skipAllWindow("全部商品");
                    } else {
                        // The launching intent is reused as the result data: "money" carries the
                        // packet's type string and "couponId" its id, with result code 1.
                        Intent intent = getIntent();
                        intent.putExtra("money", bean.getType());
                        intent.putExtra("BROAD_KEY_HOME_TAB_ID", 3);
                        intent.putExtra("couponId", bean.getId());
                        setResult(1, intent);
                        finish();
                    }


                }
            });


            return holder.getConverView();
        }


    }

    /**
     * Reports "no packet chosen" to the caller with money "0" and an empty couponId, under the
     * same result code 1 used for a real choice.
     */
    public void back() {
        Intent intent = getIntent();
        intent.putExtra("money", "0");
        intent.putExtra("BROAD_KEY_HOME_TAB_ID", 3);
        intent.putExtra("couponId", "");
        setResult(1, intent);
        finish();
    }
}
