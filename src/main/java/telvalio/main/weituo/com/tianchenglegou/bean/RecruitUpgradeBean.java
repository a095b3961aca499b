/*
 * One membership level held as strings: groupid, name, discount and price, plus the same two _max
 * fields that RecruitBossBean has.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

/**
 * 一个会员等级
 */
public class RecruitUpgradeBean {

    private String groupid;
    private String name;
    private String discount;
    /**
     * discount and price are strings, so compute with them only after parsing.
     */
    private String price;
    private String onehongbao_max;
    private String twohongbao_max;

    public String getGroupid() {
        return groupid;
    }

    public String getName() {
        return name;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPrice() {
        return price;
    }

    public String getOnehongbao_max() {
        return onehongbao_max;
    }

    public String getTwohongbao_max() {
        return twohongbao_max;
    }
}
