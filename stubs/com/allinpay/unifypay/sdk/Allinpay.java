/*
 * openPay starts the cashier for a result with request code 2001, while createPayment starts it
 * without asking for one.
 */
package com.allinpay.unifypay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the payment SDK, a billing service. It never pays: its cashier answers unpaid.
 */
public class Allinpay {

    public static void openPay(Activity activity, HashMap<String, String> params) {
        activity.startActivityForResult(cashier(activity, params), 2001);
    }

    public static void createPayment(Activity activity, HashMap<String, String> params, boolean debug) {
        activity.startActivity(cashier(activity, params));
    }

    private static Intent cashier(Activity activity, Map<String, String> params) {
        Intent intent = new Intent(activity, Cashier.class);
        for (Map.Entry<String, String> param : params.entrySet()) {
            intent.putExtra(param.getKey(), param.getValue());
        }
        return intent;
    }

    /** Stand-in cashier: sets an unpaid result and finishes. */
    public static class Cashier extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED, new Intent()
                    .putExtra("retCode", 10001)
                    .putExtra("retErrmsg", "unpaid: payment stand-in"));
            finish();
        }
    }
}
