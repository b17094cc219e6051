/*
 * onCreateView always returns an empty frame and builds the real content only through init, which
 * sets mInit and runs initView and then loadData once per view. init is reached either at view
 * creation, when lazy loading is off or the page is already visible, or later from
 * setUserVisibleHint once the frame exists. onDestroyView clears the frame, the content and the
 * flag, so a recreated view is built and loaded again. findViewById and findView search inside the
 * content view and return null until setContentView has run.
 */
package com.obmevia.virgosdk.widget.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment that builds its views and loads its data only when it is first shown to the user (a
 * page of a ViewPager that becomes current), unless the argument "intent_boolean_lazyLoad" is
 * false, in which case it does so at once. Subclasses set their layout with setContentView in
 * initView and start loading in loadData; onVisibleLazy runs each time the built fragment is
 * resumed while visible.
 */
public abstract class LazyFragment extends Fragment {

    public static final String INTENT_BOOLEAN_LAZYLOAD = "intent_boolean_lazyLoad";

    private LayoutInflater mInflater;
    private FrameLayout mLayout;
    private View mContentView;
    private Bundle mSavedInstanceState;
    private boolean mInit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mSavedInstanceState = savedInstanceState;
        mLayout = new FrameLayout(inflater.getContext());
        // Lazy loading stays on unless the arguments hold false for the key; with no arguments at
        // all it stays on.
        boolean lazyLoad = getArguments() == null || getArguments().getBoolean(INTENT_BOOLEAN_LAZYLOAD, true);
        if (!lazyLoad || getUserVisibleHint()) {
            init();
        }
        return mLayout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before onCreateView, while mLayout is still null, is ignored here;
        // onCreateView checks getUserVisibleHint itself.
        if (isVisibleToUser && mLayout != null) {
            if (!mInit) {
                init();
            }
            // Only a resumed fragment gets onVisibleLazy here; for a fragment that is not yet
            // resumed, onResume delivers it instead.
            if (isResumed()) {
                onVisibleLazy();
            }
        }
    }

    private void init() {
        mInit = true;
        initView(mSavedInstanceState);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mInit && getUserVisibleHint()) {
            onVisibleLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mInit = false;
        mContentView = null;
        mLayout = null;
    }

    /** Builds the views; subclasses call setContentView here. */
    protected void initView(Bundle savedInstanceState) {
    }

    /** Starts loading the data, right after initView. */
    protected void loadData() {
    }

    /** The built fragment is on screen (resumed and visible). */
    protected void onVisibleLazy() {
    }

    protected void setContentView(int layoutRes) {
        // The layout is inflated with the frame as parent so its layout params apply, but it is
        // attached by hand after the old content is removed, so a second call replaces the first
        // layout.
        mContentView = mInflater.inflate(layoutRes, mLayout, false);
        mLayout.removeAllViews();
        mLayout.addView(mContentView);
    }

    public View getContentView() {
        return mContentView;
    }

    public View findViewById(int id) {
        return mContentView == null ? null : mContentView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public Context getAppContext() {
        // This needs an attached fragment, because getActivity returns null otherwise.
        return getActivity().getApplicationContext();
    }

    /** The activity hosting this fragment. */
    public Context getHostContext() {
        return getActivity();
    }
}
