/*
 * Shows the membership upgrade tiers as a pull-to-refresh list and routes taps to a tier
 * introduction, to recharge, or to login. getList fetches a JSON array through HttpService, parses
 * it with Gson into RecruitUpgradeBean items and appends them to mContentList, the list handed to
 * ContentAdapter in initView, then notifies the adapter. ContentAdapter styles each row by its
 * list position rather than by bean fields. Tapping a row opens RecruitIntroduceActivity, and
 * tapping its button checks the rank in mLoginData, which onStart reloads, before calling
 * skipAllWindow, toasting or opening LoginActivity.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wt.framework.adapter.CommonAdapter;
import com.wt.framework.adapter.ViewHolder;
import com.wt.framework.utils.SharedPreferencesUtils;
import com.wt.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;
import telvalio.main.weituo.com.tianchenglegou.bean.RecruitUpgradeBean;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;

/**
 * 功能：招募升级
 */

public class RecruitUpgradeActivity extends ActivityUtils {
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListview;
    private ContentAdapter mContentAdapter;
    /**
     * Backing data for ContentAdapter; getList only appends to it and nothing shown clears it.
     */
    private List<RecruitUpgradeBean> mContentList = new ArrayList<>();
    /**
     * Rank source for the upgrade buttons; stays null until onStart runs, which sends button taps
     * to login.
     */
    private LoginData mLoginData;

    @Override
    public int getContentView() {
        return R.layout.activity_recruit_upgrade;
    }

    @Override
    public void initView() {
        mPullToRefreshListView = (PullToRefreshListView) getView(R.id.lv_recruit_upgrade);
        // The adapter goes on the inner ListView that PullToRefreshListView wraps, not on the
        // wrapper.
        mListview = mPullToRefreshListView.getRefreshableView();
        // getList fills this same list later, so the adapter must exist before any response
        // arrives.
        mContentAdapter = new ContentAdapter(mContentList);
        mListview.setAdapter(mContentAdapter);
    }

