package com.obmevia.virgo.ui.activity.pay;

import android.os.Bundle;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;

public class PayActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        // The layout id is 0; the content view is set explicitly in onCreate.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

    }
}
