/*
 * Shows the stored search history in a grid and starts a product search from the keyword box.
 * onResume reloads the history from preferences each time the screen returns, so a keyword saved
 * by a search shows up on the next visit. onResume relies on initView having created
 * mContentAdapter over mContentData, which is refilled in place. The delete icon clears both the
 * stored history and the grid.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.wt.framework.adapter.CommonAdapter;
import com.wt.framework.adapter.ViewHolder;
import com.wt.framework.utils.SharedPreferencesUtils;
import com.wt.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;

/**
 * 搜索框界面
 */
public class SearchActivity extends ActivityUtils {

	/**
	 * 获取搜索历史记录
	 */
	private List<String> mContentData = new ArrayList<>();
	/**
	 * Wraps mContentData itself, so changing that list and calling notifyDataSetChanged is enough
	 * to redraw the grid.
	 */
	private ContentAdapter mContentAdapter;

	/**
	 * 搜索历史列表
	 */
	private GridView mGvContent;

	/**
	 * 加载数据给UI赋值
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first keeps repeated resumes from showing the history twice.
		mContentData.clear();
		mContentData.addAll(SharedPreferencesUtils.getStringArray(SEARCH_RECORD_LIST));
		mContentAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取布局
	 */
	@Override
	public int getContentView() {
		return R.layout.activity_search;
	}

	@Override
	public void initView() {
		//  初始化试图
		mGvContent = (GridView) getView(R.id.gv_search);
		mContentAdapter = new ContentAdapter(mContentData);
		mGvContent.setAdapter(mContentAdapter);
	}

	@Override
	public void initListener() {
		getView(R.id.search_top_back).setOnClickListener(this);
		getView(R.id.search_top_go).setOnClickListener(this);
		getView(R.id.seek_delete_icon).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_top_back:
				windowRightOut();
				break;
			case R.id.search_top_go:
				final String search_top_keywords = getViewEt(R.id.search_top_keywords).getText().toString();
				// An empty keyword only shows a toast; nothing is stored and no search opens.
				if (StringUtils.isEmpty(search_top_keywords)) {
					toast("输入搜索内容不能为空,请重新输入!");
				} else {
					// The keyword is stored before leaving, so onResume shows it when the user
					// comes back.
					SharedPreferencesUtils.insertStringArray(SEARCH_RECORD_LIST, search_top_keywords);
					skipAllWindow(search_top_keywords);
				}
				break;
			case R.id.seek_delete_icon:
				// Clears the store and the in-memory list together, so the grid empties without
				// waiting for the next onResume.
				SharedPreferencesUtils.clearStringArray(SEARCH_RECORD_LIST);
				mContentData.clear();
				mContentAdapter.notifyDataSetChanged();
				toast("清除成功");
				break;
		}
	}

	/**
	 * 适配器
	 */
	private class ContentAdapter extends CommonAdapter {

		public ContentAdapter(List mData) {
			super(mData);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each history entry is a plain string shown as the item text.
			String bean = ((String) mData.get(position));
			ViewHolder holder = ViewHolder.get(convertView, SearchActivity.this, R.layout.view_search_list_item);
			((TextView) holder.getView(R.id.tv_content)).setText(bean);
			return holder.getConverView();
		}
	}
}
