/*
 * Factory the banner calls once for every page it builds, so each page gets its own Holder.
 */
package telvalio.main.weituo.com.tianchenglegou.widget.banner.holder;

/**
 * 为轮播图每一页创建 Holder
 */
public interface CBViewHolderCreator<H extends Holder<?>> {
    H createHolder();
}
