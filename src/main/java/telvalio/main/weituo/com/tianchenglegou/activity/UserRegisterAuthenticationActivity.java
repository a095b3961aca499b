/*
 * Binds a phone number to an account from an earlier login. initViewData takes the LoginData from
 * the intent, and submit sends its uid with the form fields to MobileCheck. The reply is first
 * shown through the inherited onResponse. A reply whose state is 0 then stores the user, with the
 * new mobile, as the current user and opens MainActivity on the user tab.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.content.Intent;

import com.android.volley.Response;
import com.wt.framework.utils.SharedPreferencesUtils;

import org.json.JSONObject;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;

/**
 * 绑定手机:第三方登录的用户没有手机号时,绑定后保存用户并进入主界面
 */
public class UserRegisterAuthenticationActivity extends UserRegisterActivity {

    /**
     * Set in initViewData and read in submit and loginSuccess, so this screen needs the
     * BUNDLE_KEY_LOGIN_DATA extra.
     */
    private LoginData mLoginData;

    @Override
    public int getContentView() {
        return R.layout.activity_user_register_authentication;
    }

    @Override
    protected String getTitleText() {
        return "绑定手机";
    }

    @Override
    public void initViewData() {
        mLoginData = (LoginData) getIntent().getSerializableExtra(BUNDLE_KEY_LOGIN_DATA);
    }

    @Override
    protected void submit(final String mobile) {
        showProgressDialog("请稍等...");
        // The order here is uid, mobile, code, password, inviter, which differs from
        // registerMobile's order; keep the fields aligned when editing.
        HttpService.MobileCheck(mLoginData.getUserInfo().getUid(), mobile, getViewEt(R.id.et_code).getText().toString(),
                getViewEt(R.id.et_password).getText().toString(), getViewEt(R.id.et_inviter).getText().toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Delegates to the shared handler first, so the dialog closes and a toast
                        // shows whatever the outcome.
                        UserRegisterAuthenticationActivity.this.onResponse(response);
                        try {
                            if (new JSONObject(response).optInt("state", -1) == 0) {
                                loginSuccess(mobile);
                            }
                        } catch (Exception e) {
                            // 非 JSON 应答:未绑定
                        }
                    }
                }, this);
    }

    /**
     * 同 LoginActivity.loginSuccess:保存用户(带手机号)并进入主界面
     */
    private void loginSuccess(String mobile) {
        // The typed mobile is copied into the user before it is persisted, so the stored user
        // carries the new number.
        mLoginData.getUserInfo().setMobile(mobile);
        SharedPreferencesUtils.setCurrentUserInfo(mLoginData);
        Intent intent = new Intent(this, MainActivity.class);
        // The extra puts TAG_Window_User under BROAD_KEY_HOME_TAB_ID for the home screen.
        intent.putExtra(BROAD_KEY_HOME_TAB_ID, TAG_Window_User);
        startWindow(intent);
    }
}
