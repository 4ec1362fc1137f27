package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.PaymentRelayActivity;

/**
 * Stand-in for the Stripe Android SDK's Stripe class. Billing is not rebuilt here and nothing goes
 * over the network: a confirmation goes through PaymentRelayActivity and comes back to the
 * activity's onActivityResult, as the SDK's does, and every payment then answers unpaid
 * (RequiresPaymentMethod with an error message). Only a test's own call to setPaidAmount makes
 * payments succeed, for the amount it gives.
 */
public class Stripe {
    static final int PAYMENT_REQUEST_CODE = 50000;
    private static Long paidAmount;

    public Stripe(Context context, String publishableKey) {
    }

    /** For tests only: payments succeed for this amount in cents from now on; null makes them unpaid again. */
    public static void setPaidAmount(Long amount) {
        paidAmount = amount;
    }

    public void confirmPayment(Activity activity, ConfirmPaymentIntentParams params) {
        activity.startActivityForResult(new Intent(activity, PaymentRelayActivity.class), PAYMENT_REQUEST_CODE);
    }

    public boolean onPaymentResult(int requestCode, Intent data, ApiResultCallback<PaymentIntentResult> callback) {
        if (requestCode != PAYMENT_REQUEST_CODE) {
            return false;
        }
        PaymentIntent intent = paidAmount == null
                ? new PaymentIntent(StripeIntent.Status.RequiresPaymentMethod, null, "Your card was declined.")
                : new PaymentIntent(StripeIntent.Status.Succeeded, paidAmount, null);
        callback.onSuccess(new PaymentIntentResult(intent));
        return true;
    }
}
