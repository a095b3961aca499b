/*
 * Login result that is kept as the current user: a state plus a nested UserInfoBean. Both classes
 * are Serializable, so the object can travel as an intent extra and be handed to
 * SharedPreferencesUtils. UserRegisterAuthenticationActivity sets the mobile before storing it.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

import java.io.Serializable;

/**
 * 登录应答:state(0 成功,-1 密码错误,-2 帐号不存在)与用户信息;作为当前用户保存。
 */
public class LoginData implements Serializable {

    private int state;
    private UserInfoBean userInfo;

    public int getState() {
        return state;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * Lets a caller replace the whole nested user info at once.
     */
    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /** 用户信息(money:余额,score:积分,rank:会员等级) */
    public static class UserInfoBean implements Serializable {

        /**
         * The uid is sent with the sign-in and phone-binding requests.
         */
        private String uid;
        private String mobile;
        private String money;
        private String score;
        private String rank;

        public String getUid() {
            return uid;
        }

        public String getMobile() {
            return mobile;
        }

        /**
         * The nested class's only setter; phone binding uses it to record the new number.
         */
        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMoney() {
            return money;
        }

        public String getScore() {
            return score;
        }

        public String getRank() {
            return rank;
        }
    }
}
