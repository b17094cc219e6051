/*
 * Stand-in for Braintree Drop-in 2.x's payment screen, which is not served. A billing stand-in: it
 * closes at once with RESULT_CANCELED (the user cancelled); only after a test's own call to
 * answerPaidForTest does it close once with RESULT_OK and that nonce.
 */
package com.braintreepayments.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.braintreepayments.api.models.PaymentMethodNonce;

public class BraintreePaymentActivity extends Activity {
    public static final String EXTRA_CLIENT_TOKEN = "com.braintreepayments.api.dropin.EXTRA_CLIENT_TOKEN";
    public static final String EXTRA_AMOUNT = "com.braintreepayments.api.dropin.EXTRA_AMOUNT";
    public static final String EXTRA_CURRENCY_CODE = "com.braintreepayments.api.dropin.EXTRA_CURRENCY_CODE";
    public static final String EXTRA_PAYMENT_METHOD_NONCE = "com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE";

    private static PaymentMethodNonce paidNonce;

    /** For tests only: the next payment screen answers paid with this nonce. */
    public static synchronized void answerPaidForTest(PaymentMethodNonce nonce) {
        paidNonce = nonce;
    }

    private static synchronized PaymentMethodNonce takePaidNonce() {
        PaymentMethodNonce nonce = paidNonce;
        paidNonce = null;
        return nonce;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client token, amount and currency extras are never read here, whereas the real
        // Drop-in screen needs the client token to start a payment.
        PaymentMethodNonce nonce = takePaidNonce();
        if (nonce != null) {
            Intent data = new Intent();
            data.putExtra(EXTRA_PAYMENT_METHOD_NONCE, nonce);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
