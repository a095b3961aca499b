/*
 * Checks for a newer app build. It GETs the configured update URL, parses the JSON into an
 * UpdateBean, prefixes its path with the configured base URL and compares versionName with the
 * installed one. If they differ, it shows UpdateDialog. On Android M and later without storage
 * permission, it instead requests the permission and passes the bean to the listener. isBackground
 * suppresses the progress dialog and the result toasts, but not the network-error toast.
 */
package com.wt.framework.update;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.wt.framework.utils.ActivityBaseUtils;
import com.wt.framework.utils.ApplicationUtils;
import com.wt.framework.utils.StringUtils;
import com.wt.framework.utils.VolleyUtils;

import java.lang.ref.WeakReference;

public class WtUpdateAgent {

    public interface UpdateDialogShowListener{
        void UpdateDialog(ActivityBaseUtils utils,UpdateBean updateBean);
    }

    /**
     * Held weakly so it does not keep the listener alive; each update call replaces it.
     */
    private static WeakReference<UpdateDialogShowListener> mUpdateDialogShowListener;

    public static void update(final ActivityBaseUtils utils, final UpdateDialogShowListener listener, final boolean isBackground){
        if (!isBackground) {
            utils.showProgressDialog("正在检测更新请稍等...");
        }
        mUpdateDialogShowListener = new WeakReference<>(listener);
        VolleyUtils.get(ApplicationUtils.getInstance().wtUpdateAgentUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!isBackground) {
                    utils.dismissProgress();
                }
                try {
                    Gson gson = new Gson();
                    UpdateBean updateBean = gson.fromJson(s,UpdateBean.class);
                    String pathUrl = ApplicationUtils.getInstance().wtUpdatePathUrl();
                    // Without this check, a null base would be formatted as the text "null" at the
                    // front of the path.
                    if (pathUrl == null){
                        pathUrl = "";
                    }
                    updateBean.setPath(String.format("%s%s",pathUrl,updateBean.getPath()));
                    String versionName = updateBean.getVersionName();
                    // Any difference prompts, not only a newer one. For example, a remote "1.0"
                    // against an installed "1.1" still shows the dialog.
                    if (StringUtils.isNotEmpty(versionName) && !versionName.equals(utils.getVersionName())) {
                            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(utils,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // Request code 100. In this branch the dialog is not shown here;
                                // the bean goes to the listener instead.
                                ActivityCompat.requestPermissions(utils,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        100);

                                listener.UpdateDialog(utils,updateBean);
                            } else {
                                UpdateDialog.show(utils,updateBean);
                            }
                    } else if (!isBackground) {
                        utils.toast("已是最新版本");
                    }
                } catch (Exception e) {
                    Log.e("down", "onResponse 解析出错");
                    if (!isBackground) {
                        utils.toast("检测更新失败");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!isBackground) {
                    utils.dismissProgress();
                }
                // Shown even for background checks, unlike the other messages.
                utils.toast("网络连接异常。。。");
            }
        });
    }

}
