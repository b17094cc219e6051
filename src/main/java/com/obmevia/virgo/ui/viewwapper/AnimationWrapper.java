/*
 * Holds an int that a property animator writes frame by frame; each setCount stores the value and
 * hands it to the optional listener, which does the showing.
 */
package com.obmevia.virgo.ui.viewwapper;

/**
 * Target for ObjectAnimator.ofInt(wrapper, "count", from, to): each animated value is handed on to
 * the listener, which shows it.
 */
public class AnimationWrapper {

    public interface CountListener {
        void onCountChanged(int count);
    }

    private final CountListener mListener;
    private int mCount;

    public AnimationWrapper(CountListener listener) {
        mListener = listener;
    }

    /**
     * Returns the last value set, or 0 before the first setCount.
     */
    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
        // A null listener is allowed: the value is still stored, only nothing is shown.
        if (mListener != null) {
            mListener.onCountChanged(count);
        }
    }
}
