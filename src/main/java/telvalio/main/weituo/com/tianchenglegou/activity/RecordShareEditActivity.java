/*
 * Builds a share post from a title, a description and up to five images, then sends it to the
 * server. Images arrive one at a time through setCamaraResult, are stored in mBitmapList, and
 * appear in a grid that always ends with an add tile. Tapping the add tile opens a lazily created
 * camera/album popup, and the popup's buttons are handled in this activity's onClick. On publish,
 * the fields are checked in order, each bitmap is turned into a string inside a JSON array, and
 * the array is posted with the user id and a shop id taken from the launching intent.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.Response;
import com.wt.framework.adapter.CommonAdapter;
import com.wt.framework.adapter.ViewHolder;
import com.wt.framework.utils.ImageOptionsUtils;
import com.wt.framework.utils.SharedPreferencesUtils;
import com.wt.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;
import telvalio.main.weituo.com.tianchenglegou.widget.PopupSelectCameraWindow;

/**
 * 嗮单编辑页面
 */
public class RecordShareEditActivity extends ActivityUtils {
    /**
     * Grid whose adapter reads the same list as mBitmapList, so every append must be followed by
     * notifyDataSetChanged.
     */
    private GridView mGvContent;
    private ContentAdapter mContentAdapter;
    private List<Bitmap> mBitmapList = new ArrayList<>();
    private PopupSelectCameraWindow mPopupSelectCameraWindow;
    /**
     * Loaded in initBegin; publish reads its uid without a null check, so it assumes a user is
     * logged in.
     */
    private LoginData mLoginData;

    @Override
    public int getContentView() {
        return R.layout.activity_record_share_edit;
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
        getViewTv(R.id.actionbar_tv_name).setText("我要嗮单");
        getView(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);

        mGvContent = (GridView) getView(R.id.imageGroup);
        mContentAdapter = new ContentAdapter(mBitmapList);
        mGvContent.setAdapter(mContentAdapter);
    }

    @Override
    public void initListener() {
        getView(R.id.actionbar_btn_left).setOnClickListener(this);
        getView(R.id.order_publish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_btn_left:
                windowRightOut();
                break;
            case R.id.order_publish:
                // Checks run in order and only the first failure is shown: empty title, empty
                // description, description under 15 characters, no images. For example, a
                // 14-character description is rejected even when images are present.
                String order_name = getViewEt(R.id.order_name).getText().toString();
                String order_des = getViewEt(R.id.order_dec).getText().toString();
                if (StringUtils.isEmpty(order_name)) {
                    toast("标题不能为空");
                } else if (StringUtils.isEmpty(order_des)) {
                    toast("嗮单内容不能为空");
                } else if (order_des.length() < 15) {
                    toast("嗮单内容字符数不能少于15位！");
                } else if (mBitmapList.size() == 0) {
                    toast("请上传至少一张嗮单图片！");
                } else {
                    publish(order_name,order_des);
                }
                break;
            // The popup is built with this activity as its second argument, so its gallery, camera
            // and cancel clicks land here; the popup has always been created by the adapter before
            // any of these ids can be clicked.
            case R.id.mypersonalhome_userbgselect_gallery:
                mPopupSelectCameraWindow.dismiss();
                startUpAlbum();
                break;
            case R.id.mypersonalhome_userbgselect_camera:
                mPopupSelectCameraWindow.dismiss();
                startCamara();
                break;
            case R.id.mypersonalhome_userbgselect_cancel:
                mPopupSelectCameraWindow.dismiss();
                break;
        }
    }

    private void publish(String order_name, String order_des) {
        String uid = mLoginData.getUserInfo().getUid();
        String shopID = getIntent().getStringExtra(BUNDLE_KEY_SD_SHOP_ID);

        // One {"image": ...} object per bitmap, in list order; a bitmap whose put throws
        // JSONException is left out of the array rather than stopping the upload.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mBitmapList.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                object.put("image", ImageOptionsUtils.bitmapToString(mBitmapList.get(i)));
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showProgressDialog("正在嗮单,请稍等...");
        // The activity is passed as the last argument alongside the success listener.
        HttpService.publishShared(uid, shopID, order_name,order_des,jsonArray.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, "onResponse " + s);
                dismissProgress();
                try {
                    // The reply is compared as an exact string, not parsed, so any other body
                    // (even the same JSON with different spacing) falls through to the failure
                    // toast. A success toast is shown and the page is closed.
                    if ("{\"state\":0}".equals(s)) {
                        toast("嗮单成功");
                        windowRightOut();
                    } else if ("{\"state\":0}".equals(s)) {
                        toast("你已嗮过此单,不能继续嗮单啦.");
                    }  else {
                        toast("嗮单失败,请重试！");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onResponse 解析出错");
                }
            }
        }, this);
    }

    @Override
    public void setCamaraResult(Bitmap bitmap) {
        // Results from the camera or album flow are appended in arrival order; the grid's add tile
        // moves one place right.
        mBitmapList.add(bitmap);
        mContentAdapter.notifyDataSetChanged();
    }

    /**
     * 图片网格适配器，最后一项为添加图片按钮
     */
    private class ContentAdapter extends CommonAdapter implements View.OnClickListener {
        public ContentAdapter(List data) {
            super(data);
        }

        @Override
        public int getCount() {
            // One extra cell for the add tile. With 2 images the count is 3, and position 2 (equal
            // to mData.size()) becomes the add tile.
            return mData.size() + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(convertView, RecordShareEditActivity.this,
                    R.layout.view_image_item);
            // Cells are recycled, so both branches set the image and the enabled state. A disabled
            // view does not dispatch clicks, so a recycled cell that once held the add tile's
            // listener cannot open the popup from an image.
            if (position == mData.size()) {
                ((ImageView) holder.getView(R.id.iv_content)).setImageResource(R.drawable.yg_order_add_image);
                holder.getView(R.id.iv_content).setEnabled(true);
                holder.getView(R.id.iv_content).setOnClickListener(this);
            } else {
                Bitmap bitmap = (Bitmap) mData.get(position);
                ((ImageView) holder.getView(R.id.iv_content)).setImageBitmap(bitmap);
                holder.getView(R.id.iv_content).setEnabled(false);
            }
            return holder.getConverView();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_content:
                    // The limit is checked when the add tile is tapped, not when an image arrives.
                    // With 4 images the popup still opens; once the fifth is added, the next tap
                    // shows the limit toast.
                    if (mData.size() > 4) {
                        toast("最多上传5张");
                    } else {
                        if (mPopupSelectCameraWindow == null) {
                            mPopupSelectCameraWindow = new PopupSelectCameraWindow(RecordShareEditActivity.this,
                                    RecordShareEditActivity.this);
                        }
                        mPopupSelectCameraWindow.showAtLocation(RecordShareEditActivity.this.getView(R.id.main),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    break;
            }
        }
    }
}
