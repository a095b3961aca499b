/*
 * One page of rebate rows plus the two rebate totals, all as strings. Each ListBean holds a name,
 * a mobile, an amount and an expire_time.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

import java.util.List;

/**
 * 返佣详情(一页)与两项返佣合计
 */
public class RebateDetailBean {

    /**
     * The totals are strings, so any sum or comparison needs parsing first.
     */
    private String xiaofei_yongjin;
    private String yaoqing_yongjin;
    private List<ListBean> list;

    public String getXiaofei_yongjin() {
        return xiaofei_yongjin;
    }

    public String getYaoqing_yongjin() {
        return yaoqing_yongjin;
    }

    public List<ListBean> getList() {
        return list;
    }

    /** 一条返佣记录 */
    public static class ListBean {

        private String name;
        private String mobile;
        private String money;
        private String expire_time;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getMoney() {
            return money;
        }

        public String getExpire_time() {
            return expire_time;
        }
    }
}
