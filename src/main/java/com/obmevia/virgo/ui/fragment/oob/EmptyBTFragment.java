/*
 * Onboarding screen shown when no device was found. The footer button, labeled for QR scanning,
 * calls the base goNext, and a retry link asks the Refreshable callback to refresh. Because
 * shouldCallHost returns false, goNext reports to nextCallback without telling a StepHost activity
 * to advance.
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevia.virgo.R;

import app.ui.adapter.Refreshable;

public class EmptyBTFragment extends OobBaseCoachFragment {

    private TextView retryButton;

    /**
     * Set by the owner; retry taps do nothing while it is null.
     */
    public Refreshable callback;

    public void setCallback(Refreshable callback) {
        this.callback = callback;
    }

    public EmptyBTFragment() {

    }

    @Override
    public boolean shouldCallHost() {
        return false;
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment EmptyBTFragment.
     */
    public static EmptyBTFragment newInstance() {
        EmptyBTFragment fragment = new EmptyBTFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_oob_empty_bt, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        retryButton = (TextView) view.findViewById(R.id.retry_auto_setup);
        // The footer button is set up only if a footer provider was given before the view is
        // built.
        setActionButton(R.string.scan_qrcode, R.color.default_main_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });

        setTitle(R.string.notice_search_no_device);

        // The retry link does not change the step; it only asks the callback to repeat the device
        // search.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.refresh();
                }
            }
        });
    }
}
