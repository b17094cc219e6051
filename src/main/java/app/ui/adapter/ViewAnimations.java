/*
 * One-shot view animations: a fade-out, a two-phase shrink-and-fade pulse that restores the view,
 * an endless blink, and a grow-and-return pulse. The first three use the older view Animation API
 * and start at once. The last builds property animators on the view's scale and returns them
 * unstarted.
 */
package app.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

public class ViewAnimations {
    public static void fadeOut(View view, int time)
    {
        // Null views and negative durations are ignored. Fill-after keeps the view transparent
        // after the fade, though its visibility is not changed.
        if (view != null && time >= 0) {
            AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
            animation.setDuration(time);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }

    /**
     * The first phase takes 200 ms to scale about the centre to the given scale and fade to 0.4
     * alpha, holding that state. Its end listener then starts a 600 ms phase back to full size and
     * opacity. The caller's listener is attached only to the second phase, so it fires when the
     * whole pulse ends. view must not be null.
     */
    public static void pulseAndRestore(final View view, final float scale, final Animation.AnimationListener listener)
    {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(new ScaleAnimation(1.0F, scale,
                1.0F, scale, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F));
        animationSet.addAnimation(new AlphaAnimation(1.0F, 0.4F));
        animationSet.setDuration(200L);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // Once shrunk and faded, animate back to the original size and opacity.
                AnimationSet restoreSet = new AnimationSet(true);
                restoreSet.addAnimation(new ScaleAnimation(scale,
                        1.0F, scale, 1.0F,
                        Animation.RELATIVE_TO_SELF, 0.5F,
                        Animation.RELATIVE_TO_SELF, 0.5F));
                restoreSet.addAnimation(new AlphaAnimation(0.4F, 1.0F));
                restoreSet.setDuration(600L);
                restoreSet.setInterpolator(new DecelerateInterpolator());
                // Fill-after is off, so the view keeps no animated transform once the restore
                // finishes.
                restoreSet.setFillAfter(false);
                if (listener != null) {
                    restoreSet.setAnimationListener(listener);
                }
                view.startAnimation(restoreSet);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        view.startAnimation(animationSet);
    }

    public static void blink(View view, int interval)
    {
        // Alpha cycles from 0.1 to 1.0 and back, each leg lasting interval ms, and never stops on
        // its own; the caller must clear the animation.
        if (view != null && interval >= 0) {
            AlphaAnimation animation = new AlphaAnimation(0.1F, 1.0F);
            animation.setDuration(interval);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            view.startAnimation(animation);
        }
    }

    public static Animator createScalePulse(TextView view)
    {
        ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0F, 1.4F});
        ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0F, 1.4F});
        ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.4F, 1.0F});
        ObjectAnimator scaleYDown = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.4F, 1.0F});
        scaleXUp.setDuration(300L);
        scaleYUp.setDuration(300L);
        scaleXDown.setDuration(300L);
        // The shrink animators wait 300 ms, so the view grows to 1.4 over 300 ms and returns over
        // the next 300 ms, 600 ms in all. The caller must start the returned set.
        scaleXDown.setStartDelay(300L);
        scaleYDown.setDuration(300L);
        scaleYDown.setStartDelay(300L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{scaleXUp, scaleYUp, scaleXDown, scaleYDown});
        return animatorSet;
    }
}
