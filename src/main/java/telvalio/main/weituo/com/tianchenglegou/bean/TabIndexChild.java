/*
 * Plain holder for one product period in a list. Every value is a String except sum, and there are
 * getters only. The fields run in the same order as the parameters of the TabIndexChildBean
 * constructor, with id standing where that class has ids, so its values can be passed across one
 * by one.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

/**
 * 商品列表中的一件商品(一期)
 */
public class TabIndexChild {

    /**
     * Named id here, while the persisted cart row keeps the same kind of value under ids.
     */
    private String id;
    private String sid;
    private String title;
    private String money;
    private String zmoney;
    private String zhigou;
    private String yunjiage;
    /**
     * The person counts are Strings, so any arithmetic needs parsing first, and a null or
     * non-numeric value fails at that point.
     */
    private String zongrenshu;
    private String canyurenshu;
    private String shenyurenshu;
    private String qishu;
    private String thumb;
    private String pos;
    private String renqi;
    private String time;
    private String q_user;
    private String q_user_code;
    private String q_uid_a;
    private String q_content;
    private String q_counttime;
    /**
     * Times are kept as raw Strings, with no parsing or time-zone handling in this class.
     */
    private String q_end_time;
    private String q_showtime;
    private String newpos;
    private String posthumb;
    private String quyu;
    private String page;
    /**
     * sum is the only primitive field, so when nothing sets it, it reads 0 instead of null.
     */
    private int sum;
    /**
     * picarr is a single String even though it may stand for several pictures; this class does not
     * split it.
     */
    private String picarr;
    private String cateid;

    public String getId() {
        return id;
    }

    public String getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public String getZmoney() {
        return zmoney;
    }

    public String getZhigou() {
        return zhigou;
    }

    public String getYunjiage() {
        return yunjiage;
    }

    public String getZongrenshu() {
        return zongrenshu;
    }

    public String getCanyurenshu() {
        return canyurenshu;
    }

    public String getShenyurenshu() {
        return shenyurenshu;
    }

    public String getQishu() {
        return qishu;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPos() {
        return pos;
    }

    public String getRenqi() {
        return renqi;
    }

    public String getTime() {
        return time;
    }

    public String getQ_user() {
        return q_user;
    }

    public String getQ_user_code() {
        return q_user_code;
    }

    public String getQ_uid_a() {
        return q_uid_a;
    }

    public String getQ_content() {
        return q_content;
    }

    public String getQ_counttime() {
        return q_counttime;
    }

    public String getQ_end_time() {
        return q_end_time;
    }

    public String getQ_showtime() {
        return q_showtime;
    }

    public String getNewpos() {
        return newpos;
    }

    public String getPosthumb() {
        return posthumb;
    }

    public String getQuyu() {
        return quyu;
    }

    public String getPage() {
        return page;
    }

    public int getSum() {
        return sum;
    }

    public String getPicarr() {
        return picarr;
    }

    public String getCateid() {
        return cateid;
    }
}
