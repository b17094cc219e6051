/*
 * Container that launches floating calorie icons: addThumb builds a tinted CalorieView and hands
 * it, together with this layout, to the animator, which drives it. The animator starts as a path
 * animator configured from the CalorieLayout attributes. setAnimator swaps it, but first clears
 * every child. clearAnimation is overridden to stop each child's animation and then remove all
 * children.
 */
package com.obmevia.virgo.ui.view.video.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.ui.adapter.PathAnimator;
import com.obmevia.virgo.R;
import app.ui.adapter.ThumbAnimation;

public class CalorieLayout extends RelativeLayout {

    private ThumbAnimation mAnimator;

    public CalorieLayout(Context context) {
        this(context, null);
    }

    public CalorieLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalorieLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimator(attrs, defStyle);
    }

    private void initAnimator(AttributeSet attrs, int defStyle){
        // Styled attributes are read with the constructor's defStyle, and the array is recycled
        // once the config has been built from it.
        TypedArray array = getContext().
                obtainStyledAttributes(attrs, R.styleable.CalorieLayout,
                        defStyle, 0);
        ThumbAnimation.ThumbAnimConfig thumbAnimConfig =
                ThumbAnimation.ThumbAnimConfig.fromTypedArray(array);
        mAnimator = new PathAnimator(thumbAnimConfig);
        array.recycle();
    }

    public ThumbAnimation getAnimator() {
        return mAnimator;
    }

    public void setAnimator(ThumbAnimation animator) {
        // Removes the current icons before the switch, so none are left running under the old
        // animator.
        this.clearAnimation();
        this.mAnimator = animator;
    }

    @Override
    public void clearAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
        removeAllViews();
    }

    public void addThumb(int color) {
        final CalorieView thumbView = new CalorieView(getContext());
        thumbView.setColor(color);
        mAnimator.start(thumbView, this);
    }
}
