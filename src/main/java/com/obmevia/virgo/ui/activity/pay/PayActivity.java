/*
 * Shows the payment screen with no behaviour of its own; onCreate sets the same layout that
 * getLayoutId reports to the base class.
 */
package com.obmevia.virgo.ui.activity.pay;

import android.os.Bundle;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;

public class PayActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

    }
}
