/*
 * Exposes a payment call to the page script: jsmethod_openPay copies the call's named arguments
 * into a string map, hands it to the Allinpay SDK, and keeps the call context in mJsCallback so
 * later replies reach the same script callback. An empty paytype takes the cashier route through
 * Allinpay.openPay, whose outcome is reported from onActivityResult. A non-empty paytype goes
 * through Allinpay.createPayment and answers at once. onActivityResult reads mJsCallback, so it
 * relies on openPay having run first in this module.
 */
package com.dorrobex.AllinPay;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.allinpay.unifypay.sdk.Allinpay;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AllinApi extends UZModule {


    //Callback方法。
    private UZModuleContext mJsCallback;
    private TextView textView;

    public AllinApi(UZWebView mWebView) {

        super(mWebView);

    }


    /**
     * 发起通联支付
     */
    public void jsmethod_openPay(final UZModuleContext moduleContext) {

        // Each call replaces the stored context, so when two payments overlap only the latest
        // caller gets the result from onActivityResult.
        mJsCallback = moduleContext;

        //业务参数数据
        String appid = moduleContext.optString("appid", "");//appid
        // Every key missing from the call becomes an empty string and is still put into the map
        // below; signtype alone defaults to a non-empty value.
        String orgid = moduleContext.optString("orgid", "");//orgid
        String cusid = moduleContext.optString("cusid", "");//cusid
        String trxamt = moduleContext.optString("trxamt", "");//trxamt
        String reqsn = moduleContext.optString("reqsn", "");//reqsn
        String subject = moduleContext.optString("subject", "");//subject
        String trxreserve = moduleContext.optString("trxreserve", "");//trxreserve
        String validtime = moduleContext.optString("validtime", "");//validtime
        String schemeurl = moduleContext.optString("schemeurl", "");//schemeurl
        String notifyurl = moduleContext.optString("notifyurl", "");//notifyurl
        String nocredit = moduleContext.optString("noCredit", "");//noCredit
        String signtype = moduleContext.optString("signtype", "RSA");//signtype 默认使用 RSA加密方式
        String paytype = moduleContext.optString("paytype", "");//paytype
        String sign = moduleContext.optString("sign", "");//sign

        //调用支付sdk接口，需要将参数放在Map集合中
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("trxamt", trxamt);
        paramsMap.put("reqsn", reqsn);
        paramsMap.put("subject", subject);
        paramsMap.put("trxreserve", trxreserve);
        paramsMap.put("validtime", validtime);
        paramsMap.put("schemeurl", schemeurl);
        paramsMap.put("notifyurl", notifyurl);
        paramsMap.put("appid", appid);
        paramsMap.put("orgid", orgid);
        paramsMap.put("cusid", cusid);
        paramsMap.put("signtype", signtype);
        paramsMap.put("sign", sign);

        if (TextUtils.isEmpty(paytype)) {
            // nocredit defaults to an empty string, so equals is never called on null; limitpay is
            // added only when a value was passed.
            if (!nocredit.equals("")) {
                paramsMap.put("limitpay", nocredit);
            }

            Allinpay.openPay(activity(), paramsMap);
            Intent intent = new Intent();
            // Started with ACTIVITY_REQUEST_CODE_A (100) only when an activity handles it; the empty
            // intent has none. The cashier's answer arrives in onActivityResult as 2001.
            if (intent.resolveActivity(activity().getPackageManager()) != null) {
                startActivityForResult(intent, ACTIVITY_REQUEST_CODE_A);
            }

        } else {
            paramsMap.put("paytype", paytype);

            Allinpay.createPayment(activity(), paramsMap, true);

            // The script hears status true as soon as createPayment returns, before any payment
            // outcome is known.
            JSONObject ret = new JSONObject();

            try {
                ret.put("status", true);
                ret.put("msg", "支付开始");
                mJsCallback.success(ret, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    //startActivityForResult 使用的请求码
    static final int ACTIVITY_REQUEST_CODE_A = 100;


    /**
     * Reports every activity result to the stored callback: request code 2001 carries the payment
     * outcome, and any other code, including ACTIVITY_REQUEST_CODE_A, yields a failure object.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //支付结果
        if (requestCode == 2001) {
            JSONObject ret = new JSONObject();
            try {

                // An absent retCode extra reads as 10001, which skips the success fields, so the
                // reply then holds only retCode, resultCode and oldMsg.
                int retCode = data.getIntExtra("retCode", 10001);
                TextUtils.isEmpty(data.getStringExtra("retErrmsg"));
                String oldMsg = textView != null ? textView.getText().toString() : "";

                ret.put("retCode", retCode);
                ret.put("resultCode", resultCode);
                ret.put("oldMsg", oldMsg);

                // Only 10000 adds status and the order fields; for any other code the reply has no
                // status key at all.
                if (retCode == 10000) {
                    ret.put("status", true);
                    ret.put("msg", "支付调用完成");

                    // getStringExtra gives null for an absent extra, and JSONObject.put with a
                    // null value drops the key, so missing fields do not appear in the reply.
                    ret.put("orderId", data.getStringExtra("orderId"));
                    ret.put("trxStatus", data.getStringExtra("trxStatus"));
                    ret.put("trxErrmsg", data.getStringExtra("trxErrmsg"));
                }
                mJsCallback.success(ret, false);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("msg", "支付失败");
                ret.put("requestCode", requestCode);
                ret.put("success", 2001);
                mJsCallback.success(ret, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
