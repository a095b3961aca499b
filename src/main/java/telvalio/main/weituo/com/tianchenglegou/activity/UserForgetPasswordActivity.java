package telvalio.main.weituo.com.tianchenglegou.activity;

import android.view.View;

import com.android.volley.Response;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.utils.ActivityUtils;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;

/**
 * 忘记密码:手机号、验证码、新密码
 */
public class UserForgetPasswordActivity extends ActivityUtils implements Response.Listener<String> {

    @Override
    public int getContentView() {
        return R.layout.activity_user_forget_password;
    }

    @Override
    public void initView() {
        getView(R.id.actionbar_btn_left).setBackgroundResource(R.drawable.actionbar_btn_left);
        getView(R.id.actionbar_btn_left).setVisibility(View.VISIBLE);
        getViewTv(R.id.actionbar_tv_name).setText("忘记密码");
        getViewTv(R.id.actionbar_tv_name).setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
        getView(R.id.actionbar_btn_left).setOnClickListener(this);
        getView(R.id.btn_send_code).setOnClickListener(this);
        getView(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String mobile = getViewEt(R.id.et_mobile).getText().toString();
        switch (v.getId()) {
            case R.id.actionbar_btn_left:
                windowRightOut();
                break;
            case R.id.btn_send_code:
                showProgressDialog("请稍等...");
                HttpService.sendMobileSMSS(mobile, this, this);
                break;
            case R.id.btn_submit:
                showProgressDialog("请稍等...");
                HttpService.forgetMember(mobile, getViewEt(R.id.et_password).getText().toString(),
                        getViewEt(R.id.et_code).getText().toString(), this, this);
                break;
        }
    }

    @Override
    public void onResponse(String response) {
        dismissProgress();
        toast(UserRegisterActivity.answerText(response));
    }
}
