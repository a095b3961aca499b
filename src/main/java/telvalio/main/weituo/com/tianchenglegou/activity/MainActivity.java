/*
 * Two-page main screen: a FragmentPagerAdapter holds the home and cart fragments, and two bottom
 * text buttons switch pages and show which one is current. A broadcast receiver lets other screens
 * switch the tab or refresh the cart. Tab ids arriving by intent or broadcast are mapped so that
 * only the cart id opens the cart page. Each created fragment is recorded in mPages so selection,
 * broadcasts and new intents can reload it. A static instance and the screen width are published
 * before the base onCreate runs the hooks, and an update check starts once setup ends.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.wt.framework.update.UpdateBean;
import com.wt.framework.update.UpdateDialog;
import com.wt.framework.update.WtUpdateAgent;
import com.wt.framework.utils.ActivityBaseUtils;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.fragment.CartFragment;
import telvalio.main.weituo.com.tianchenglegou.fragment.HomeFragment;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;
import telvalio.main.weituo.com.tianchenglegou.utils.FragmentUtils;

/**
 * 主界面:首页和购物车两页,底部按钮切换
 */
public class MainActivity extends ActivityUtils {

    /**
     * Pager indexes, which are also the indexes into mPages.
     */
    private static final int PAGE_HOME = 0;
    private static final int PAGE_CART = 1;
    /** 购物车的页签ID,其它页签ID都显示首页 */
    private static final int TAB_ID_CART = 3;

    /**
     * Most recently created instance, returned by getInstance.
     */
    private static MainActivity sInstance;
    /** 屏幕宽度(px) */
    public static int width;

    public ViewPager mViewPager;
    /**
     * Filled as the adapter instantiates pages; a slot stays null until its page exists.
     */
    private FragmentUtils[] mPages = new FragmentUtils[2];

    public static MainActivity getInstance() {
        return sInstance;
    }

    /**
     * The tab-index action switches to the tab id in its extra, where a missing id gives 0 and so
     * the home page; the other registered action, the cart update, reloads the cart page.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BROAD_KEY_HOME_TAB_INDEX.equals(intent.getAction())) {
                selectTab(intent.getIntExtra(BROAD_KEY_HOME_TAB_ID, 0));
            } else {
                restPage(PAGE_CART);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 页面创建前就要用到
        sInstance = this;
        // super.onCreate sets the layout and runs every init hook, so both statics have to be set
        // before it.
        width = getResources().getDisplayMetrics().widthPixels;
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        mViewPager = (ViewPager) getView(R.id.viewpager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than the cart page yields home, so with a count of 2, home is
                // page 0 and cart is page 1.
                return position == PAGE_CART ? new CartFragment() : new HomeFragment();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // 恢复时 FragmentManager 里的页面不经过 getItem
                Object page = super.instantiateItem(container, position);
                // The cast requires both page fragments to extend FragmentUtils.
                mPages[position] = (FragmentUtils) page;
                return page;
            }

            @Override
            public int getCount() {
                // The page count follows the slot array length, which is 2.
                return mPages.length;
            }
        });
        // Each page change recolors the buttons and reloads the page now shown.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showButtons(position);
                restPage(position);
            }
        });
    }

    @Override
    public void initViewData() {
        // Buttons start colored for home; selectTab then moves to the cart only if the launch
        // intent carries the cart tab id.
        showButtons(PAGE_HOME);
        selectTab(getIntent().getIntExtra(BROAD_KEY_HOME_TAB_ID, 0));
    }

    @Override
    public void initListener() {
        // this is passed as the click listener, and the clicks are handled in onClick below.
        getView(R.id.iv_main_btn1).setOnClickListener(this);
        getView(R.id.iv_main_btn4).setOnClickListener(this);
        IntentFilter filter = new IntentFilter(BROAD_KEY_HOME_TAB_INDEX);
        filter.addAction(BROAD_CHANNEL_UPDATE_CART);
        // From TIRAMISU on, a receiver registered at runtime must state whether it is exported;
        // not exported limits it to this app's broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public void initEnd() {
        // 后台检查更新
        WtUpdateAgent.update(this, new WtUpdateAgent.UpdateDialogShowListener() {
            @Override
            public void UpdateDialog(ActivityBaseUtils utils, UpdateBean updateBean) {
                UpdateDialog.show(utils, updateBean);
            }
        }, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent.
        setIntent(intent);
        selectTab(intent.getIntExtra(BROAD_KEY_HOME_TAB_ID, 0));
        // The page shown after selectTab receives the new intent; nothing happens if that page has
        // not been created yet.
        FragmentUtils page = mPages[mViewPager.getCurrentItem()];
        if (page != null) {
            page.updatePagerData(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Paired with registerReceiver in initListener, so the receiver does not outlive the
        // activity.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_main_btn1:
                mViewPager.setCurrentItem(PAGE_HOME);
                break;
            case R.id.iv_main_btn4:
                mViewPager.setCurrentItem(PAGE_CART);
                break;
        }
    }

    private void selectTab(int tabId) {
        // For example, tab id 3 opens page 1, while 0, 1 or any other id opens page 0.
        mViewPager.setCurrentItem(tabId == TAB_ID_CART ? PAGE_CART : PAGE_HOME);
    }

    /** 页面视图已建立时重新加载 */
    private void restPage(int position) {
        FragmentUtils page = mPages[position];
        if (page != null && page.getView() != null) {
            page.restPagerData();
        }
    }

    private void showButtons(int position) {
        // The current page's button gets the highlight color and the other gets dark gray; both
        // ids must be TextViews for the cast.
        getViewTv(R.id.iv_main_btn1).setTextColor(position == PAGE_HOME ? 0xffff6600 : Color.DKGRAY);
        getViewTv(R.id.iv_main_btn4).setTextColor(position == PAGE_CART ? 0xffff6600 : Color.DKGRAY);
    }
}
