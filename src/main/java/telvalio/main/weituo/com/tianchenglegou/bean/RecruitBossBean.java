/*
 * Recruiting summary held as eleven strings: rank, commission, invitation counts, share figures
 * and red-packet amounts. Most figures come in one_ and two_ pairs, and two _max fields go with
 * the red-packet pair.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

/**
 * 招募概况:等级、佣金、人数、分成与红包
 */
public class RecruitBossBean {

    private String rank;
    private String yongjin;
    private String invite_total;
    /**
     * The one_ and two_ fields come in pairs; keep both sides in step when adding a field.
     */
    private String one_distribution;
    private String two_distribution;
    private String one_invite_num;
    private String two_invite_num;
    private String one_hongbao;
    private String two_hongbao;
    /**
     * These two _max fields use the same names as RecruitUpgradeBean's, so the current figures can
     * be matched against a level's values.
     */
    private String onehongbao_max;
    private String twohongbao_max;

    public String getRank() {
        return rank;
    }

    public String getYongjin() {
        return yongjin;
    }

    public String getInvite_total() {
        return invite_total;
    }

    public String getOne_distribution() {
        return one_distribution;
    }

    public String getTwo_distribution() {
        return two_distribution;
    }

    public String getOne_invite_num() {
        return one_invite_num;
    }

    public String getTwo_invite_num() {
        return two_invite_num;
    }

    public String getOne_hongbao() {
        return one_hongbao;
    }

    public String getTwo_hongbao() {
        return two_hongbao;
    }

    public String getOnehongbao_max() {
        return onehongbao_max;
    }

    public String getTwohongbao_max() {
        return twohongbao_max;
    }
}
