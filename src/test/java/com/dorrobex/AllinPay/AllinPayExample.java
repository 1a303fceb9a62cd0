/*
 * Walks the module through a payment run as a host would, printing what happens instead of
 * asserting: an openPay without paytype answered by the cashier, an openPay with a paytype, and
 * OpenpayActivity's console log.
 */
package com.dorrobex.AllinPay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.ValueCallback;

import com.allinpay.unifypay.sdk.Allinpay;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part: the module on a web view, a JS call to openPay, the cashier's answer handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class AllinPayExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AllinApi module = new AllinApi(new UZWebView(activity));
        ValueCallback<JSONObject> js = new ValueCallback<JSONObject>() {
            @Override
            public void onReceiveValue(JSONObject result) {
                System.out.println("JS callback: " + result);
            }
        };

        // The order is left without its closing brace so each call can close it, the second after
        // adding a paytype.
        String order = "{\"appid\":\"00000051\",\"cusid\":\"990581007426001\",\"trxamt\":\"1\","
                + "\"reqsn\":\"order-1\",\"subject\":\"test\",\"sign\":\"signature\"";
        module.jsmethod_openPay(new UZModuleContext(new JSONObject(order + "}"), js));
        // Without a paytype the SDK starts its cashier for a result, and the intent carries the
        // order fields as extras.
        ShadowActivity.IntentForResult cashierCall = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("cashier started for result with " + cashierCall.intent.getExtras());
        // Building the cashier runs its onCreate, which sets an unpaid result; the module then
        // gets that result under the cashier's request code, as a host forwards onActivityResult.
        Activity cashier = Robolectric.buildActivity(Allinpay.Cashier.class, cashierCall.intent).create().get();
        module.onActivityResult(cashierCall.requestCode, shadowOf(cashier).getResultCode(),
                shadowOf(cashier).getResultIntent());

        // With a paytype the SDK starts a payment without waiting for a result, and the callback
        // prints the start report.
        module.jsmethod_openPay(new UZModuleContext(new JSONObject(order + ",\"paytype\":\"W06\"}"), js));

        Robolectric.buildActivity(OpenpayActivity.class).create();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("console")) {
            System.out.println("OpenpayActivity log: " + item.tag + " " + item.msg);
        }
    }
}