    @Override
    public void initViewData() {
        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        // Back taps go to this activity's onClick, which slides the window out.
        getView(R.id.actionbar_btn_left).setOnClickListener(this);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);
        getViewTv(R.id.actionbar_tv_name).setText("招募升级");
        getView(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);
    }

    @Override
    public void initEnd() {
        // Loads the tiers once setup finishes; a second call would duplicate every row, since
        // results are appended.
        getList();
    }

    public void getList() {
        // Only a success listener is passed here; errors inside parsing are swallowed by the catch
        // below.
        HttpService.getrecruitUpgrade(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("招募升级", response);
                    TypeToken<List<RecruitUpgradeBean>> type = new TypeToken<List<RecruitUpgradeBean>>() {
                    };
                    // A body that is not a JSON array throws from Gson, and an empty body gives
                    // null, which makes addAll throw; either way the catch logs it and the list
                    // stays as it was.
                    List<RecruitUpgradeBean> list = new Gson().fromJson(response, type.getType());
                    mContentList.addAll(list);
                    mContentAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("招募升级报错", "" + e);
                }
            }
        }, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloaded on every start, so returning from login or recharge makes the buttons see the
        // current rank.
        mLoginData = (LoginData) SharedPreferencesUtils.getCurrentUserInfo();
    }

    /**
     * 跳转
     *
     * @param channelName 频道名字
     * @param tabId       tap的id
     * @param money       升级的钱
     * @param groupid     用户的groupid
     */
    private void skipAllWindow(String channelName, int tabId, int money, int groupid) {
        // RechargeActivity receives the tab id, channel name, upgrade amount and group id as int
        // and string extras.
        Intent it = new Intent(this, RechargeActivity.class);
        it.putExtra(BROAD_KEY_HOME_TAB_ID, tabId);
        it.putExtra(BROAD_KEY_ALL_Channel_Name, channelName);
        it.putExtra("UPGRADE_MONEY", money);
        it.putExtra("groupid", groupid);
        startActivity(it);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_btn_left:
                windowRightOut();
                break;
            case R.id.no_goods_but:
                // Opens recharge on tab 9 with the all-goods channel and zero amount and group id.
                skipAllWindow("全部商品", 9, 0, 0);
                break;
        }
    }

    private class ContentAdapter extends CommonAdapter {
        public ContentAdapter(List data) {
            super(data);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // mData is the list the adapter was built with, so position indexes straight into the
            // parsed tiers.
            final RecruitUpgradeBean bean = (RecruitUpgradeBean) mData.get(position);
            ViewHolder holder = ViewHolder.get(convertView, RecruitUpgradeActivity.this, R.layout.view_recruit_upgrade_item);
            //等级
            TextView tv_recruit_upgrade_dengji = holder.getView(R.id.tv_recruit_upgrade_dengji);
            tv_recruit_upgrade_dengji.setText(bean.getName());
            //会员充值享有折扣
            // Rounded to hundredths of a 折, so 0.7 shows 7.0 and not 7.000000000000001.
            double zhege = Math.round(Double.parseDouble(bean.getDiscount()) * 1000) / 100.0;
            String zhegeText = String.valueOf(zhege);
            //折扣说明
            TextView tv_recruit_upgrade_er = holder.getView(R.id.tv_recruit_upgrade_er);
            //-享有%s个徒弟，%s个徒孙会员升级返佣
            TextView tv_recruit_upgrade_san = holder.getView(R.id.tv_recruit_upgrade_san);
            tv_recruit_upgrade_san.setText(String.format("-享有%s个徒弟，%s个徒孙会员升级返佣", bean.getOnehongbao_max(), bean.getTwohongbao_max()));
            //-赠送升级大礼包%s元
            TextView tv_recruit_upgrade_si = holder.getView(R.id.tv_recruit_upgrade_si);
            tv_recruit_upgrade_si.setText(String.format("-赠送升级大礼包%s元", bean.getPrice()));
            // A view recycled from row 0 comes with these hidden; the tier rows show them.
            tv_recruit_upgrade_er.setVisibility(View.VISIBLE);
            tv_recruit_upgrade_san.setVisibility(View.VISIBLE);
            tv_recruit_upgrade_si.setVisibility(View.VISIBLE);
            holder.getView(R.id.btn_recruit_upgrade).setVisibility(View.VISIBLE);
            // Tier is chosen by position: row 0 is the basic member, rows 1 and 2 the first two
            // tiers, and every later row gets the third-tier blue style, so the server's order
            // decides each row's look.
            if (position == 0) {
                // 普通会员（无）
                ImageView iv_recruit_upgrade = holder.getView(R.id.iv_recruit_upgrade);
                iv_recruit_upgrade.setBackgroundResource(R.drawable.recruit_upgrade_yi);
                tv_recruit_upgrade_er.setVisibility(View.INVISIBLE);
                tv_recruit_upgrade_san.setVisibility(View.INVISIBLE);
                tv_recruit_upgrade_si.setVisibility(View.INVISIBLE);
                Button btn_recruit_upgrade = holder.getView(R.id.btn_recruit_upgrade);
                btn_recruit_upgrade.setVisibility(View.INVISIBLE);
                View ll_recruit_upgrade = holder.getView(R.id.ll_recruit_upgrade);
                // Listeners are set again on each getView so a recycled row never keeps the
                // previous bean's target; row 0 sends article 38 with flag 0.
                ll_recruit_upgrade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(RecruitUpgradeActivity.this, RecruitIntroduceActivity.class);
                        it.putExtra("articleId", 38);
                        it.putExtra("flag", 0);
                        it.putExtra("name", "普通会员");
                        // Price must be an integer string here, or parseInt throws when the row is
                        // tapped.
                        it.putExtra("UPGRADE_MONEY", Integer.parseInt(bean.getPrice()));
                        // Here groupid goes out as a String, while skipAllWindow sends it as an
                        // int.
                        it.putExtra("groupid", bean.getGroupid());
                        it.putExtra("Grade", "vip0");
                        startActivity(it);
                    }
                });
            } else if (position == 1) {
                // 一级会员-粉
                ImageView iv_recruit_upgrade = holder.getView(R.id.iv_recruit_upgrade);
                iv_recruit_upgrade.setBackgroundResource(R.drawable.recruit_upgrade_er);
                Button btn_recruit_upgrade = holder.getView(R.id.btn_recruit_upgrade);
                btn_recruit_upgrade.setBackgroundResource(R.drawable.recruit_upgrade_pink);
                btn_recruit_upgrade.setTextColor(getResources().getColor(R.color.bg_recruit_upgrade_pink));
                tv_recruit_upgrade_er.setText(String.format("-一级会员充值享有%s折优惠", zhegeText));
                View ll_recruit_upgrade = holder.getView(R.id.ll_recruit_upgrade);
                ll_recruit_upgrade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(RecruitUpgradeActivity.this, RecruitIntroduceActivity.class);
                        // Tier one sends article 39, flag 1 and grade vip1.
                        it.putExtra("articleId", 39);
                        it.putExtra("flag", 1);
                        it.putExtra("name", "一级会员");
                        it.putExtra("UPGRADE_MONEY", Integer.parseInt(bean.getPrice()));
                        it.putExtra("groupid", bean.getGroupid());
                        it.putExtra("Grade", "vip1");
                        startActivity(it);
                    }
                });
            } else if (position == 2) {
                // 二级会员-绿
                ImageView iv_recruit_upgrade = holder.getView(R.id.iv_recruit_upgrade);
                iv_recruit_upgrade.setBackgroundResource(R.drawable.recruit_upgrade_san);
                Button btn_recruit_upgrade = holder.getView(R.id.btn_recruit_upgrade);
                btn_recruit_upgrade.setBackgroundResource(R.drawable.recruit_upgrade_green);
                btn_recruit_upgrade.setTextColor(getResources().getColor(R.color.bg_recruit_upgrade_green));
                tv_recruit_upgrade_er.setText(String.format("-二级会员充值享有%s折优惠", zhegeText));
                View ll_recruit_upgrade = holder.getView(R.id.ll_recruit_upgrade);
                ll_recruit_upgrade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(RecruitUpgradeActivity.this, RecruitIntroduceActivity.class);
                        // Tier two sends article 40, flag 1 and grade vip2.
                        it.putExtra("articleId", 40);
                        it.putExtra("flag", 1);
                        it.putExtra("name", "二级会员");
                        it.putExtra("UPGRADE_MONEY", Integer.parseInt(bean.getPrice()));
                        it.putExtra("groupid", bean.getGroupid());
                        it.putExtra("Grade", "vip2");
                        startActivity(it);
                    }
                });
            } else {
                // 三级会员-蓝
                ImageView iv_recruit_upgrade = holder.getView(R.id.iv_recruit_upgrade);
                iv_recruit_upgrade.setBackgroundResource(R.drawable.recruit_upgrade_so);
                Button btn_recruit_upgrade = holder.getView(R.id.btn_recruit_upgrade);
                btn_recruit_upgrade.setBackgroundResource(R.drawable.recruit_upgrade_blue);
                btn_recruit_upgrade.setTextColor(getResources().getColor(R.color.bg_recruit_upgrade_blue));
                tv_recruit_upgrade_er.setText(String.format("-三级会员充值享有%s折优惠", zhegeText));
                View ll_recruit_upgrade = holder.getView(R.id.ll_recruit_upgrade);
                ll_recruit_upgrade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(RecruitUpgradeActivity.this, RecruitIntroduceActivity.class);
                        // Every row from position 3 on sends article 40's successor 41 and grade
                        // vip3, whatever its bean holds.
                        it.putExtra("articleId", 41);
                        it.putExtra("flag", 1);
                        it.putExtra("name", "三级会员");
                        it.putExtra("UPGRADE_MONEY", Integer.parseInt(bean.getPrice()));
                        it.putExtra("groupid", bean.getGroupid());
                        it.putExtra("Grade", "vip3");
                        startActivity(it);
                    }
                });
            }
            Button btn_recruit_upgrade = holder.getView(R.id.btn_recruit_upgrade);
            // The button is invisible on row 0, so only tier rows reach this handler.
            btn_recruit_upgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No stored login or user info means the user must log in before upgrading.
                    if (mLoginData != null && mLoginData.getUserInfo() != null) {
                        String rank = mLoginData.getUserInfo().getRank();
                        // An empty rank falls through every branch, so the tap does nothing.
                        if (StringUtils.isNotEmpty(rank)) {
                            if (rank.equals("vip1")) {    //1级
                                // A vip1 user is blocked only on row 1; for example, tapping row 2
                                // calls skipAllWindow("充值", 9, price, groupid) with that row's
                                // values.
                                if (position == 1) {
                                    toast("您当前等级已是vip1");
                                } else skipAllWindow("充值", 9, Integer.parseInt(bean.getPrice()),Integer.parseInt(bean.getGroupid()));
                            } else if (rank.equals("vip2")) {  //2级
                                // A vip2 user is blocked on rows 1 and 2 and may only move to
                                // later rows.
                                if (position == 1 || position == 2) {
                                    toast("您当前等级已是vip2");
                                } else {
                                    Log.e("等级",bean.getGroupid());
                                    skipAllWindow("充值", 9, Integer.parseInt(bean.getPrice()),Integer.parseInt(bean.getGroupid()));
                                }
                            } else if (rank.equals("vip3")) {
                                // vip3 is treated as the top rank, so every row just shows the
                                // toast.
                                toast("您当前等级已是vip3");
                            } else {
                                // Any other non-empty rank, such as a basic member's, may recharge
                                // toward the tapped tier.
                                skipAllWindow("充值", 9, Integer.parseInt(bean.getPrice()),Integer.parseInt(bean.getGroupid()));
                            }
                        }
                    } else {
                        startWindow(LoginActivity.class);
                    }
                }
            });
            // Returns the holder's row view, whether freshly inflated or recycled.
            return holder.getConverView();
        }
    }
}
