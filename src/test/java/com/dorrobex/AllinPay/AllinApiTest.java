/*
 * Tests the AllinApi module under Robolectric: each test calls jsmethod_openPay with a JSON order,
 * then checks the intent the payment SDK starts and the JSON the module sends back through the
 * context's callback. Without a paytype the tests expect the cashier to be started for a result,
 * with the answer arriving only through onActivityResult; with a paytype they expect a plain start
 * and an immediate report.
 */
package com.dorrobex.AllinPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.ValueCallback;

import com.allinpay.unifypay.sdk.Allinpay;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AllinApiTest {
    private Activity activity;
    private AllinApi module;
    /**
     * Every JSON object the module reports, in order, so results.get(0) is a test's first report.
     */
    private final List<JSONObject> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As on a device: starting an intent that no activity handles throws.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Registers the cashier activity so that the check above lets the SDK start it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName(activity, Allinpay.Cashier.class));
        module = new AllinApi(new UZWebView(activity));
    }

    private void openPay(String json) throws Exception {
        module.jsmethod_openPay(new UZModuleContext(new JSONObject(json), new ValueCallback<JSONObject>() {
            @Override
            public void onReceiveValue(JSONObject result) {
                results.add(result);
            }
        }));
    }

    /** The cashier's call, the only one started for a result. */
    private Intent cashierIntent() {
        ShadowActivity.IntentForResult cashier = shadowOf(activity).getNextStartedActivityForResult();
        // 2001 is the request code the SDK's openPay uses; the next line demands that no other
        // for-result start happened.
        assertEquals(2001, cashier.requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        return cashier.intent;
    }

    @Test
    public void cashierPathBuildsMapAndReportsUnpaid() throws Exception {
        openPay("{\"appid\":\"a1\",\"trxamt\":\"100\"}");
        Intent intent = cashierIntent();
        assertEquals("a1", intent.getStringExtra("appid"));
        assertEquals("RSA", intent.getStringExtra("signtype"));
        // Keys absent from the JSON still shape the intent: signtype falls back to RSA and orgid
        // to an empty string, and limitpay is left out unless noCredit is given.
        assertEquals("", intent.getStringExtra("orgid"));
        assertFalse(intent.hasExtra("limitpay"));
        // Nothing is reported until the cashier answers.
        assertTrue(results.isEmpty());

        // Creating the cashier runs its onCreate, which sets a cancelled result with retCode
        // 10001; that code and intent go back to the module under request code 2001.
        Activity cashier = Robolectric.buildActivity(Allinpay.Cashier.class, intent).create().get();
        module.onActivityResult(2001, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        JSONObject ret = results.get(0);
        // The unpaid answer is expected to be passed on raw, with retCode, resultCode and an empty
        // oldMsg, and with no status flag.
        assertEquals(10001, ret.getInt("retCode"));
        assertEquals(Activity.RESULT_CANCELED, ret.getInt("resultCode"));
        assertEquals("", ret.getString("oldMsg"));
        assertFalse(ret.has("status"));

        // noCredit maps to the limitpay extra, and an explicit signtype overrides RSA.
        openPay("{\"noCredit\":\"no_credit\",\"signtype\":\"SM2\"}");
        intent = cashierIntent();
        assertEquals("no_credit", intent.getStringExtra("limitpay"));
        assertEquals("SM2", intent.getStringExtra("signtype"));
    }

    @Test
    public void paidResultReportsOrder() throws Exception {
        openPay("{}");
        // retCode 10000 with RESULT_OK counts as paid, and orderId, trxStatus and trxErrmsg are
        // copied into the report.
        module.onActivityResult(2001, Activity.RESULT_OK, new Intent().putExtra("retCode", 10000)
                .putExtra("orderId", "o-1").putExtra("trxStatus", "0000").putExtra("trxErrmsg", "ok"));
        JSONObject ret = results.get(0);
        assertTrue(ret.getBoolean("status"));
        assertEquals("支付调用完成", ret.getString("msg"));
        assertEquals("o-1", ret.getString("orderId"));
        assertEquals("0000", ret.getString("trxStatus"));
        assertEquals("ok", ret.getString("trxErrmsg"));
    }

    @Test
    public void otherRequestCodeReportsFailure() throws Exception {
        openPay("{}");
        // A null data intent under this code must still yield a report: a failure carrying
        // requestCode 100.
        module.onActivityResult(AllinApi.ACTIVITY_REQUEST_CODE_A, Activity.RESULT_CANCELED, null);
        JSONObject ret = results.get(0);
        assertFalse(ret.getBoolean("status"));
        assertEquals("支付失败", ret.getString("msg"));
        assertEquals(100, ret.getInt("requestCode"));
    }

    @Test
    public void paytypePathCreatesPaymentAndReportsStart() throws Exception {
        openPay("{\"paytype\":\"W06\",\"noCredit\":\"no_credit\"}");
        // With a paytype the SDK starts its activity without asking for a result, so the intent is
        // read as a plain start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("W06", intent.getStringExtra("paytype"));
        // noCredit is ignored on this path, so no limitpay extra appears.
        assertFalse(intent.hasExtra("limitpay"));
        // The start report comes at once, since no result will come back.
        assertTrue(results.get(0).getBoolean("status"));
        assertEquals("支付开始", results.get(0).getString("msg"));
    }

    @Test
    public void openpayActivityLogs() {
        Robolectric.buildActivity(OpenpayActivity.class).create();
        assertEquals("22", ShadowLog.getLogsForTag("console").get(0).msg);
    }
}
