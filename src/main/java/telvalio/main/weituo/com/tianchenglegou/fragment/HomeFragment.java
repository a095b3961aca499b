/*
 * Drives the home screen: an ad carousel, a row of digits derived from the clock, up to four
 * "newest reveal" slots with live countdowns, and a paged goods grid with five sort tabs copied
 * into a sticky bar. loadData sends separate Volley requests for slides, the not-open list (which
 * then requests the newest-open list) and a goods page, and each success path ends in
 * refreshComplete. The shared fields mLoadDataType and mPageIndex decide whether a goods response
 * replaces or extends the grid. A 50 ms CountDownTimer repaints slot text from mNewestOpenData,
 * while a 15 s java.util.Timer posts to the main-thread handler to reload that list.
 */
package telvalio.main.weituo.com.tianchenglegou.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;
import com.wt.framework.adapter.BannerAdapter;
import com.wt.framework.adapter.CommonAdapter;
import com.wt.framework.adapter.ViewHolder;
import com.wt.framework.utils.ImageLoaderUtils;
import com.wt.framework.utils.LoadDataType;
import com.wt.framework.utils.SharedPreferencesUtils;
import com.wt.framework.utils.StringUtils;
import com.wt.framework.utils.VolleyUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.activity.DiscoverActivity;
import telvalio.main.weituo.com.tianchenglegou.activity.LoginActivity;
import telvalio.main.weituo.com.tianchenglegou.activity.MainActivity;
import telvalio.main.weituo.com.tianchenglegou.activity.ProductDetailActivity;
import telvalio.main.weituo.com.tianchenglegou.activity.RechargeActivity;
import telvalio.main.weituo.com.tianchenglegou.activity.RecruitUpgradeActivity;
import telvalio.main.weituo.com.tianchenglegou.activity.SearchActivity;
import telvalio.main.weituo.com.tianchenglegou.activity.UserSignInActivity;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;
import telvalio.main.weituo.com.tianchenglegou.bean.NewestOpenBean;
import telvalio.main.weituo.com.tianchenglegou.bean.NotOpenBean;
import telvalio.main.weituo.com.tianchenglegou.bean.TabIndexAdBean;
import telvalio.main.weituo.com.tianchenglegou.bean.TabIndexChild;
import telvalio.main.weituo.com.tianchenglegou.bean.TabIndexChildBean;
import telvalio.main.weituo.com.tianchenglegou.utils.ActiveUtils;
import telvalio.main.weituo.com.tianchenglegou.utils.AnimationFragmentUtils;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;
import telvalio.main.weituo.com.tianchenglegou.widget.banner.ConvenientBanner;
import telvalio.main.weituo.com.tianchenglegou.widget.banner.holder.CBViewHolderCreator;
import telvalio.main.weituo.com.tianchenglegou.widget.banner.holder.NetworkImageHolderView;
import telvalio.main.weituo.com.tianchenglegou.widget.banner.listener.OnItemClickListener;

/**
 * 功能:首页
 */
public class HomeFragment extends AnimationFragmentUtils implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, Response.ErrorListener {

	/**
	 * Log tag used by the grid adapter's getView.
	 */
	private String TAG = HomeFragment.class.getSimpleName();
	private PullToRefreshScrollView mPullToRefreshScrollView;
	private LinearLayout mHomeHeader,mGoodsLayoutTop2;
	private LinearLayout mTotalReg;
	private BannerAdapter mBannerAdapter;
	/**
	 * Source list for the carousel; carousel clicks index it by page position, so it must stay in
	 * the same order as networkImages.
	 */
	private List<TabIndexAdBean.ListItemsEntity> mAdData = new ArrayList<>();
	/**
	 * Shared by loadNotOpen (clears and refills it), updateNewestOpenList (appends to it), the
	 * countdown ticker (reads the first four) and the four slot click cases (indexes 0 to 3).
	 */
	private List<NewestOpenBean.ListItemsBean> mNewestOpenData = new ArrayList<>();
	
	private ContentAdapter mContentAdapter; // 商品内容重用适配器
	private List<TabIndexChildBean> mContentData = new ArrayList<>(); // 商品内容数据
	private GridView mGvContent; // 商品内容GridView
	
	/**
	 * Read by sendContentList and updateContentList: FirstLoad and RefreshLoad replace the grid
	 * contents, MoreLoad appends to them.
	 */
	private LoadDataType mLoadDataType = LoadDataType.FirstLoad; // 请求类型:首次加载,刷新,加载更多
	/**
	 * Page sent with each goods request; sort changes and pull-down reset it to 1, pull-up
	 * increments it.
	 */
	private int mPageIndex = 1; // 默认页码
	/**
	 * Sort parameter passed to HttpService.getTypeList; each sort tab case in onClick sets its own
	 * value before reloading.
	 */
	private int mCondition = 10; // 默认条件值
	
