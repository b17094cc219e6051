/*
 * Base class for onboarding step fragments. Owners inject a skip callback, a next callback and a
 * footer provider. goNext and goSkip notify the host activity, when it implements StepHost, before
 * invoking their callback.
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.support.v4.app.Fragment;

import app.ui.adapter.ButtonViewHolder;
import app.ui.adapter.Dismissable;
import app.ui.adapter.ObjectCallback;

public abstract class OobBaseFragment extends Fragment {
    /**
     * Implemented by the hosting activity; it supplies the step count and index used in button
     * labels and is told when the flow should advance.
     */
    public interface StepHost {
        public int getStepCount();
        public int getStepIndex();
        public void onNextRequested();
    }

    protected Dismissable skipCallback;
    protected ObjectCallback nextCallback;
    protected ButtonViewHolder footerProvider;

    public void setSkipCallback(Dismissable skipCallback) {
        this.skipCallback = skipCallback;
    }

    public void setNextCallback(ObjectCallback nextCallback) {
        this.nextCallback = nextCallback;
    }

    public void setFooterProvider(ButtonViewHolder provider) {
        this.footerProvider = provider;
    }

    /**
     * Subclasses return false to report "next" to the callback without advancing the host.
     */
    public boolean shouldCallHost() {
        return true;
    }

    public void goNext() {
        // With no nextCallback nothing happens, not even the host notification. The result passed
        // here is null; CoachListV2Fragment passes the chosen coach instead.
        if (nextCallback != null) {
            if (shouldCallHost() && getActivity() instanceof StepHost) {
                ((StepHost) getActivity()).onNextRequested();
            }
            nextCallback.onResult(null);
        }
    }

    public void goSkip() {
        if (skipCallback != null) {
            // Unlike goNext, this notifies a StepHost whenever a skip callback exists, regardless
            // of shouldCallHost.
            if (getActivity() instanceof StepHost) {
                ((StepHost) getActivity()).onNextRequested();
            }
            skipCallback.dismiss();
        }
    }
}
