package com.stripe.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.stripe.android.model.PaymentMethodCreateParams;

/**
 * Stand-in for the Stripe Android SDK's card widget: a plain field for the card number. It gives
 * no payment method until a card is typed.
 */
public class CardInputWidget extends EditText {

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaymentMethodCreateParams getPaymentMethodCreateParams() {
        return getText().toString().trim().isEmpty() ? null : new PaymentMethodCreateParams();
    }

    public void clear() {
        setText("");
    }
}
