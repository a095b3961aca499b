/*
 * One pending item; times is the only numeric field, a long that can be counted down without
 * parsing.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

/**
 * 即将揭晓的一期商品(times:距揭晓的秒数)
 */
public class NotOpenBean {

    private String id;
    private String qishu;
    private String title;
    private String thumb;
    private String money;
    private long times;

    public String getId() {
        return id;
    }

    public String getQishu() {
        return qishu;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getMoney() {
        return money;
    }

    public long getTimes() {
        return times;
    }
}
