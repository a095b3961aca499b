/*
 * Shows an update prompt with the new version, its size in MB and the change log. Confirming
 * starts DownloadService with the URL and an APK file name built from the app name and version. On
 * devices older than Gingerbread, the URL is opened with a view intent instead. A forced update
 * hides the cancel button and blocks every other way of dismissing the dialog.
 */
package com.wt.framework.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.wt.framework.R;

public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context) {
        super(context);
    }

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Builds, shows and returns the dialog, so callers can keep a handle to dismiss it.
     */
    public static UpdateDialog show(final Context mContext, final UpdateBean updateBean){
        final UpdateDialog dialog = new UpdateDialog(mContext, R.style.wt_loading_dialog_style);
        View inflate = View.inflate(mContext, R.layout.wt_update_dialog, null);
        dialog.setContentView(inflate);
        TextView tvContent = (TextView) inflate.findViewById(R.id.wt_update_content);
        // Example text: version 2.1 and a size of 1,572,864 bytes render as "最新版本: 2.1", "文件大小:
        // 1.5MB", followed by the log.
        tvContent.setText(String.format("最新版本: %s \n文件大小: %sMB\n\n更新内容:\n%s",updateBean.getVersionName(),formatByteFile(updateBean.getSize()),updateBean.getUpdate_log()));
        inflate.findViewById(R.id.wt_update_id_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                download(mContext, updateBean.getPath(), updateBean.getVersionName());
            }
        });
        inflate.findViewById(R.id.wt_update_id_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // For a forced update, the back key and outside touches do nothing, so only the OK button
        // closes the dialog.
        if (updateBean.isForce()) {
            inflate.findViewById(R.id.wt_update_id_cancel).setVisibility(View.GONE);
            ((TextView)inflate.findViewById(R.id.wt_update_title)).setText("重要更新");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }else {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.show();
        return dialog;
    }

    public static String formatByteFile(long size) {
        // Example: 1,572,864 / 1,048,576 = 1.5, shown as "1.5". The default locale may render the
        // decimal mark as a comma.
        double mb = ((double) size) / (1024.00 * 1024.00);
        return String.format("%.1f", mb);
    }

    private static void download(Context context, final String dl, String versionName){
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.GINGERBREAD) {
            // Example: an app name "app" and version "2.1" give "app_v2.1.apk". One file name per
            // version lets DownloadService recognise a file it already finished.
            String apk = String.format("%s_v%s.apk",context.getResources().getString(R.string.app_apk_name),versionName);
            Intent service = new Intent(context, DownloadService.class);
            service.putExtra(DownloadService.DOWNLOAD_APK_URL,dl);
            service.putExtra(DownloadService.DOWNLOAD_APK_NAME,apk);
            context.startService(service);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dl));
            context.startActivity(intent);
        }
    }
}
