/*
 * Screen listing purchase records for the shop id passed in the launching Intent; pulling down
 * reloads from page 0 and pulling up appends the next page. mLoadDataType records whether
 * FirstLoad, RefreshLoad or MoreLoad started the current request. getList, the success callback
 * and onErrorResponse read it to decide whether to show the progress dialog, replace or append the
 * list, or roll back the page counter. Each row shows a user's name, area, purchase count and
 * time, and tapping the avatar opens that user's participation screen.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.wt.framework.adapter.CommonAdapter;
import com.wt.framework.adapter.ViewHolder;
import com.wt.framework.utils.LoadDataType;
import com.wt.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.bean.BuyRecordsBean;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;

/**
 * 乐购记录
 */
public class BuyRecordsActivity extends ActivityUtils implements PullToRefreshBase.OnRefreshListener2{

    //分页
    private int mPager;
    /**
     * Created in initBegin on the thread that runs it; refreshComplete posts through it, so it
     * must exist before any response arrives.
     */
    private Handler mHandler;
    /**
     * Starts as FirstLoad so that only the initial request shows the progress dialog.
     */
    private LoadDataType mLoadDataType = LoadDataType.FirstLoad;
    //list
    private List<BuyRecordsBean.ListBean> mContentList = new ArrayList<>();
    private ContentAdapter mContentAdapter;                             //资料适配器类
    //ptlv
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mLvContent;

    @Override
    public int getContentView() {
        return R.layout.activity_buy_records;
    }

    @Override
    public void initBegin() {
        super.initBegin();
        mHandler = new Handler();
    }

    @Override
    public void initView() {
        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);

        getView(R.id.actionbar_btn_right).setBackgroundResource(R.drawable.home_icon);
        getView(R.id.actionbar_btn_right).setVisibility(View.VISIBLE);

        getViewTv(R.id.actionbar_tv_name).setText("所有乐购记录");
        getViewTv(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);

