/*
 * Plain data holder with one public String field for each parameter of a payment order request.
 * The signing fields sign_type and sign travel beside the order fields, and all values, including
 * amounts and time limits, are kept as text.
 */
package com.evsanor.HelloRunner.pay;

public class AliPayOrderInfo {
    public String app_id;
    public String body;//详细描述，对交易或商品的描述
    public String subject;//商品的标题/交易标题/订单标题/订单关键字等。
    public String out_trade_no;//商户网站唯一订单号
    public String timeout_express;//该笔订单允许的最晚付款时间，逾期将关闭交易。取值范围：1m～15d。m-分钟，h-小时，d-天，1c-当天（1c-当天的情况下，无论交易何时创建，都在0点关闭）。该参数数值不接受小数点， 如1.5h，可转换为90m。
    public String total_amount;//订单总金额，单位为元，精确到小数点后两位，取值范围[0.01,100000000]
    public String product_code;//销售产品码，商家和支付宝签约的产品码。
    public String timestamp;
    public String method;//接口名称
    public String sign_type;
    public String sign;//签名，所有字符需要UTF-8编码
    public String version;
    public String charset;
    public String notify_url;
}
