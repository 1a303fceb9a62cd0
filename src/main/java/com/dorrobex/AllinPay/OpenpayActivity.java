/*
 * An activity that only writes one debug log line under the console tag when created, setting no
 * content view.
 */
package com.dorrobex.AllinPay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class OpenpayActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("console","22");
    }

}
