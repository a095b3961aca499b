/*
 * Lets the user pick one usable red packet from a single pull-to-refresh list and hands its amount
 * back to the caller. initView reads the uid from the stored login, wires the action bar and the
 * ll_no_used row, builds the adapter over mContentList and starts the first load. Each load clears
 * mContentList, refills it from the network response and shows or hides the ll_null_bg empty
 * layout by the resulting size. Tapping a packet's button finishes with result code 1 and that
 * packet's "money". Back, the action-bar button and ll_no_used all finish with an empty "money"
 * instead.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wt.framework.adapter.CommonAdapter;
import com.wt.framework.adapter.ViewHolder;
import com.wt.framework.utils.LoadDataType;
import com.wt.framework.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;
import telvalio.main.weituo.com.tianchenglegou.bean.RedPacketBean;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;

/**
 * 文件描述：选择红包页面
 */
public class SelectRedPacketActivity extends ActivityUtils implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * The only list on the screen; pulls and refreshComplete both act on it.
     */
    private PullToRefreshListView mPullToRefreshListView;

    private LoadDataType mLoadDataType = LoadDataType.FirstLoad;

    ContentAdapter mContentAdapter;

    /**
     * Backing list of mContentAdapter, cleared and refilled in place by every load.
     */
    private List<RedPacketBean> mContentList = new ArrayList<>();

    private Handler mHandler;

    /**
     * 登录信息
     */
    private LoginData mLoginData;
    private String uid = "";
    /**
     * Set only by onNewIntent.
     */
    private int totalPrice = 0;
    private LinearLayout ll_no_used;


    @Override
    public int getContentView() {
        return R.layout.activity_select_red_packet;
    }

    @Override
    public void initView() {
        // Created here so refreshComplete can post its delayed step to it.
        mHandler = new Handler();
        mLoginData = (LoginData) SharedPreferencesUtils.getCurrentUserInfo();
        // Needs a logged-in user stored in preferences; the uid is read once and sent with every
        // request.
        uid = mLoginData.getUserInfo().getUid();
        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        getView(R.id.actionbar_btn_left).setOnClickListener(this);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);
        getViewTv(R.id.actionbar_tv_name).setText("我的红包");
        getView(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);
        // Tapping this row returns the same empty result as pressing back.
        getView(R.id.ll_no_used).setOnClickListener(this);
        // 空试图
        View.inflate(this, R.layout.view_red_package_null, null);
        //  初始化试图和适配器
        mPullToRefreshListView = ((PullToRefreshListView) getView(R.id.buy_records_list));
        // BOTH turns on pull-down and pull-up, and both call back into this activity.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        // Type 0 draws every row as a usable packet whose button chooses it.
        mContentAdapter = new ContentAdapter(mContentList, 0);
        mPullToRefreshListView.setAdapter(mContentAdapter);
        // The usable packets are the ones to choose from.
        getListInfo(0);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //从购物车传过来的总价,默认值为2
        totalPrice = intent.getIntExtra(BUNDLE_KEY_TOTAL_PRICES, 2);
    }

    /**
     * Loads list i into the single list. For i 1, the used packets come first and the expired ones
     * are appended after them. A response that fails to parse is ignored. The empty-state text
     * shows while the loaded list is empty.
     */
    private void getListInfo(int i) {
        // Clearing before the request keeps a reload from duplicating rows, and notifying right
        // away shows the list empty while the request is pending.
        mContentList.clear();
        mContentAdapter.notifyDataSetChanged();
        if (i == 0) {
            HttpService.getUsable(uid, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        // Ending the refresh first means the dialog and pull state finish even
                        // when parsing below throws.
                        refreshComplete();
                        Log.e("可用红包", s);
                        TypeToken<List<RedPacketBean>> type = new TypeToken<List<RedPacketBean>>() {
                        };
                        List<RedPacketBean> list = new Gson().fromJson(s, type.getType());
                        mContentList.addAll(list);
                        mContentAdapter.notifyDataSetChanged();
                        // For example, 0 rows makes ll_null_bg VISIBLE and 3 rows makes it GONE.
                        getView(R.id.ll_null_bg).setVisibility(mContentList.size() > 0 ? View.GONE : View.VISIBLE);
                    } catch (Exception e) {
                    }
                }
            }, this);
        } else if (i == 1) {
            HttpService.getAlreadyUsable(uid, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        refreshComplete();
                        Log.e("已使用红包", s);
                        TypeToken<List<RedPacketBean>> type = new TypeToken<List<RedPacketBean>>() {
                        };
                        List<RedPacketBean> list = new Gson().fromJson(s, type.getType());
                        mContentList.addAll(list);
                        // Expired rows are fetched only after the used rows are parsed and
                        // appended. In this branch the empty layout is updated only by the expired
                        // response.
                        getOverdueList();
                        mContentAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                    }
                }
            }, this);
        }
    }

    /**
     * Appends expired packets to mContentList without clearing it, then updates the list and the
     * empty layout. It relies on getListInfo having cleared the list already.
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
                    mContentList.addAll(list);
                    mContentAdapter.notifyDataSetChanged();
                    getView(R.id.ll_null_bg).setVisibility(mContentList.size() > 0 ? View.GONE : View.VISIBLE);

                } catch (Exception e) {
                }

            }
        }, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both cases fall through to back(), so the action-bar button and the "no packet" row
            // behave the same.
            case R.id.actionbar_btn_left://返回
            case R.id.ll_no_used:
                back();
                break;
        }
    }

    /**
     * Hides the progress dialog at once, then ends the list's pull state 100 ms later on mHandler.
     */
    private void refreshComplete() {
        dismissProgress();//dialog消失
        mHandler.postDelayed(new Runnable() {


            @Override
            public void run() {
                mPullToRefreshListView.onRefreshComplete();
            }
        }, 100);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always returns the empty result through back() and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes with result code 1 and an empty "money" so the caller sees that no packet was
     * chosen; no couponId is put here.
     */
    public void back() {
        Intent intent = getIntent();
        intent.putExtra("money", "");
        intent.putExtra("BROAD_KEY_HOME_TAB_ID", 3);
        setResult(1, intent);
        finish();
    }

    /********************************************* 下拉刷新,上拉加载 **************************************************/
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The list has no pages, so either pull loads it again.
        mLoadDataType = LoadDataType.RefreshLoad;
        getListInfo(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Also reloads list 0 from the start, the same as a pull-down.
        mLoadDataType = LoadDataType.MoreLoad;
        getListInfo(0);
    }

    /****************************************** 适配器 ****************************************************/
    private class ContentAdapter extends CommonAdapter {

        private int mTypes;

        public ContentAdapter(List mData, int types) {
            super(mData);
            this.mTypes = types;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = ViewHolder.get(convertView, SelectRedPacketActivity.this, R.layout.red_packet_item);

            final RedPacketBean bean = ((RedPacketBean) mData.get(position));
            // Only type 0 is built in this activity, so rows are red and their button stays
            // active.
            if (mTypes == 0) {
                holder.getView(R.id.ll_red_packer_item).setBackgroundResource(R.drawable.red_packer_red);
            } else {
                holder.getView(R.id.ll_red_packer_item).setBackgroundResource(R.drawable.red_packer_gray);
                holder.getView(R.id.tv_red_packet_used).setEnabled(false);
                ((TextView) holder.getView(R.id.tv_red_packet_used)).setText("已过期");
                ((TextView) holder.getView(R.id.tv_red_packet_used)).setTextColor(Color.GRAY);
            }
            ((TextView) holder.getView(R.id.tv_red_packet_money)).setText(bean.getType());
            ((TextView) holder.getView(R.id.tv_red_packet_condition)).setText("满五减一");
            ((TextView) holder.getView(R.id.tv_red_packet_starttime)).setText("");
            ((TextView) holder.getView(R.id.tv_red_packet_endtime)).setText(String.format("%s", sdf.format(new Date(Integer.parseInt(bean.getExpire_time()) * 1000L))));
            holder.getView(R.id.tv_red_packet_used).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The launching intent is reused as the result data, carrying this packet's
                    // type as "money" under result code 1.
                    Intent intent = getIntent();
                    intent.putExtra("money", bean.getType());
                    intent.putExtra("BROAD_KEY_HOME_TAB_ID", 3);
                    setResult(1, intent);
                    finish();
                }
            });


            return holder.getConverView();
        }
    }


}
