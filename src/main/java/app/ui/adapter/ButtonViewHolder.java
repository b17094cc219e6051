/*
 * Exposes a holder's Button together with its root View to callers.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.Button;

public interface ButtonViewHolder {
    Button getButton();
    View getRootView();
}
