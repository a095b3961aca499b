/*
 * Shows a three-tab recruitment screen: recruitment rules, recruitment awards (with a toggle
 * between two sub-lists, 徒弟 and 徒孙) and rebate details, each tab a pull-to-refresh list. initBegin
 * builds one page, header and adapter per tab, initView attaches the pages to the ViewPager and
 * tab strip, and initViewData marks every tab FirstLoad at page 1 and requests it. Per-tab state
 * sits in three maps keyed by tab index (adapter, page number, load type), and each response reads
 * the load type to decide whether to clear its list before adding rows. Pull gestures set page and
 * load type for the visible tab before calling getListInfo, and every response calls
 * refreshComplete to stop the indicator. The award headline reads the rule bean loaded on tab 0,
 * and claiming an award reloads the selected sub-list.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.media.UMImage;
import com.wt.framework.adapter.CommonAdapter;
import com.wt.framework.adapter.CommonPagerAdapter;
import com.wt.framework.adapter.ViewHolder;
import com.wt.framework.social.bean.ShareOptionsBean;
import com.wt.framework.utils.LoadDataType;
import com.wt.framework.utils.SharedPreferencesUtils;
import com.wt.framework.widget.SlidingTabLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;
import telvalio.main.weituo.com.tianchenglegou.bean.RebateDetailBean;
import telvalio.main.weituo.com.tianchenglegou.bean.RecruitAwardBean;
import telvalio.main.weituo.com.tianchenglegou.bean.RecruitBossBean;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;

/**
 * 招募当老板
 */
