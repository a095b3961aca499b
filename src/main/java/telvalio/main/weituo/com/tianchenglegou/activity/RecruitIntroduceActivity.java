/*
 * Shows an article, fetched by id, as HTML in a WebView, optionally with a join button that leads
 * to a recharge page. initView copies the intent extras into fields before calling getData, and
 * both the button visibility and the click logic use those fields. The click compares the
 * logged-in user's rank with the target Grade, then shows a toast, opens RechargeActivity with the
 * money and group id, or sends the user to login.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.wt.framework.utils.SharedPreferencesUtils;
import com.wt.framework.utils.StringUtils;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.bean.HtmlBean;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;

/**
* 招商加盟    
*/
public class RecruitIntroduceActivity extends ActivityUtils {
	private WebView mWeb;
    private int id;
    private int flag;
    private String name;
    private int money;
    private String groupid;
    private String Grade;

    @Override
    public int getContentView() {
        return R.layout.activity_recruit_introduce;
    }

    @Override
    public void initView() {
        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);
        getViewTv(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);
        getView(R.id.actionbar_btn_left).setOnClickListener(this);
        getView(R.id.ll_recruit_introduce).setOnClickListener(this);
        
        Intent intent = getIntent();
        // The defaults are -1 for articleId and flag and 0 for the money; a missing flag hides the
        // join button.
        id = intent.getIntExtra("articleId", -1);
        flag = intent.getIntExtra("flag", -1);
        name = intent.getStringExtra("name");
        money = intent.getIntExtra("UPGRADE_MONEY", 0);
        groupid = intent.getStringExtra("groupid");
        Grade = intent.getStringExtra("Grade");
        getViewTv(R.id.actionbar_tv_name).setText(name);
        // The request is asynchronous; the WebView is only set up later, inside the response
        // handler.
        getData();

        if(flag==1){
            getView(R.id.ll_recruit_introduce).setVisibility(View.VISIBLE);
        }else{
            getView(R.id.ll_recruit_introduce).setVisibility(View.GONE);
        }
    }

    public void getData() {
        HttpService.mobileArticleLast(id, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    HtmlBean mBean = new Gson().fromJson(s, HtmlBean.class);
                    // A body that fails to parse, or any error while loading, is silently dropped,
                    // and the page stays blank.
                    loadDataWithBaseURL(mBean.getContent());
                } catch (Exception e) {
                }
            }
        }, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_btn_left:
                windowRightOut();
                break;
            case R.id.ll_recruit_introduce:
                // The user is read fresh on each click, so a login made after this page opened is
                // picked up.
                LoginData mLoginData = (LoginData) SharedPreferencesUtils.getCurrentUserInfo();
                if(mLoginData!= null && mLoginData.getUserInfo()!=null){
                    String rank = mLoginData.getUserInfo().getRank();
                    if(StringUtils.isNotEmpty(rank)){
                        // A vip1 user is blocked only when Grade is vip1. A vip2 user is blocked
                        // for vip1 or vip2. A vip3 user is always blocked. Any other non-empty
                        // rank goes to recharge. An empty rank does nothing. For example, rank
                        // vip2 with Grade vip3 opens recharge.
                        if(rank.equals("vip1")){
                            if(Grade.equals("vip1")){
                                toast("您当前等级已是vip1");
                            }else {
                                startRecharge();
                            }
                        }else if(rank.equals("vip2")){
                            if(Grade.equals("vip1") || Grade.equals("vip2")){
                                toast("您当前等级已是vip2");
                            }else {
                                startRecharge();
                            }
                        }else if(rank.equals("vip3")){
                            toast("您当前等级已是vip3");
                        }else{
                            startRecharge();
                        }
                    }
                }else{
                    startWindow(LoginActivity.class);
                }
                break;
        }
    }

    private void startRecharge() {
        Intent intent = new Intent(RecruitIntroduceActivity.this, RechargeActivity.class);
        intent.putExtra(BROAD_KEY_HOME_TAB_ID, 9);
        intent.putExtra(BROAD_KEY_ALL_Channel_Name, "充值");
        intent.putExtra("UPGRADE_MONEY", money);
        // Integer.parseInt needs groupid to be a decimal integer string; a null or non-numeric
        // extra throws NumberFormatException.
        intent.putExtra("groupid", Integer.parseInt(groupid));
        startActivity(intent);
    }

    private void loadDataWithBaseURL(String content) {
        mWeb = (WebView) findViewById(R.id.register_web_view);
        WebSettings setting = mWeb.getSettings();
        // JavaScript and DOM storage are turned on so scripts embedded in the article HTML can
        // run.
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        mWeb.setHorizontalScrollBarEnabled(false);
        mWeb.setVerticalScrollBarEnabled(false);
        // With a null base URL, the HTML is loaded as inline data, so relative links and resources
        // have nothing to resolve against.
        mWeb.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an outside browser.
        mWeb.setWebViewClient(new WebViewClient());

    }
}
