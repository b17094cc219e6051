/*
 * Exposes the TextView held by an implementing holder.
 */
package app.ui.adapter;

import android.widget.TextView;

public interface TextViewHolder {
    TextView getTextView();
}
