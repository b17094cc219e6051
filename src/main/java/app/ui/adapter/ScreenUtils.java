/*
 * Measures screen sizes in pixels. The status bar height is read from a platform-internal dimen
 * resource, the display size comes from WindowManager and the action bar height is resolved from
 * the theme.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.WindowManager;

import com.obmevia.virgo.R;

import java.lang.reflect.Field;

public class ScreenUtils {
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;

		// read the internal status_bar_height dimen by reflection, fall back to 25dp
		try {
			Class<?> cls = Class.forName("com.android.internal.R$dimen");
			Object obj = cls.newInstance();
			Field field = cls.getField("status_bar_height");
			// The field holds a resource id, read through toString and parsed back to an int.
			int resId = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			// For example, density 2.0 gives 50 px.
			statusBarHeight = (int)Math.ceil(25.f * context.getResources().getDisplayMetrics().density);
			e.printStackTrace();
		}

		return statusBarHeight;
	}

	public static Point getScreenSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Point screenSize = new Point();
		wm.getDefaultDisplay().getSize(screenSize);
		return screenSize;
	}

	public static int getActionBarHeight(Context context) {
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();

		// When the theme does not define actionBarSize, 0 is returned.
		if (context.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
			 return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
		}
		return actionBarHeight;
	}
}
