/*
 * Shows the user's paged top-up history in a pull-to-refresh list, with a horizontal strip filled
 * by getLikeList and an empty-state panel that opens RechargeActivity. initEnd fires both
 * requests. Pulls on the list, or on the empty-state scroll view, reset or advance mPager and call
 * getList again. The getList reply clears or appends mContentData depending on mLoadDataType, then
 * shows or hides ll_empty_cart. Both that reply and onErrorResponse end through refreshComplete,
 * which stops the spinners after a short delay. The reply handlers read whatever mode and page the
 * most recent pull set.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.wt.framework.adapter.CommonAdapter;
import com.wt.framework.adapter.ViewHolder;
import com.wt.framework.utils.LoadDataType;
import com.wt.framework.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.adapter.RecyclerViewAdapter;
import telvalio.main.weituo.com.tianchenglegou.bean.LikeBean;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;
import telvalio.main.weituo.com.tianchenglegou.bean.RechargeRecordBean;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;

/**
 * 充值记录
 */

public class RechargeRecordActivity extends ActivityUtils implements PullToRefreshBase.OnRefreshListener2{
    /**
     * getList clears and fills this list and then notifies mContentAdapter, which was built from
     * it.
     */
    private List <RechargeRecordBean.ListBean> mContentData = new ArrayList<>();   //列表数据源
    /**
     * Filled once by getLikeList from initEnd; nothing here clears it.
     */
    private List<LikeBean> mLikeData = new ArrayList<>();   //列表数据源
    /**
     * Starts at 0, and a pull-down sets it back to 0. A pull-up advances it before the request is
     * sent, and a failed pull-up takes it back.
     */
    private int                                 mPager;  // 分页
    /**
     * The progress dialog is shown only for FirstLoad. FirstLoad and RefreshLoad replace the rows,
     * while MoreLoad appends them.
     */
    private LoadDataType                        mLoadDataType = LoadDataType.FirstLoad;
    private LoginData                           mLoginData;
    /**
     * Used only to delay the spinner stop in refreshComplete.
     */
    private Handler                             mHandler;
    private PullToRefreshListView               mPullToRefreshListView;
    private ContentAdapter                      mContentAdapter;
    private RecyclerViewAdapter                 mRecyclerAdapter;

    @Override
    public int getContentView() {
        return R.layout.activity_recharge_record;
    }

    @Override
    public void initBegin() {
        super.initBegin();
        mLoginData = (LoginData) SharedPreferencesUtils.getCurrentUserInfo();
        mHandler = new Handler();
    }

