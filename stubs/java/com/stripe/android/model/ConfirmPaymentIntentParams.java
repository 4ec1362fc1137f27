package com.stripe.android.model;

/**
 * Stand-in for the Stripe Android SDK's ConfirmPaymentIntentParams. The stand-in sends nothing, so
 * it keeps neither the card nor the client secret.
 */
public class ConfirmPaymentIntentParams {
    public static ConfirmPaymentIntentParams createWithPaymentMethodCreateParams(PaymentMethodCreateParams params, String clientSecret) {
        return new ConfirmPaymentIntentParams();
    }
}
