package com.stripe.android.model;

/**
 * Stand-in for the Stripe Android SDK's PaymentIntent: its status, amount in cents and the last
 * payment error.
 */
public class PaymentIntent implements StripeIntent {
    private final Status status;
    private final Long amount;
    private final Error lastPaymentError;

    public PaymentIntent(Status status, Long amount, String errorMessage) {
        this.status = status;
        this.amount = amount;
        this.lastPaymentError = errorMessage == null ? null : new Error(errorMessage);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public Long getAmount() {
        return amount;
    }

    public Error getLastPaymentError() {
        return lastPaymentError;
    }

    public static class Error {
        private final String message;

        Error(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
