/*
 * Holds one page of commission rows together with two totals. Each ListBean row carries a user, a
 * mobile, an amount and a time as text.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

import java.util.List;

/**
 * 佣金明细(一页)与佣金合计
 */
public class CommissionDetailBean {

    /**
     * The only numeric field here; dongjieyongjin beside it is a string, so the two totals are
     * read differently.
     */
    private double hongdongyongjin;
    private String dongjieyongjin;
    private List<ListBean> list;

    public double getHongdongyongjin() {
        return hongdongyongjin;
    }

    public String getDongjieyongjin() {
        return dongjieyongjin;
    }

    public List<ListBean> getList() {
        return list;
    }

    /** 一条佣金记录 */
    public static class ListBean {

        private String username;
        private String mobile;
        private String money;
        private String time;

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }

        public String getMoney() {
            return money;
        }

        public String getTime() {
            return time;
        }
    }
}