    @Override
    public void initView() {
        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);
        getViewTv(R.id.actionbar_tv_name).setText("充值记录");
        getViewTv(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);
        mPullToRefreshListView = (PullToRefreshListView) getView(R.id.ext_list);
        mContentAdapter = new ContentAdapter(mContentData);
        mPullToRefreshListView.setAdapter(mContentAdapter);
        // BOTH enables pull-down, which reloads page 0, and pull-up, which fetches the next page.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The empty-state scroll view registers the same listener on the next line, so pulling on
        // the empty panel also reloads the list.
        mPullToRefreshListView.setOnRefreshListener(this);
        ((PullToRefreshScrollView) getView(R.id.user_scrollView)).setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) getView(R.id.recyclerview_horizontal);
        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Lays the like items out in a single horizontal row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // 设置适配器
        mRecyclerAdapter = new RecyclerViewAdapter(this, mLikeData);
        recyclerView.setAdapter(mRecyclerAdapter);

        // 空数据提示
        ((ImageView) getView(R.id.no_goods_image)).setImageResource(R.drawable.nodata_rechange_log);
        ((TextView) getView(R.id.no_goods_value)).setText("光是心动怎么行,充值心动走起来");
        ((TextView) getView(R.id.no_goods_but)).setText("立即充值");

    }

    @Override
    public void initListener() {
        getView(R.id.actionbar_btn_left).setOnClickListener(this);
        getView(R.id.ext_title_btn).setOnClickListener(this);
        getView(R.id.no_goods_but).setOnClickListener(this);
    }

    @Override
    public void initEnd() {
        // The two requests run independently. getList shows the dialog, but getLikeList's reply
        // also dismisses it, so whichever reply arrives first hides it.
        getLikeList();
        getList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_btn_left: {
                windowRightOut();
                break;
            }
            case R.id.ext_title_btn:
            // Both buttons open RechargeActivity with no extras, so its channel is -1 and it takes
            // the plain top-up path.
            case R.id.no_goods_but: {
                 startWindow(RechargeActivity.class);
                break;
            }

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mLoadDataType = LoadDataType.RefreshLoad;
        // A refresh always restarts at page 0, and its reply replaces the rows.
        mPager = 0;
        getList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mLoadDataType = LoadDataType.MoreLoad;
        // For example, after the first load of page 0, the first pull-up requests page 1; if that
        // request fails, onErrorResponse sets the page back to 0.
        mPager++;
        getList();
    }

    private void getLikeList(){
        HttpService.getLikeList(new Response.Listener <String>() {
            @Override
            public void onResponse(String response) {
                dismissProgress();
                try {
                    // The anonymous TypeToken subclass carries the element type, so Gson builds
                    // LikeBean objects rather than maps. On a parse failure the error is only
                    // logged and the strip keeps its items.
                    TypeToken <List<LikeBean>> type = new TypeToken <List<LikeBean>>() {};
                    List<LikeBean> beanList = new Gson().fromJson(response, type.getType());
                    mLikeData.addAll(beanList);
                    mRecyclerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e(TAG, "onResponse 解析出错");
                }
            }
        }, this);
    }
    /**
     * 获取充值记录列表
     */
    private void getList() {
        // The uid is read on every call, so each page uses the stored user.
        String uid = mLoginData.getUserInfo().getUid();

        if (mLoadDataType == LoadDataType.FirstLoad) {
            showProgressDialog("请稍等...");
        }
        HttpService.getUserBalanceList(uid, mPager, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("充值记录",response);
                refreshComplete();
                try {
                    // Clearing comes before parsing, so a malformed reply on a first load or
                    // refresh also leaves the list empty.
                    if (mLoadDataType == LoadDataType.FirstLoad || mLoadDataType == LoadDataType.RefreshLoad) {
                        mContentData.clear();
                    }
                    RechargeRecordBean recordBean = new Gson().fromJson(response, RechargeRecordBean.class);
                    // If the list in the reply is null, addAll throws. The catch then shows the
                    // rows as they are, already cleared on a first load or refresh.
                    mContentData.addAll(recordBean.getList());
                    mContentAdapter.notifyDataSetChanged();
                    // 有数据时隐藏空数据提示, 无数据时显示
                    if (mContentData.size() > 0) {
                        getView(R.id.ll_empty_cart).setVisibility(View.GONE);
                    } else {
                        getView(R.id.ll_empty_cart).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Notifies so the list view matches the rows after a clear, but the empty
                    // panel keeps its previous visibility.
                    mContentAdapter.notifyDataSetChanged();
                    Log.e(TAG, "onResponse 解析出错");
                }
            }
        }, this);
    }

    /**
     * A network error must also end the pull spinner, or it would keep spinning. A failed pull-up
     * takes its page back, so the next pull-up asks for it again.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // The base class handles the error first; the page rollback and spinner stop follow.
        super.onErrorResponse(error);
        // Only a pull-up advanced the page, so only a failed pull-up takes it back; for example, a
        // failed request for page 2 returns mPager to 1.
        if (mLoadDataType == LoadDataType.MoreLoad) {
            mPager--;
        }
        refreshComplete();
    }

    /**
     * 刷新完成
     */
    private void refreshComplete() {
        dismissProgress();
        // After a 100 ms delay, the scroll view's spinner is stopped only while the empty panel is
        // visible, and the list's spinner is stopped every time.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getView(R.id.ll_empty_cart).getVisibility()==View.VISIBLE){
                    ((PullToRefreshScrollView) getView(R.id.user_scrollView)).onRefreshComplete();
                }
                mPullToRefreshListView.onRefreshComplete();
            }
        }, 100);
    }
    /**
     * 适配器
     */
    private class ContentAdapter extends CommonAdapter {
        public ContentAdapter(List<RechargeRecordBean.ListBean> objects) {
            super(objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // mData is the adapter's list, filled from mContentData.
            RechargeRecordBean.ListBean bean = (RechargeRecordBean.ListBean) mData.get(position);
            // The time field is parsed as whole seconds and multiplied by 1000L, so the product is
            // a long: "1500000000" becomes 1500000000000 ms, which would overflow an int.
            ViewHolder holder = ViewHolder.get(convertView, RechargeRecordActivity.this, R.layout.view_recharge_record_list_item);

            ((TextView) holder.getView(R.id.tv_ly)).setText(String.format("%s\n%s", bean.getPay_type(), mDateFormat2.format(new Date(Integer.parseInt(bean.getTime()) * 1000L))));
            ((TextView) holder.getView(R.id.tv_no)).setText(bean.getCode());
            String status = bean.getStatus();
            // Only the exact status "未付款" shows 失败; any other value, including null, shows 成功.
            if("未付款".equals(status)){
                status = "失败";
            }else{
                status = "成功";
            }
            ((TextView) holder.getView(R.id.tv_state)).setText(String.format("%s/%s", bean.getMoney(),status));

            // Returns the holder's row view.
            return holder.getConverView();
        }
    }
}
