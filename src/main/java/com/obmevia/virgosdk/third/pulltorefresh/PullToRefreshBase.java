/*
 * Header, wrapped view and footer are stacked vertically, and negative padding keeps header and
 * footer just outside the visible area; pulling scrolls the whole layout to bring one of them into
 * view. onInterceptTouchEvent decides when a vertical drag becomes a pull, onTouchEvent then
 * follows it through pullEvent, and release either calls startRefreshing or scrolls back to 0.
 * While mRefreshing is true, all touches go on to the children until onRefreshComplete resets the
 * labels and the scroll.
 */
package com.obmevia.virgosdk.third.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;

/**
 * Wraps a scrolling view so that pulling it down at its top (or up at its bottom) reveals a header
 * (footer) label; releasing past the label's height starts a refresh and tells the listener, and
 * onRefreshComplete() hides the label again. The mode says which ends may be pulled.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Sets a label on both the header and the footer. */
    public class LoadingLayoutProxy {
        public void setLastUpdatedLabel(CharSequence label) {
            mHeader.setLastUpdatedLabel(label);
            mFooter.setLastUpdatedLabel(label);
        }
    }

    /**
     * Scroll distance is the finger distance divided by this, so the label moves at half the
     * finger's speed.
     */
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private final LoadingLayoutProxy mProxy = new LoadingLayoutProxy();
    /**
     * A move shorter than this from the down point does not start a pull, so taps and small
     * jitters go to the wrapped view.
     */
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    /**
     * Which end the current or last pull used; it decides the label and the listener callback on
     * release.
     */
    private boolean mPullFromStart;
    /**
     * Y of the down event; the pull distance is always measured from here, not from the point
     * where the slop was passed.
     */
    private float mInitialY;
    private float mLastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new LoadingLayout(context);
        mFooter = new LoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 until onMeasure gives it the full height.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** The wrapped view can be pulled down: it shows its first item at the top. */
    protected abstract boolean isReadyForPullStart();

    /** The wrapped view can be pulled up: it shows its last item at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return mProxy;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setState(LoadingLayout.PULL);
        mFooter.setState(LoadingLayout.PULL);
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Header and footer sit outside the visible area; the wrapped view gets the full height.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Without this, the header and footer would take part of the height and show when nothing
        // is pulled.
        mRefreshableView.getLayoutParams().height = height;
        ((LayoutParams) mRefreshableView.getLayoutParams()).weight = 0;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Padding is set after measuring because it needs the header and footer heights; for
        // example, a 100 px header gives a top padding of -100.
        setPadding(0, -mHeader.getMeasuredHeight(), 0, -mFooter.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Touches go straight to the children while pulling is disabled or a refresh is running.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                // Decided once the finger has left the slop: moving down at the top starts a
                // header pull, and moving up at the bottom starts a footer pull. Any other case
                // leaves the touch to the child.
                if (Math.abs(dy) > mTouchSlop) {
                    if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        mBeingDragged = true;
                        mPullFromStart = true;
                    } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        mBeingDragged = true;
                        mPullFromStart = false;
                    }
                    mLastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
            default:
                break;
        }
        // Returning true takes over the gesture: the child gets a cancel, and later events come to
        // onTouchEvent.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when nothing inside takes the touch (e.g. an empty list): pull from here.
                onInterceptTouchEvent(event);
                // Returning true only when a pull is possible keeps the following moves coming
                // here.
                return (mMode.permitsPullFromStart() && isReadyForPullStart())
                        || (mMode.permitsPullFromEnd() && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                // A drag that has not yet started is checked against the slop again through
                // onInterceptTouchEvent.
                if (mBeingDragged || onInterceptTouchEvent(event)) {
                    mLastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    LoadingLayout layout = mPullFromStart ? mHeader : mFooter;
                    // A refresh starts only if the label reached RELEASE and a listener is set;
                    // otherwise the pull is abandoned and the layout scrolls back.
                    if (layout.getState() == LoadingLayout.RELEASE && mOnRefreshListener != null) {
                        startRefreshing();
                    } else {
                        scrollTo(0, 0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        int value;
        LoadingLayout layout;
        if (mPullFromStart) {
            // Pulling down makes mInitialY - mLastY negative, and clamping at 0 stops a reversed
            // pull from showing the footer; for example, a 150 px drag gives round(-150 / 2) =
            // -75.
            value = Math.round(Math.min(mInitialY - mLastY, 0) / FRICTION);
            layout = mHeader;
        } else {
            value = Math.round(Math.max(mInitialY - mLastY, 0) / FRICTION);
            layout = mFooter;
        }
        scrollTo(0, value);
        // With a 100 px header the label reads RELEASE from a 200 px drag onward, since the halved
        // value must reach the header height.
        layout.setState(Math.abs(value) >= layout.getHeight() ? LoadingLayout.RELEASE : LoadingLayout.PULL);
    }

    private void startRefreshing() {
        // Set before scrolling and the callback, so touches are ignored until onRefreshComplete.
        mRefreshing = true;
        if (mPullFromStart) {
            mHeader.setState(LoadingLayout.REFRESHING);
            // Holds the header fully in view while the listener works.
            scrollTo(0, -mHeader.getHeight());
            mOnRefreshListener.onPullDownToRefresh(this);
        } else {
            mFooter.setState(LoadingLayout.REFRESHING);
            scrollTo(0, mFooter.getHeight());
            mOnRefreshListener.onPullUpToRefresh(this);
        }
    }

    /** Header / footer: a state line and an optional last-updated line. */
    static class LoadingLayout extends LinearLayout {
        static final int PULL = 0;
        static final int RELEASE = 1;
        static final int REFRESHING = 2;

        private final TextView mStateText;
        private final TextView mSubText;
        /**
         * -1 matches no state, so the constructor's setState(PULL) is not skipped by the equality
         * check.
         */
        private int mState = -1;

        LoadingLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            mStateText = new TextView(context);
            mStateText.setGravity(Gravity.CENTER);
            mSubText = new TextView(context);
            mSubText.setGravity(Gravity.CENTER);
            mSubText.setVisibility(GONE);
            addView(mStateText);
            addView(mSubText);
            setState(PULL);
        }

        int getState() {
            return mState;
        }

        void setState(int state) {
            // Repeated calls during a drag leave the text untouched.
            if (state == mState) {
                return;
            }
            mState = state;
            switch (state) {
                case RELEASE:
                    mStateText.setText(R.string.pull_to_refresh_release_label);
                    break;
                case REFRESHING:
                    mStateText.setText(R.string.pull_to_refresh_refreshing_label);
                    break;
                default:
                    mStateText.setText(R.string.pull_to_refresh_pull_label);
                    break;
            }
        }

        void setLastUpdatedLabel(CharSequence label) {
            mSubText.setText(label);
            // Null or empty hides the line so that it takes no height.
            mSubText.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
        }
    }
}
