/*
 * Text view acting as a drop-down. attachDataSource copies the entries, shows the first one and
 * resets the selection. A click builds a modal ListPopupWindow over those entries, anchored under
 * the view. Choosing a row updates the index and text, closes the popup and then informs the
 * listener. A new popup is built on every click.
 */
package com.obmevia.virgosdk.widget.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down chooser shown as text: it shows the selected entry (the first after attachDataSource);
 * a tap opens the list under it, and picking an entry shows it and tells the listener.
 */
public class NiceSpinner extends TextView {

    private final List<String> mItems = new ArrayList<String>();
    private int mSelectedIndex;
    private AdapterView.OnItemSelectedListener mListener;
    private ListPopupWindow mPopup;

    public NiceSpinner(Context context) {
        super(context);
        init();
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Makes the whole view respond to taps. The click listener is the only way the list opens.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    public void attachDataSource(List<String> items) {
        mItems.clear();
        if (items != null) {
            // The entries are copied, so later changes to the caller's list don't reach the view.
            // Null gives an empty list.
            mItems.addAll(items);
        }
        mSelectedIndex = 0;
        // With no entries the text is cleared and the index still reads 0.
        setText(mItems.isEmpty() ? null : mItems.get(0));
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mListener = listener;
    }

    private void showDropDown() {
        if (mItems.isEmpty()) {
            // There is nothing to pick from, so no popup opens.
            return;
        }
        mPopup = new ListPopupWindow(getContext());
        mPopup.setAnchorView(this);
        mPopup.setModal(true);
        mPopup.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, mItems));
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedIndex = position;
                setText(mItems.get(position));
                mPopup.dismiss();
                if (mListener != null) {
                    // parent, view and id come from the popup's list, not from this view.
                    mListener.onItemSelected(parent, view, position, id);
                }
            }
        });
        mPopup.show();
    }
}
