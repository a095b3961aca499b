/*
 * Reuses the registration form and its click handling, with its own layout, title and submit step.
 * Submit sends the mobile, new password and code to forgetMember, and the inherited onResponse
 * closes the dialog and toasts answerText of the reply.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;

/**
 * 忘记密码:手机号、验证码、新密码
 */
public class UserForgetPasswordActivity extends UserRegisterActivity {

    @Override
    public int getContentView() {
        return R.layout.activity_user_forget_password;
    }

    @Override
    protected String getTitleText() {
        return "忘记密码";
    }

    @Override
    protected void submit(String mobile) {
        showProgressDialog("请稍等...");
        // The argument order is mobile, password, code. The layout must contain et_password and
        // et_code under these ids.
        HttpService.forgetMember(mobile, getViewEt(R.id.et_password).getText().toString(),
                getViewEt(R.id.et_code).getText().toString(), this, this);
    }
}
