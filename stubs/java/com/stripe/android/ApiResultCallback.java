package com.stripe.android;

/**
 * Stand-in for the Stripe Android SDK's result callback (billing is not rebuilt here).
 */
public interface ApiResultCallback<ResultType> {

    void onSuccess(ResultType result);

    void onError(Exception e);
}
