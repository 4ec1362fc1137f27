package com.stripe.android.model;

/**
 * Stand-in for the Stripe Android SDK's PaymentMethodCreateParams: the card typed in the widget.
 */
public class PaymentMethodCreateParams {
    final String cardNumber;

    public PaymentMethodCreateParams(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