	/**
	 * Countdown window of 30 minutes, 1,800,000 ms: a slot shows a countdown only when its end
	 * time is closer than this, otherwise "正在计算...".
	 */
	long lottery = 30 * 60 * 1000;
	/**
	 * Cleared on every not-open response, together with mNewestOpenData.
	 */
	private HashMap<Integer, Boolean> mCountDownMap = new HashMap<Integer, Boolean>();
	
	private ConvenientBanner convenientBanner;
	
	/**
	 * Image URLs rebuilt from mAdData by initBanner, one per ad in the same order.
	 */
	private List<String> networkImages = new ArrayList<>();

	/**
	 * Price-sort direction toggle; it starts false, so the first tap on the price tab makes it
	 * true and selects the ascending branch.
	 */
	private boolean isUpOrDown;

	/**
	 * Created in initView and cancelled in onDestroy.
	 */
	public Timer timer;

	// 定时刷新即将揭晓数据
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// TimerTask.run executes on the Timer's own thread, so it only posts a message and
			// leaves the reload to the handler.
			Message message = new Message();
			// The code the handler checks for; onDestroy removes pending messages with this same
			// code.
			message.what = 2;
			handler.sendMessage(message);
		}
	};

	/**
	 * Created during field initialization without a Looper argument, so it binds to the
	 * constructing thread's Looper, and loadNotOpen therefore runs on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				loadNotOpen();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// start turning
		if (mBannerAdapter != null)
			mBannerAdapter.startTurning();
		// Pages the carousel every 5000 ms; convenientBanner is assigned in initView, so this
		// relies on initView having run before the first resume.
		convenientBanner.startTurning(5000);
	}

	@Override
	public void onPause() {
		super.onPause();
		// stop turning
		if (mBannerAdapter != null)
			mBannerAdapter.stopTurning();
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_home;
	}

	ActiveUtils mUtils;
	/**
	 * Updated on every scroll event and used as the scroll target when the sticky bar is visible,
	 * so it stays 0 until the first scroll.
	 */
	private int mHeaderHeight;
	@Override
	public void initBegin() {	
		// Helper whose insert method stores a goods bean when the add-to-cart button in the grid
		// is tapped.
		mUtils = new ActiveUtils(MainActivity.getInstance());		
		// The view handed to initAnimation is looked up in the hosting activity, not in this
		// fragment's layout.
		initAnimation(getActivity().findViewById(R.id.iv_main_btn4));
	}

	@Override
	public void initView() {
		convenientBanner = (ConvenientBanner) getView(R.id.convenientBanner);
		mTotalReg = (LinearLayout) getView(R.id.ll_total_reg);
		mHomeHeader = (LinearLayout) getView(R.id.ll_home_header);
		mPullToRefreshScrollView = (PullToRefreshScrollView) getView(R.id.home_scrollView);
		mGoodsLayoutTop2 = (LinearLayout) getView(R.id.home_goods_class_layout_top2);
		mGvContent = (GridView) getView(R.id.home_goods_list);

		// 设置下拉刷新模式
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// BOTH mode routes pull-down to onPullDownToRefresh and pull-up to onPullUpToRefresh.
		mPullToRefreshScrollView.setOnRefreshListener(this);
		
		mPullToRefreshScrollView.getRefreshableView().setOnScrollChangeListener(new MyScrollView.OnScrollChangeListener() {
			@Override
			public void OnScrollChange(View v, int scrollTop) {
				mHeaderHeight = mHomeHeader.getHeight();
				// Shows the sticky copy of the sort bar once the scroll offset passes the header;
				// with a 600 px header, an offset of 601 shows it and an offset of 600 hides it.
				if (scrollTop > mHeaderHeight) {
					mGoodsLayoutTop2.setVisibility(View.VISIBLE);
					getView(R.id.home_goods_class_layout_line2).setVisibility(View.VISIBLE);
				} else {
					mGoodsLayoutTop2.setVisibility(View.INVISIBLE);
					getView(R.id.home_goods_class_layout_line2).setVisibility(View.INVISIBLE);
				}
			}
		});

		// The adapter holds the same mContentData instance, so clearing or adding to that list
		// followed by notifyDataSetChanged redraws the grid.
		mContentAdapter = new ContentAdapter(mContentData);
		mGvContent.setAdapter(mContentAdapter);

		//计时
		timer = new Timer();
		// First run after 15 s, then every 15 s until the timer is cancelled.
		timer.schedule(task, 15000, 15000);

	}
	
	@Override
	public void initListener() {
		getView(R.id.iv_search).setOnClickListener(this);
		getView(R.id.home_zhigou).setOnClickListener(this); // 点击事件直购商城
		getView(R.id.home_shiyuan).setOnClickListener(this); //点击事件个人中心
		getView(R.id.home_xiangou).setOnClickListener(this); // 升级成为志愿者
		getView(R.id.home_discover).setOnClickListener(this); // 发现
		getView(R.id.home_recharge).setOnClickListener(this); // 充值
		getView(R.id.home_iv_new_go).setOnClickListener(this);

		//*************************************************************************
		getView(R.id.home_goods_order_announce_time).setOnClickListener(this);
		getView(R.id.home_goods_order_favorate).setOnClickListener(this);
		getView(R.id.home_goods_order_sale_time).setOnClickListener(this);
		getView(R.id.home_goods_order_value_low2high).setOnClickListener(this);
		getView(R.id.home_goods_order_value_high2low).setOnClickListener(this);
		mGoodsLayoutTop2.findViewById(R.id.home_goods_order_announce_time).setOnClickListener(this);
		mGoodsLayoutTop2.findViewById(R.id.home_goods_order_favorate).setOnClickListener(this);
		mGoodsLayoutTop2.findViewById(R.id.home_goods_order_sale_time).setOnClickListener(this);
		mGoodsLayoutTop2.findViewById(R.id.home_goods_order_value_low2high).setOnClickListener(this);
		mGoodsLayoutTop2.findViewById(R.id.home_goods_order_value_high2low).setOnClickListener(this);
		//*************************************************************************

		//*************************************************************************
		getView(R.id.ll_newest_open1).setOnClickListener(this);
		getView(R.id.ll_newest_open2).setOnClickListener(this);
		getView(R.id.ll_newest_open3).setOnClickListener(this);
		getView(R.id.ll_newest_open4).setOnClickListener(this);
		//*************************************************************************
	}

	@Override
	public void initEnd() {
		// Starts the network loads, then the repeating ticker that repaints the slot countdowns.
		loadData();
		// 默认定时逻辑
		mCountDownTimer.start();
	}

	@Override
	public void restPagerData() {
		// 先清理一下缓存
		VolleyUtils.clearCacheDir();
		ImageLoaderUtils.clearPicCache();
		// Clears the Volley and image caches first, then puts the scroll view into its pull-down
		// refreshing state.
		mPullToRefreshScrollView.setPullDownToRefreshing(true);
	}

	@Override
	public void updatePagerData(Intent data) {

	}
	
	@Override
	public void onClick(View v) {
		// Read once per click, but only the home_shiyuan case uses it; the recharge case reads the
		// user info again.
		LoginData mLoginData = (LoginData) SharedPreferencesUtils.getCurrentUserInfo();
		switch (v.getId()) {
			case R.id.iv_search:
				startWindow(SearchActivity.class);	
				break;
			case R.id.home_zhigou:// 点击直购商城事件
				// Opens MainActivity on the tab given by TAG_Window_All, with this channel name as
				// an extra.
				skipAllWindow("直购商城",TAG_Window_All);
	            break;
	        case R.id.home_shiyuan:// 进入会员中心-弹窗
				if (mLoginData != null && mLoginData.getUserInfo() != null) {
				startWindow(UserSignInActivity.class);
				} else {
					startWindow(LoginActivity.class);
				}
	            break;

	        case R.id.home_xiangou:// 跳转到志愿者
				startWindow(RecruitUpgradeActivity.class);
	            break;
	        case R.id.home_discover:// 发现
				startWindow(DiscoverActivity.class);
				break;
			case R.id.home_recharge:// 充值
				LoginData loginData = (LoginData) SharedPreferencesUtils.getCurrentUserInfo();
				if (loginData != null && loginData.getUserInfo() != null) {
					startWindow(RechargeActivity.class);
				}else {
					toast("请先登录");
					startWindow(LoginActivity.class);
					// After the login screen is started, the host MainActivity's pager is switched
					// to page 0 after 100 ms; this cast assumes the fragment sits in MainActivity.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							MainActivity mct = (MainActivity) getActivity();
							mct.mViewPager.setCurrentItem(0);
						}
					},100);
				}
				break;
			case R.id.home_iv_new_go: //更多即将揭晓
				// Opens MainActivity on tab id 2 with an empty channel name.
				skipAllWindow("",2);
				break;
			//**************************************
			case R.id.ll_newest_open1: // 最新揭晓
				// The size check makes a tap on a slot do nothing until that index has data;
				// Long.valueOf throws NumberFormatException if the id is not numeric.
				if (mNewestOpenData.size() > 0) {
					NewestOpenBean.ListItemsBean bean = mNewestOpenData.get(0);
					Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
					intent.putExtra(BUNDLE_KEY_SHOPPING_ID, Long.valueOf(bean.getId()));
					startWindow(intent);
				}
				break;
			case R.id.ll_newest_open2: // 最新揭晓
				if (mNewestOpenData.size() > 1) {
					NewestOpenBean.ListItemsBean bean = mNewestOpenData.get(1);
					Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
					intent.putExtra(BUNDLE_KEY_SHOPPING_ID, Long.valueOf(bean.getId()));
					startWindow(intent);
				}
				break;
			case R.id.ll_newest_open3: // 最新揭晓
				if (mNewestOpenData.size() > 2) {
					NewestOpenBean.ListItemsBean bean = mNewestOpenData.get(2);
					Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
					intent.putExtra(BUNDLE_KEY_SHOPPING_ID, Long.valueOf(bean.getId()));
					startWindow(intent);
				}
				break;
			case R.id.ll_newest_open4: // 最新揭晓
				if (mNewestOpenData.size() > 3) {
					NewestOpenBean.ListItemsBean bean = mNewestOpenData.get(3);
					Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
					intent.putExtra(BUNDLE_KEY_SHOPPING_ID, Long.valueOf(bean.getId()));
					startWindow(intent);
				}
				break;
			//**************************************

			//**************************************
			case R.id.home_goods_order_announce_time: // 最新上架
				// Resets the price arrow to neutral in both bars, stores this tab's sort value and
				// reloads from page 1 with tab 0 selected.
				getViewIv(R.id.iv_show_price).setImageResource(R.drawable.up_down);
				ImageView im1 = (ImageView) getView(R.id.home_goods_class_layout_top2).findViewById(R.id.iv_show_price);
				im1.setImageResource(R.drawable.up_down);
				mCondition = 30;
				updateOrder(0);
				break;
			case R.id.home_goods_order_favorate: // 库存从多到少
				getViewIv(R.id.iv_show_price).setImageResource(R.drawable.up_down);
				ImageView im2 = (ImageView) getView(R.id.home_goods_class_layout_top2).findViewById(R.id.iv_show_price);
				im2.setImageResource(R.drawable.up_down);
				mCondition = 20;
				updateOrder(1);
				break;
			case R.id.home_goods_order_sale_time: // 期号由大到小
				getViewIv(R.id.iv_show_price).setImageResource(R.drawable.up_down);
				ImageView im3 = (ImageView) getView(R.id.home_goods_class_layout_top2).findViewById(R.id.iv_show_price);
				im3.setImageResource(R.drawable.up_down);
				mCondition = 40;
				updateOrder(2);
				break;
			case R.id.home_goods_order_value_low2high: // 金额升序/降序切换
				// The first tap sets the flag to true and uses condition 50 with the up icon; the
				// next tap sets it to false and uses 60 with the down icon.
				isUpOrDown = !isUpOrDown;
				if (isUpOrDown){
					getViewIv(R.id.iv_show_price).setImageResource(R.drawable.home_up);
					ImageView im4 = (ImageView) getView(R.id.home_goods_class_layout_top2).findViewById(R.id.iv_show_price);
					im4.setImageResource(R.drawable.home_up);
					mCondition = 50;
					updateOrder(3);
				}else{
					getViewIv(R.id.iv_show_price).setImageResource(R.drawable.home_down);
					ImageView im4 = (ImageView) getView(R.id.home_goods_class_layout_top2).findViewById(R.id.iv_show_price);
					im4.setImageResource(R.drawable.home_down);
					mCondition = 60;
					updateOrder(4);
					// updateOrder(4) selects the last tab, so the price tab at index 3 is selected
					// again afterwards to keep it highlighted.
					changeOrdersTab(3);
				}
				break;
			case R.id.home_goods_order_value_high2low: // 金额降序排列
				// This tab shares condition 60 with the descending price case but leaves the arrow
				// icon and isUpOrDown unchanged.
				mCondition = 60;
				updateOrder(4);
				break;
			//**************************************

			default:
				break;
		}
	}

	/**
	 * Resets to FirstLoad on page 1 so that the response replaces the grid, and marks the tab at
	 * index in both bars before sending the request.
	 */
	private void updateOrder(int index) {
		mLoadDataType = LoadDataType.FirstLoad;
		mPageIndex = 1;
		changeOrdersTab(index);
		getContentList();
		// If the sticky bar is showing, scrolls back so the top of the grid sits at the header's
		// height instead of jumping to the very top.
		if (mGoodsLayoutTop2.getVisibility() == View.VISIBLE)
			mPullToRefreshScrollView.getRefreshableView().scrollToY(mHeaderHeight);
	}

	/**
	 * 排序标签选中状态，两个排序栏同步
	 */
	private void changeOrdersTab(int index) {
		// The array order defines the tab indexes 0 to 4 that updateOrder and onClick pass in.
		int[] ids = {R.id.home_goods_order_announce_time, R.id.home_goods_order_favorate, R.id.home_goods_order_sale_time,
				R.id.home_goods_order_value_low2high, R.id.home_goods_order_value_high2low};
		for (int i = 0; i < ids.length; i++) {
			getView(ids[i]).setSelected(i == index);
			mGoodsLayoutTop2.findViewById(ids[i]).setSelected(i == index);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the ticker, the 15 s timer and any queued reload message, so none of them runs
		// after the fragment is destroyed.
		mCountDownTimer.cancel();
		timer.cancel();
		handler.removeMessages(2);
	}

	/**
	 * 1.点击直购商城跳转到商品列表中所有商品
	 * 2.点击更多轮播的即将揭晓的商品。
	 */
	private void skipAllWindow(String channelName,int tap) {
		// MainActivity receives the tab id and channel name as intent extras.
		Intent intent = new Intent(getContext(),MainActivity.class);
		intent.putExtra(BROAD_KEY_HOME_TAB_ID,tap); // 传递参数
		intent.putExtra(BROAD_KEY_ALL_Channel_Name,channelName);
		startActivity(intent);
	}
	/**=============== 数据加载 =============*/
	private void loadData() {
		// The requests run independently and their responses can arrive in any order; failures
		// from any of them go to onErrorResponse.
		getBannerData();
		initTotalReg();
		loadNotOpen();
		getContentList();
	}

	/**初始化本站注册统计:时间轴*/
	private void initTotalReg() {
		// 时间戳 == 给计数器用的
		String timer = String.valueOf(System.currentTimeMillis() / 10000);
		// 从第3位开始截取
		String total = timer.substring(3, timer.length());
		// 刷新动态添加时先清理一把
		mTotalReg.removeAllViews();

		// The digits come from currentTimeMillis / 10000 with the first three characters dropped;
		// for example, 1234567890123 ms gives 123456789, which becomes "456789", so six digit
		// views are added.
		for (int i = 0; i < total.length(); i++) {
			String number = String.valueOf(total.charAt(i));
			// Inflates one item view per digit character.
			View inflate = View.inflate(getContext(), R.layout.view_home_magic_item, null);
			((TextView) inflate.findViewById(R.id.tv_number)).setText(number);
			mTotalReg.addView(inflate);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down reloads everything from page 1 and marks the goods response to replace the
		// grid.
		mLoadDataType = LoadDataType.RefreshLoad;
		mPageIndex = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		System.gc();
		mLoadDataType = LoadDataType.MoreLoad;
		// Pull-up moves to the next page and calls loadData, so the banner and slots are reloaded
		// too, but the goods response is appended.
		mPageIndex++;
		loadData();
	}
	/**请求返回则刷新成功,需关闭进度*/
	private void refreshComplete() {
		dismissProgress();
		// Hides the progress dialog at once and ends the pull indicator 100 ms later using the
		// base class's mHandler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshScrollView.onRefreshComplete();
			}
		}, 100);
	}

	/**=============== 轮播图 =============*/
	private void initBanner() {
		// Rebuilt on each update so that carousel page positions line up with mAdData indexes used
		// by the click listener.
		networkImages.clear();
		for (int i = 0; i < mAdData.size(); i++) {
			networkImages.add(mAdData.get(i).getSrc());
		}
		convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
			@Override
			public NetworkImageHolderView createHolder() {
				return new NetworkImageHolderView();
			}
		}, networkImages)
		.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
		.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
		.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Looks up the ad by page position and passes its shop_id, parsed as a long, to
				// the detail screen.
				TabIndexAdBean.ListItemsEntity bean = mAdData.get(position);
				Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
				intent.putExtra(BUNDLE_KEY_SHOPPING_ID, Long.valueOf(bean.getShop_id()));
				startWindow(intent);
			}
		}).setScrollDuration(2000);
	}

	public void getBannerData() {
		if (mLoadDataType == LoadDataType.FirstLoad) {
		}
		// Every load type sends the same slides request.
		sendBannerData();
	}

	private void sendBannerData() {
		HttpService.getSlidesList(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Ends the refresh indicator before parsing, so it ends even if parsing throws.
				refreshComplete();
                try {
                    if (!StringUtils.isEmpty(response)) {
                        Gson mGson = new Gson();
                        TabIndexAdBean bean = mGson.fromJson(response,TabIndexAdBean.class);
                        // This local list hides the field of the same name; the field changes only
                        // through updateBanner, so an empty or missing list keeps the old
                        // carousel.
                        List<TabIndexAdBean.ListItemsEntity> mAdData = bean.getListItems();
						int size = 0;
						if (mAdData != null){
							size = mAdData.size();
						}
						Log.e("","banner"+size);
						if (size > 0){
							updateBanner(mAdData);
						}
                    }
                } catch (Exception e) {
                    Log.e("error", "解析错误 " + e.getLocalizedMessage());
                }
            }
		}, this);
	}

	private void updateBanner(List<TabIndexAdBean.ListItemsEntity> data) {
		if (data != null && data.size() > 0) {
			mAdData.clear();
			mAdData.addAll(data);
			initBanner();
		}
	}
	/**=============== 最新揭晓 =============*/
	private void loadNotOpen(){
		if (LoadDataType.FirstLoad == mLoadDataType){
		}
		HttpService.getNotOpenList(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The list is cleared here on every load (the goods list's load-more and the timer
				// too), before the newest-open request is even sent. Volley delivers responses on
				// the main thread, so the not-open entries parsed below are always added before
				// updateNewestOpenList appends the newest-open entries behind them.
				mNewestOpenData.clear();
				mCountDownMap.clear();
				// Requests the newest-open list on every not-open response, even when the not-open
				// payload is an error or cannot be parsed.
				getNewestOpenList();
                // A payload containing the error marker skips parsing, leaving only the
                // newest-open items to fill the slots.
                if (!response.contains("{\"error\":\"-1\"}") && !StringUtils.isEmpty(response)) {
					try {
						Gson mGson = new Gson();
						Type type = new TypeToken<List<NotOpenBean>>() {
						}.getType();
						List<NotOpenBean> list = mGson.fromJson(response,type);
						if (list.size() > 0) {
							for (int i = 0; i < list.size(); i++) {
								NotOpenBean bean = list.get(i);
								long times = bean.getTimes();
								// times is treated as seconds remaining: with times 90, the end
								// becomes now + 90,000 ms, and it is stored as a digit string for
								// the ticker to parse.
								long endTime = System.currentTimeMillis() + (times * 1000L);
								mNewestOpenData.add(new NewestOpenBean.ListItemsBean(bean.getQishu(),
										bean.getThumb(),bean.getId(),bean.getTitle(),""+endTime,bean.getMoney()));
							}
							// Reverses the not-open items that were just added; newest-open items
							// are appended after them later.
							Collections.reverse(mNewestOpenData);
						}
					} catch (Exception e) {
						Log.e("error", "解析错误 " + e.getLocalizedMessage());
					}
				}
			}
		}, this);
	}

	private void getNewestOpenList() {
		sendNewestOpenList();
	}

	private void sendNewestOpenList() {
		HttpService.getNewestOpenList(0,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Ends the refresh indicator here as well; the not-open response path does not
				// call it.
				refreshComplete();
				try {
					if (!StringUtils.isEmpty(response)) {
						Gson mGson = new Gson();
						NewestOpenBean openBean = mGson.fromJson(response,NewestOpenBean.class);
						updateNewestOpenList(openBean);
					}
				} catch (Exception e) {
					Log.e("error", "解析错误 " + e.getLocalizedMessage());
				}
			}
		}, this);
	}
	/**
	 * Items are appended until the list holds more than three; with 2 not-open items and 5 newest
	 * items, two are added and the loop stops at 4. If the list already holds 4, one more item is
	 * still added first.
	 */
	private void updateNewestOpenList(NewestOpenBean bean) {
		List<NewestOpenBean.ListItemsBean> listItems = bean.getListItems();
		// When the response has no items, neither the slot contents nor their visibility are
		// touched, so the previous display remains.
		if (listItems != null && listItems.size() > 0) {
			for (int i = 0; i < listItems.size(); i++) {
				NewestOpenBean.ListItemsBean entity = listItems.get(i);
				mNewestOpenData.add(entity);
				if (mNewestOpenData.size() > 3){
					break;
				}
			}
			// Fills at most four slots, with a title of the form "(第期号期)title" and a thumbnail
			// loaded from the server's uploads path, resized to a quarter of the screen width.
			for (int i = 0; i < mNewestOpenData.size() && i < ll_newests.length; i++) {
				NewestOpenBean.ListItemsBean listItemsBean = mNewestOpenData.get(i);
				// The "&nbsp;" entities are stripped from the title before display.
				String title = listItemsBean.getTitle().replace("&nbsp;", "");
				((TextView) getView(tv_newests_title[i])).setText(String.format("(第%s期)%s", listItemsBean.getQishu(), title));
				Picasso.with(getContext()).load(String.format("%s%s%s", "http://shop.example/", "statics/uploads/", listItemsBean.getThumb())).placeholder(R.drawable.ic_loading).error(R.drawable.ic_loading).resize(MainActivity.width/4,MainActivity.width/4).into((ImageView) getView(iv_newests[i]));
			}
            // Slots with an index past the end of the list are hidden, the others shown.
            for (int i = 0; i < ll_newests.length; i++) {
                if (mNewestOpenData.size() - 1 < i) {
                    getView(ll_newests[i]).setVisibility(View.GONE);
                } else {
                    getView(ll_newests[i]).setVisibility(View.VISIBLE);
                }
            }
		}
	}
	//最新揭晓中的一些参数
	private int[] ll_newests = {R.id.ll_newest_open1, R.id.ll_newest_open2, R.id.ll_newest_open3, R.id.ll_newest_open4};
	private int[] iv_newests = { R.id.iv_newest_open_content1, R.id.iv_newest_open_content2, R.id.iv_newest_open_content3, R.id.iv_newest_open_content4 };
	private int[] tv_newests_title = { R.id.tv_newest_open_title1, R.id.tv_newest_open_title2, R.id.tv_newest_open_title3, R.id.tv_newest_open_title4 };
	private int[] tv_newests_content = { R.id.tv_newest_open_timer1, R.id.tv_newest_open_timer2, R.id.tv_newest_open_timer3, R.id.tv_newest_open_timer4 };

	/**
	 * Uses a duration of Long.MAX_VALUE with 50 ms ticks, so onFinish is in practice never
	 * reached; the ticker stops only through cancel in onDestroy.
	 */
	private CountDownTimer mCountDownTimer = new CountDownTimer(Long.MAX_VALUE, 50L) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		@Override
		public void onTick(long millisUntilFinished) {
			// Skips repainting during a refresh, when mNewestOpenData is being cleared and
			// refilled by the responses.
			if (mPullToRefreshScrollView.isRefreshing()) {
                return;
            }
            int size = mNewestOpenData.size();
            // Caps the loop at the four slot views, even though updateNewestOpenList can leave
            // five or more items in the list.
            if (size >= 4) {
                size = 4;
            }
			for (int i = 0; i < size; i++) {
				NewestOpenBean.ListItemsBean bean = mNewestOpenData.get(i);
				long currentTimer = System.currentTimeMillis();
				String q_end_time = bean.getQ_end_time();
				// End times are either dash-formatted dates, turned into millisecond digits by the
				// base class's mDateFormat, or digit strings. If parsing fails, the dashes stay
				// and Long.valueOf below throws NumberFormatException.
				if (q_end_time.contains("-")) {
					try {
						q_end_time = mDateFormat.parse(q_end_time).getTime() + "";
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// Removes dots so that a value such as "1234567890.123" becomes the long
				// 1234567890123.
				String end = q_end_time.replace(".","");
				long endTimer = Long.valueOf(end);
				// A countdown or the calculating text is shown only while the end time has not
				// passed and there is no winner code; otherwise the winner's name is shown.
				if (currentTimer <= endTimer && !StringUtils.isNotEmpty(bean.getQ_user_code()) ) {
					if (((lottery + currentTimer) > endTimer)) {
						// With an end time 90,000 ms away, the remaining time is 90,000, which is
						// inside the 1,800,000 ms window and is formatted with mCountDownFormat as
						// a Date.
						long remaining = endTimer - currentTimer;
						getViewTv(tv_newests_content[i]).setText(String.format("揭晓倒计时:\n%s", mCountDownFormat.format(new Date(remaining))));
					} else {
						getViewTv(tv_newests_content[i]).setText("正在计算...");
					}
				}else {
					getViewTv(tv_newests_content[i]).setText(String.format("幸运玩家:\n%s", bean.getQ_user()));
				}
			}
		}

		@Override
		public void onFinish() {
			// Restarts the timer if the very long duration ever runs out.
			mCountDownTimer.start();
		}
	};

	/**=============== 中间商品列表 =============*/
	private void getContentList() {
		if (mLoadDataType == LoadDataType.FirstLoad) {
		}
		// Every load type sends the same request, using the current mCondition and mPageIndex.
		sendContentList();
	}

	private void sendContentList() {
        Log.e("mCondition==",mCondition+"mPageIndex=="+mPageIndex);
		HttpService.getTypeList(0, mCondition, mPageIndex, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("","contenList=="+response);
				refreshComplete();
				try {
					if (!StringUtils.isEmpty(response)) {
						// Clears the grid as soon as a non-empty reply to a first load or refresh
						// arrives; updateContentList clears again before adding.
						if (mLoadDataType == LoadDataType.FirstLoad || mLoadDataType == LoadDataType.RefreshLoad){
							mContentData.clear();
							mContentAdapter.notifyDataSetChanged();
							if (mGoodsLayoutTop2.getVisibility() == View.VISIBLE)
								mPullToRefreshScrollView.getRefreshableView().scrollToY(mHeaderHeight);
						}
						Gson mGson = new Gson();
						Type type = new TypeToken<List<TabIndexChild>>(){
						}.getType();
						// Expects a JSON array of goods; a parse failure falls into the catch
						// block, leaving the grid empty after a first load or refresh.
						List<TabIndexChild> data = mGson.fromJson(response,type);
						List<TabIndexChildBean> list = parseShowContent(data);
						updateContentList(list);
					}
				} catch (Exception e) {
					Log.e("error", "解析错误 " + e.getLocalizedMessage()+"\nmsg:"+e.getMessage());
				}
			}
		}, this);
	}

	/**
	 * Copies each parsed goods entry field by field into a display bean, in the constructor's
	 * argument order; a null data list throws here and is caught by the caller.
	 */
	private List<TabIndexChildBean> parseShowContent(List<TabIndexChild> data) {
		List<TabIndexChildBean> list = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			TabIndexChild d = data.get(i);
			TabIndexChildBean bean = new TabIndexChildBean(
					d.getId()
					, d.getSid()
					, d.getTitle()
					, d.getMoney()
					, d.getZmoney()
					, d.getZhigou()
					, d.getYunjiage()
					, d.getZongrenshu()
					, d.getCanyurenshu()
					, d.getShenyurenshu()
					, d.getQishu()
					, d.getThumb()
					, d.getPos()
					, d.getRenqi()
					, d.getTime()
					, d.getQ_user()
					, d.getQ_user_code()
					, d.getQ_uid_a()
					, d.getQ_content()
					, d.getQ_counttime()
					, d.getQ_end_time()
					, d.getQ_showtime()
					, d.getNewpos()
					, d.getPosthumb()
					, d.getQuyu()
					, d.getPage()
					, d.getSum()
					, d.getPicarr()
					, d.getCateid());
			list.add(bean);
		}
		return list;
	}

	private void updateContentList(List<TabIndexChildBean> list) {
		// An empty page leaves the grid unchanged, including on MoreLoad, where mPageIndex has
		// already been incremented.
		if (list != null && list.size() > 0) {
			if (mLoadDataType == LoadDataType.FirstLoad || mLoadDataType == LoadDataType.RefreshLoad){
				mContentData.clear();
			}
			mContentData.addAll(list);
			mContentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
        // Every failed request closes the progress dialog and the pull indicator, so a failure
        // never leaves the view stuck in the refreshing state.
        refreshComplete();
	}

	/**
	 * Binds each goods bean in CommonAdapter's mData to a reused item view; the image and title
	 * share this class's click handler, while add-to-cart gets its own listener.
	 */
	private class ContentAdapter extends CommonAdapter implements View.OnClickListener{

		public ContentAdapter(List data) {
			super(data);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.e(TAG, "getView " + position);
			final TabIndexChildBean bean = (TabIndexChildBean) mData.get(position);
			// ViewHolder.get reuses convertView when one is given, so every branch below sets
			// visibility explicitly to clear state left from a previous item.
			final ViewHolder holder = ViewHolder.get(convertView, getContext(), R.layout.view_goods_item);
			// Two specific category ids each get a badge drawable; any other id hides the badge
			// with INVISIBLE, which keeps its space in the layout.
			if ("119".equals(bean.getCateid())){
				holder.getView(R.id.index_category_iamge).setVisibility(View.VISIBLE);
				((ImageView) holder.getView(R.id.index_category_iamge)).setImageResource(R.drawable.ten_money);
			}else if ("120".equals(bean.getCateid())){
				holder.getView(R.id.index_category_iamge).setVisibility(View.VISIBLE);
				((ImageView) holder.getView(R.id.index_category_iamge)).setImageResource(R.drawable.limit_image);
			}else {
				holder.getView(R.id.index_category_iamge).setVisibility(View.INVISIBLE);
			}
			String title = bean.getTitle().replace("&nbsp;", "");
			((TextView) holder.getView(R.id.home_class_goods_text1)).setText(String.format("(第%s期)%s", bean.getQishu(), title));
			// Progress is canyurenshu / zongrenshu; 30 of 120 gives 0.25, shown as "开奖进度25%" with
			// progress 25. If the total is "0" and canyurenshu is not, the division gives
			// Infinity, which the int cast turns into Integer.MAX_VALUE.
			double values = (Double.valueOf(bean.getCanyurenshu()) / Double.valueOf(bean.getZongrenshu()));
			((TextView) holder.getView(R.id.home_class_goods_text2)).setText(String.format("开奖进度%d", ((int) (values * 100))) + "%");
			((ProgressBar) holder.getView(R.id.home_class_goods_progress)).setProgress((int)(values*100));
			((TextView) holder.getView(R.id.home_class_goods_text3)).setText(String.format("剩余 : %s", bean.getShenyurenshu()));
			ImageView pic = holder.getView(R.id.home_class_goods_image);
			Picasso.with(getContext()).load(String.format("%s%s%s", "http://shop.example/", "statics/uploads/", bean.getThumb())).placeholder(R.drawable.ic_loading).error(R.drawable.ic_loading).resize(250,250).into(pic);
			// The bean is stored as the view's tag so the shared onClick handler can tell which
			// item was tapped.
			pic.setTag(bean);
			pic.setOnClickListener(this);
			holder.getView(R.id.home_class_goods_text1).setTag(bean);
			holder.getView(R.id.home_class_goods_text1).setOnClickListener(this);
			holder.getView(R.id.home_class_goods_addCart).setTag(bean);
			// Saves the bean through mUtils, then starts doAnim from the goods image's window
			// position using the image's current drawable.
			holder.getView(R.id.home_class_goods_addCart).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TabIndexChildBean bean = (TabIndexChildBean) v.getTag();
					if (bean != null) {
						// 添加进入数据库
						mUtils.insert(bean);
						// 动画支持
						int[] start_location = new int[2];
						ImageView pic = holder.getView(R.id.home_class_goods_image);
						pic.getLocationInWindow(start_location);// 获取点击商品图片的坐标
						Drawable drawable = pic.getDrawable();
						doAnim(drawable, start_location);
					}
				}
			});
			return holder.getConverView();
		}

		@Override
		public void onClick(View v) {
			final TabIndexChildBean bean = (TabIndexChildBean) v.getTag();
			switch (v.getId()) {
				case R.id.home_class_goods_image:
				case R.id.home_class_goods_text1: //商品内容点击事件
					Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
					// Opens the detail screen with getIds parsed as a long, which throws
					// NumberFormatException on a non-numeric value.
					intent.putExtra(BUNDLE_KEY_SHOPPING_ID, Long.valueOf(bean.getIds()));
					startWindow(intent);
					break;
			}
		}
	}
}
