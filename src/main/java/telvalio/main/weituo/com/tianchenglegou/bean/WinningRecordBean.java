/*
 * Read-only holder for the receiving details of a won item: shouhuoren, mobile, zhifubao and
 * zhifubaoname, qq, and an address split into sheng, shi, xian and jiedao. Every field is a String
 * with a getter only.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

/**
 * 中奖记录的收货信息
 */
public class WinningRecordBean {

    private String shouhuoren;
    private String mobile;
    private String zhifubao;
    private String zhifubaoname;
    private String qq;
    /**
     * The four address parts are kept separately, so joining them for display is up to the caller.
     */
    private String sheng;
    private String shi;
    private String xian;
    private String jiedao;

    public String getShouhuoren() {
        return shouhuoren;
    }

    public String getMobile() {
        return mobile;
    }

    public String getZhifubao() {
        return zhifubao;
    }

    public String getZhifubaoname() {
        return zhifubaoname;
    }

    public String getQq() {
        return qq;
    }

    public String getSheng() {
        return sheng;
    }

    public String getShi() {
        return shi;
    }

    public String getXian() {
        return xian;
    }

    public String getJiedao() {
        return jiedao;
    }
}
