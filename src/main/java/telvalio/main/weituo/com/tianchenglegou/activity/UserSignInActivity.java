/*
 * Check-in screen for the stored user. initViewData reads the uid from the saved LoginData and
 * fetches the running total. The sign-in button posts today's check-in, toasts the reply through
 * UserRegisterActivity.answerText and fetches the total again. uid is the only shared state and
 * must be set before either request.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.view.View;

import com.android.volley.Response;
import com.wt.framework.utils.SharedPreferencesUtils;

import org.json.JSONObject;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;

/**
 * 会员签到:累计签到和今日签到(需登录)
 */
public class UserSignInActivity extends ActivityUtils {

    /**
     * Taken from the current user in initViewData; both requests below send it.
     */
    private String uid;

    @Override
    public int getContentView() {
        return R.layout.activity_user_sign_in;
    }

    @Override
    public void initView() {
        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);
        getViewTv(R.id.actionbar_tv_name).setText("会员签到");
        getViewTv(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);
    }

    @Override
    public void initViewData() {
        // Requires a saved current user that has user info.
        LoginData mLoginData = (LoginData) SharedPreferencesUtils.getCurrentUserInfo();
        uid = mLoginData.getUserInfo().getUid();
        getSignTotal();
    }

    @Override
    public void initListener() {
        getView(R.id.actionbar_btn_left).setOnClickListener(this);
        getView(R.id.btn_sign_today).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_btn_left:
                windowRightOut();
                break;
            case R.id.btn_sign_today:
                showProgressDialog("签到中...");
                HttpService.SignToday(uid, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissProgress();
                        toast(UserRegisterActivity.answerText(response));
                        // Fetches the total again after every reply, success or not, so the
                        // counter shows the server's current figure.
                        getSignTotal();
                    }
                }, this);
                break;
        }
    }

    /**
     * Fills tv_sign_total from a reply such as {"total":5}, which shows "累计签到：5天".
     */
    private void getSignTotal() {
        HttpService.getSignTotal(uid, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    getViewTv(R.id.tv_sign_total).setText(String.format("累计签到：%s天", new JSONObject(response).getInt("total")));
                } catch (Exception e) {
                    // If total cannot be read as an int, or the reply is not JSON, the raw reply
                    // text is shown in the counter instead.
                    getViewTv(R.id.tv_sign_total).setText(response);
                }
            }
        }, this);
    }
}
