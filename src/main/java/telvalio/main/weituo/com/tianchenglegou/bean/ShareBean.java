/*
 * One shared-order post held as strings. The sd_ fields describe the post itself, and the other
 * fields carry ids, a user name, an image name and a title for display.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

/**
 * 一条晒单
 */
public class ShareBean {

    private String sd_id;
    private String id;
    private String uid;
    private String username;
    private String img;
    private String title;
    private String sd_content;
    private String sd_time;
    private String sd_ping;
    /**
     * sd_photolist is a single string, not a list, so any split into separate photos is up to the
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

    public String getSd_content() {
        return sd_content;
    }

    public String getSd_time() {
        return sd_time;
    }

    public String getSd_ping() {
        return sd_ping;
    }

    public String getSd_photolist() {
        return sd_photolist;
    }
}
