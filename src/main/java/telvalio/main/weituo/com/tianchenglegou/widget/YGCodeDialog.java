/*
 * Shows the given text in a dialog that closes on its ensure button or on a touch outside. show
 * returns the dialog already visible.
 */
package telvalio.main.weituo.com.tianchenglegou.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import telvalio.main.weituo.com.tianchenglegou.R;

public class YGCodeDialog extends Dialog
{
	public YGCodeDialog(Context context, int theme) {
		super(context, theme);
	}

	public static YGCodeDialog show(Context context, String content)
	{
		final YGCodeDialog dialog = new YGCodeDialog(context, R.style.wt_loading_dialog_style);
		View inflate = View.inflate(context, R.layout.dialog_ygcode, null);
		dialog.setContentView(inflate);

		TextView tv = (TextView) inflate.findViewById(R.id.dialog_tv_ygcode);
		// The content is shown exactly as given, with no formatting.
		tv.setText(content);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		inflate.findViewById(R.id.dialog_ygcode_ensure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		return dialog;
	}
}
