/*
 * Drives a phone form shared by registration and its subclasses. initView titles the bar from
 * getTitleText. onClick reads the mobile field and then closes the screen, requests an SMS code,
 * or calls submit. Each request passes this activity as its listener, so replies arrive in
 * onResponse. Subclasses override getContentView, getTitleText and submit, and answerText turns
 * every reply into a toast.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.view.View;

import com.android.volley.Response;

import org.json.JSONObject;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;

/**
 * 手机注册:手机号、验证码、密码、邀请人。忘记密码和绑定手机用同一表单,只换布局、标题和提交
 */
public class UserRegisterActivity extends ActivityUtils implements Response.Listener<String> {

    @Override
    public int getContentView() {
        return R.layout.activity_user_register;
    }

    @Override
    public void initView() {
        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);
        getViewTv(R.id.actionbar_tv_name).setText(getTitleText());
        getViewTv(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);
    }

    /**
     * This hook is read once in initView, so a subclass's override decides the bar title.
     */
    protected String getTitleText() {
        return "用户注册";
    }

    @Override
    public void initListener() {
        getView(R.id.actionbar_btn_left).setOnClickListener(this);
        getView(R.id.btn_send_code).setOnClickListener(this);
        getView(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The mobile field is read on every click, even the back button, so each branch sees the
        // field's current text.
        String mobile = getViewEt(R.id.et_mobile).getText().toString();
        switch (v.getId()) {
            case R.id.actionbar_btn_left:
                windowRightOut();
                break;
            case R.id.btn_send_code:
                showProgressDialog("请稍等...");
                // The activity is passed as both callbacks; a reply is handled by onResponse
                // below.
                HttpService.sendMobileSMSS(mobile, this, this);
                break;
            case R.id.btn_submit:
                submit(mobile);
                break;
        }
    }

    /**
     * The default submission registers the account. The order is mobile, password, code, inviter,
     * and an empty inviter field is sent as an empty string.
     */
    protected void submit(String mobile) {
        showProgressDialog("注册中...");
        HttpService.registerMobile(mobile, getViewEt(R.id.et_password).getText().toString(),
                getViewEt(R.id.et_code).getText().toString(), getViewEt(R.id.et_inviter).getText().toString(), this, this);
    }

    @Override
    public void onResponse(String response) {
        // Closes the dialog opened by either button before showing the server text.
        dismissProgress();
        toast(answerText(response));
    }

    /**
     * 服务器应答的提示:JSON 中的 msg;没有 msg 时 state 为 0 即成功,否则原样显示
     */
    static String answerText(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // Traces: {"msg":"ok"} gives "ok", and {"state":0} gives "操作成功". {"state":2}, or a
            // reply with no state (default -1), gives the raw text. The fallback is computed even
            // when msg is present.
            return object.optString("msg", object.optInt("state", -1) == 0 ? "操作成功" : response);
        } catch (Exception e) {
            // Any text that does not parse as a JSON object is returned as it came.
            return response;
        }
    }
}
