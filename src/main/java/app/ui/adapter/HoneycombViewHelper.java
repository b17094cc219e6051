/*
 * View helper for API 14 and up that sets scroll X through the View setter and reports the view's
 * real hardware acceleration. Posting is inherited from the default helper.
 */
package app.ui.adapter;

import android.annotation.TargetApi;
import android.view.View;

public class HoneycombViewHelper extends ViewHelper.DefaultViewHelper {
    public HoneycombViewHelper(View view) {
        super(view);
    }

    @TargetApi(14)
    @Override
    public void setScrollX(int scrollX) {
        view.setScrollX(scrollX);
    }

    @Override
    @TargetApi(11)
    public boolean isHardwareAccelerated() {
        return view.isHardwareAccelerated();
    }
}
