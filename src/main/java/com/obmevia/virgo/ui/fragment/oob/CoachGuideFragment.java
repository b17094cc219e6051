/*
 * A container for the coach-guided setup flow. It swaps child step fragments inside its own guide
 * container and forwards goNext and goSkip to whichever child is current. It passes itself to each
 * child as the footer and title provider, so the children reach the outer footer button and this
 * page's notice text. The order is fixed by the callbacks set up in initFragments: user level,
 * recommended users, device activation, then Bluetooth search. Search results lead to the empty,
 * multiple-device or paired page. The empty and multiple-device pages open a QR scan, and its
 * result leads to pairing by serial, to a device list, or to a camera-permission dialog. Pairing
 * and skipping both end on the how-to-use page.
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.kol.KolInfo;
import com.obmevia.virgo.ui.activity.setting.GripQRCodeScanActivity;

import app.ui.adapter.ButtonViewHolder;
import app.ui.adapter.Dismissable;
import com.bumptech.glide.Glide;
import app.ui.adapter.LoadView;
import app.ui.adapter.ObjectCallback;
import app.ui.adapter.ProgressView;
import app.ui.adapter.Refreshable;
import app.ui.adapter.TextViewHolder;

public class CoachGuideFragment extends OobBaseCoachFragment
        implements ButtonViewHolder, TextViewHolder {

    /**
     * The first steps are created in initFragments; selectDeviceFragment and btPairedFragment are
     * created anew each time they are shown.
     */
    private UserLevelFragment userLevelFragment;
    private RecommendUserFragment recommendUserFragment;
    private ActivateDeviceFragment activateDeviceFragment;
    private SearchBTFragment searchBTFragment;
    private EmptyBTFragment emptyBTFragment;
    private MultiBTFragment multiBTFragment;
    private BTPairedFragment btPairedFragment;
    private HowToUseFragment howToUseFragment;
    private SelectDeviceFragment selectDeviceFragment;

    /**
     * goNext and goSkip forward to this child; it is first set when onCreateView shows the
     * user-level step, so both throw if called earlier.
     */
    private OobBaseFragment currentFragment;

    private TextView noticeText;

    //the kol information used to show coach portrait
    private KolInfo kolInfo;
    private ImageView coachPortrait;
    private ProgressView listener;

    public void setListener(ProgressView listener) {
        this.listener = listener;
    }

    public static CoachGuideFragment newInstance() {
        CoachGuideFragment fragment = new CoachGuideFragment();
        return fragment;
    }

    /**
     * Must be set before onCreateView for the portrait to be loaded.
     */
    public void setKolInfo(KolInfo kolInfo) {
        this.kolInfo = kolInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_coach_guide, container, false);
        // The callbacks set up here use noticeText only when they fire, after initViews has run.
        // showUserLevelFragment needs noticeText right away, so it comes last.
        initFragments();
        initViews(contentView);
        onEmptyAction();
        showUserLevelFragment();
        return contentView;
    }

    @Override
    public void goNext() {
        currentFragment.goNext();
    }

    @Override
    public void goSkip() {
        currentFragment.goSkip();
    }

    private void initViews(View contentView) {
        noticeText = (TextView) contentView.findViewById(R.id.text_notice);
        coachPortrait = (ImageView) contentView.findViewById(R.id.coach_portrait);

        if (kolInfo != null) {
            Glide.with(getContext()).load(kolInfo.getPortraits()).into(coachPortrait);
        }
    }

    private void onEmptyAction() {
        //do nothing
    }

    private void initFragments() {
        userLevelFragment = UserLevelFragment.newInstance();
        recommendUserFragment = RecommendUserFragment.newInstance();
        activateDeviceFragment = ActivateDeviceFragment.newInstance();
        userLevelFragment.setFooterProvider(this);
        // These callbacks read the fragment fields when they fire, so referring to
        // searchBTFragment, emptyBTFragment and multiBTFragment before they are created works,
        // since creation finishes inside this method.
        userLevelFragment.setNextCallback(new ObjectCallback() {
            @Override
            public void onResult(Object obj) {
                noticeText.setText(R.string.notice_add_buddies);
                switchFragment(recommendUserFragment);
            }
        });

        recommendUserFragment.setFooterProvider(this);
        activateDeviceFragment.setFooterProvider(this);
        activateDeviceFragment.setNextCallback(new ObjectCallback() {
            @Override
            public void onResult(Object obj) {
                noticeText.setText(R.string.notice_search_device);
                switchFragment(searchBTFragment);
            }
        });

        recommendUserFragment.setNextCallback(new ObjectCallback() {
            @Override
            public void onResult(Object obj) {
                noticeText.setText(R.string.notice_activate_device);
                switchFragment(activateDeviceFragment);
            }
        });

        searchBTFragment = SearchBTFragment.newInstance();
        searchBTFragment.setFooterProvider(this);
        searchBTFragment.setTitleProvider(this);
        searchBTFragment.setSkipCallback(new Dismissable() {
            @Override
            public void dismiss() {
                // The scan listener is removed before leaving, so later scan callbacks cannot
                // switch pages away from the how-to-use step.
                searchBTFragment.setScanListener(null);
                showHowToUseFragment();
            }
        });

        searchBTFragment.setScanListener(new LoadView() {
            @Override
            public void onLoadStart() {
                // Each scan callback acts only while the search page is visible, so results
                // arriving after the user has moved on are ignored.
                if (searchBTFragment.isVisible()) {
                    switchFragment(emptyBTFragment);
                }
            }

            @Override
            public void onLoadError(String text) {
                if (searchBTFragment.isVisible()) {
                    // The error text is handed to the paired page as a MAC argument.
                    showBTPairedFragment("device_mac", text);
                }
            }

            @Override
            public void onLoadEnd() {
                if (searchBTFragment.isVisible()) {
                    switchFragment(multiBTFragment);
                }
            }
        });

        emptyBTFragment = EmptyBTFragment.newInstance();
        emptyBTFragment.setFooterProvider(this);
        emptyBTFragment.setTitleProvider(this);
        emptyBTFragment.setCallback(new Refreshable() {
            @Override
            public void refresh() {
                switchFragment(searchBTFragment);
            }
        });
        emptyBTFragment.setSkipCallback(new Dismissable() {
            @Override
            public void dismiss() {
                showHowToUseFragment();
            }
        });
        emptyBTFragment.setNextCallback(new ObjectCallback() {
            @Override
            public void onResult(Object obj) {
                openQrScan();
            }
        });

        multiBTFragment = MultiBTFragment.newInstance();
        multiBTFragment.setFooterProvider(this);
        multiBTFragment.setTitleProvider(this);
        multiBTFragment.setSkipCallback(new Dismissable() {
            @Override
            public void dismiss() {
                showHowToUseFragment();
            }
        });
        multiBTFragment.setNextCallback(new ObjectCallback() {
            @Override
            public void onResult(Object obj) {
                openQrScan();
            }
        });

        howToUseFragment = HowToUseFragment.newInstance();
        howToUseFragment.setFooterProvider(this);
        howToUseFragment.setTitleProvider(this);
    }

    private void showUserLevelFragment() {
        currentFragment = userLevelFragment;
        noticeText.setText(R.string.notice_usr_level);
        // The first child is added rather than replaced, because the container starts empty.
        getChildFragmentManager().beginTransaction()
                .add(R.id.guide_container, userLevelFragment)
                .commit();
    }

    @Override
    public Button getButton() {
        // Children are given this fragment as their footer provider, so their calls reach this
        // fragment's own provider; without one, they get null.
        return footerProvider != null ? footerProvider.getButton() : null;
    }

    @Override
    public View getRootView() {
        return footerProvider != null ? footerProvider.getRootView() : null;
    }

    @Override
    public TextView getTextView() {
        // Children set their titles through this text view, the same one the step notices use.
        return noticeText;
    }

    /**
     * When the fragment is detached, nothing changes, including currentFragment.
     * commitAllowingStateLoss lets switches triggered by async callbacks run after state is saved
     * instead of throwing, but such a switch may be lost if the state is restored.
     */
    private void switchFragment(OobBaseFragment target) {
        if (getActivity() != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out);
            transaction.replace(R.id.guide_container, target)
                    .commitAllowingStateLoss();
            currentFragment = target;
        }
    }

    private void openQrScan() {
        Intent intent = new Intent(getActivity(), GripQRCodeScanActivity.class);
        // The request code must match the case in onActivityResult.
        startActivityForResult(intent, 10004);
    }

    private void showSelectDeviceFragment() {
        selectDeviceFragment = SelectDeviceFragment.newInstance();
        selectDeviceFragment.setFooterProvider(this);
        selectDeviceFragment.setTitleProvider(this);
        selectDeviceFragment.setSkipCallback(new Dismissable() {
            @Override
            public void dismiss() {
                showHowToUseFragment();
            }
        });
        // A tap on next with no device selected does nothing; otherwise, pairing starts with the
        // device's Bluetooth address.
        selectDeviceFragment.setNextCallback(new ObjectCallback() {
            @Override
            public void onResult(Object obj) {
                BluetoothDevice selectedDevice = selectDeviceFragment.getSelectedDevice();
                if (selectedDevice != null) {
                    showBTPairedFragment("device_mac", selectedDevice.getAddress());
                }
            }
        });
        switchFragment(selectDeviceFragment);
    }

    private void showHowToUseFragment() {
        noticeText.setText(R.string.notice_familiarize_device);
        // The button is restyled and then hidden, so the how-to-use step starts with no footer
        // button showing.
        Button button = getButton();
        if (button != null) {
            button.setText(R.string.next_step);
            button.setBackgroundResource(R.color.default_main_color);
            button.setVisibility(View.GONE);
        }
        switchFragment(howToUseFragment);
    }

    /**
     * A new instance is built on each call, so its arguments always carry the latest key and
     * value; both skip and next lead to the how-to-use step.
     */
    private void showBTPairedFragment(String key, String value) {
        btPairedFragment = BTPairedFragment.newInstance(key, value);
        btPairedFragment.setFooterProvider(this);
        btPairedFragment.setTitleProvider(this);
        btPairedFragment.setSkipCallback(new Dismissable() {
            @Override
            public void dismiss() {
                showHowToUseFragment();
            }
        });
        btPairedFragment.setNextCallback(new ObjectCallback() {
            @Override
            public void onResult(Object obj) {
                showHowToUseFragment();
            }
        });
        switchFragment(btPairedFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 10004:
                // A successful scan returns a serial, so pairing goes through the serial path.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    showBTPairedFragment("device_sn",
                            data.getStringExtra("grip_sn_key"));
                } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
                    if (data.hasExtra("camera_permission_key")) {
                        int permission = data.getIntExtra("camera_permission_key", 0);
                        // Only the value 1 shows the dialog; a missing extra defaults to 0 and
                        // does nothing.
                        if (permission == 1) {
                            //Show dialog to notice user to open camera permission
                            showCameraPermissionDialog();
                        }
                    } else if (data.hasExtra("to_scan_bt_key")) {
                        boolean toScanBT = data.getBooleanExtra("to_scan_bt_key", false);
                        if (toScanBT) {
                            showSelectDeviceFragment();
                        }
                    }
                }
                break;
        }
    }

    /**
     * The dialog only informs the user: it has one acknowledge button with no action attached.
     */
    private void showCameraPermissionDialog() {
        new MaterialDialog.Builder(getContext())
                .title(R.string.open_camera_permission)
                .theme(Theme.LIGHT)
                .content(R.string.open_camera_tip)
                .positiveText(R.string.I_know)
                .show();
    }
}
