package com.stripe.android.model;

/**
 * Stand-in for the Stripe Android SDK's StripeIntent: the statuses the app tells apart.
 */
public interface StripeIntent {

    Status getStatus();

    enum Status {
        Succeeded,
        RequiresPaymentMethod
    }
}
