/*
 * Signs the user in with account and password or through QQ, WeChat or Weibo, and opens article
 * pages linked from the login screen. Password login reads its reply in login's own listener.
 * Third-party results arrive in onComplete, which posts them to the server with this activity as
 * listener, so those replies end in onResponse. Both paths finish in loginSuccess, which saves the
 * user and opens MainActivity only when the account has a mobile number. Otherwise it passes the
 * login data to UserRegisterAuthenticationActivity without saving it.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wt.framework.social.SocialResultListener;
import com.wt.framework.utils.SharedPreferencesUtils;
import com.wt.framework.utils.StringUtils;

import java.util.Map;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.bean.HtmlBean;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;

/**
 * 登录
 */
public class LoginActivity extends ActivityUtils implements SocialResultListener, Response.Listener<String> {
    private String TAG = LoginActivity.class.getSimpleName();

    @Override
    public int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);

        getViewTv(R.id.actionbar_tv_name).setText("用户登录");
        getViewTv(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
        // Links the username field to the login_cancle button, whose click also empties that field
        // in onClick.
        bindClearEdit(getViewEt(R.id.login_et_usename), R.id.login_cancle);
        getView(R.id.actionbar_btn_left).setOnClickListener(this);
        getView(R.id.login_cancle).setOnClickListener(this);
        getView(R.id.login_btn).setOnClickListener(this);
        // Each of these three starts a third-party sign-in whose result comes back through
        // onComplete.
        getView(R.id.login_way_QQ).setOnClickListener(this);
        getView(R.id.login_way_wechat).setOnClickListener(this);
        getView(R.id.login_way_weibo).setOnClickListener(this);
        getView(R.id.login_toregiest).setOnClickListener(this);
        getView(R.id.login_forgetpwd).setOnClickListener(this);
        getView(R.id.login_about).setOnClickListener(this);
        getView(R.id.login_explain).setOnClickListener(this);
        getView(R.id.login_protocal).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_cancle:
                getViewEt(R.id.login_et_usename).setText("");
                break;
            case R.id.login_forgetpwd:
                startWindow(UserForgetPasswordActivity.class);
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.login_toregiest:
                startWindow(UserRegisterActivity.class);
                break;
            case R.id.actionbar_btn_left:
                windowRightOut();
                break;
            case R.id.login_way_QQ:
                onSocialLogin(SHARE_MEDIA.QQ, this);
                break;
            case R.id.login_way_wechat:
                onSocialLogin(SHARE_MEDIA.WEIXIN, this);
                break;
            case R.id.login_way_weibo:
                onSocialLogin(SHARE_MEDIA.SINA, this);
                break;
            case R.id.login_explain:
                showProgressDialog("请稍等...");
                // The three article links differ only in the article id: each shows a progress
                // dialog, parses the reply as an HtmlBean and shows its content with
                // openRegisterProtocal. A reply that fails to parse is passed to onErrorResponse
                // with a null error.
                HttpService.mobileArticleLast(Articleid_ID_XFZBZ, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        dismissProgress();
                        try {
                            HtmlBean data = new Gson().fromJson(result, HtmlBean.class);
                            openRegisterProtocal(data.getContent());
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse 解析出错");
                            onErrorResponse(null);
                        }
                    }
                }, this);
                break;
            case R.id.login_protocal:
                showProgressDialog("请稍等...");
                HttpService.mobileArticleLast(Articleid_ID_YSXY, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        dismissProgress();
                        try {
                            HtmlBean data = new Gson().fromJson(result, HtmlBean.class);
                            openRegisterProtocal(data.getContent());
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse 解析出错");
                            onErrorResponse(null);
                        }
                    }
                }, this);
                break;
            case R.id.login_about:
                showProgressDialog("请稍等...");
                HttpService.mobileArticleLast(Articleid_ID_GY, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        dismissProgress();
                        try {
                            HtmlBean data = new Gson().fromJson(result, HtmlBean.class);
                            openRegisterProtocal(data.getContent());
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse 解析出错");
                            onErrorResponse(null);
                        }
                    }
                }, this);
                break;
        }

    }

    //登陆
    private void login() {
        String username = getViewEt(R.id.login_et_usename).getText().toString();
        String pwd = getViewEt(R.id.login_et_pwd).getText().toString();
        // Both fields need at least six characters, and the account is checked first, so an
        // account "abc" with password "12" reports only the account.
        if (username.length() < 6) {
            toast("帐号错误,请重新输入!");
        } else if (pwd.length() < 6) {
            toast("密码错误,请重新输入!");
        } else {
            showProgressDialog("登录中...");
            HttpService.login(username, pwd, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgress();
                    try {
                        // The reply is first matched as raw text: a state 1 fragment with num -1
                        // means a wrong password and one with num -2 an unknown account. Only
                        // other replies are parsed; then state 0 is success, -1 and -2 repeat
                        // those two messages, and any other state is shown as a network fault.
                        if (response.contains("{\"state\":1,\"num\":-1}")) {
                            toast("帐号密码错误,请重新输入!");
                        } else if (response.contains("{\"state\":1,\"num\":-2}")) {
                            toast("帐号不存在,请先注册!");
                        } else {
                            LoginData data = new Gson().fromJson(response, LoginData.class);
                            if (data.getState() == 0) {
                                toast("登录成功");
                                loginSuccess(data);
                            } else if (data.getState() == -1) {
                                toast("帐号密码错误,请重新输入!");
                            } else if (data.getState() == -2) {
                                toast("帐号不存在,请先注册!");
                            } else {
                                toast("网络异常,请重试!");
                            }
                        }
                    } catch (Exception e) {
                        // A reply that does not parse is logged and told to the user as a
                        // network fault.
                        toast("网络异常,请重试!");
                        Log.e("error", "解析错误 " + e.getLocalizedMessage());
                        e.printStackTrace();
                    }

                }
            }, this);
        }
    }

    /**
     * 第三方登录的用户信息
     *
     * @param platform
     * @param data
     */
    @Override
    public void onComplete(SHARE_MEDIA platform, Map<String, String> data) {
        Log.e(TAG, "第三方登录：" + platform + " data：" + data);
        // A null map means the platform gave no user info, so no request is sent.
        if (data == null) {
            toast("第三方调用失败：" + platform);
        } else if (platform == SHARE_MEDIA.WEIXIN) {
            // Each platform names its id, nickname and avatar fields differently; this activity is
            // passed as both reply and error listener, so the server's reply reaches onResponse
            // below.
            HttpService.wxLogin(data.get("unionid"), data.get("nickname"), data.get("headimgurl"), this, this);
        } else if (platform == SHARE_MEDIA.QQ) {
            HttpService.qqLogin(data.get("openid"), data.get("screen_name"), data.get("profile_image_url"), this, this);
        } else {
            // Any platform other than WeChat or QQ lands here; Weibo (SINA) is the only other one
            // started from this screen.
            HttpService.wbLogin(data.get("uid"), data.get("screen_name"), data.get("profile_image_url"), this, this);
        }
    }

    /**
     * Handles replies to the three third-party login requests, since password login has its own
     * listener. A non-empty uid counts as success; an empty uid, a parse failure or a missing
     * userInfo, which makes getUserInfo() null and throws, all show the same failure toast.
     */
    @Override
    public void onResponse(String result) {
        dismissProgress();
        try {
            Log.e(TAG, "onResponse " + result);
            LoginData data = new Gson().fromJson(result, LoginData.class);
            if (StringUtils.isNotEmpty(data.getUserInfo().getUid())) {
                loginSuccess(data);
            } else {
                toast("与服务器对接失败,请重试!");
            }
        } catch (Exception e) {
            toast("与服务器对接失败,请重试!");
            Log.e(TAG, "onResponse 解析出错"+e);
        }
    }
    /**
     * An account with a mobile number is stored as the current user and MainActivity opens with
     * BROAD_KEY_HOME_TAB_ID set to TAG_Window_User. Without one, nothing is stored and the
     * LoginData travels in the intent under BUNDLE_KEY_LOGIN_DATA to
     * UserRegisterAuthenticationActivity.
     */
    public void loginSuccess(LoginData data) {
        String mobile = data.getUserInfo().getMobile();
        if (StringUtils.isNotEmpty(mobile)) {
            SharedPreferencesUtils.setCurrentUserInfo(data);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(BROAD_KEY_HOME_TAB_ID, TAG_Window_User);
            startWindow(intent);
        } else {
            Intent intent = new Intent(this, UserRegisterAuthenticationActivity.class);
            intent.putExtra(BUNDLE_KEY_LOGIN_DATA, data);
            startWindow(intent);
        }
    }
}
