/*
 * Generic page screen. initView sets the bar title from BUNDLE_KEY_Title and prepares the WebView,
 * then initViewData loads BUNDLE_KEY_Url. Subclasses reuse mWebView and may replace the loading
 * step, as ProductDetailActivity does.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;

/**
 * 网页:标题 BUNDLE_KEY_Title,地址 BUNDLE_KEY_Url
 */
public class WebActivity extends ActivityUtils {

    /**
     * Assigned in initView and used by subclasses, so it must be set before any loadUrl call.
     */
    protected WebView mWebView;

    @Override
    public int getContentView() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);
        getViewTv(R.id.actionbar_tv_name).setText(getIntent().getStringExtra(BUNDLE_KEY_Title));
        getViewTv(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);

        mWebView = (WebView) getView(R.id.wv_web);
        WebSettings settings = mWebView.getSettings();
        // Pages loaded here can run scripts and use DOM storage such as localStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 链接在本页打开
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initViewData() {
        mWebView.loadUrl(getIntent().getStringExtra(BUNDLE_KEY_Url));
    }

    @Override
    public void initListener() {
        getView(R.id.actionbar_btn_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_btn_left:
                windowRightOut();
                break;
        }
    }
}
