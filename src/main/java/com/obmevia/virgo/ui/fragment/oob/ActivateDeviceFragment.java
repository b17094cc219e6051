/*
 * A setup step that shows the activate-device layout and turns the shared footer button into a
 * "next" button that calls goNext. When the host activity implements StepHost, the label gets a
 * suffix with the step count first and then the step index. Skipping also calls goNext. Once the
 * view exists, the footer container is made visible.
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmevia.virgo.R;

public class ActivateDeviceFragment extends OobBaseCoachFragment {

    /**
     * Skipping this step does exactly what advancing does.
     */
    @Override
    public void goSkip() {
        goNext();
    }

    public static ActivateDeviceFragment newInstance() {
        ActivateDeviceFragment fragment = new ActivateDeviceFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_activate_device, container, false);

        StringBuilder builder = new StringBuilder();
        builder.append(getActivity().getString(R.string.next_str));
        // Only hosts that implement StepHost get the suffix; for example, a count of 4 and an
        // index of 2 append " (4/2)" to the next text.
        if (getActivity() instanceof StepHost) {
            builder.append(" ")
                    .append("(")
                    .append(((StepHost) getActivity()).getStepCount())
                    .append("/")
                    .append(((StepHost) getActivity()).getStepIndex())
                    .append(")");
        }
        setActionButtonText(builder.toString(),
                R.color.default_main_color, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNext();
            }
        });

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // footerProvider may be unset, and its root view may be null; in either case visibility is
        // left as it was.
        if (footerProvider != null) {
            View buttonContainer = footerProvider.getRootView();
            if (buttonContainer != null) {
                buttonContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