public class RecruitBossActivity extends ActivityUtils implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * Created in initBegin and used only by refreshComplete, so it must exist before any response
     * arrives.
     */
    private Handler mHandler;
    private ViewPager mViewPager;
    private LoginData mLoginData;
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * One root view per tab, added in tab order; refreshComplete finds a tab's list by indexing
     * this list with the tab position.
     */
    private List<View> mPagerData = new ArrayList<View>();
    /**
     * Keyed by tab index 0 to 2; responses notify the adapter for their tab through this map.
     */
    private HashMap<Integer, ContentAdapter> mAdapterMap = new HashMap<Integer, ContentAdapter>();
    /**
     * Set to 1 for every tab in initViewData and raised by pull-up; on tab 1 the entry counts 徒弟
     * pages, while 徒孙 uses tuSunPager.
     */
    private HashMap<Integer, Integer> mPagerMap = new HashMap<Integer, Integer>();//分页记录缓存
    /**
     * FirstLoad and RefreshLoad make the next response clear its list before adding rows; MoreLoad
     * makes it append the next page.
     */
    private HashMap<Integer, LoadDataType> mLoadDataTypeMap = new HashMap<Integer, LoadDataType>();
    /**
     * Each tab-0 response empties this list and adds one parsed bean, so after a successful load
     * it holds exactly one element, which the award headline also reads.
     */
    private List<RecruitBossBean> mCarriedOutData = new ArrayList<>();//规则招募
    private List<RebateDetailBean.ListBean> mRebateData = new ArrayList<>();//返佣详情
    /**
     * Shared by the 徒弟 and 徒孙 sub-lists; whichever response arrives last decides what the award
     * tab shows.
     */
    private List<RecruitAwardBean> mAwardData = new ArrayList<>();//招募奖励
    /**
     * The order fixes the tab indices 0, 1 and 2 used by the maps, getListInfo and
     * ContentAdapter's type.
     */
    private String[] mTitles = {"招募规则", "招募奖励", "返利详情"};
    /**
     * All of these are found inside the page headers built in initBegin, so they stay null until
     * it has run.
     */
    private TextView tv_null, tv_fencheng1, tv_fencheng2, tv_num1, tv_num2, tv_tuDi,
            tv_tuSun, tv_fanli, tv_fanyong;
    private String uid = "";
    /**
     * Filled by setData from the rule bean before being written into the rule header.
     */
    private String fencheng1, fencheng2, num1, num2 = "null";
    /**
     * emptyView and headerView are reassigned on each pass of the initBegin loop, so afterwards
     * they refer to the last tab's views.
     */
    private View ruleHeaderView, footView, headerView, emptyView;
    private LinearLayout ll_award_item;
    /**
     * Reassigned per tab in initBegin; after the loop it is the rebate tab's adapter.
     */
    ContentAdapter adapter;
    private ListView mListView;
    /**
     * 0 selects the 徒弟 sub-list and 1 the 徒孙 sub-list; it picks the request tab 1 makes and the
     * wording of the award rows.
     */
    private int istudi = 0;
    /**
     * Page counter for the 徒孙 list, kept apart from mPagerMap, which tracks the 徒弟 list on tab 1.
     * Pull-down on tab 1 and the 徒孙 toggle reset it to 0, and pull-up on tab 1 advances it only
     * while 徒孙 is selected.
     */
    private int tuSunPager = 0;
    /**
     * Decoded once per activity instance and used as the image attached to the share.
     */
    private Bitmap mQRCodeBitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.ic_qrcode);

    @Override
    public int getContentView() {
        return R.layout.activity_recruit_boss;
    }

    @Override
    public void initBegin() {
        super.initBegin();
        // Clearing first means a repeated initBegin rebuilds the pages rather than appending a
        // second set after the first.
        mAdapterMap.clear();
        mPagerMap.clear();
        mLoadDataTypeMap.clear();
        mPagerData.clear();
        mHandler = new Handler();
        // Requires a stored logged-in user; the uid read here is sent with every request, and
        // getListInfo does nothing while it is empty.
        mLoginData = (LoginData) SharedPreferencesUtils.getCurrentUserInfo();
        uid = mLoginData.getUserInfo().getUid();
        // Each pass builds one tab page, and the loop index becomes that page's tab position
        // everywhere else.
        for (int i = 0; i < mTitles.length; i++) {
            //设置空白页
            emptyView = View.inflate(this, R.layout.view_recruit_boss_null, null);
            tv_null = (TextView) emptyView.findViewById(R.id.tv_recruit_boss_null);
            // While istudi is still 0, as it is before any toggle, every page gets the 徒弟 empty
            // text.
            if (i == 1) {
                if (istudi == 0) {
                    tv_null.setText("暂时还没有收到徒弟！");
                } else {
                    tv_null.setText("暂时还没有收到徒孙！");
                }
            } else {
                tv_null.setText("暂时还没有收到徒弟！");
            }
            View inflate = View.inflate(this, R.layout.act_user_participate_fragment, null);
            PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) inflate.findViewById(R.id.par_list);
            // The list shows this view in place of rows whenever its adapter holds no data.
            pullToRefreshListView.setEmptyView(emptyView);
            // The activity listens to all three lists; its pull handlers find the tab from the
            // ViewPager's current item, not from the view passed in.
            pullToRefreshListView.setOnRefreshListener(this);
            if (i == 0) {
                //规则招募
                mListView = pullToRefreshListView.getRefreshableView();
                mListView.setDivider(null);
                ruleHeaderView = View.inflate(this, R.layout.view_recruit_rule_headerview, null);
                footView = View.inflate(this, R.layout.view_recruit_rule_footview, null);
                // The footer carries the share button and the two intro links handled in onClick;
                // the header carries the text views setData fills.
                mListView.addFooterView(footView);
                mListView.addHeaderView(ruleHeaderView);
                tv_fencheng1 = (TextView) ruleHeaderView.findViewById(R.id.tv_recruit_rule_fencheng1);
                tv_fencheng2 = (TextView) ruleHeaderView.findViewById(R.id.tv_recruit_rule_fencheng2);
                tv_num1 = (TextView) ruleHeaderView.findViewById(R.id.tv_recruit_rule_num1);
                tv_num2 = (TextView) ruleHeaderView.findViewById(R.id.tv_recruit_rule_num2);
                footView.findViewById(R.id.btn_recruit_rule_share).setOnClickListener(this);
                footView.findViewById(R.id.ll_why_tudi1).setOnClickListener(this);
                footView.findViewById(R.id.ll_why_tudi2).setOnClickListener(this);
                adapter = new ContentAdapter(mCarriedOutData, 0);
                mListView.setAdapter(adapter);
            } else if (i == 1) {
                //招募奖励
                mListView = pullToRefreshListView.getRefreshableView();
                mListView.setDivider(null);
                headerView = View.inflate(this, R.layout.view_recruit_award_headerview, null);
                // Hidden by the layout until ContentAdapter binds the first award row and makes it
                // visible.
                ll_award_item = (LinearLayout) headerView.findViewById(R.id.ll_recruit_award_num);
                tv_tuDi = (TextView) headerView.findViewById(R.id.tv_recruit_award_tudi);
                tv_tuSun = (TextView) headerView.findViewById(R.id.tv_recruit_award_tusun);
                mListView.addHeaderView(headerView);
                adapter = new ContentAdapter(mAwardData, 1);
                mListView.setAdapter(adapter);
            } else {
                //收益明细
                mListView = pullToRefreshListView.getRefreshableView();
                mListView.setDivider(null);
                headerView = View.inflate(this, R.layout.view_rebate_detail_header, null);
                mLoginData.getUserInfo().getRank();
                // Reveals the header block that holds the two commission totals filled by the
                // rebate response.
                headerView.findViewById(R.id.ll_rebate_detail_header).setVisibility(View.VISIBLE);
                mListView.addHeaderView(headerView);
                tv_fanli = (TextView) headerView.findViewById(R.id.tv_rabate_detail_fanli);
                tv_fanyong = (TextView) headerView.findViewById(R.id.tv_rabate_detail_fanyong);
                adapter = new ContentAdapter(mRebateData, 2);
                mListView.setAdapter(adapter);
            }
            // BOTH enables pull-down and pull-up, which arrive in onPullDownToRefresh and
            // onPullUpToRefresh.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            // Keying by i keeps the adapter map and mPagerData in the same tab order.
            mAdapterMap.put(i, adapter);
            mPagerData.add(inflate);
        }
    }

    @Override
    public void initView() {
        mViewPager = (ViewPager) getView(R.id.viewpager);
        // Pages and titles are passed in the same order, so page i sits under title i.
        mViewPager.setAdapter(new CommonPagerAdapter(mPagerData, mTitles));
        mSlidingTabLayout = (SlidingTabLayout) getView(R.id.sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.view_ext_tab_item, 0);
        mSlidingTabLayout.setSelectedIndicatorColors(Color.RED);
        mSlidingTabLayout.setBackgroundColor(Color.WHITE);
        // Called after the pager has its adapter, so the strip can build one tab per title.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void initViewData() {
        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        getView(R.id.actionbar_btn_left).setOnClickListener(this);
        // tv_tuDi and tv_tuSun come from the award header built in initBegin, so this must run
        // after it.
        tv_tuDi.setOnClickListener(this);
        tv_tuSun.setOnClickListener(this);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);
        getViewTv(R.id.actionbar_tv_name).setText("招募当老板");
        getView(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);
        // All three requests are sent at once and their responses can arrive in any order.
        for (int i = 0; i < mTitles.length; i++) {
            mLoadDataTypeMap.put(i, LoadDataType.FirstLoad);
            mPagerMap.put(i, 1);
            getListInfo(i);
        }
    }

    /**
     * Routes a load to the request for the given tab, reading that tab's page from mPagerMap and
     * falling back to 1 when none is stored.
     */
    public void getListInfo(final int position) {
        if (uid != null && !uid.isEmpty()) {
            Integer pager = mPagerMap.get(position);
            if (pager == null) {
                pager = 1;
            }
            // The rule request takes no page, so paging only affects tabs 1 and 2.
            if (position == 0) {
                //规则招募
                HttpService.getRecruitRule(uid, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The indicator is stopped before parsing, so it also stops when the
                        // response fails to parse.
                        refreshComplete(position);
                        LoadDataType loadDataType = mLoadDataTypeMap.get(0);
                        Log.e("规则招募", s);
                        // Emptied whatever the load type, so a successful response leaves exactly
                        // one bean in the list.
                        mCarriedOutData.clear();
                        try {
                            if (loadDataType == LoadDataType.FirstLoad || loadDataType == LoadDataType.RefreshLoad) {
                                mCarriedOutData.clear();
                            }
                            //解析数据源
                            RecruitBossBean recordsData = new Gson().fromJson(s, RecruitBossBean.class);
                            mCarriedOutData.add(recordsData);
                            // setData fills the summary and rule header from this bean before the
                            // list row is redrawn.
                            setData(mCarriedOutData);
                            mAdapterMap.get(0).notifyDataSetChanged();
                        } catch (Exception e) {

                        }
                    }
                }, this);
            } else if (position == 1) {
                //招募奖励
                if (istudi == 0) {
                    getTudi(position, pager);
                } else {
                    getTuSun(position, tuSunPager);
                }
            } else if (position == 2) {
                //收益明细
                HttpService.getRebateDetail(uid, pager, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            //下拉刷新完成状态恢复
                            refreshComplete(position);
                            LoadDataType loadDataType = mLoadDataTypeMap.get(2);
                            // FirstLoad or RefreshLoad replaces the rows with this page; MoreLoad
                            // appends it to the rows already shown.
                            if (loadDataType == LoadDataType.FirstLoad || loadDataType == LoadDataType.RefreshLoad) {
                                mRebateData.clear();
                            }
                            Log.e("返佣详情==", s);
                            //解析数据源
                            RebateDetailBean recordsData = new Gson().fromJson(s, RebateDetailBean.class);
                            // A missing list in the response throws here and the catch skips the
                            // rest, leaving the totals unchanged.
                            mRebateData.addAll(recordsData.getList());
                            mAdapterMap.get(2).notifyDataSetChanged();
                            String xiaofeiYongjin = recordsData.getXiaofei_yongjin();
                            String yaoqingYongjin = recordsData.getYaoqing_yongjin();
                            // The 会员充值返佣 label shows yaoqing_yongjin and the 消费返佣 label shows
                            // xiaofei_yongjin, each amount coloured by the font tag through
                            // Html.fromHtml.
                            tv_fanli.setText(Html.fromHtml("会员充值返佣" + "<font color='#ff6600'>" + yaoqingYongjin + "</font>"));
                            tv_fanyong.setText(Html.fromHtml("消费返佣" + "<font color='#ff6600'>" + xiaofeiYongjin + "</font>"));
                        } catch (Exception e) {

                        }
                    }
                }, this);
            }
        }
    }

    //获取领取徒弟数据源
    private void getTudi(final int position, int pager) {
        // Loads one page of the 徒弟 award list into the shared award list and refreshes the tab-1
        // headline.
        if (uid != null && !uid.isEmpty()) {
            HttpService.getRecruitMyApprentice(uid, pager, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        Log.e("我的徒弟", s);
                        //下拉刷新完成状态恢复
                        refreshComplete(position);
                        // Tab 1's load type serves both sub-lists, so whichever list is requested
                        // obeys the last setting.
                        LoadDataType loadDataType = mLoadDataTypeMap.get(1);
                        if (loadDataType == LoadDataType.FirstLoad || loadDataType == LoadDataType.RefreshLoad) {
                            mAwardData.clear();
                        }
                        //解析数据源
                        Type type = new TypeToken<List<RecruitAwardBean>>() {
                        }.getType();
                        // The response is a JSON array of award beans, parsed through a TypeToken
                        // so Gson keeps the element type.
                        List<RecruitAwardBean> list = new Gson().fromJson(s, type);
                        mAwardData.addAll(list);
                        // The headline reads element 0 of the rule list; if tab 0's response has
                        // not filled it yet, get(0) throws, the catch swallows it and only the
                        // headline stays unchanged.
                        mAdapterMap.get(1).notifyDataSetChanged();
                        //更新红包数量
                        ((TextView) getView(R.id.tv_recruit_award_header)).setText(String.format("成功收取一个徒弟成为会员即可获取一个%s元的分润，最多可获得%s个", mCarriedOutData.get(0).getOne_hongbao(), mCarriedOutData.get(0).getOnehongbao_max()));
                    } catch (Exception e) {

                    }
                }
            }, this);
        }
    }

    //获取领取徒孙数据源
    private void getTuSun(final int position, int pager) {
        if (uid != null && !uid.isEmpty()) {
            // Same flow as getTudi for the 徒孙 list, with the headline taking the two_hongbao
            // values.
            HttpService.getRecruitMyDisciple(uid, pager, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    //下拉刷新完成状态恢复
                    refreshComplete(position);
                    LoadDataType loadDataType = mLoadDataTypeMap.get(1);
                    if (loadDataType == LoadDataType.FirstLoad || loadDataType == LoadDataType.RefreshLoad) {
                        mAwardData.clear();
                    }
                    try {
                        Log.e("我的徒孙", s);
                        Type type = new TypeToken<List<RecruitAwardBean>>() {
                        }.getType();
                        //解析数据源
                        List<RecruitAwardBean> list = new Gson().fromJson(s, type);
                        mAwardData.addAll(list);
                        mAdapterMap.get(1).notifyDataSetChanged();
                        //更新红包数量
                        ((TextView) getView(R.id.tv_recruit_award_header)).setText(String.format("成功收取一个徒孙成为会员即可获取一个%s元的分润，最多可获得%s个", mCarriedOutData.get(0).getTwo_hongbao(), mCarriedOutData.get(0).getTwohongbao_max()));
                    } catch (Exception e) {

                    }
                }
            }, this);
        }
    }

    //领取红包数据
    private void getRedPackage(String id, final int pager) {
        // Claims one award by id and, once any reply arrives, reloads the selected award sub-list;
        // a null or empty id sends nothing.
        if (id != null && !id.isEmpty()) {
            HttpService.getRecruitAward(id, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        Log.e("领红包", s);
                        // The success toast shows only when the reply, with tab characters
                        // removed, equals that exact JSON text; any other reply still leads to the
                        // reload below.
                        if ("{\"state\":0}".equals(s.replace("\t", ""))) {
                            toast("领取成功");
                        }
                        // Reloads whichever sub-list is selected so the claimed row shows 已领取;
                        // as a refresh, so the page's rows replace the list rather than repeat.
                        mLoadDataTypeMap.put(1, LoadDataType.RefreshLoad);
                        // The 徒弟 reload uses the page handed in from the row's button, which is
                        // mPagerMap's tab-1 value at click time; with RefreshLoad the list then
                        // holds only that page.
                        if (istudi == 0) {
                            getTudi(1, pager);
                        } else {
                            getTuSun(1, tuSunPager);
                        }
                    } catch (Exception e) {

                    }
                }
            }, this);
        }

    }

    //给头布局赋值
    private void setData(List<RecruitBossBean> mCarriedOutData) {
        // Only element 0's rank sets the level text: vip1, vip2 and vip3 map to three member
        // levels and any other value to 普通会员; a null rank throws into the caller's catch.
        if (mCarriedOutData.get(0).getRank().equals("vip1")) {
            ((TextView) getView(R.id.tv_recruit_boss_grade)).setText("一级会员");
        } else if (mCarriedOutData.get(0).getRank().equals("vip2")) {
            ((TextView) getView(R.id.tv_recruit_boss_grade)).setText("二级会员");
        } else if (mCarriedOutData.get(0).getRank().equals("vip3")) {
            ((TextView) getView(R.id.tv_recruit_boss_grade)).setText("三级会员");
        } else {
            ((TextView) getView(R.id.tv_recruit_boss_grade)).setText("普通会员");
        }
        ((TextView) getView(R.id.tv_recruit_boss_income)).setText(mCarriedOutData.get(0).getYongjin());
        ((TextView) getView(R.id.tv_recruit_boss_num)).setText(mCarriedOutData.get(0).getInvite_total() + "位");
        // Registered again on every rule response, since the summary header is refilled each time.
        getView(R.id.btn_recruit_boss_upgrade).setOnClickListener(this);
        // With the single bean the list holds, this runs once; with more beans the last one's
        // values would be the ones shown.
        for (int j = 0; j < mCarriedOutData.size(); j++) {
            // Distribution strings are fractions turned into whole percents by truncation, e.g.
            // "0.5" gives 50 and then "50%"; a non-numeric string throws into the caller's catch.
            int percent1 = (int) (Double.valueOf(mCarriedOutData.get(j).getOne_distribution()) * 100);
            int percent2 = (int) (Double.valueOf(mCarriedOutData.get(j).getTwo_distribution()) * 100);
            fencheng1 = percent1 + "%";
            fencheng2 = percent2 + "%";
            num1 = mCarriedOutData.get(j).getOne_invite_num() + "位";
            num2 = mCarriedOutData.get(j).getTwo_invite_num() + "位";
        }
        // Html.fromHtml turns the font tags into coloured spans around the computed values.
        tv_fencheng1.setText(Html.fromHtml("获取充值消费金额" + "<font color='#ff6600'>" + fencheng1 + "</font>"));
        tv_fencheng2.setText(Html.fromHtml("获取充值消费金额" + "<font color='#ff6600'>" + fencheng2 + "</font>"));
        tv_num1.setText(Html.fromHtml("<font color='#ff6600'>" + num1 + "</font>"));
        tv_num2.setText(Html.fromHtml("<font color='#ff6600'>" + num2 + "</font>"));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recruit_boss_upgrade:
                //会员升级
                startWindow(RecruitUpgradeActivity.class);
                break;
            case R.id.actionbar_btn_left:
                windowRightOut();
                break;
            case R.id.no_goods_but:
                skipAllWindow("全部商品");
                break;
            case R.id.tv_recruit_award_tudi:
                // The selection is set before the request so that the response and the rebound
                // rows use the 徒弟 wording.
                istudi = 0;
                tv_tuDi.setBackgroundColor(getResources().getColor(R.color.app_color));
                tv_tuSun.setBackgroundResource(R.drawable.bg_recruit_award);
                tv_tuDi.setTextColor(getResources().getColor(R.color.white));
                tv_tuSun.setTextColor(getResources().getColor(R.color.app_color));
                // The other list held the rows, so this one starts again from its first page.
                mPagerMap.put(1, 1);
                mLoadDataTypeMap.put(1, LoadDataType.RefreshLoad);
                getTudi(1, 1);
                break;

            case R.id.tv_recruit_award_tusun:
                istudi = 1;
                tv_tuSun.setBackgroundColor(getResources().getColor(R.color.app_color));
                tv_tuDi.setBackgroundResource(R.drawable.bg_recruit_award);
                tv_tuSun.setTextColor(getResources().getColor(R.color.white));
                tv_tuDi.setTextColor(getResources().getColor(R.color.app_color));
                // The 徒孙 counter restarts at 0, the value that list is first requested with,
                // unlike mPagerMap's starting 1.
                tuSunPager = 0;
                // RefreshLoad makes the 徒孙 response replace the 徒弟 rows still in the shared list.
                mLoadDataTypeMap.put(1, LoadDataType.RefreshLoad);
                getTuSun(1, tuSunPager);

                break;
            case R.id.btn_recruit_rule_share:
                // Sharing needs a stored user with a uid; the options carry the app name, a fixed
                // text, an invite link with the uid filled in and the QR image.
                if (mLoginData != null) {
                    LoginData.UserInfoBean userInfo = mLoginData.getUserInfo();
                    if (userInfo != null) {
                        final String uid = userInfo.getUid();
                        if (uid != null) {
                            // The uid for the link is read again from stored user info rather than
                            // from the local checked above.
                            ShareOptionsBean mShareOptionsBean = new ShareOptionsBean(MyApplication.getInstance().getResources().getString(R.string.app_name), "给你推荐一款好玩的购物平台好物商城，一元购车，一元购手机，一元购满满的惊喜。", String.format("http://shop.example/letgo/personal/invite2.html?uid=%s", ((LoginData) SharedPreferencesUtils.getCurrentUserInfo()).getUserInfo().getUid()), new UMImage(this, mQRCodeBitmap));
                            showShared(mShareOptionsBean);
                        }
                    }
                }
                break;
            case R.id.ll_why_tudi1:
                //为何收徒弟 36
                Intent intent = new Intent(this, RecruitIntroduceActivity.class);
                intent.putExtra("articleId", 36);
                intent.putExtra("flag", 0);
                intent.putExtra("name", "为何收徒");
                startActivity(intent);
                break;
            case R.id.ll_why_tudi2:
                //如何收取更多 37
                Intent intent1 = new Intent(this, RecruitIntroduceActivity.class);
                intent1.putExtra("articleId", 37);
                intent1.putExtra("flag", 0);
                intent1.putExtra("name", "如何收取更多");
                startActivity(intent1);
                break;
        }
    }

    private void refreshComplete(final int position) {
        // The progress dialog closes at once; only the list indicator waits for the delayed
        // runnable.
        dismissProgress();
        // Completes the pull indicator after 100 ms on the page of the tab whose response
        // triggered the call, whichever page is visible then. mPagerData must stay in the same
        // order as the tabs for this lookup to reach the right list.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The cast needs each page root to contain a PullToRefreshListView with id
                // par_list, as built in initBegin.
                PullToRefreshListView listView = (PullToRefreshListView) mPagerData.get(position).findViewById(R.id.par_list);
                listView.onRefreshComplete();
            }
        }, 100);
    }

    /**
     * One adapter class serves all three tabs; mTypes, set to the tab index, picks the row layout
     * and binding, and holder is overwritten on every getView.
     */
    private class ContentAdapter extends CommonAdapter {
        ViewHolder holder;
        private int mTypes;

        public ContentAdapter(List data, int types) {
            super(data);
            this.mTypes = types;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rule rows show the two red-packet amounts from the bean; with one bean in the list
            // there is one row.
            if (mTypes == 0) {
                holder = ViewHolder.get(convertView, RecruitBossActivity.this, R.layout.view_recruit_rule_item);
                RecruitBossBean bossBean = (RecruitBossBean) mData.get(position);
                String money1 = bossBean.getOne_hongbao();
                String money2 = bossBean.getTwo_hongbao();
                ((TextView) holder.getView(R.id.tv_recruit_content)).setText(Html.fromHtml("当您徒弟升级成为会员，您将获得" + "<font color='#ff6600'>" + money1 + "</font>" + "元的会员返佣奖励；当您的徒孙升级成为会员，您将获得" +
                        "<font color='#ff6600'>" + money2 + "</font>" + "元的会员返佣奖励。"));
            } else if (mTypes == 1) {
                final RecruitAwardBean bean = (RecruitAwardBean) mData.get(position);
                holder = ViewHolder.get(convertView, RecruitBossActivity.this, R.layout.view_recruit_award_item);
                // The award header block becomes visible once any award row is bound and stays
                // visible afterwards, even if the list later empties.
                ll_award_item.setVisibility(View.VISIBLE);
                // Positions count from 0 within the adapter, so the first, third and fifth rows
                // are grey and the others white.
                if (position % 2 == 0) {
                    holder.getView(R.id.ll_recruit_award).setBackgroundColor(getResources().getColor(R.color.recruit_boss_item_bg_gray));
                } else {
                    holder.getView(R.id.ll_recruit_award).setBackgroundColor(getResources().getColor(R.color.recruit_boss_item_bg_white));
                }
                // The count comes from the row position, not from the bean: position 0 reads 1 and
                // position 4 reads 5.
                int num = position + 1;
                if (istudi == 0) {
                    ((TextView) holder.getView(R.id.tv__recruit_award_num)).setText("成功招募到" + num + "个徒弟");
                } else {
                    ((TextView) holder.getView(R.id.tv__recruit_award_num)).setText("成功招募到" + num + "个徒孙");
                }
                final Button receiveButton = holder.getView(R.id.btn_recruit_award_weidaibiao);
                // A consume value of "1" means claimed; any other value shows the claim button,
                // and a null value throws.
                if (bean.getConsume().equals("1")) {
                    receiveButton.setText("已领取");
                    receiveButton.setBackgroundResource(R.drawable.user_grade_background);
                } else {
                    receiveButton.setText("领取");
                    receiveButton.setBackgroundResource(R.drawable.cart_pay_confirm);
                }
                // Rows are recycled, so the listener is replaced on every bind and captures the
                // bean bound this time.
                receiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //去领取红包
                        if (bean.getConsume().equals("1")) {
                            toast("已领取");
                        } else {
                            // The current 徒弟 page is passed on so getRedPackage can reload that
                            // page after the claim.
                            Integer pager = mPagerMap.get(1);
                            if (pager == null) {
                                pager = 1;
                            }
                            getRedPackage(bean.getId(), pager);
                        }
                    }
                });
            } else {
                holder = ViewHolder.get(convertView, RecruitBossActivity.this, R.layout.view_rebate_detail_item);
                RebateDetailBean.ListBean rebateBean = (RebateDetailBean.ListBean) mData.get(position);
                ((TextView) holder.getView(R.id.tv_rebate_detail_item_name)).setText(rebateBean.getName());
                ((TextView) holder.getView(R.id.tv_rebate_detail_item_phone)).setText(rebateBean.getMobile());
                ((TextView) holder.getView(R.id.tv_rebate_detail_item_time)).setText(String.format("%s", mDateFormat2.format(new Date(Integer.parseInt(rebateBean.getExpire_time()) * 1000L))));
                ((TextView) holder.getView(R.id.tv_rebate_detail_item_money)).setText(rebateBean.getMoney());
                if (position % 2 == 0) {
                    holder.getView(R.id.ll_recruit_award).setBackgroundColor(getResources().getColor(R.color.recruit_boss_item_bg_gray));
                } else {
                    holder.getView(R.id.ll_recruit_award).setBackgroundColor(getResources().getColor(R.color.recruit_boss_item_bg_white));
                }
            }
            // Returns the recycled or newly inflated row that ViewHolder.get supplied.
            return holder.getConverView();
        }
    }
