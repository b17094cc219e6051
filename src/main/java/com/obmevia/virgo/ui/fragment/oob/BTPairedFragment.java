/*
 * A pairing step that registers a grip device for the current user. With a "device_mac" argument,
 * onCreate calls GripPresenter.updateGrip using that address. With "device_sn", it asks
 * GripQueryPresenter for the device name. Success arrives in onGetGrip, which caches the grip's
 * MAC, shows the completed image and a next button with an optional step suffix. Failure arrives
 * in showError, which offers a Retry that repeats whichever request applies. onGripError treats
 * its text as a scanned code, formats it into a MAC and, if that works, pairs with that MAC.
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.device.Grip;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.List;

import app.ui.adapter.AppHelper;
import app.ui.adapter.DeviceGripView;
import app.ui.adapter.GripListView;
import app.ui.adapter.GripPresenter;
import app.ui.adapter.GripQueryPresenter;
import app.ui.adapter.NetworkProgressDialog;

public class BTPairedFragment extends OobBaseCoachFragment implements DeviceGripView, GripListView {

    private ImageView statusImage;

    /**
     * At most one of these is set from the arguments; onGripError may later set mac, and Retry
     * prefers mac over sn.
     */
    private String mac;
    private String sn;

    private GripPresenter pairPresenter;
    private GripQueryPresenter snPresenter;

    private NetworkProgressDialog progressDialog;

    /**
     * The key should be "device_mac" or "device_sn"; with any other key, onCreate starts no
     * request and the page stays on its waiting state.
     */
    public static BTPairedFragment newInstance(String key, String value) {
        BTPairedFragment fragment = new BTPairedFragment();
        Bundle args = new Bundle();
        args.putString(key, value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenters are created before the arguments are read, because the first request is
        // sent from within onCreate.
        pairPresenter = new GripPresenter(getContext(), this);
        snPresenter = new GripQueryPresenter(getContext(), this);

        // getArguments must be non-null; when both keys are present, only the MAC path runs.
        if (getArguments().containsKey("device_mac")) {
            mac = getArguments().getString("device_mac");
            pairPresenter.updateGrip(UserInfoCache.getInstance().getUserId(),
                    mac, AppHelper.formatDeviceName(mac));

        } else if (getArguments().containsKey("device_sn")) {
            sn = getArguments().getString("device_sn");
            snPresenter.loadDeviceName(sn);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_oob_paired_bt, container, false);
        initViews(contentView);
        return contentView;
    }

    private void initViews(View contentView) {
        statusImage = (ImageView) contentView.findViewById(R.id.stat_img);
        // The footer shows a wait label with no click listener until a result arrives.
        setActionButton(R.string.please_wait, R.color.default_main_color, null);
        setTitle(R.string.pair_device);
    }

    /**
     * A null grip still shows the completed state, but nothing is cached.
     */
    @Override
    public void onGetGrip(Grip grip) {
        if (grip != null) {
            UserInfoCache.getInstance().setGripsMac(grip.getMac());
        }

        statusImage.setImageResource(R.mipmap.ootb_complete);

        StringBuilder builder = new StringBuilder();
        builder.append(getActivity().getString(R.string.next_str));
        // For example, a StepHost reporting 6 steps at index 3 makes the label end with " (6/3)".
        if (getActivity() instanceof OobBaseFragment.StepHost) {
            builder.append(" ")
                    .append("(")
                    .append(((OobBaseFragment.StepHost) getActivity()).getStepCount())
                    .append("/")
                    .append(((OobBaseFragment.StepHost) getActivity()).getStepIndex())
                    .append(")");
        }
        setActionButtonText(builder.toString(),
                R.color.default_main_color, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNext();
            }
        });

        setTitle(R.string.notice_pair_success);
    }

    @Override
    public void showProgressDialog() {
        // The dialog is created lazily, and only once a context exists; without a context, the
        // call does nothing.
        if (progressDialog == null) {
            if (getContext() != null) {
                progressDialog = NetworkProgressDialog.create(getContext());
            }
        }

        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        // The reference is dropped, so the next show creates a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * errCode must be non-null, since its message is shown in the toast.
     */
    @Override
    public void showError(RequestCode requestCode, ErrCode errCode, Object... obj) {
        Toast.makeText(getContext(), errCode.Msg(), Toast.LENGTH_LONG).show();
        statusImage.setImageResource(R.mipmap.ootb_incomplete);
        setActionButton(R.string.retry, R.color.default_main_color, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the image to the handles picture while the retried request runs.
                statusImage.setImageResource(R.mipmap.ootb_handles);
                // The MAC path wins whenever mac is non-empty, including a mac set earlier by
                // onGripError; the serial path is used only otherwise.
                if (!TextUtils.isEmpty(mac)) {
                    pairPresenter.updateGrip(UserInfoCache.getInstance().getUserId(),
                            mac, AppHelper.formatDeviceName(mac));
                } else if (!TextUtils.isEmpty(sn)) {
                    snPresenter.loadDeviceName(sn);
                }
            }
        });
        setTitle(R.string.notice_server_fail);
    }

    @Override
    public void onGetGripList(List<Grip> grips) {

    }

    @Override
    public void onGetGripUserList(String deviceSn, List<UserInfo> users) {

    }

    @Override
    public void onGetGripUser(String deviceSn, UserInfo user) {

    }

    /**
     * Empty text, or text that formatAddress cannot turn into a MAC, shows the invalid-code
     * snackbar. Otherwise, pairing runs with the formatted MAC, which also makes a later Retry use
     * that MAC.
     */
    @Override
    public void onGripError(String text) {
        if (TextUtils.isEmpty(text)) {
            Snackbar.make(statusImage, R.string.invalid_qrcode, Snackbar.LENGTH_LONG).show();
        } else {
            mac = AppHelper.formatMacAddress(text);
            if (TextUtils.isEmpty(mac)) {
                Snackbar.make(statusImage, R.string.invalid_qrcode, Snackbar.LENGTH_LONG).show();
            } else {
                pairPresenter.updateGrip(UserInfoCache.getInstance().getUserId(),
                        mac, AppHelper.formatDeviceName(mac));
            }
        }
    }
}
