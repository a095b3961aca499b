/*
 * Shows the signed-in user's points in two swipeable tabs, points earned and points spent on
 * exchanges, each a pull-to-refresh list filled page by page from the server. initBegin builds one
 * page view, header row, adapter and empty view per tab, keyed by tab index 0 or 1. initView hands
 * those pages to the ViewPager, and initViewData starts the first load of every tab. Per-tab state
 * lives in three maps keyed by that index: the adapter, the page number last asked for and the
 * kind of load in progress. Pull gestures and network errors update those maps for the tab on
 * screen, and each response uses the load kind to decide whether to replace or append rows.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import java.util.HashMap;
import java.util.List;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.adapter.RecyclerViewAdapter;
import telvalio.main.weituo.com.tianchenglegou.bean.IntegralBean;
import telvalio.main.weituo.com.tianchenglegou.bean.LikeBean;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;

/**
 * Serves as the pull listener of both lists and as the error listener passed with every request
 * here, so each callback has to work out which tab it concerns.
 */
public class IntegralActivity extends ActivityUtils implements PullToRefreshBase.OnRefreshListener2 {

    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private List<View> mPagerData = new ArrayList<>();
    /**
     * getListInfo and the error path look adapters up by 0 and 1 directly, so both entries must
     * exist before any response arrives.
     */
    private HashMap<Integer, ContentAdapter> mAdapterMap = new HashMap<>();
    /**
     * Starts at 1 for each tab; a pull-down resets it, a pull-up increments it and a failed
     * pull-up steps it back.
     */
    private HashMap<Integer, Integer> mPagerMap = new HashMap<>();
    /**
     * FirstLoad and RefreshLoad make the next response clear the tab's rows before adding, while
     * MoreLoad appends.
     */
    private HashMap<Integer, LoadDataType> mLoadDataTypeMap = new HashMap<>();
    /**
     * Rows of tab 0 and tab 1; each is handed to its ContentAdapter and only ever cleared or
     * appended to, never reassigned.
     */
    private List<IntegralBean> mCarriedOutData = new ArrayList<>();
    private List<IntegralBean> mExchangeData = new ArrayList<>();
    /**
     * The number of titles sets how many pages, adapters and first requests are created.
     */
    private String[] mTitles = new String[]{"积分来源", "积分兑换"};
    private Handler mHandler;
    private ListView mListView;
    /**
     * These header fields are reassigned on every pass of the initBegin loop, so afterwards they
     * point at the second tab's header views.
     */
    private View headerView;
    private LoginData mLoginData;
    private TextView tv_jifen;
    private TextView tv_time;
    private TextView tv_laiyuan;
    private TextView tv_jilu;

