package com.stripe.android.model;

/**
 * Stand-in for the Stripe Android SDK's PaymentMethodCreateParams: that a card was typed in the
 * widget. The stand-in sends nothing, so it keeps no card details.
 */
public class PaymentMethodCreateParams {
}
