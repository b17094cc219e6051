/*
 * View callbacks to show or hide a progress dialog and report request errors with codes.
 */
package app.ui.adapter;

import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;

public interface RequestView {
    public void showProgressDialog();
    public void hideProgressDialog();
    public void showError(RequestCode requestCode, ErrCode errCode, Object... params);
}
