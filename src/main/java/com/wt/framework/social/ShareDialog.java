/*
 * Untitled dialog anchored to the bottom of the screen, showing six share targets in a
 * three-column grid. Each item is a one-key map shown with the platform's simple_list_item_1
 * layout. A tap dismisses the dialog and then forwards the same click arguments to the caller's
 * listener, which reads the tapped title back from the map. The constructor ends with show(), so
 * building the dialog displays it.
 */
package com.wt.framework.social;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享平台选择框，创建后即显示；每项是 key 为 "Title" 的 HashMap
 */
public class ShareDialog extends Dialog {

	private static final String[] TITLES = {"微信好友", "微信朋友圈", "QQ", "QQ空间", "新浪微博", "复制链接"};

	public ShareDialog(Context context, final AdapterView.OnItemClickListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		List<HashMap<String, String>> items = new ArrayList<>();
		for (String title : TITLES) {
			HashMap<String, String> item = new HashMap<>();
			item.put("Title", title);
			items.add(item);
		}
		GridView grid = new GridView(getContext());
		grid.setNumColumns(3);
		grid.setGravity(Gravity.CENTER);
		// The "Title" key used here must match the key the caller reads from getItemAtPosition.
		grid.setAdapter(new SimpleAdapter(getContext(), items, android.R.layout.simple_list_item_1,
				new String[]{"Title"}, new int[]{android.R.id.text1}));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed before the caller's handler runs.
				dismiss();
				listener.onItemClick(parent, view, position, id);
			}
		});
		setContentView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		show();
	}

}
