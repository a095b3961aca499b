/*
 * Shows an HTML agreement in a full-screen popup over a semi-transparent backdrop. The constructor
 * inflates the layout and sets up dismissal, by a tap above the content or by the exit icon. It
 * then loads the HTML through loadDataWithBaseURL, which shows the host activity's progress dialog
 * and hides it once loading passes half. loadHtmlData can later replace the page in the same
 * WebView.
 */
package telvalio.main.weituo.com.tianchenglegou.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;

public class PopupRegisterProtocal extends PopupWindow {

    /**
     * The host activity, used only to show and hide its progress dialog.
     */
    private ActivityUtils mActivity;
    private View mInflate;
    private WebView mWeb;

    public PopupRegisterProtocal(final ActivityUtils context, String html) {
        super(context);
        mActivity = context;
        mInflate = View.inflate(context, R.layout.popup_register_protocal, null);
        setContentView(mInflate);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.PopupBottomAnimation);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x70000000);
        setBackgroundDrawable(dw);
        mInflate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The area above the content panel's top edge counts as outside, and a release
                // there closes the popup; for example, with a top of 400, a release at y 250
                // dismisses. The listener returns true, so every touch on the root is consumed.
                int height = mInflate.findViewById(R.id.ll_protocal_content).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        loadDataWithBaseURL(html);
        mInflate.findViewById(R.id.register_iv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void loadDataWithBaseURL(String html) {
        // Shown before the load starts and dismissed from onProgressChanged.
        mActivity.showProgressDialog("加载中...");
        mWeb = (WebView) mInflate.findViewById(R.id.register_web_view);
        WebSettings settings = mWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The HTML string is loaded directly, decoded as UTF-8, with no base URL.
        mWeb.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100. The first report above 50 hides the dialog, and
                // later reports call dismissProgress again.
                if (newProgress > 50) {
                    mActivity.dismissProgress();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // 设置不用系统浏览器打开,直接显示在当前Webview
        mWeb.setWebViewClient(new WebViewClient());
    }

    /**
     * Relies on mWeb, which the constructor has already set, and keeps the same settings and
     * clients.
     */
    public void loadHtmlData(String html) {
        mWeb.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
