/*
 * Holds one page of purchase records as a list of ListBean entries. Each entry is a read-only set
 * of text fields about the buyer and the purchase.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

import java.util.List;

/**
 * 商品购买记录(一页)
 */
public class BuyRecordsBean {

    /**
     * The class has no setter, so nothing here creates or changes the list.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** 一条购买记录 */
    public static class ListBean {

        private String uid;
        private String username;
        private String uphoto;
        private String ip;
        /**
         * gonumber, like every field in this entry, is a string; callers parse it when they need a
         * number.
         */
        private String gonumber;
        private String time;

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getUphoto() {
            return uphoto;
        }

        public String getIp() {
            return ip;
        }

        public String getGonumber() {
            return gonumber;
        }

        public String getTime() {
            return time;
        }
    }
}
