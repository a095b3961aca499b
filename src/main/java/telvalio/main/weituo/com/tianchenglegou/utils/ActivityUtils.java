/*
 * Serves as the base class for this app's activities. It adds date formatters, helpers that open
 * web pages or the main screen on a chosen tab, and a reusable registration-protocol popup. Its
 * Volley error handler only hides the progress indicator. The class is abstract and declares
 * View.OnClickListener without an onClick, so each concrete activity must supply onClick.
 */
package telvalio.main.weituo.com.tianchenglegou.utils;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.wt.framework.pay.PayActivity;

import java.text.SimpleDateFormat;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.activity.MainActivity;
import telvalio.main.weituo.com.tianchenglegou.activity.WebActivity;
import telvalio.main.weituo.com.tianchenglegou.activity.WuLiuWebActivity;
import telvalio.main.weituo.com.tianchenglegou.widget.PopupRegisterProtocal;

public abstract class ActivityUtils extends PayActivity implements IConstantPool, Response.ErrorListener,
        View.OnClickListener {

    /**
     * SimpleDateFormat is not thread-safe, so these per-activity instances should not be shared
     * across threads.
     */
    public SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    public SimpleDateFormat mDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * SS prints milliseconds, padded to at least two digits.
     */
    public SimpleDateFormat mCountDownFormat = new SimpleDateFormat("mm:ss:SS");
    public PopupRegisterProtocal mPopupRegisterProtocal;

    public void startWeb(String name, String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra(BUNDLE_KEY_Title, name);
        intent.putExtra(BUNDLE_KEY_Url, url);
        startWindow(intent);
    }

    public void startWuLiuWeb(String name, String url) {
        Intent intent = new Intent(this, WuLiuWebActivity.class);
        intent.putExtra(BUNDLE_KEY_Title, name);
        intent.putExtra(BUNDLE_KEY_Url, url);
        startWindow(intent);
    }

    public void skipAllWindow(String name){
        Intent intent = new Intent(this, MainActivity.class);
        // Opens MainActivity on the TAG_Window_All tab with the channel name as an extra. This
        // uses startActivity directly rather than startWindow.
        intent.putExtra(BROAD_KEY_HOME_TAB_ID, TAG_Window_All);
        intent.putExtra(BROAD_KEY_ALL_Channel_Name, name);
        startActivity(intent);
    }

    public void openRegisterProtocal(String data) {
        // The popup is created on first use and afterwards only reloaded with new HTML, so one
        // instance is reused. It is anchored to the R.id.main view at bottom centre.
        if (mPopupRegisterProtocal == null) {
            mPopupRegisterProtocal = new PopupRegisterProtocal(this,data);
        } else {
            mPopupRegisterProtocal.loadHtmlData(data);
        }
        mPopupRegisterProtocal.showAtLocation(getView(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 请求非正常相应的通用处理方法
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        dismissProgress();
    }
}
