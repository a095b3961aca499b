/*
 * One points-history row; the time, description and amount are all strings, with getters only.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

/**
 * 一条积分记录
 */
public class IntegralBean {

    private String time;
    private String content;
    private String money;

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getMoney() {
        return money;
    }
}
