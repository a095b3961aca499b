/*
 * Order reply carrying the amount and out_trade_no as strings, used to start an Alipay payment.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

/**
 * 支付宝订单
 */
public class RechargeAliBean {

    private String money;
    private String out_trade_no;

    public String getMoney() {
        return money;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }
}
