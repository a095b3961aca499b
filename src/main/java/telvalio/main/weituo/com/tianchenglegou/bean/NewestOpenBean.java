/*
 * Holds the list of recently revealed items. Each ListItemsBean keeps all its values as strings.
 * Its constructor fills the product part and leaves q_user and q_user_code null.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

import java.util.List;

/**
 * 最新揭晓
 */
public class NewestOpenBean {

    private List<ListItemsBean> listItems;

    public List<ListItemsBean> getListItems() {
        return listItems;
    }

    /** 一期揭晓的商品(q_end_time:揭晓时间,q_user:幸运玩家,q_user_code:幸运号码) */
    public static class ListItemsBean {

        private String qishu;
        private String thumb;
        private String id;
        private String title;
        private String q_end_time;
        private String money;
        private String q_user;
        private String q_user_code;

        /**
         * Sets six of the eight fields; q_user and q_user_code stay null on items built this way.
         */
        public ListItemsBean(String qishu, String thumb, String id, String title, String q_end_time, String money) {
            this.qishu = qishu;
            this.thumb = thumb;
            this.id = id;
            this.title = title;
            this.q_end_time = q_end_time;
            this.money = money;
        }

        public String getQishu() {
            return qishu;
        }

        public String getThumb() {
            return thumb;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getQ_end_time() {
            return q_end_time;
        }

        public String getQ_user() {
            return q_user;
        }

        public String getQ_user_code() {
            return q_user_code;
        }
    }
}
