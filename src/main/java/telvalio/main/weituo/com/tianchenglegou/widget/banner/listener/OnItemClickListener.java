/*
 * Receives the tapped page's position, counted from 0 in the list passed to setPages.
 */
package telvalio.main.weituo.com.tianchenglegou.widget.banner.listener;

/**
 * 轮播图点击
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
