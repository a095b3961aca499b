/*
 * Reuses WebActivity's screen but replaces its data step: it sets the bar title and loads the
 * product page, whose address is Tag_ProductDetails1 followed by the product id from the intent.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import telvalio.main.weituo.com.tianchenglegou.R;

/**
 * 商品详情:商品页 Tag_ProductDetails1 + BUNDLE_KEY_SHOPPING_ID
 */
public class ProductDetailActivity extends WebActivity {

    @Override
    public void initViewData() {
        getViewTv(R.id.actionbar_tv_name).setText("商品详情");
        // This relies on initView having already assigned mWebView. A missing id extra gives 0, so
        // the address then ends in 0.
        mWebView.loadUrl(Tag_ProductDetails1 + getIntent().getLongExtra(BUNDLE_KEY_SHOPPING_ID, 0));
    }
}
