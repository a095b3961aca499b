/*
 * Confirmation dialog built by the static show factory. It inflates the hint layout into a themed
 * dialog and fills in the title and hint. Cancel only dismisses, while ensure dismisses and then
 * calls ensureL. The method returns the dialog already shown.
 */
package com.wt.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wt.framework.R;

/**
 * 提示框：标题、提示内容、取消和确定按钮；点确定先关闭再回调
 */
public class HintDialog extends Dialog {

	public HintDialog(Context context, int theme) {
		super(context, theme);
	}

	public static HintDialog show(Context context, String title, String hint, final View.OnClickListener ensureL) {
		final HintDialog dialog = new HintDialog(context, R.style.wt_loading_dialog_style);
		View inflate = View.inflate(context, R.layout.wt_hint_dialog, null);
		dialog.setContentView(inflate);
		((TextView) inflate.findViewById(R.id.dialog_tv_title)).setText(title);
		((TextView) inflate.findViewById(R.id.dialog_tv_hint)).setText(hint);
		inflate.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// ensureL must be non-null; it receives the ensure button view as v.
		inflate.findViewById(R.id.dialog_btn_ensure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ensureL.onClick(v);
			}
		});
		// A touch outside the dialog or the back key closes it without calling ensureL.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

}
