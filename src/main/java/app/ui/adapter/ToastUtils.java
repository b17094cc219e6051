/*
 * Shows short or long toasts through one Toast held in a static field, so a new message replaces
 * the text of the one on screen instead of queueing another. The Toast is created with the
 * application instance on the first call; later calls only change its text and call show again, so
 * the length chosen on that first call stays with it.
 */
package app.ui.adapter;

import android.widget.Toast;

import com.obmevia.virgo.VirgoApp;

/**
 * Toast相关工具类。
 */
public class ToastUtils {

    private static Toast toast;

    public static void showShortToast(String content) {
        if (toast == null) {
            toast = Toast.makeText(VirgoApp.getInstance(), content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
        }
        toast.show();
    }

    public static void showShortToast(int resId) {
        if (toast == null) {
            toast = Toast.makeText(VirgoApp.getInstance(), resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    public static void showLongToast(String content) {
        if (toast == null) {
            toast = Toast.makeText(VirgoApp.getInstance(), content, Toast.LENGTH_LONG);
        } else {
            toast.setText(content);
        }
        toast.show();
    }

    public static void showLongToast(int resId) {
        if (toast == null) {
            toast = Toast.makeText(VirgoApp.getInstance(), resId, Toast.LENGTH_LONG);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

}
