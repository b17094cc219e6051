package com.obmevia.virgo.ui.fragment.oob;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;

/**
 * Builds the grip scan layout and keeps references to its camera preview container, result text,
 * crop area, scan line and pair button. goNext and goSkip are overridden with empty bodies, so the
 * base class's footer navigation does nothing here. The crop rectangle and scan flags start as
 * null, false and true.
 */
public class GripScanFragment extends OobBaseFragment {

    private FrameLayout previewContainer;
    private TextView scanResultView;
    private RelativeLayout captureContainer;
    private RelativeLayout cropView;
    private ImageView scanLine;
    private Button pairButton;

    private Rect mCropRect = null;
    private boolean hasScanned = false;
    private boolean scanEnabled = true;

    public GripScanFragment() {
    }

    @Override
    public void goNext() {

    }

    @Override
    public void goSkip() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_grip_scan, container, false);
        initViews(view);
        return view;
    }

    /**
     * Every view is looked up in fragment_grip_scan; pairButton is used at once, so that layout
     * must contain bt_pair_btn.
     */
    private void initViews(View view) {
        previewContainer = (FrameLayout) view.findViewById(R.id.capture_preview);
        scanResultView = (TextView) view.findViewById(R.id.capture_scan_result);
        captureContainer = (RelativeLayout) view.findViewById(R.id.capture_container);
        cropView = (RelativeLayout) view.findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) view.findViewById(R.id.capture_scan_line);
        pairButton = (Button) view.findViewById(R.id.bt_pair_btn);
        pairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

}
