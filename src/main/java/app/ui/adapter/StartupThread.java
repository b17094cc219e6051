/*
 * On a background thread, clears stored records as needed and then initializes RecordHelper with
 * the context.
 */
package app.ui.adapter;

import android.content.Context;

/**
 * 启动后台任务
 **/
public class StartupThread extends Thread {

    private Context context;

    public StartupThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        super.run();

        // A full reset replaces the two partial checks, which otherwise run independently.
        if (RecordHelper.shouldResetBoth()) {
            RecordHelper.resetBoth();
        } else {
            if (RecordHelper.shouldResetPrimary()) {
                RecordHelper.resetPrimary();
            }
            if (RecordHelper.shouldResetSecondary()) {
                RecordHelper.resetSecondary();
            }
        }
        RecordHelper.init(context);
    }
}
