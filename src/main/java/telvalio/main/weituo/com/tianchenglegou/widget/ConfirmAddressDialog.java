/*
 * Shows a confirmation dialog filled from a WinningRecordBean: the consignee, phone, Alipay
 * account and name, and an address joined from its parts. Cancel and exit only dismiss. Ensure
 * dismisses first and then calls the caller's listener with the clicked view, which carries the
 * bean as its tag.
 */
package telvalio.main.weituo.com.tianchenglegou.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.bean.WinningRecordBean;

public class ConfirmAddressDialog extends Dialog
{
	public ConfirmAddressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static ConfirmAddressDialog show(Context context, WinningRecordBean bean, final View.OnClickListener sureL)
	{
		final ConfirmAddressDialog dialog = new ConfirmAddressDialog(context, R.style.wt_loading_dialog_style);
		View inflate = View.inflate(context, R.layout.dialog_confirm_address, null);
		dialog.setContentView(inflate);
		
		// 收货人
		TextView tv = (TextView) inflate.findViewById(R.id.dialog_confirm_name);
		tv.setText(String.format("收货人：%s", bean.getShouhuoren()));
		// 手机号
		tv = (TextView) inflate.findViewById(R.id.dialog_confirm_telephone);
		tv.setText(String.format("手机号：%s", bean.getMobile()));
		// 支付宝账号
		tv = (TextView) inflate.findViewById(R.id.dialog_confirm_alipay);
		tv.setText(String.format("支付宝账号：%s", bean.getZhifubao()));
		// 支付宝真实姓名
		tv = (TextView) inflate.findViewById(R.id.dialog_confirm_alipay_name);
		tv.setText(String.format("支付宝真实姓名：%s", bean.getZhifubaoname()));
		// 收货地址
		String sheng = bean.getSheng();
		String shi = bean.getShi();
		String xian = bean.getXian();
		// When the province and city match, the city is dropped so it is not written twice; for
		// example, parts "A", "A", "B", "C" give "ABC". sheng must not be null here.
		if (sheng.equals(shi))
		{
			shi = "";
		}
		// The parts are joined with no separator between them.
		String address = sheng + shi + xian + bean.getJiedao();
		tv = (TextView) inflate.findViewById(R.id.dialog_confirm_address);
		tv.setText(String.format("收货地址：%s", address));
		
		inflate.findViewById(R.id.dialog_confirm_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		inflate.findViewById(R.id.dialog_confirm_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Lets sureL read the bean back with v.getTag().
		inflate.findViewById(R.id.dialog_confirm_ensure).setTag(bean);
		inflate.findViewById(R.id.dialog_confirm_ensure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				sureL.onClick(v);
			}
		});
		
		// A touch outside also closes the dialog, without calling sureL.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		return dialog;
	}

}
