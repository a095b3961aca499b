/*
 * Read-only holder for one share post with its replies: a nested ShaidanBean for the post, the
 * String benqicangyu, and a list of HuifuBean entries. No class here has setters or its own
 * constructor, so every field stays null unless something writes the private fields directly, for
 * example by reflection.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

import java.util.List;

/**
 * 晒单详情与回复
 */
public class ShareDetailBean {

    private ShaidanBean shaidan;
    private String benqicangyu;
    /**
     * May be null rather than an empty list when nothing fills it, so callers should check before
     * iterating.
     */
    private List<HuifuBean> huifu;

    public ShaidanBean getShaidan() {
        return shaidan;
    }

    public String getBenqicangyu() {
        return benqicangyu;
    }

    public List<HuifuBean> getHuifu() {
        return huifu;
    }

    /** 晒单 */
    public static class ShaidanBean {

        /**
         * sd_id and id are separate values, and nothing in this class ties one to the other.
         */
        private String sd_id;
        private String id;
        private String uid;
        private String username;
        private String img;
        private String title;
        private String q_user_code;
        private String q_end_time;
        private String sd_title;
        private String sd_time;
        private String sd_content;
        /**
         * Kept as one String, not a List, so splitting it into separate photos is up to the
         * caller.
         */
        private String sd_photolist;

        public String getSd_id() {
            return sd_id;
        }

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getQ_user_code() {
            return q_user_code;
        }

        public String getQ_end_time() {
            return q_end_time;
        }

        public String getSd_title() {
            return sd_title;
        }

        public String getSd_time() {
            return sd_time;
        }

        public String getSd_content() {
            return sd_content;
        }

        public String getSd_photolist() {
            return sd_photolist;
        }
    }

    /** 一条回复 */
    public static class HuifuBean {

        /**
         * Same field name as in ShaidanBean, but the two are independent, and nothing links a
         * reply's user to the post's user.
         */
        private String username;
        private String sdhf_img;
        private String sdhf_content;
        private String sdhf_time;

        public String getUsername() {
            return username;
        }

        public String getSdhf_img() {
            return sdhf_img;
        }

        public String getSdhf_content() {
            return sdhf_content;
        }

        public String getSdhf_time() {
            return sdhf_time;
        }
    }
}
