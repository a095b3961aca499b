/*
 * Banner page that shows an image from a String URL. createView makes a centre-cropped ImageView
 * and keeps it, and updateUI has Picasso load the URL into it, showing the loading drawable while
 * waiting and also if loading fails.
 */
package telvalio.main.weituo.com.tianchenglegou.widget.banner.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import telvalio.main.weituo.com.tianchenglegou.R;

/**
 * 轮播图的一页:网络图片
 */
public class NetworkImageHolderView implements Holder<String> {

    /**
     * Holds only the last view created, so each instance serves one page. updateUI must follow
     * createView, because before that the target is null.
     */
    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return mImageView;
    }

    @Override
    public void updateUI(Context context, int position, String url) {
        Picasso.with(context).load(url).placeholder(R.drawable.ic_loading).error(R.drawable.ic_loading).into(mImageView);
    }
}