        mPullToRefreshListView = (PullToRefreshListView) getView(R.id.buy_records_list);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        mContentAdapter = new ContentAdapter(mContentList);
        mLvContent = mPullToRefreshListView.getRefreshableView();
        mLvContent.setAdapter(mContentAdapter);
    }

    @Override
    public void initEnd() {
        // Issues the first request while mPager is still 0 from default initialization.
        getList();
    }

    @Override
    public void initListener(){
        getView(R.id.actionbar_btn_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.actionbar_btn_left:
                windowRightOut();
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // A failed pull-up takes its page back, so the next pull-up asks for it again.
        if (mLoadDataType == LoadDataType.MoreLoad) {
            mPager -= 1;
        }
        refreshComplete();
    }

    private void refreshComplete() {
        dismissProgress();
        // Both the success and failure paths end here: the dialog closes at once, while
        // onRefreshComplete is posted 100 ms later on mHandler instead of being called directly.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mPullToRefreshListView.onRefreshComplete();
            }
        }, 100L);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mLoadDataType = LoadDataType.RefreshLoad;
        // 刷新时从第一页重新加载
        mPager = 0;
        getList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mLoadDataType = LoadDataType.MoreLoad;
        // The page number advances before the request is sent; onErrorResponse rolls it back if
        // the request fails.
        mPager += 1;
        getList();
    }

    private void getList() {

        if (mLoadDataType == LoadDataType.FirstLoad) {
            // Pull-to-refresh loads rely on the list's own header or footer indicator instead.
            showProgressDialog("请稍等...");
        }

        String shopId = getIntent().getStringExtra(BUNDLE_KEY_SD_SHOP_ID);
        // this is passed as the Volley error listener, so failures arrive in onErrorResponse.
        HttpService.getBuyRecordsList(shopId, mPager, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Called before parsing so that the dialog and refresh indicator end even if the
                // code below throws.
                refreshComplete();

                try {
                    // FirstLoad and RefreshLoad replace the list; MoreLoad keeps the existing rows
                    // and appends the new page.
                    if (mLoadDataType == LoadDataType.FirstLoad || mLoadDataType == LoadDataType.RefreshLoad) {
                        mContentList.clear();
                    }

                    BuyRecordsBean recordsData = new Gson().fromJson(response, BuyRecordsBean.class);
                    List<BuyRecordsBean.ListBean> list = recordsData.getList();
                    // An empty page leaves the list as it is, already cleared on a reload, and
                    // shows the no-data toast.
                    if (list.size() > 0) {
                        mContentList.addAll(list);
                    } else {
                        toast("暂无数据");
                    }

                    mContentAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // Any parse failure, including a missing list in the JSON, still refreshes the
                    // adapter, because the list may have just been cleared, and shows the no-data
                    // toast.
                    mContentAdapter.notifyDataSetChanged();
                    toast("暂无数据");
                }
            }
        }, this);
    }

    /**
     *          资料适配器类
     */
    private class ContentAdapter extends CommonAdapter implements View.OnClickListener{

        public ContentAdapter(List data) {
            super(data);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            BuyRecordsBean.ListBean bean = (BuyRecordsBean.ListBean) mData.get(position);
            ViewHolder holder = ViewHolder.get(convertView, BuyRecordsActivity.this, R.layout.act_record_item_goods);

            TextView tv_name = holder.getView(R.id.record_tv_name);
            tv_name.setText(bean.getUsername());

            TextView tv_area = holder.getView(R.id.record_tv_area);
            String ip = bean.getIp();
            // Shows the IP field as the area, with a fixed unknown-area label when
            // StringUtils.isEmpty reports it empty.
            if (StringUtils.isEmpty(ip)) {
                tv_area.setText("未知地区");
            } else {
                tv_area.setText(ip);
            }

            TextView tv_buy_num = holder.getView(R.id.record_tv_buy);
            String buyNum = "乐购了" + String.format("%s", bean.getGonumber()) + "人次";
            SpannableString ss = new SpannableString(buyNum);
            // Colors only the count, because the prefix "乐购了" is 3 chars and the suffix "人次" is 2:
            // for gonumber 12 the text "乐购了12人次" has length 7, so the span covers 3 to 5, the
            // characters "12".
            ss.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.app_color)),
                    3, ss.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_buy_num.setText(ss);

            TextView tv_time = holder.getView(R.id.record_tv_time);
            // Dots are stripped first; a value containing '-' is shown unchanged as a date string,
            // and any other value is parsed as epoch milliseconds and formatted with mDateFormat,
            // e.g. "123.456" becomes 123456 ms.
            String endTimer = bean.getTime().replace(".", "");
            if (endTimer.contains("-")) {
                tv_time.setText(endTimer);
            } else {
                tv_time.setText(mDateFormat.format(new Date(Long.valueOf(endTimer))));
            }

            ImageView iv_icon = holder.getView(R.id.record_img_icon);
            // The avatar URL is a fixed image host and uploads path followed by the stored photo
            // name; Picasso decodes it at 120x120 and shows ic_loading both while loading and on
            // error.
            String headurl = String.format("%s%s%s", "http://img-host.example/", "statics/uploads/", bean.getUphoto());
            Picasso.with(BuyRecordsActivity.this).load(headurl).placeholder(R.drawable.ic_loading).error(R.drawable.ic_loading).resize(120, 120).into(iv_icon);
            // The row's bean travels on the view's tag so that the adapter's single click listener
            // can tell the rows apart.
            iv_icon.setTag(bean);
            iv_icon.setOnClickListener(this);

            return holder.getConverView();
        }

        @Override
        public void onClick(View v) {
            BuyRecordsBean.ListBean bean = (BuyRecordsBean.ListBean) v.getTag();
            switch (v.getId()) {
                case R.id.record_img_icon:
                    Intent intent = new Intent(BuyRecordsActivity.this,UserParticipateActivity.class);
                    // uid must be a decimal string, since Long.valueOf parses it for the person-id
                    // extra.
                    intent.putExtra(BUNDLE_KEY_PERSON_ID, Long.valueOf(bean.getUid()));
                    intent.putExtra(BUNDLE_KEY_PERSON_ICON_URL, bean.getUphoto());
                    intent.putExtra(BUNDLE_KEY_PERSON_NAME, bean.getUsername());
                    startWindow(intent);
                    break;
            }
        }
    }
}
