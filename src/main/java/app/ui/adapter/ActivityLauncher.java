/*
 * Launches an activity with a scale-up animation that starts from the bounds of a given view.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

/**
 * Starts activities with a transition that grows out of the view that was tapped.
 */
public class ActivityLauncher {

    public static void startFromView(View source, Activity activity, Intent intent) {
        // The start rectangle is offset 0,0 from the source view and has the view's width and
        // height, so the new screen grows out of the whole tapped view.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(source, 0, 0,
                source.getWidth(), source.getHeight());
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }
}
