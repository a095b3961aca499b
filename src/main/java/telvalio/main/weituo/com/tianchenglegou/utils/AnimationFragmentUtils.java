/*
 * Runs an add-to-cart flight. initAnimation stores the target view. Each doAnim call then adds a
 * 60dp copy of an image to the window's decor view at the start point, moves it toward the
 * target's centre while shrinking it to 30% over 800 ms, and removes it afterwards. initAnimation
 * must run before doAnim, because doAnim reads the target's position and size.
 */
package telvalio.main.weituo.com.tianchenglegou.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 加入购物车动画:商品图片从点击处飞到购物车按钮
 */
public abstract class AnimationFragmentUtils extends FragmentUtils {

    private View mTarget;

    /**
     * @param target 动画终点(购物车按钮)
     */
    public void initAnimation(View target) {
        mTarget = target;
    }

    /**
     * @param drawable 飞行的图片
     * @param start    起点(窗口坐标)
     */
    public void doAnim(Drawable drawable, int[] start) {
        final ViewGroup root = (ViewGroup) getActivity().getWindow().getDecorView();
        final ImageView flyer = new ImageView(getActivity());
        // A new drawable from the ConstantState keeps the flyer's bounds apart from the view the
        // image came from. Without a ConstantState the original drawable is used as is, and a null
        // drawable gives an empty flyer.
        Drawable.ConstantState state = drawable == null ? null : drawable.getConstantState();
        flyer.setImageDrawable(state != null ? state.newDrawable() : drawable);
        // Converts 60dp to pixels: at density 2.0 the flyer is 120 by 120 pixels.
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        // The decor view is a FrameLayout, so these margins place the flyer's top-left corner at
        // the start point in window coordinates.
        lp.leftMargin = start[0];
        lp.topMargin = start[1];
        root.addView(flyer, lp);

        int[] end = new int[2];
        mTarget.getLocationInWindow(end);
        // The move ends at the target's centre. Example: a target at (600, 40) sized 100 by 80 and
        // a start of (100, 900) give a move of 600 + 50 - 100 = 550 across and 40 + 40 - 900 =
        // -820 vertically.
        AnimationSet set = new AnimationSet(true);
        // 平移在前:缩小不会缩短飞行距离
        set.addAnimation(new TranslateAnimation(0, end[0] + mTarget.getWidth() / 2 - start[0],
                0, end[1] + mTarget.getHeight() / 2 - start[1]));
        // This constructor scales about the flyer's top-left corner, so the image shrinks toward
        // that corner rather than its middle.
        set.addAnimation(new ScaleAnimation(1f, 0.3f, 1f, 0.3f));
        // The duration is set on the set, so both parts run together for 800 ms.
        set.setDuration(800);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画回调中不能直接移除视图
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        root.removeView(flyer);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        flyer.startAnimation(set);
    }
}
