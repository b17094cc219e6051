/*
 * Tells the user a phone number must be bound and offers a button that opens the phone-entry
 * screen, while the up arrow just closes the activity.
 */
package com.obmevia.virgo.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;

public class BindPhoneNumActivity extends BaseActivity {
    private TextView toolbarTitle;
    private Button bindPhoneButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone_num;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initViews();
        // Must follow initViews, which looks up the button this listener is attached to.
        initListeners();
    }

    private void initViews() {
        toolbarTitle = (TextView) this.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.bind_phone_number);
        bindPhoneButton = (Button) this.findViewById(R.id.btn_bind_phone);
    }

    private void initListeners() {
        bindPhoneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This screen finishes as the entry screen opens, so going back from there skips
                // past it.
                startActivity(new Intent(BindPhoneNumActivity.this, EnterPhoneNumActivity.class));
                BindPhoneNumActivity.this.finish();
            }
        });
    }
}
