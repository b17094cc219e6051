/*
 * Onboarding screen shown when several devices were found. It sets a verify image and title, and
 * turns the footer into a QR-scan button that calls the base goNext. Because shouldCallHost
 * returns false, goNext reports to nextCallback without telling a StepHost activity to advance.
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obmevia.virgo.R;

public class MultiBTFragment extends OobBaseCoachFragment {

    private ImageView statusImage;

    public MultiBTFragment() {

    }

    @Override
    public boolean shouldCallHost() {
        return false;
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment MultiBTFragment.
     */
    public static MultiBTFragment newInstance() {
        MultiBTFragment fragment = new MultiBTFragment();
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
        View view = inflater.inflate(R.layout.fragment_oob_search_bt, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        statusImage = (ImageView) view.findViewById(R.id.stat_img);
        statusImage.setImageResource(R.mipmap.ootb_verify);
        // Takes effect only if a footer provider was set before the view is created.
        setActionButton(R.string.scan_qrcode, R.color.default_main_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });

        setTitle(R.string.notice_search_multi_device);

    }
}
