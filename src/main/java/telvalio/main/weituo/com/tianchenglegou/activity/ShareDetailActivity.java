/*
 * Shows one shared post with its replies and lets the stored user post a reply. onResume fetches
 * the post every time the screen comes forward. The parsed ShareDetailBean fills the header
 * through updateViewData, replaces the reply list shown by ContentAdapter and sets a coloured
 * reply count. mDetailBean stays null until the first parse succeeds, so the click handlers and
 * sendDiscuss check it before use. A successful reply clears the input and fetches the post again,
 * which refreshes the list and the count.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.wt.framework.adapter.CommonAdapter;
import com.wt.framework.adapter.ViewHolder;
import com.wt.framework.utils.ImageLoaderUtils;
import com.wt.framework.utils.SharedPreferencesUtils;
import com.wt.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;
import telvalio.main.weituo.com.tianchenglegou.bean.ShareDetailBean;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;

public class ShareDetailActivity extends ActivityUtils {
    /**
     * Set only by a successful parse in getShareDetail. It stays null before that, and the header
     * taps and sendDiscuss test for this.
     */
    private ShareDetailBean mDetailBean;
    /**
     * Read once in initBegin from stored preferences; sendDiscuss takes the replying user's uid
     * from it.
     */
    private LoginData mLoginData;

    private ListView mLvContent;
    /**
     * Shared with ContentAdapter and replaced in full on each fetch.
     */
    private List<ShareDetailBean.HuifuBean> mHuifuBeanList = new ArrayList<>();
    private ContentAdapter mContentAdapter;
    /**
     * Five header photo slots, filled in order by updateViewData.
     */
    private int[] shareImgs = {R.id.share_image1, R.id.share_image2, R.id.share_image3, R.id.share_image4, R.id.share_image5};

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here, not in initViewData, reloads the post each time the screen returns to the
        // front, including after a screen opened from it closes.
        getShareDetail();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_share_detail;
    }

    @Override
    public void initBegin() {
        super.initBegin();
        mLoginData = (LoginData) SharedPreferencesUtils.getCurrentUserInfo();
    }

    @Override
    public void initView() {
        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);
        getViewTv(R.id.actionbar_tv_name).setText("\u55ee\u5355\u8be6\u60c5");
        getView(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);
        mLvContent = (ListView) getView(R.id.lv_huifu);
        mContentAdapter = new ContentAdapter(mHuifuBeanList);
        mLvContent.setAdapter(mContentAdapter);
    }

    @Override
    public void initListener() {
        getView(R.id.actionbar_btn_left).setOnClickListener(this);
        getView(R.id.share_detail_icon).setOnClickListener(this);
        getView(R.id.ll_productetail).setOnClickListener(this);
        getView(R.id.discuss_send).setOnClickListener(this);
    }

    private void getShareDetail() {
        showProgressDialog("\u8bf7\u7a0d\u7b49...");
        // The post id comes from the string extra that ShareActivity sets. This activity is passed
        // as the error listener.
        HttpService.getShaiDandetail(getIntent().getStringExtra(BUNDLE_KEY_ShareDetail_ID), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse " + response);
                dismissProgress();
                try {
                    // The steps run in order: header, then reply list, then count. An exception at
                    // any step is logged, and the views already updated keep their new content.
                    mDetailBean = new Gson().fromJson(response, ShareDetailBean.class);
                    updateViewData(mDetailBean);
                    mHuifuBeanList.clear();
                    mHuifuBeanList.addAll(mDetailBean.getHuifu());
                    mContentAdapter.notifyDataSetChanged();

                    // colour the comment count that follows the first character
                    SpannableString ss = new SpannableString(String.format("\u5171%d\u6761\u8bc4\u8bba", mHuifuBeanList.size()));
                    // The span starts after the first character and covers as many characters as
                    // the count has digits. With 12 replies it runs from index 1 to 3; with 0 it
                    // runs from 1 to 2, which covers the single digit.
                    if (mHuifuBeanList.size() != 0) {
                        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), 1, String.valueOf(mHuifuBeanList.size()).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    getViewTv(R.id.share_discuss_cnt).setText(ss);

                } catch (
                        Exception e
                        ) {
                    Log.e(TAG, "onResponse \u89e3\u6790\u51fa\u9519");
                }
            }
        }, this);
    }

    /**
     * Fills every header view from the post's shaidan part, so the bean must have been parsed
     * first. A null shaidan throws into the caller's catch.
     */
    private void updateViewData(ShareDetailBean bean) {
        ImageView pic = (ImageView) getView(R.id.share_detail_icon);
        ImageLoaderUtils.loaderDefaultPic(String.format("%s%s%s", "http://shop.example/", "statics/uploads/", bean.getShaidan().getImg()), pic);
        Picasso.with(this).load(String.format("%s%s%s", "http://shop.example/", "statics/uploads/", bean.getShaidan().getImg())).placeholder(R.drawable.ic_loading).error(R.drawable.ic_loading).resize(120, 120).into(pic);
        ((TextView) getView(R.id.share_detail_user)).setText(String.format("\u7528\u6237\u540d\uff1a%s", bean.getShaidan().getUsername()));
        String title = bean.getShaidan().getTitle().replace("&nbsp;", "");
        ((TextView) getView(R.id.share_goods)).setText(String.format("\u83b7\u5f97\u5546\u54c1\uff1a%s", title));
        ((TextView) getView(R.id.share_info1)).setText(String.format("\u5e78\u8fd0\u53f7\u7801\uff1a%s", bean.getShaidan().getQ_user_code()));
        ((TextView) getView(R.id.share_info2)).setText(String.format("\u672c\u671f\u53c2\u4e0e\uff1a%s", bean.getBenqicangyu()));
        ((TextView) getView(R.id.share_info3)).setText(String.format("\u63ed\u6653\u65f6\u95f4\uff1a%s", mDateFormat2.format(Long.valueOf(bean.getShaidan().getQ_end_time().replace(".", "")))));
        ((TextView) getView(R.id.share_title)).setText(bean.getShaidan().getSd_title());
        ((TextView) getView(R.id.share_time)).setText(mDateFormat2.format(Long.valueOf(Long.valueOf(bean.getShaidan().getSd_time()) * 1000)));
        ((TextView) getView(R.id.share_sub_title)).setText(bean.getShaidan().getSd_content());
        String photoList = bean.getShaidan().getSd_photolist();
        if (StringUtils.isNotEmpty(photoList)) {
            // Photo names are separated by semicolons and fill the slots in order, showing each
            // slot they use; photos beyond the five slots are not shown.
            String[] pictures = photoList.split(";");
            for (int i = 0; i < pictures.length && i < shareImgs.length; i++) {
                // Slots are only ever made visible here.
                ImageView sharePic = (ImageView) getView(shareImgs[i]);
                sharePic.setVisibility(View.VISIBLE);
                ImageLoaderUtils.loaderDefaultPic(String.format("%s%s%s", "http://shop.example/", "statics/uploads/", pictures[i]), sharePic);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The two header taps do nothing until the first fetch has set mDetailBean; the send and
        // back buttons always act.
        switch (v.getId()) {
            case R.id.share_detail_icon:
                if (mDetailBean != null) {
                    ShareDetailBean.ShaidanBean bean = mDetailBean.getShaidan();
                    Intent userIntent = new Intent(this, UserParticipateActivity.class);
                    // Long.valueOf throws NumberFormatException if the uid is not numeric.
                    userIntent.putExtra(BUNDLE_KEY_PERSON_ID, Long.valueOf(bean.getUid()));
                    userIntent.putExtra(BUNDLE_KEY_PERSON_ICON_URL, bean.getImg());
                    userIntent.putExtra(BUNDLE_KEY_PERSON_NAME, bean.getUsername());
                    startWindow(userIntent);
                }
                break;
            case R.id.ll_productetail:
                if (mDetailBean != null) {
                    Intent intent = new Intent(this, ProductDetailActivity.class);
                    intent.putExtra(BUNDLE_KEY_SHOPPING_ID, Long.valueOf(mDetailBean.getShaidan().getId()));
                    startWindow(intent);
                }
                break;
            case R.id.discuss_send:
                sendDiscuss();
                break;
            case R.id.actionbar_btn_left:
                windowRightOut();
                break;
        }
    }

    private void sendDiscuss() {
        // The input text is sent as typed. This method does not check for empty text.
        String discuss = getViewEt(R.id.discuss_input).getText().toString();
        if (this.mDetailBean == null) {
            toast("\u8bc4\u8bba\u6570\u636e\u5f02\u5e38,\u8bf7\u8fd4\u56de\uff01");
        } else {
            showProgressDialog("\u6b63\u5728\u8bc4\u8bba...");
            // The reply is tied to the shown post's sd_id and to the uid of the stored user.
            String sdID = mDetailBean.getShaidan().getSd_id();
            String uID = mLoginData.getUserInfo().getUid();

            HttpService.sendPinglun(sdID, uID, discuss, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgress();
                    try {
                        // Success means the body equals exactly the literal JSON text with state
                        // 0. Any other body counts as failure, including the same JSON with
                        // different spacing.
                        if ("{\"state\":0}".equals(response)) {
                            toast("\u8bc4\u8bba\u6210\u529f");
                            // Fetching again brings the new reply and the updated count into view.
                            // The input is cleared only on success, so failed text stays for a
                            // retry.
                            getShareDetail();
                            getViewEt(R.id.discuss_input).setText("");
                        } else {
                            toast("\u8bc4\u8bba\u5931\u8d25");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse \u89e3\u6790\u51fa\u9519");
                    }
                }
            }, this);
        }
    }

    /**
     * Draws the reply rows straight from mHuifuBeanList, which getShareDetail fills.
     */
    private class ContentAdapter extends CommonAdapter {
        public ContentAdapter(List data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareDetailBean.HuifuBean tmp = (ShareDetailBean.HuifuBean) mData.get(position);
            ViewHolder holder = ViewHolder.get(convertView, ShareDetailActivity.this, R.layout.view_record_detail_share_list_item);
            ((TextView) holder.getView(R.id.discuss_user)).setText(tmp.getUsername());
            ((TextView) holder.getView(R.id.discuss_content)).setText(tmp.getSdhf_content());
            ((TextView) holder.getView(R.id.discuss_time)).setText(mDateFormat2.format(Long.valueOf(Long.valueOf(tmp.getSdhf_time()) * 1000)));
            // Reply avatars go through the global ImageLoader instance, with the same base address
            // and uploads folder as the header images.
            ImageLoader.getInstance().displayImage(String.format("%s%s%s", "http://shop.example/", "statics/uploads/", tmp.getSdhf_img()), (ImageView) holder.getView(R.id.discuss_icon));
            return holder.getConverView();
        }
    }
}
