/*
 * Adapter that turns a list of LikeBean into cards with an image and a title. Tapping a bound card
 * opens ProductDetailActivity with the item's id parsed to a long. The list is held by reference,
 * so its contents drive getItemCount and binding. Callers that change it must notify the adapter,
 * as RecyclerView requires.
 */
package telvalio.main.weituo.com.tianchenglegou.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.activity.ProductDetailActivity;
import telvalio.main.weituo.com.tianchenglegou.bean.LikeBean;
import telvalio.main.weituo.com.tianchenglegou.utils.IConstantPool;

/**
 * 猜你喜欢:横向商品条,点击进入商品详情
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.LikeHolder> {

    /**
     * Used for inflation, image loading and starting the detail screen.
     */
    private Context mContext;
    /**
     * The list is stored as given, not copied.
     */
    private List<LikeBean> mData;

    public RecyclerViewAdapter(Context context, List<LikeBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public LikeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the view itself, while the parent still
        // supplies the layout params.
        return new LikeHolder(LayoutInflater.from(mContext).inflate(R.layout.view_like_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LikeHolder holder, int position) {
        final LikeBean bean = mData.get(position);
        // Strips literal "&nbsp;" entities, so "New&nbsp;Phone" becomes "NewPhone".
        holder.title.setText(bean.getTitle().replace("&nbsp;", ""));
        // The thumbnail comes from the upload base plus the item's thumb name and is scaled to 200
        // by 200 pixels. The loading drawable shows while waiting and on error.
        Picasso.with(mContext).load(String.format("%s%s%s", "http://shop.example/", "statics/uploads/", bean.getThumb()))
                .placeholder(R.drawable.ic_loading).error(R.drawable.ic_loading).resize(200, 200).into(holder.pic);
        // Each bind sets a new listener, replacing the recycled one, so a tap always uses the bean
        // bound at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                // The id string is parsed with Long.valueOf, so a non-numeric id throws
                // NumberFormatException when the card is tapped.
                intent.putExtra(IConstantPool.BUNDLE_KEY_SHOPPING_ID, Long.valueOf(bean.getId()));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the two child views so binding skips findViewById.
     */
    static class LikeHolder extends RecyclerView.ViewHolder {
        ImageView pic;
        TextView title;

        LikeHolder(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.iv_like_pic);
            title = (TextView) itemView.findViewById(R.id.tv_like_title);
        }
    }
}
