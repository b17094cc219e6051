/*
 * Shows a static layout and closes through dismissAllowingStateLoss, so a tap after the activity
 * saved its state does not throw.
 */
package com.obmevia.virgo.ui.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.fragment.BaseAllowStateLossDialogFragment;

/**
 * Explains the coach service icons shown on a coach's row (records, messaging, personal plan,
 * live classes, offline classes); closed with its close button.
 */
public class KolServicesDialog extends BaseAllowStateLossDialogFragment {

    public KolServicesDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kol_services_dialog, container, false);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
