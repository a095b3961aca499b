/*
 * Serves as the base activity for pull-to-refresh lists that load data page by page. A subclass
 * implements loadData and calls initRefresh to attach its list and adapter. initEnd starts the
 * first load, pulling down reloads page 1, and pulling up asks for the next page unless the
 * adapter shows the previous page came back short. mPageNo and mLoadDataType are shared between
 * these callbacks, the error handler and refreshComplete, which ends each load.
 */
package telvalio.main.weituo.com.tianchenglegou.utils;

import android.os.Bundle;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wt.framework.adapter.CommonAdapter;
import com.wt.framework.utils.LoadDataType;

import telvalio.main.weituo.com.tianchenglegou.R;

public abstract class RefreshActivityUtils extends ActivityUtils implements PullToRefreshBase.OnRefreshListener2, Response.ErrorListener {

    private LoadDataType mLoadDataType = LoadDataType.FirstLoad;
    private PullToRefreshListView mPullToRefreshListView;
    private CommonAdapter mContentAdapter;
    /**
     * One-based number of the most recently requested page.
     */
    private int mPageNo = 1;
    private int mPageRows = 10;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    /**
     * Receives the page to fetch, the page size and the reason for the load. On success, only
     * refreshComplete stops the refresh indicator and clears MoreLoad; the error path already
     * calls it.
     */
    public abstract void loadData(int pageNo, int pageRows, LoadDataType loadDataType);

    @Override
    public void initEnd() {
        loadData(mPageNo, mPageRows, mLoadDataType);
    }

    /**
     * Must run before any pull event or refreshNotifyDataSetChanged, because both use
     * mContentAdapter without a null check. This overload looks up R.id.pull_refresh_list and sets
     * the adapter on the wrapper, while the other sets it on the inner list.
     */
    public void initRefresh(CommonAdapter adapter) {
        mContentAdapter = adapter;
        mPullToRefreshListView = (PullToRefreshListView) getView(R.id.pull_refresh_list);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setAdapter(adapter);
    }

    public void initRefresh(PullToRefreshListView pullToRefreshListView, CommonAdapter adapter) {
        mContentAdapter = adapter;
        mPullToRefreshListView = pullToRefreshListView;
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
    }

    public void refreshNotifyDataSetChanged(){
        mContentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mLoadDataType = LoadDataType.RefreshLoad;
        mPageNo = 1;
        loadData(mPageNo, mPageRows, mLoadDataType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mLoadDataType = LoadDataType.MoreLoad;
        mPageNo++;
        // A full page holds mPageRows items, so fewer than (mPageNo - 1) * mPageRows means the
        // last page was short. With 20 items, mPageNo becomes 3, and 20 is not below 20, so page 3
        // loads. With 15 items, loading stops, and mPageNo stays raised until a pull-down resets
        // it.
        if (mContentAdapter.getCount() < (mPageNo - 1) * mPageRows) {
            refreshComplete();
            toast("数据全部加载完毕,没有更多数据.");
        } else {
            loadData(mPageNo, mPageRows, mLoadDataType);
        }
    }

    /**
     * 请求非正常相应的通用处理方法
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // 加载更多失败:页码退回,再次上拉重新请求这一页
        if (mLoadDataType == LoadDataType.MoreLoad) {
            mPageNo--;
        }
        refreshComplete();
    }

    public void refreshComplete(){
        // 本次加载已结束,之后的请求错误不再退回页码
        mLoadDataType = LoadDataType.RefreshLoad;
        dismissProgress();
        //稍作延迟后结束下拉刷新状态
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPullToRefreshListView != null) {
                    mPullToRefreshListView.onRefreshComplete();
                }
            }
        }, 100);
    }

}
