/*
 * Steps the user through calibrating one or more sensors, one fragment at a time. Bits of
 * calibrationMask choose the steps in a fixed order: band, then wheel, then push-up, each titled
 * with its category name from CategoryDao. The first step is shown and the grip device connects;
 * once its services are discovered, BleHelper is prepared and started. Each fragment reports
 * completion through onCalibrationFinished, which moves to the next step after a delay or shows
 * the finished screen and then closes. The mask survives recreation through saved state, and
 * onDestroy stops the helper and disconnects the BLE manager.
 */
package com.obmevia.virgo.ui.activity.calibration;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.CategoryDao;
import com.obmevia.virgo.ui.activity.BaseBTActivity;
import com.obmevia.virgo.ui.fragment.calibration.BandCalibrationFragment;
import com.obmevia.virgo.ui.fragment.calibration.BaseCalibrationFragment;
import com.obmevia.virgo.ui.fragment.calibration.CalibrationFinishedFragment;
import com.obmevia.virgo.ui.fragment.calibration.PushUpCalibrationFragment;
import com.obmevia.virgo.ui.fragment.calibration.WheelCalibrationFragment;
import com.obmevia.virgo.ui.widget.GripBtConnectView;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.BleHelper;

/**
 * 传感器校准界面
 */
public class CalibrationActivity extends BaseBTActivity
    implements BaseCalibrationFragment.CalibrationFinishListener {

  /**
   * Defaults to 1, which selects the band step alone. For example, a mask of 5 (1|4) creates the
   * band and push-up steps, titled "<band> 1/2" and then "<push-up> 2/2".
   */
  private int calibrationMask;

  private TextView titleView;
  private View closeButton;

  /**
   * fragments and titles are parallel lists filled together in createFragments, so one index
   * selects a step and its title.
   */
  private List<Fragment> fragments = new ArrayList<>();
  private List<String> titles = new ArrayList<>();

  /**
   * Starts at 0 and only changes in onCalibrationFinished.
   */
  private int currentIndex = 0;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_calibration;
  }


  @Override
  public int getGripViewId() {
    return R.id.connect_bt_view;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Paired with the unregister call in onDestroy.
    EventBus.getDefault().register(this);
    // Keeps the display awake for the length of the calibration.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    if (savedInstanceState != null) {
      calibrationMask =
          savedInstanceState.getInt("calibration_indexs");
    } else {
      calibrationMask = getIntent()
          .getIntExtra("calibration_indexs", 1);
    }

    createFragments();
    initViews();
  }

  private void createFragments() {

    CategoryDao dao = new CategoryDao(this);

    if ((calibrationMask & 1) != 0) {
      BandCalibrationFragment bandCalibrationFragment = BandCalibrationFragment.newInstance();
      bandCalibrationFragment.setListener(this);

      fragments.add(bandCalibrationFragment);
      // The category is looked up by the DeviceType ordinal, so the title comes from stored data
      // rather than a string resource.
      titles.add(dao.getCategory(DeviceType.RESISTANT_BAND.ordinal()).getName());
    }

    if ((calibrationMask & 2) != 0) {
      WheelCalibrationFragment wheelCalibrationFragment = WheelCalibrationFragment.newInstance();
      wheelCalibrationFragment.setListener(this);

      fragments.add(wheelCalibrationFragment);
      titles.add(dao.getCategory(DeviceType.AB_WHEEL.ordinal()).getName());
    }

    if ((calibrationMask & 4) != 0) {
      PushUpCalibrationFragment pushUpCalibrationFragment = PushUpCalibrationFragment
          .newInstance();
      pushUpCalibrationFragment.setListener(this);

      fragments.add(pushUpCalibrationFragment);
      titles.add(dao.getCategory(DeviceType.PUSH_UP.ordinal()).getName());
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putInt("calibration_indexs", calibrationMask);
  }

  private void initViews() {

    closeButton = findViewById(R.id.close);
    titleView = (TextView) findViewById(R.id.toolbar_title);

    // The mask needs at least one of bits 1, 2 or 4 set. With none set both lists stay empty and
    // titles.get(0) throws.
    showCurrentFragment();

    titleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BleHelper.stop();
      }
    });

    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showCloseDialog();
      }
    });

    // A disconnect slides the connect view back in and reconnects at once. Discovered services
    // hide it and run BleHelper.prepare before start.
    gripView.setConnectedListener(new GripBtConnectView.ConnectionListener() {

      @Override
      public void onDisconnected() {

        Animation animation = AnimationUtils.loadAnimation(CalibrationActivity.this,
            R.anim.top_push_in);
        gripView.startAnimation(animation);
        showConnectView();

        gripView.connect();
      }

      @Override
      public void onServicesDiscovered() {

        hideConnectView();
        BleHelper.prepare();
        BleHelper.start();
      }

      @Override
      public void onConnectFailed() {

      }

      @Override
      public void onExitClicked() {
        finish();
      }
    });

    // The first connect happens only after the listener is registered, so its callbacks are not
    // missed.
    gripView.connect();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();

  }


  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);

    // The helper is stopped before the BLE connection it uses is dropped.
    BleHelper.stop();
    MoveITBLEManager.getInstance().disconnect();
    super.onDestroy();
  }

  private void showConnectView() {
    gripView.setVisibility(View.VISIBLE);
  }

  private void hideConnectView() {
    gripView.setVisibility(View.GONE);
  }


  private void showCurrentFragment() {
    // The literal "1/" holds only because this is called from initViews while currentIndex is
    // still 0.
    titleView.setText(titles.get(currentIndex) + " " + "1/" + titles.size());

    // This uses add rather than replace because the container is still empty on first display.
    getSupportFragmentManager()
        .beginTransaction()
        .add(R.id.calibration_container, fragments.get(currentIndex))
        .commit();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // Returning false without calling super means the Back key is not handled here, so leaving
    // goes through the close button and its confirmation dialog.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return false;
    }

    return super.onKeyDown(keyCode, event);
  }

  private void showCloseDialog() {

    new MaterialDialog.Builder(this)
        .theme(Theme.LIGHT)
        .content(R.string.calibration_close_alert_content)
        .positiveText(R.string.ok)
        .negativeText(R.string.cancel)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            finish();
          }
        })
        .onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
          }
        })
        .show();
  }

  @Override
  public void onCalibrationFinished() {

    // The transaction is built now but committed inside a delayed runnable.
    // commitAllowingStateLoss keeps that late commit from throwing if state was already saved.
    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out);

    if (currentIndex == fragments.size() - 1) {
      // On the last step the finished fragment appears after 1500 ms and the activity closes at
      // 2000 ms, leaving it visible for about half a second.
      toolbar.postDelayed(new Runnable() {
        @Override
        public void run() {
          transaction.replace(R.id.calibration_container, CalibrationFinishedFragment.newInstance())
              .commitAllowingStateLoss();
          titleView.setText("");
          // The title is cleared and the close button hidden, so the finished screen cannot be
          // interrupted through the dialog.
          closeButton.setVisibility(View.INVISIBLE);
        }
      }, 1500);

      toolbar.postDelayed(new Runnable() {
        @Override
        public void run() {
          finish();
        }
      }, 2000);
    } else {

      // The index is incremented immediately, so the delayed runnable reads the new value.
      // Finishing step 0 of 3 shows fragment 1 with the title "<name> 2/3".
      currentIndex++;

      toolbar.postDelayed(new Runnable() {
        @Override
        public void run() {
          transaction
              .replace(R.id.calibration_container, fragments.get(currentIndex))
              .commitAllowingStateLoss();

          titleView.setText(
              titles.get(currentIndex) + " " + (currentIndex + 1) + "/" + titles.size());
        }
      }, 1500);
    }
  }
}
