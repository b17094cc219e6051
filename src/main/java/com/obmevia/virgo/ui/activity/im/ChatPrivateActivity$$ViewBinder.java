/*
 * Wires the private chat screen's views into its activity and clears them again on unbind. bind
 * hands the finder and host to a new Binding, whose constructor looks up each required view by id
 * and stores it in the matching activity field. It also gives the toolbar menu a click listener
 * that forwards to the activity's onClick. unbind reverses all of this and can succeed only once
 * per bind.
 */
package com.obmevia.virgo.ui.activity.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.imsdk.widget.EptChatKeyboard;
import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;

public class ChatPrivateActivity$$ViewBinder<T extends com.obmevia.virgo.ui.activity.im.ChatPrivateActivity>
                      implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T activity, Object o) {
        return new Binding<>(activity, finder, o);
    }

    public static class Binding<T extends com.obmevia.virgo.ui.activity.im.ChatPrivateActivity>
             implements Unbinder {
        protected T activity;
        private View toolbarMenuView;

        protected Binding(final T activity, Finder finder, Object host) {
            this.activity = activity;
            activity.mToolbarTitle = finder.findRequiredViewAsType(host, R.id.toolbar_title, "field \'mToolbarTitle\'", TextView.class);
            activity.mEptCrewRecycler = finder.findRequiredViewAsType(host, R.id.ept_crew_recycler, "field \'mEptCrewRecycler\'", EmptyRecyclerView.class);
            activity.mChatKeyboard = finder.findRequiredViewAsType(host, R.id.chat_keyboard, "field \'mChatKeyboard\'", EptChatKeyboard.class);
            activity.mActivityRootView = finder.findRequiredView(host, R.id.activity_ept_private, "field \'mActivityRootView\'");
            // The menu view is looked up once and kept twice: as the typed activity field, and in
            // toolbarMenuView so that unbind can later detach its listener.
            View view = finder.findRequiredView(host, R.id.toolbar_menu, "field \'mToolbarMenu\' and method \'onClick\'");
            activity.mToolbarMenu = (ImageView)finder.castView(view, R.id.toolbar_menu, "field \'mToolbarMenu\'");
            this.toolbarMenuView = view;
            // The debouncing listener suppresses further clicks that arrive in quick succession
            // after the first, so a double tap reaches onClick once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    activity.onClick(v);
                }
            });
        }

        @Override
        public void unbind() {
            T activity = this.activity;
            // A null activity means unbind has already run, so a second call fails here instead of
            // touching the cleared menu view.
            if(activity == null) throw new IllegalStateException("Bindings already cleared.");
            activity.mToolbarTitle = null;
            activity.mEptCrewRecycler = null;
            activity.mChatKeyboard = null;
            activity.mActivityRootView = null;
            activity.mToolbarMenu = null;
            this.toolbarMenuView.setOnClickListener(null);
            this.toolbarMenuView = null;
            this.activity = null;
        }
    }
}