    @Override
    public int getContentView() {
        return R.layout.activity_indiana_records;
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_btn_left:
                windowRightOut();
                break;
            case R.id.no_goods_but:
                skipAllWindow("全部商品");
                break;

            default:
                break;
        }
    }

    /**
     * 初始化每个标签页的列表和空视图
     */
    @Override
    public void initBegin() {
        super.initBegin();
        // Used by refreshComplete to delay ending the pull indicator.
        mHandler = new Handler();
        // Read once here; getListInfo takes the uid from it for every request.
        mLoginData = (LoginData) SharedPreferencesUtils.getCurrentUserInfo();

        for (int i = 0; i < mTitles.length; i++) {
            // Shown when the tab's list has no rows; it holds a button leading to the product list
            // and a horizontal strip of recommended items.
            View emptyView = View.inflate(this, R.layout.view_emptylist_cart, null);
            RecyclerView recyclerView = (RecyclerView) emptyView.findViewById(R.id.recyclerview_horizontal);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            ((ImageView) emptyView.findViewById(R.id.no_goods_image)).setImageResource(R.drawable.nodata_singal_buy);
            ((TextView) emptyView.findViewById(R.id.no_goods_value)).setText("为自己的梦想添双脚印吧");
            ((TextView) emptyView.findViewById(R.id.no_goods_but)).setText("立即乐购");
            emptyView.findViewById(R.id.no_goods_but).setOnClickListener(this);
            // Every tab's strip shares mLikeData, which getLikeList fills later; the adapter is
            // stored by tab index so that callback can refresh each strip.
            RecyclerViewAdapter recyclerAdapter = new RecyclerViewAdapter(this, mLikeData);
            recyclerView.setAdapter(recyclerAdapter);
            mRecyclerViewAdapterMap.put(i, recyclerAdapter);


            View view = View.inflate(this, R.layout.act_user_participate_fragment, null);
            PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.par_list);
            pullToRefreshListView.setEmptyView(emptyView);
            pullToRefreshListView.setOnRefreshListener(this);
            // A header row is inflated per tab and labels the three columns of the rows below it.
            headerView = View.inflate(this, R.layout.integral_source_item_header, null);
            tv_jilu = (TextView) headerView.findViewById(R.id.tv_usable_integral);
            tv_time = (TextView) headerView.findViewById(R.id.ext_list_column1);
            tv_laiyuan = (TextView) headerView.findViewById(R.id.ext_list_column2);
            tv_jifen = (TextView) headerView.findViewById(R.id.ext_list_column3);
            // Tab 0's header shows the spendable points from the stored user info, with an empty
            // score shown as "0"; tab 1's header only carries labels.
            if (i == 0) {
                LoginData loginData = (LoginData) SharedPreferencesUtils.getCurrentUserInfo();
                String score = loginData.getUserInfo().getScore();
                if (StringUtils.isEmpty(score)) {
                    score = "0";
                }
                tv_jilu.setText("可用积分:" + score);
                tv_time.setText("获取时间");
                tv_laiyuan.setText("渠道来源");
                tv_jifen.setText("获得积分");
                adapter = new ContentAdapter(mCarriedOutData, i);
            } else {
                tv_jilu.setText("兑换记录");
                tv_time.setText("兑换时间");
                tv_laiyuan.setText("兑换商品");
                tv_jifen.setText("兑换积分");
                adapter = new ContentAdapter(mExchangeData,i);
            }
            pullToRefreshListView.setAdapter(adapter);
            //得到真实的ListView
            mListView = pullToRefreshListView.getRefreshableView();
            mListView.addHeaderView(headerView);
            mListView.setDivider(null);

            // BOTH enables pull-down, handled by onPullDownToRefresh, and pull-up, handled by
            // onPullUpToRefresh.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            mAdapterMap.put(i, adapter);
            // A page's index in mPagerData equals its tab index, which refreshComplete relies on
            // when it maps the ViewPager's current item to a list.
            mPagerData.add(view);
        }
    }
    /**
     * Holds the adapter from the latest pass of the initBegin loop; per-tab code reads mAdapterMap
     * instead.
     */
    ContentAdapter adapter;
    /**
     * 初始化view
     */
    @Override
    public void initView() {
        mViewPager = (ViewPager) getView(R.id.viewpager);
        // mPagerData must already hold both pages here, since initBegin is what fills it.
        mViewPager.setAdapter(new CommonPagerAdapter(mPagerData, mTitles));
        mSlidingTabLayout = (SlidingTabLayout) getView(R.id.sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.view_ext_tab_item, 0);
        mSlidingTabLayout.setSelectedIndicatorColors(Color.RED);
        mSlidingTabLayout.setBackgroundColor(Color.WHITE);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    /**
     * 设置View数据
     */
    @Override
    public void initViewData() {
        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        getView(R.id.actionbar_btn_left).setOnClickListener(this);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);
        getViewTv(R.id.actionbar_tv_name).setText("我的积分");
        getView(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);

        // Fetches the recommended items for the empty views alongside the tab requests.
        getLikeList();
        for (int i = 0; i < mTitles.length; i++) {
            // Both maps are filled before the request because getListInfo and its reply read them;
            // FirstLoad makes the first reply replace the rows.
            mLoadDataTypeMap.put(i, LoadDataType.FirstLoad);
            mPagerMap.put(i, 1);
            getListInfo(i);
        }
    }

    /**
     * Requests the stored page for tab 0 (points earned) or tab 1 (exchanges); any other position
     * sends nothing. Each reply first ends the pull indicator, then rebuilds or extends the tab's
     * list by the stored load kind; e.g. after two pull-ups on tab 0 the request asks for page 3
     * and its rows are appended.
     */
    public void getListInfo(final int position) {
        String uid = mLoginData.getUserInfo().getUid();
        Integer pager = mPagerMap.get(position);
        // A missing page entry falls back to page 1.
        if (pager == null) {
            pager = 1;
        }
        if (position == 0) {
            HttpService.getMyIntegral(uid, pager, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    refreshComplete();
                    try {
                        Log.e("我的积分", response);
                        LoadDataType loadDataType = mLoadDataTypeMap.get(0);
                        if (loadDataType == LoadDataType.FirstLoad || loadDataType == LoadDataType.RefreshLoad) {
                            // Clearing waits for the reply, so the old rows stay visible while the
                            // request is in flight.
                            mCarriedOutData.clear();
                        }
                        TypeToken<List<IntegralBean>> type = new TypeToken<List<IntegralBean>>() {
                        };
                        // A body that does not parse as a JSON array of IntegralBean throws here.
                        // The catch logs it and shows the list as it was, already cleared if this
                        // was a first load or refresh.
                        List<IntegralBean> list = new Gson().fromJson(response, type.getType());
                        mCarriedOutData.addAll(list);
                        mAdapterMap.get(0).notifyDataSetChanged();
                    } catch (Exception e) {
                        mAdapterMap.get(0).notifyDataSetChanged();
                        Log.e("我的积分异常", "" + e);
                    }
                }
            }, this);
        } else if (position == 1) {
            // Same flow as tab 0, on mExchangeData and the exchange request.
            HttpService.creditsExchange(uid, pager, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    refreshComplete();
                    try {
                        Log.e("积分兑换", response);
                        LoadDataType loadDataType = mLoadDataTypeMap.get(1);
                        if (loadDataType == LoadDataType.FirstLoad || loadDataType == LoadDataType.RefreshLoad) {
                            mExchangeData.clear();
                        }
                        TypeToken<List<IntegralBean>> type = new TypeToken<List<IntegralBean>>() {
                        };
                        // A reply that fails to parse is handled as on tab 0: logged, with the
                        // list left as it stands.
                        List<IntegralBean> list = new Gson().fromJson(response, type.getType());
                        mExchangeData.addAll(list);
                        mAdapterMap.get(1).notifyDataSetChanged();
                    } catch (Exception e) {
                        mAdapterMap.get(1).notifyDataSetChanged();
                        Log.e("积分兑换异常", "" + e);
                    }
                }
            }, this);
        }
    }

    /**
     * Recommended items shown in every empty view; each getLikeList reply appends to it and
     * nothing clears it.
     */
    private List<LikeBean> mLikeData = new ArrayList<>();
    private void getLikeList() {
        // The reply also closes the progress dialog; the loop refreshes the strip adapters by keys
        // 0 up to size minus 1, which match the tab indices they were stored under.
        HttpService.getLikeList(new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                dismissProgress();
                try {
                    TypeToken<List<LikeBean>> type = new TypeToken<List<LikeBean>>() {
                    };
                    List<LikeBean> list = new Gson().fromJson(result, type.getType());
                    mLikeData.addAll(list);
                    for (int i = 0; i < mRecyclerViewAdapterMap.size(); i++) {
                        mRecyclerViewAdapterMap.get(i).notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onResponse 解析出错");
                }
            }
        }, this);
    }

    /**
     * Strip adapters by tab index, filled in initBegin and refreshed by getLikeList.
     */
    private HashMap<Integer, RecyclerViewAdapter> mRecyclerViewAdapterMap = new HashMap<>();

    /**
     * A network error must also end the pull indicator. A failed pull-up gives the current tab its
     * page back, so the next pull-up asks for that page again.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // Acts on the tab showing when the error arrives; e.g. tab 1 at page 3 after a pull-up
        // goes back to page 2.
        int position = mViewPager.getCurrentItem();
        if (mLoadDataTypeMap.get(position) == LoadDataType.MoreLoad) {
            mPagerMap.put(position, mPagerMap.get(position) - 1);
        }
        refreshComplete();
    }

    /**
     * Closes the progress dialog and, 100 ms later, ends the pull indicator of the list on the
     * page shown at that moment, found by the par_list id inside that page's view.
     */
    private void refreshComplete() {
        dismissProgress();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int currentItem = mViewPager.getCurrentItem();
                PullToRefreshListView refreshListView = (PullToRefreshListView) mPagerData.get(currentItem).findViewById(R.id.par_list);
                refreshListView.onRefreshComplete();
            }
        }, 100);
    }

    /**
     * 下拉
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {


        // Sets the showing tab back to page 1 and marks the load as a refresh, so the reply
        // replaces its rows.
        int position = mViewPager.getCurrentItem();
        mPagerMap.put(position, 1);
        mLoadDataTypeMap.put(position, LoadDataType.RefreshLoad);
        getListInfo(position);
    }

    /**
     * 上拉
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        int position = mViewPager.getCurrentItem();
        Integer pager = mPagerMap.get(position);
        // With no stored page it asks for page 1, otherwise for the next one, e.g. 2 becomes 3.
        if (pager == null) {
            mPagerMap.put(position, 1);
        } else {
            pager++;
            mPagerMap.put(position, pager);
        }
        // MoreLoad makes the reply append and lets onErrorResponse undo the increment if the
        // request fails.
        mLoadDataTypeMap.put(position, LoadDataType.MoreLoad);
        getListInfo(position);

    }

    /**
     * Renders one IntegralBean per row in three columns: time, content and money.
     */
    private class ContentAdapter extends CommonAdapter {

        public ContentAdapter(List data, int type) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(convertView, IntegralActivity.this, R.layout.view_integral_item);
            // The time string is multiplied by 1000L in long arithmetic, so the product of an int
            // does not overflow, giving the milliseconds Date expects, e.g. "1500000000" becomes
            // 1500000000000. parseInt only accepts values that fit an int, and an empty time
            // leaves the cell blank.
            IntegralBean integralBean = (IntegralBean) mData.get(position);

            // 时间(秒)
            if (StringUtils.isNotEmpty(integralBean.getTime())) {
                ((TextView) viewHolder.getView(R.id.tv_recruit_rule_tudi)).setText(String.format("%s", mDateFormat2.format(new Date(Integer.parseInt(integralBean.getTime()) * 1000L))));
            } else {
                ((TextView) viewHolder.getView(R.id.tv_recruit_rule_tudi)).setText("");
            }
            ((TextView) viewHolder.getView(R.id.tv_recruit_rule_fencheng1)).setText(integralBean.getContent());
            ((TextView) viewHolder.getView(R.id.tv_recruit_rule_num1)).setText(integralBean.getMoney());
            return viewHolder.getConverView();
        }
    }
}
