/*
 * Lets the user pick the devices to calibrate from a list built by CalibrationDeviceAdapter, then
 * starts CalibrationActivity. The adapter reports selection changes back through
 * onSelectionChanged, which stores the count and enables the calibrate button only while it is
 * nonzero. The menu's select-all item asks the adapter to reset its selection. A "mac" string is
 * read from saved state or the intent and saved again under the same key.
 */
package com.obmevia.virgo.ui.activity.calibration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;

import app.ui.adapter.CalibrationDeviceAdapter;

/**
 * 选择需要校准的设备
 */
public class CalibrationEntryActivity extends BaseActivity
    implements Toolbar.OnMenuItemClickListener, CalibrationDeviceAdapter.OnSelectionChangedListener {

  private TextView titleView;

  private RecyclerView recyclerView;
  private Button calibrateButton;
  private CalibrationDeviceAdapter adapter;

  private String macAddress = "";

  /**
   * Only updated through onSelectionChanged, which the adapter calls because this activity is
   * passed to it as the listener.
   */
  private int selectedCount = 0;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_calibration_entry;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      macAddress = savedInstanceState.getString("mac");
    } else {
      macAddress = getIntent().getStringExtra("mac");
    }

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    toolbar.setOnMenuItemClickListener(this);

    adapter = new CalibrationDeviceAdapter(this, this);
    findViews();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putString("mac", macAddress);
  }

  private void findViews() {
    titleView = (TextView) findViewById(R.id.toolbar_title);
    titleView.setText(R.string.calibration);

    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    calibrateButton = (Button) findViewById(R.id.btn_calibration);

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);

    calibrateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // 跳转到校准界面
        Intent intent = new Intent(CalibrationEntryActivity.this, CalibrationActivity.class);
        // CalibrationActivity reads this extra as a bit mask, where bit 1 means band, 2 means
        // wheel and 4 means push-up.
        intent.putExtra("calibration_indexs", selectedCount);
        startActivity(intent);
        // Finishing here means Back from the calibration flow does not return to this list.
        finish();
      }
    });
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {

    switch (item.getItemId()) {
      case R.id.select_all:
        adapter.resetSelection();
        break;
    }
    // Returns true for every item, so menu clicks are always treated as handled here.
    return true;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    getMenuInflater().inflate(R.menu.menu_calibration, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onSelectionChanged(int selectedCount) {
    this.selectedCount = selectedCount;

    // With no selection the button is both disabled and made non-clickable. Any positive count
    // restores both.
    if (selectedCount == 0) {
      calibrateButton.setClickable(false);
      calibrateButton.setEnabled(false);
    } else {
      calibrateButton.setClickable(true);
      calibrateButton.setEnabled(true);
    }
  }


}
