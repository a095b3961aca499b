/*
 * One red packet with an id, type, full_cut and two time strings. All values are text, so the
 * amount and threshold need parsing before arithmetic.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

/**
 * 一个红包(type:金额,full_cut:满额)
 */
public class RedPacketBean {

    private String id;
    private String type;
    private String full_cut;
    private String time;
    private String expire_time;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getFull_cut() {
        return full_cut;
    }

    public String getTime() {
        return time;
    }

    public String getExpire_time() {
        return expire_time;
    }
}
