/*
 * One page of recharge history. Each ListBean gives a code, an amount, a pay type, a status and a
 * time as strings.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

import java.util.List;

/**
 * 充值记录(一页)
 */
public class RechargeRecordBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** 一条充值记录 */
    public static class ListBean {

        private String code;
        private String money;
        private String pay_type;
        /**
         * status and pay_type hold the raw server strings; this class does no mapping to labels.
         */
        private String status;
        private String time;

        public String getCode() {
            return code;
        }

        public String getMoney() {
            return money;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }
    }
}