/**
 * ----------------------------------------------------
 * 上拉和下拉刷新中调用同一个刷新方法
 */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down restarts the current tab from page 1; on the award tab it resets the 徒孙
        // counter too.
        int position = mViewPager.getCurrentItem();
        mPagerMap.put(position, 1);
        // RefreshLoad makes the response clear the tab's list before adding the first page.
        mLoadDataTypeMap.put(position, LoadDataType.RefreshLoad);
        // On the award tab a refresh also switches the selection back to 徒弟 and restyles the two
        // toggles, before the tab loads, so that it requests the 徒弟 list alone.
        if (position == 1) {
            istudi = 0;
            tuSunPager = 0;
            tv_tuDi.setBackgroundColor(getResources().getColor(R.color.app_color));
            tv_tuSun.setBackgroundResource(R.drawable.bg_recruit_award);
            tv_tuDi.setTextColor(getResources().getColor(R.color.white));
            tv_tuSun.setTextColor(getResources().getColor(R.color.app_color));
        }
        getListInfo(position);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up advances the visible tab's page by one, e.g. from 1 to 2; with no stored page it
        // is set to 1 instead.
        int position = mViewPager.getCurrentItem();
        Integer pager = mPagerMap.get(position);
        if (pager == null) {
            mPagerMap.put(position, 1);
        } else {
            pager = pager + 1;
            mPagerMap.put(position, pager);
        }
        // When 徒孙 is selected its own counter also advances, while mPagerMap's tab-1 entry, which
        // the 徒孙 request does not read, moves as well.
        if (position == 1 && istudi == 1) {
            tuSunPager++;
        }
        // MoreLoad makes the response append its page; tab 0's request takes no page, so there its
        // entry only grows and the list is still replaced.
        mLoadDataTypeMap.put(position, LoadDataType.MoreLoad);
        getListInfo(position);
    }
}
