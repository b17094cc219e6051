/*
 * Supplies the activity_server_choose layout to BaseActivity and adds nothing in onCreate beyond
 * the base setup.
 */
package com.obmevia.virgo.ui.activity.setting;

import android.os.Bundle;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;

public class ServerChooseActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_choose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
