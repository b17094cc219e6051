/*
 * Stand-in for Braintree Drop-in 2.x's PaymentRequest, which is not served (Drop-in 3 and later
 * replaced it). A billing stand-in: the Drop-in screen it opens answers that the user cancelled;
 * only a test's own call to BraintreePaymentActivity.answerPaidForTest makes it answer paid.
 */
package com.braintreepayments.api;

import android.content.Context;
import android.content.Intent;

public class PaymentRequest {
    private String clientToken;
    private String amount;
    private String currencyCode;

    public PaymentRequest clientToken(String clientToken) {
        this.clientToken = clientToken;
        return this;
    }

    public PaymentRequest amount(String amount) {
        this.amount = amount;
        return this;
    }

    public PaymentRequest currencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    /** The intent that opens the Drop-in payment screen for this request. */
    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, BraintreePaymentActivity.class);
        intent.putExtra(BraintreePaymentActivity.EXTRA_CLIENT_TOKEN, clientToken);
        intent.putExtra(BraintreePaymentActivity.EXTRA_AMOUNT, amount);
        intent.putExtra(BraintreePaymentActivity.EXTRA_CURRENCY_CODE, currencyCode);
        return intent;
    }
}
