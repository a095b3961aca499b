/*
 * One banner page. The banner calls createView first, then updateUI with that page's position and
 * item.
 */
package telvalio.main.weituo.com.tianchenglegou.widget.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * 轮播图的一页:建立视图并显示数据
 */
public interface Holder<T> {
    View createView(Context context);

    void updateUI(Context context, int position, T data);
}
