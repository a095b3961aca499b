/*
 * Acts as the fragment counterpart of ActivityUtils. It provides shared formatters, a startWeb
 * helper built on getContext(), two empty pager hooks and an error handler that only hides
 * progress.
 */
package telvalio.main.weituo.com.tianchenglegou.utils;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.wt.framework.utils.FragmentBaseUtils;

import java.text.SimpleDateFormat;

import telvalio.main.weituo.com.tianchenglegou.activity.WebActivity;
import telvalio.main.weituo.com.tianchenglegou.widget.PopupRegisterProtocal;

public abstract class FragmentUtils extends FragmentBaseUtils implements IConstantPool, Response.ErrorListener {

    public SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    public SimpleDateFormat mCountDownFormat = new SimpleDateFormat("mm:ss:SS");
    public PopupRegisterProtocal mPopupRegisterProtocal;
    /**
     * restPagerData and updatePagerData are no-ops here, so only subclasses that override them do
     * anything.
     */
    public void restPagerData() {
    }

    public void updatePagerData(Intent intent) {

    }

    public void startWeb(String name, String url) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra(BUNDLE_KEY_Title, name);
        intent.putExtra(BUNDLE_KEY_Url, url);
        startWindow(intent);
    }

    /**
     * 请求非正常相应的通用处理方法
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        dismissProgress();
    }
}
