/*
 * Shows the QR code dialog with three actions: copy the WeChat number shown in the layout, save
 * the image through the caller's listener, and close.
 */
package telvalio.main.weituo.com.tianchenglegou.widget;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import telvalio.main.weituo.com.tianchenglegou.R;

/**
 * 二维码对话框
 *
 */
public class QrcodeDialog extends Dialog
{
	public QrcodeDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public static QrcodeDialog show(final Context context, View.OnClickListener sureL)
	{
		final QrcodeDialog dialog = new QrcodeDialog(context, R.style.wt_loading_dialog_style);
		View inflate = View.inflate(context, R.layout.dialog_qrcode, null);
		dialog.setContentView(inflate);
		// The number is read once from the inflated layout, so it is whatever text the layout
		// holds at inflation.
		final String number = ((TextView) inflate.findViewById(R.id.dialog_qrcode_number)).getText().toString();

		inflate.findViewById(R.id.dialog_copy_wxnumber).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager myClipboard;
				myClipboard =(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData myClip;
				myClip = ClipData.newPlainText("text", number);
				myClipboard.setPrimaryClip(myClip);
				Toast.makeText(context, "微信号复制成功", Toast.LENGTH_SHORT).show();
			}
		});

		// Saving is left entirely to sureL, and the dialog stays open.
		inflate.findViewById(R.id.dialog_save_image).setOnClickListener(sureL);
		
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		// Only closes the dialog; a touch outside closes it too.
		inflate.findViewById(R.id.idcard_image_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		return dialog;
	}
}
