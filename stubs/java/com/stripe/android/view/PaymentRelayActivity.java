package com.stripe.android.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Stripe Android SDK's relay screen: it hands the confirmation straight back to
 * the activity that started it, whose onActivityResult passes it to Stripe.onPaymentResult.
 */
public class PaymentRelayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
