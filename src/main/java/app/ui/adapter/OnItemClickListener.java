/*
 * Click callback carrying the clicked view and the row's adapter position.
 */
package app.ui.adapter;

import android.view.View;

/**
 * Receives clicks on a list row (or a registered child of it) with the row's adapter position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
