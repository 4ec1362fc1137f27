package com.stripe.android;

import com.stripe.android.model.PaymentIntent;

/**
 * Stand-in for the Stripe Android SDK's PaymentIntentResult: the intent as it stands after a
 * confirmation.
 */
public class PaymentIntentResult {
    private final PaymentIntent intent;

    PaymentIntentResult(PaymentIntent intent) {
        this.intent = intent;
    }

    public PaymentIntent getIntent() {
        return intent;
    }
}
