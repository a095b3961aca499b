/*
 * The three payment options a charge can use; the declaration order fixes each ordinal.
 */
package telvalio.main.weituo.com.tianchenglegou.bean;

/**
 * 支付方式:微信、支付宝、其他(余额)
 */
public enum ChargeType {
    WxPay, Alipay, OtherPay
}
