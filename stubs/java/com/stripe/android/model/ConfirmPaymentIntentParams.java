package com.stripe.android.model;

/**
 * Stand-in for the Stripe Android SDK's ConfirmPaymentIntentParams: a card and the client secret
 * of the intent it pays.
 */
public class ConfirmPaymentIntentParams {
    final PaymentMethodCreateParams paymentMethodCreateParams;
    final String clientSecret;

    private ConfirmPaymentIntentParams(PaymentMethodCreateParams paymentMethodCreateParams, String clientSecret) {
        this.paymentMethodCreateParams = paymentMethodCreateParams;
        this.clientSecret = clientSecret;
    }

    public static ConfirmPaymentIntentParams createWithPaymentMethodCreateParams(PaymentMethodCreateParams params, String clientSecret) {
        return new ConfirmPaymentIntentParams(params, clientSecret);
    }
}
