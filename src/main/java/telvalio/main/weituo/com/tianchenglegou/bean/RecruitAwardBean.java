/*
 * One recruit's reward row; consume is a string, so callers compare it with "1" rather than parse
 * it.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

/**
 * 一个徒弟/徒孙的招募奖励(consume 为 "1" 即已领取)
 */
public class RecruitAwardBean {

    private String id;
    private String consume;

    public String getId() {
        return id;
    }

    public String getConsume() {
        return consume;
    }
}
