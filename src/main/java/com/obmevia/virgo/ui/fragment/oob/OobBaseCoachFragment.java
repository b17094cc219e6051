/*
 * Adds title and footer-button helpers to the onboarding base class. setTitle and both
 * action-button setters fetch their view from the provider on first use and cache it, so later
 * calls reuse that view. onDetach clears the support Fragment's private mChildFragmentManager
 * field through reflection.
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;

import app.ui.adapter.TextViewHolder;

public abstract class OobBaseCoachFragment extends OobBaseFragment {

    protected TextViewHolder titleProvider;
    protected TextView titleView;
    protected Button actionButton;

    public void setTitleProvider(TextViewHolder titleProvider) {
        this.titleProvider = titleProvider;
    }

    public void setTitle(int titleRes) {
        // Once a title view is cached, later provider changes are ignored; with no provider and
        // nothing cached, the call does nothing.
        if (titleView == null && titleProvider != null) {
            titleView = titleProvider.getTextView();
        }
        if (titleView != null) {
            titleView.setText(titleRes);
        }
    }

    public void setActionButton(int textRes, int bgRes, View.OnClickListener click) {
        // Text, background and click listener all replace what the previous screen set on the same
        // shared footer button.
        if (actionButton == null && footerProvider != null) {
            actionButton = footerProvider.getButton();
        }
        if (actionButton != null) {
            actionButton.setText(textRes);
            actionButton.setBackgroundResource(bgRes);
            actionButton.setOnClickListener(click);
        }
    }

    /**
     * Same as setActionButton but takes literal text, for labels built at runtime such as the
     * step-count suffix.
     */
    public void setActionButtonText(String textRes, int bgRes, View.OnClickListener click) {
        if (actionButton == null && footerProvider != null) {
            actionButton = footerProvider.getButton();
        }
        if (actionButton != null) {
            actionButton.setText(textRes);
            actionButton.setBackgroundResource(bgRes);
            actionButton.setOnClickListener(click);
        }
    }


    /**
     * Clears the support fragment's child fragment manager via reflection.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // Runs after super.onDetach. If the field is missing or inaccessible, the exception is
        // rethrown as a RuntimeException, so detach fails.
        try{
            final Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        }catch (final NoSuchFieldException e){
            throw new RuntimeException(e);
        }catch (final IllegalAccessException e){
            throw new RuntimeException(e);
        }

    }
}
