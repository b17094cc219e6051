/*
 * Shows the grip list screen with an empty-state view, and sends both the add button and the QR
 * menu item to the QR scan screen; the toolbar's up arrow closes it.
 */
package com.obmevia.virgo.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;

public class GripListActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {
    private ListView gripListView;
    private Button addGripButton;
    private View emptyView;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_grip_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        // The up arrow is handled by the toolbar click listener below, which only finishes the
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Toolbar menu clicks go to onMenuItemClick, which opens the scan screen.
        toolbar.setOnMenuItemClickListener(this);
    }

    private void initViews() {
        gripListView = (ListView) findViewById(R.id.grip_list);
        addGripButton = (Button) findViewById(R.id.btn_add_grip);
        emptyView = findViewById(R.id.list_empty_view);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.my_grip);

        // The ListView shows emptyView in place of rows while its adapter has no items.
        gripListView.setEmptyView(emptyView);
        addGripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GripListActivity.this, GripQRCodeScanActivity.class));
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only ac_qrcode has an action; every item id still returns true as handled.
        switch (item.getItemId()) {
            case R.id.ac_qrcode:
                startActivity(new Intent(this,GripQRCodeScanActivity.class));
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the ac_qrcode item.
        getMenuInflater().inflate(R.menu.menu_grip_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
