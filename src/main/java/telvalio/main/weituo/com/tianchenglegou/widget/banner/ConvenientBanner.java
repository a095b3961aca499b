/*
 * A RelativeLayout holding a ViewPager and, along its bottom, a LinearLayout row of dot images.
 * setPages installs an adapter that builds each page from a fresh Holder supplied by the creator,
 * and a tap on a page reports that page's position to the listener set with
 * setOnItemClickListener. The dots are rebuilt from scratch whenever the data, the dot images or
 * the selected page change, but only once setPageIndicator has supplied images. startTurning posts
 * a repeating Runnable that moves one page per period and wraps back to the first. The setters
 * return this so calls can be chained.
 */
package telvalio.main.weituo.com.tianchenglegou.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import telvalio.main.weituo.com.tianchenglegou.widget.banner.holder.CBViewHolderCreator;
import telvalio.main.weituo.com.tianchenglegou.widget.banner.holder.Holder;
import telvalio.main.weituo.com.tianchenglegou.widget.banner.listener.OnItemClickListener;

/**
 * 轮播图:ViewPager 显示各页,底部圆点指示当前页,可定时翻页
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /**
     * Each choice carries the RelativeLayout rule applied to the dot row, and ALIGN_PARENT_BOTTOM
     * is always added alongside it.
     */
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT(RelativeLayout.ALIGN_PARENT_LEFT),
        ALIGN_PARENT_RIGHT(RelativeLayout.ALIGN_PARENT_RIGHT),
        CENTER_HORIZONTAL(RelativeLayout.CENTER_HORIZONTAL);

        final int rule;

        PageIndicatorAlign(int rule) {
            this.rule = rule;
        }
    }

    private ViewPager mViewPager;
    private LinearLayout mIndicator;
    /**
     * Starts empty so that mTurning and updateIndicator work before setPages. setPages then stores
     * the caller's list object itself.
     */
    private List<T> mDatas = new ArrayList<>();
    private CBViewHolderCreator mCreator;
    private int[] mIndicatorIds;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Zero until startTurning sets it.
     */
    private long mTurningTime;

    private Runnable mTurning = new Runnable() {
        @Override
        public void run() {
            // With zero or one page there is nothing to turn to. Example with 3 pages: page 2
            // moves to (2 + 1) % 3 = 0.
            if (mDatas.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDatas.size());
            }
            // Reposts on every run, so turning goes on until the callback is removed; startTurning
            // removes it before posting again.
            postDelayed(this, mTurningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        // 8dp of padding around the dot row, which is 24 pixels at density 3.0.
        int padding = dp(8);
        mIndicator.setPadding(padding, padding, padding, padding);
        addView(mIndicator);
        // The dot row stays centred at the bottom until setPageIndicatorAlign is called again.
        setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Redraws the dots so the highlighted one follows every page change, including
                // those made by mTurning.
                updateIndicator();
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator creator, List<T> datas) {
        mCreator = creator;
        mDatas = datas;
        // Each call installs a new adapter over the current mDatas, so the pager builds its pages
        // again.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Unchecked cast. If the creator's holder expects a different item type than T,
                // updateUI fails at runtime with ClassCastException. A fresh holder is made for
                // every page, so a holder that keeps its view in a field stays tied to that one
                // page.
                Holder<T> holder = (Holder<T>) mCreator.createHolder();
                View view = holder.createView(getContext());
                holder.updateUI(getContext(), position, mDatas.get(position));
                view.setOnClickListener(new OnClickListener() {
                    // The listener is read at tap time, so one set after setPages still works for
                    // pages already built.
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // instantiateItem returns the page view itself, which is why isViewFromObject
                // compares with == and why this cast holds.
                container.removeView((View) object);
            }
        });
        updateIndicator();
        return this;
    }

    /**
     * @param ids 圆点图片:{未选中, 选中}
     */
    public ConvenientBanner setPageIndicator(int[] ids) {
        // ids[0] is the unselected image and ids[1] the selected one. An array shorter than two
        // throws ArrayIndexOutOfBoundsException in updateIndicator as soon as there is data.
        mIndicatorIds = ids;
        updateIndicator();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        // New params each call replace the old ones, so only the last chosen alignment applies.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(align.rule);
        mIndicator.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    /**
     * 翻页动画时长(毫秒)
     */
    public ConvenientBanner setScrollDuration(final int duration) {
        try {
            // Replaces ViewPager's private mScroller by reflection, so every page scroll,
            // including those from setCurrentItem in mTurning, lasts duration ms and decelerates.
            // The duration ViewPager passes is ignored. If the field cannot be found or set, the
            // error is only logged and the default speed remains.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mViewPager, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            Log.e("ConvenientBanner", "setScrollDuration " + e);
        }
        return this;
    }

    /**
     * 每隔 turningTime 毫秒翻到下一页
     */
    public ConvenientBanner startTurning(long turningTime) {
        mTurningTime = turningTime;
        // Clears any pending post first, so calling startTurning twice does not leave two turning
        // loops running at once.
        removeCallbacks(mTurning);
        // The first turn comes one full period after this call.
        postDelayed(mTurning, turningTime);
        return this;
    }

    private void updateIndicator() {
        mIndicator.removeAllViews();
        // Without dot images the row stays empty, since the old dots were already cleared above.
        if (mIndicatorIds == null) {
            return;
        }
        // Example: with 4 pages and page 2 selected, dots 0, 1 and 3 get ids[0] and dot 2 gets
        // ids[1].
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            // 3dp on each side, so neighbouring dots sit 6dp apart.
            dot.setPadding(dp(3), 0, dp(3), 0);
            dot.setImageResource(i == current ? mIndicatorIds[1] : mIndicatorIds[0]);
            mIndicator.addView(dot);
        }
    }

    private int dp(int value) {
        // The cast truncates: 3dp at density 1.5 is 4.5 and becomes 4 pixels.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
