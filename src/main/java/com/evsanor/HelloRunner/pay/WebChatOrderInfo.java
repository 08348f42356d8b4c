/*
 * Gson target for the prepay order fields needed to start a WeChat payment.
 */
package com.evsanor.HelloRunner.pay;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付预支付订单信息（服务端 /wxPay/GetPrepayId 返回的 result）
 */
public class WebChatOrderInfo {
    public String appid;//应用ID
    public String partnerid;//商户号
    public String prepayid;//预支付交易会话ID
    public String noncestr;//随机字符串
    public String timestamp;//时间戳
    /**
     * Maps the JSON key "package", a Java keyword, onto packageX.
     */
    @SerializedName("package")
    public String packageX;//扩展字段，固定值 Sign=WXPay
    public String sign;//签名
}
