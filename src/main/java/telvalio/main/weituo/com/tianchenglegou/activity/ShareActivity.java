/*
 * Shows a paged list of shared posts, either for one shop (when the intent carries a non-empty
 * shop id) or for all shops, and opens a user, product or post-detail screen from a tapped row.
 * getListInfo sends the request, and this activity receives both the success and the error
 * callbacks. Pull-down sets the page back to 1 and reloads, while pull-up asks for the next page
 * and appends it. mLoadDataType is set before each request, and the callbacks read it to decide
 * whether to clear the list and whether to step the page back. ContentAdapter draws rows straight
 * from mContentData, which onResponse fills.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.content.Intent;
import android.os.Handler;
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
import com.squareup.picasso.Picasso;
import com.wt.framework.adapter.CommonAdapter;
import com.wt.framework.adapter.ViewHolder;
import com.wt.framework.utils.LoadDataType;
import com.wt.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.bean.ShareBean;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;

public class ShareActivity extends ActivityUtils implements PullToRefreshBase.OnRefreshListener2, Response.Listener<String> {
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Page number sent with each list request. It starts at 1, goes back to 1 on pull-down and
     * goes up by one on pull-up; a pull-up that fails or finds no data takes it back.
     */
    private int mPager = 1;
    /**
     * Starts at FirstLoad so the first request shows the progress dialog and replaces the list.
     * The pull handlers change it before they call getListInfo, and the two response callbacks
     * read it.
     */
    private LoadDataType mLoadDataType = LoadDataType.FirstLoad;
    /**
     * The same list instance is handed to ContentAdapter, so onResponse changes what the list view
     * shows by clearing or appending here and then notifying the adapter.
     */
    private List<ShareBean> mContentData = new ArrayList<>();
    private ContentAdapter mContentAdapter;
    /**
     * Created in initBegin and used by refreshComplete, so it must exist before any response
     * arrives.
     */
    private Handler mHandler;

    @Override
    public int getContentView() {
        return R.layout.activity_share;
    }

    @Override
    public void initBegin() {
        super.initBegin();
        this.mHandler = new Handler();
    }

    @Override
    public void initView() {
        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);
        getViewTv(R.id.actionbar_tv_name).setText("\u55ee\u5355\u5206\u4eab");
        getView(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);

        mPullToRefreshListView = (PullToRefreshListView) getView(R.id.lv_content);
        mContentAdapter = new ContentAdapter(mContentData);
        mPullToRefreshListView.setAdapter(mContentAdapter);
        // BOTH turns on pull-down and pull-up, which call onPullDownToRefresh and
        // onPullUpToRefresh on this listener.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);

    }

    @Override
    public void initViewData() {
        getListInfo();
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
        }
    }

    /**
     * Only a first load or a refresh shows the blocking dialog; a pull-up relies on the list
     * footer instead. The same mPager value is sent to either endpoint.
     */
    private void getListInfo() {
        if (this.mLoadDataType == LoadDataType.FirstLoad || mLoadDataType == LoadDataType.RefreshLoad)
            showProgressDialog("\u8bf7\u7a0d\u7b49...");
        String shopID = getIntent().getStringExtra(BUNDLE_KEY_SD_SHOP_ID);
        // A missing or empty shop id extra falls through to the list for all shops.
        if (StringUtils.isNotEmpty(shopID)) {
            HttpService.getShopShaiDanList(shopID, mPager, this, this);
        } else {
            HttpService.getShaiDanList(mPager, this, this);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Going back to page 1 together with RefreshLoad makes onResponse clear the old rows
        // before it adds the new ones.
        this.mPager = 1;
        this.mLoadDataType = LoadDataType.RefreshLoad;
        getListInfo();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is raised before the request is sent. If the request fails or comes back empty
        // it is stepped back, so the next pull-up asks for the same page again. For example, with
        // page 2 loaded a pull-up asks for 3; an empty reply returns mPager to 2.
        this.mPager++;
        this.mLoadDataType = LoadDataType.MoreLoad;
        getListInfo();
    }

    /**
     * Closes the dialog at once and resets the pull header or footer 100 ms later through
     * mHandler, not inside the same callback.
     */
    private void refreshComplete() {
        dismissProgress();
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshListView.onRefreshComplete();
            }
        }, 100);
    }

    @Override
    public void onResponse(String response) {
        refreshComplete();
        try {
            // Any body shorter than 15 characters counts as no data. The list stays as it is, and
            // only a more-load steps the page back.
            if (response.length() < 15) {
                if (mLoadDataType == LoadDataType.MoreLoad)
                    this.mPager--;
                toast("\u6682\u65e0\u6570\u636e");
            } else {
                // A more-load skips the clear, so the new page is appended after the rows already
                // shown.
                if (this.mLoadDataType == LoadDataType.FirstLoad || mLoadDataType == LoadDataType.RefreshLoad)
                    this.mContentData.clear();
                TypeToken<List<ShareBean>> type = new TypeToken<List<ShareBean>>() {
                };
                // If the body is not a JSON array of ShareBean, Gson throws and control jumps to
                // the catch. A refresh may already have cleared the list by then, so the catch
                // still notifies the adapter to match.
                List<ShareBean> list = new Gson().fromJson(response, type.getType());
                this.mContentData.addAll(list);
                this.mContentAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            this.mContentAdapter.notifyDataSetChanged();
            Log.e(TAG, "onResponse \u89e3\u6790\u51fa\u9519" + e);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The page is stepped back only for a more-load, which mirrors the no-data branch in
        // onResponse.
        super.onErrorResponse(error);
        if (mLoadDataType == LoadDataType.MoreLoad)
            this.mPager--;
        refreshComplete();
    }

    private class ContentAdapter extends CommonAdapter implements View.OnClickListener {
        /**
         * Each row has three thumbnail slots, filled in order from the post's photo list.
         */
        private int[] shareImgs = {R.id.share_image1, R.id.share_image2, R.id.share_image3};

        public ContentAdapter(List data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareBean tmp = (ShareBean) this.mData.get(position);
            // Gets the row's holder, passing convertView so a recycled row can be reused with the
            // share list item layout.
            ViewHolder holder = ViewHolder.get(convertView, ShareActivity.this, R.layout.view_share_list_item);
            ImageView pic = holder.getView(R.id.share_icon);
            // The avatar address is a fixed base address, then the uploads folder, then the image
            // name. The placeholder and error use the same drawable, and the image is resized to
            // 120×120.
            Picasso.with(ShareActivity.this).load(String.format("%s%s%s", "http://shop.example/", "statics/uploads/", tmp.getImg())).placeholder(R.drawable.ic_loading).error(R.drawable.ic_loading).resize(120, 120).into(pic);
            ((TextView) holder.getView(R.id.share_user)).setText(tmp.getUsername());
            // Removes the literal "&nbsp;" entity from the title before it is shown.
            String title = tmp.getTitle().replace("&nbsp;", "");
            ((TextView) holder.getView(R.id.share_title)).setText(title);
            ((TextView) holder.getView(R.id.share_sub_title)).setText(tmp.getSd_content());
            ((TextView) holder.getView(R.id.share_time)).setText(mDateFormat2.format(Long.valueOf(Long.valueOf(tmp.getSd_time()) * 1000)));
            ((TextView) holder.getView(R.id.share_discuss_cnt)).setText(tmp.getSd_ping());
            // The photo names arrive as one semicolon-separated string.
            String photoList = tmp.getSd_photolist();
            if (StringUtils.isNotEmpty(photoList)) {
                String[] pictures = photoList.split(";");
                // For "a.jpg;b.jpg" the first two slots load those images and the third is hidden.
                // A fourth name or more is never shown.
                for (int i = 0; i < 3; i++) {
                    ImageView sharePic = holder.getView(shareImgs[i]);
                    // hide every slot without a picture, including ones left visible by a recycled row
                    if (pictures.length <= i) {
                        sharePic.setVisibility(View.GONE);
                        continue;
                    }
                    sharePic.setVisibility(View.VISIBLE);
                    Picasso.with(ShareActivity.this).load(String.format("%s%s%s", "http://shop.example/", "statics/uploads/", pictures[i])).placeholder(R.drawable.ic_loading).error(R.drawable.ic_loading).resize(120, 120).into(sharePic);
                }
            } else {
                // a post without photos hides the slots a recycled row may still show
                for (int id : shareImgs) {
                    holder.getView(id).setVisibility(View.GONE);
                }
            }

            // Each clickable view carries its row's bean as a tag, so the adapter's single onClick
            // can recover the data without knowing the position.
            pic.setTag(tmp);
            pic.setOnClickListener(this);
            holder.getView(R.id.share_title).setTag(tmp);
            holder.getView(R.id.share_title).setOnClickListener(this);
            holder.getView(R.id.share_area_info).setTag(tmp);
            holder.getView(R.id.share_area_info).setOnClickListener(this);
            return holder.getConverView();
        }

        @Override
        public void onClick(View v) {
            // Every branch reads the tag set in getView. The uid and id strings go through
            // Long.valueOf, which throws NumberFormatException if the text is not numeric.
            ShareBean tmpBean = (ShareBean) v.getTag();
            switch (v.getId()) {
                case R.id.share_icon:
                    Intent userIntent = new Intent(ShareActivity.this, UserParticipateActivity.class);
                    userIntent.putExtra(BUNDLE_KEY_PERSON_ID, Long.valueOf(tmpBean.getUid()));
                    userIntent.putExtra(BUNDLE_KEY_PERSON_ICON_URL, tmpBean.getImg());
                    userIntent.putExtra(BUNDLE_KEY_PERSON_NAME, tmpBean.getUsername());
                    startWindow(userIntent);
                    break;
                case R.id.share_title:
                    Intent goodsIntent = new Intent(ShareActivity.this, ProductDetailActivity.class);
                    goodsIntent.putExtra(BUNDLE_KEY_SHOPPING_ID, Long.valueOf(tmpBean.getId()));
                    startWindow(goodsIntent);
                    break;
                case R.id.share_area_info:
                    Intent detailIntent = new Intent(ShareActivity.this, ShareDetailActivity.class);
                    // Unlike the other two branches, the post id is passed as a string;
                    // ShareDetailActivity reads it back with getStringExtra.
                    detailIntent.putExtra(BUNDLE_KEY_ShareDetail_ID, tmpBean.getSd_id());
                    startWindow(detailIntent);
                    break;
            }
        }
    }
}
