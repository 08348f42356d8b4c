/*
 * Collects a buyer's name, phone, ID number and email, asks the app server for a signed order, and
 * hands that order to either the WeChat or the Alipay SDK. A tap on one of the two payment images
 * stores the choice in type. The pay button validates the fields and starts a worker thread that
 * posts a form to the server. On a reply with code 0, the thread parses result into an order
 * object and posts it to mHandler as message 1000 for Alipay or 2000 for WeChat. The handler
 * builds the SDK request, and Alipay's result comes back from one more thread as SDK_PAY_FLAG.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.pay.AliPayOrderInfo;
import com.evsanor.HelloRunner.pay.BizContent;
import com.evsanor.HelloRunner.pay.PayResult;
import com.evsanor.HelloRunner.pay.WebChatOrderInfo;
import com.evsanor.HelloRunner.util.IDIdentifyUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PayActivity extends AppCompatActivity {

    /**
     * Marks an Alipay result map for mHandler, as distinct from 1000 and 2000, which carry order
     * objects parsed from server replies.
     */
    private static final int SDK_PAY_FLAG = 1;
    @InjectView(R.id.pay_back)
    ImageView payBack;
    @InjectView(R.id.et_tel)
    EditText etTel;
    @InjectView(R.id.et_name)
    EditText etName;
    @InjectView(R.id.et_id)
    EditText etId;
    @InjectView(R.id.et_email)
    EditText etEmail;
    @InjectView(R.id.tv_price)
    TextView tvPrice;
    @InjectView(R.id.iv_webchat)
    ImageView ivWebchat;
    @InjectView(R.id.iv_alipay)
    ImageView ivAlipay;
    @InjectView(R.id.btn_pay)
    Button btnPay;
    @InjectView(R.id.iv_webchat_pay)
    ImageView ivWebChatPay;
    @InjectView(R.id.iv_alipay_pay)
    ImageView ivAlipayPay;

    /**
     * Built once in onCreate with 10 s connect and write timeouts and a 30 s read timeout; both
     * post methods share it from their worker threads.
     */
    private OkHttpClient okHttpClient;
    //记录选择的支付方式：1 微信，2 支付宝
    private int type = 0;
    /**
     * Raw result JSON of the latest server reply; it is written on a worker thread, then parsed
     * and logged there.
     */
    private String result;
    /**
     * Complete Alipay order string, built on the main thread in the 1000 branch and read by the
     * pay thread started there, so it must be assigned before that thread starts.
     */
    private String orderInfo;

    /**
     * activityId, total_amount and title come from the launching Intent in onCreate;
     * getStringExtra yields null when an extra is absent.
     */
    private String activityId;

    private String total_amount;
    private String title;
    /**
     * These four are filled from the edit texts on each pay tap, before the worker thread reads
     * them.
     */
    private String mobile;
    private String name;
    private String email;
    private String identify;

    private static final String TAG = "PayActivity";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map that PayTask.payV2 returned on the pay thread; PayResult
                    // wraps it to expose the status string.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Log.d("payResult", "handleMessage: " + payResult);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Posted by postDataToAliPay with an AliPayOrderInfo parsed from the server's
                // result.
                case 1000:
                    try {
                        AliPayOrderInfo aliPayOrderInfo = (AliPayOrderInfo) msg.obj;
                        // Copies the business fields into BizContent so that Gson serializes them
                        // as the JSON value of biz_content.
                        BizContent bizContent = new BizContent();
                        bizContent.body = aliPayOrderInfo.body;
                        bizContent.out_trade_no = aliPayOrderInfo.out_trade_no;
                        bizContent.product_code = aliPayOrderInfo.product_code;
                        bizContent.subject = aliPayOrderInfo.subject;
                        bizContent.timeout_express = aliPayOrderInfo.timeout_express;
                        bizContent.total_amount = aliPayOrderInfo.total_amount;

                        Gson gson = new Gson();
                        String BizcontentToJson = gson.toJson(bizContent);
                        Log.d(TAG, "toJson: "+BizcontentToJson);

                        // A TreeMap iterates its keys in sorted order, so the string runs app_id,
                        // biz_content, charset, method, notify_url, sign_type, timestamp; version
                        // is appended last and still sorts after timestamp.
                        Map<String,String> tempMap1 = new TreeMap<String, String>();
                        tempMap1.put("timestamp",aliPayOrderInfo.timestamp);
                        tempMap1.put("biz_content",BizcontentToJson);
                        tempMap1.put("sign_type","RSA");
                        tempMap1.put("notify_url","http://203.0.113.10:8088/HelloRunner/alipayResult");
                        tempMap1.put("charset","utf-8");
                        tempMap1.put("method","alipay.trade.app.pay");
                        tempMap1.put("app_id","YOUR_ALIPAY_APP_ID");
                        StringBuilder stringBuilder = new StringBuilder();
                        Set keys = tempMap1.keySet();
                        Iterator it = keys.iterator();
                        String key;
                        String value;
                        while (it.hasNext()) {
                            key = (String) it.next();
                            value = tempMap1.get(key);
                            // Each value is URL-encoded as UTF-8 and followed by '&', so the
                            // separator before version is already in place; for example, charset
                            // becomes "charset=utf-8&".
                            stringBuilder.append(key).append("=").append(URLEncoder.encode(value, "utf-8")).append("&");
                        }
                        stringBuilder.append("version=1.0");
                        String aliPayOrderInfoStr = stringBuilder.toString();
                        // The signature arrives from the server with the order; it is URL-encoded
                        // and appended after every other parameter.
                        String sign = aliPayOrderInfo.sign;
                        String encodeSign = URLEncoder.encode(sign,"utf-8");
                        orderInfo = aliPayOrderInfoStr + "&sign=" + encodeSign;
                        Log.d("orderInfoWrong", "orderInfo: "+orderInfo);
                        // payV2 blocks until the Alipay flow ends, so it runs on its own thread
                        // and reports back through mHandler instead of touching views.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(PayActivity.this);
                                // 调用支付接口，获取支付结果
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Log.i("msp", result.toString());
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Posted by postDataToWebChatPay with a WebChatOrderInfo; the app id used to
                // create and register the API comes from that server reply.
                case 2000:
                    WebChatOrderInfo webChatOrderInfo = (WebChatOrderInfo) msg.obj;
                    final IWXAPI api = WXAPIFactory.createWXAPI(PayActivity.this, webChatOrderInfo.appid, false);
                    api.registerApp(webChatOrderInfo.appid);

                    // The request is sent only when the WeChat app is installed and reports
                    // support for the API; otherwise the request is built but not sent, and a
                    // toast explains why.
                    boolean WxAppIsInstalled = (api.isWXAppInstalled() && api.isWXAppSupportAPI());

                    PayReq request = new PayReq();
                    request.appId = webChatOrderInfo.appid;
                    request.partnerId = webChatOrderInfo.partnerid;
                    request.prepayId = webChatOrderInfo.prepayid;
                    request.nonceStr = webChatOrderInfo.noncestr;
                    request.timeStamp = webChatOrderInfo.timestamp;
                    request.packageValue = webChatOrderInfo.packageX;
                    request.sign = webChatOrderInfo.sign;
                    if (WxAppIsInstalled) {
                        // sendReq hands control to the WeChat app, and nothing in this class
                        // receives the outcome.
                        api.sendReq(request);
                    } else {
                        Toast.makeText(PayActivity.this, "您的手机尚未安装微信客户端，不能使用微信支付", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Must follow setContentView, because injection looks up the views in the layout that was
        // just set.
        ButterKnife.inject(this);
        activityId = getIntent().getStringExtra("activityId");
        total_amount = getIntent().getStringExtra("totalFee");
        title = getIntent().getStringExtra("title");
        okHttpClient = new OkHttpClient();       //创建OkHttpClient对象。
        //设置超时
        okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
    }

    @OnClick({R.id.pay_back, R.id.iv_webchat_pay, R.id.btn_pay, R.id.iv_alipay_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_back:
                finish();
                break;
            case R.id.iv_webchat_pay:
                type = 1;
                // Swaps the two icons so that only the chosen method shows the selected image.
                ivWebChatPay.setImageResource(R.mipmap.zfxuanzhong);
                ivAlipayPay.setImageResource(R.mipmap.zfweixuan);
                break;
            case R.id.iv_alipay_pay:
                type = 2;
                ivWebChatPay.setImageResource(R.mipmap.zfweixuan);
                ivAlipayPay.setImageResource(R.mipmap.zfxuanzhong);
                break;
            case R.id.btn_pay:
                name = etName.getText().toString();
                email = etEmail.getText().toString();
                identify = etId.getText().toString();
                mobile = etTel.getText().toString();
                // The shown price is the Intent's totalFee with a yuan sign in front; it is set on
                // each tap, not in onCreate.
                tvPrice.setText("￥" + total_amount);
                // An empty return counts as a valid ID number; any other return is shown as the
                // error text below.
                String errMsg = IDIdentifyUtils.IDCardValidate(identify);
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(identify)
                        || !"".equals(errMsg) || !IDIdentifyUtils.isMobileNumber(mobile)) {
                    // Only one toast is shown, for the first branch in this chain whose test
                    // holds; the break then leaves before any request starts.
                    if (TextUtils.isEmpty(mobile)) {
                        Toast.makeText(PayActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(name)) {
                        Toast.makeText(PayActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(email)) {
                        Toast.makeText(PayActivity.this, "请输入邮箱", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(identify)) {
                        Toast.makeText(PayActivity.this, "请输入身份证号码", Toast.LENGTH_SHORT).show();
                    } else if (!"".equals(errMsg)) {
                        Toast.makeText(PayActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    } else if (!IDIdentifyUtils.isMobileNumber(mobile)) {
                        Toast.makeText(PayActivity.this, "手机号码有误，请重新输入", Toast.LENGTH_SHORT).show();
                    } else if(!IDIdentifyUtils.isEmail(email)) {
                        Toast.makeText(PayActivity.this, "邮箱格式有误，请重新输入", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // If type is still 0, no method has been chosen and the tap ends here without a
                // request.
                if (type == 1) {
                    //微信
                    webChatPay();
                } else if (type == 2) {
                    //支付宝
                    alipay();
                }

                break;
        }
    }

    /**
     * Network I/O cannot run on the main thread, so the POST and getLocalIpAddress run on a new
     * thread that reads the fields onClick has just set.
     */
    private void webChatPay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                postDataToWebChatPay("http://api.pay-service.example:8088/HelloRunner/wxPay/GetPrepayId", total_amount, title, title
                        , getLocalIpAddress(), name, mobile, email, identify, UserContract.getInstance(PayActivity.this).userId, activityId);
            }
        }).start();
    }

    /**
     * Same pattern as webChatPay, but against the Alipay signing endpoint; its reply leads to
     * message 1000.
     */
    private void alipay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                postDataToAliPay("http://api.pay-service.example:8088/HelloRunner/alipay/sign", total_amount, title, title
                        , getLocalIpAddress(), name, mobile, email, identify, UserContract.getInstance(PayActivity.this).userId, activityId);
            }
        }).start();
    }

    /**
     * Posts the buyer and order details as a form and blocks until the reply arrives. When the
     * reply's code is 0, Gson parses its result into a WebChatOrderInfo, which is sent to mHandler
     * as 2000. Any other code, or an exception from the call or the parsing, sends nothing to the
     * handler.
     */
    private void postDataToWebChatPay(String url, String total_amount, String subject, String body, String spbillCreateip, String name, String mobile, String email, String identity, String userId, String activityId) {
        RequestBody body1 = new FormEncodingBuilder().add("body", body)
                .add("subject", subject).add("total_amount", total_amount).add("activityId", activityId)
                .add("spbillCreateip", spbillCreateip).add("total_amount", total_amount + "")
                .add("email", email).add("userId", userId).add("identity", identity)
                .add("name", name).add("mobile", mobile).build();

        Request request = new Request.Builder().url(url).post(body1).build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            // string() reads the whole body into memory, and an OkHttp body can be read only once.
            String resultStr = response.body().string();
            Log.d(TAG, "postDataToWebChatPay: "+resultStr);
            JSONObject jsonObject = new JSONObject(resultStr);
            if(jsonObject.getInt("code") == 0){
                // If result is a nested object rather than a string, getString returns its JSON
                // text, which Gson can still parse.
                result = jsonObject.getString("result").toString();

                Gson gson = new Gson();
                WebChatOrderInfo orderInfo = new WebChatOrderInfo();
                orderInfo = gson.fromJson(result, WebChatOrderInfo.class);
                Message message = new Message();
                message.obj = orderInfo;
                message.what = 2000;
                mHandler.sendMessage(message);
                Log.d(TAG, "result: "+result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Counterpart of postDataToWebChatPay for Alipay: it sends the same form fields to the signing
     * endpoint and posts a code-0 reply, parsed into AliPayOrderInfo, as 1000 so the handler can
     * build the order string.
     */
    private void postDataToAliPay(String url, String total_amount, String subject, String body, String spbillCreateip, String name, String mobile, String email, String identity, String userId, String activityId) {

        RequestBody body1 = new FormEncodingBuilder().add("body", body).add("subject", subject).add("total_amount", total_amount + "").
                add("activityId", activityId).add("spbillCreateip", spbillCreateip).add("total_amount", total_amount + "").
                add("email", email).add("userId", userId).add("identity", identity).add("name", name).add("mobile", mobile).build();
        Request request = new Request.Builder().url(url).post(body1).build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            String resultStr = response.body().string();
            JSONObject jsonObject = new JSONObject(resultStr);
            if(jsonObject.getInt("code") == 0){
                result = jsonObject.getString("result").toString();

                Gson gson = new Gson();
                AliPayOrderInfo orderInfo = new AliPayOrderInfo();
                orderInfo = gson.fromJson(result, AliPayOrderInfo.class);
                Message message = new Message();
                message.obj = orderInfo;
                message.what = 1000;
                mHandler.sendMessage(message);
                Log.d(TAG, "result: "+result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks every network interface and its addresses in enumeration order and returns the first
     * address that is not loopback, which may be IPv4 or IPv6. It returns null when none is found
     * or the interface list cannot be read; the value is sent as spbillCreateip.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, ex.toString());
        }
        return null;
    }
}
