/*
 * Shows a user's posts in a three-column grid, fetched page by page through FeedListRequest, whose
 * third argument is a cursor taken from the id of the last loaded feed. onViewCreated loads the
 * first page, which replaces feedList and at once chains a second page; later pages come from the
 * endless scroll listener. feedList is handed to the adapter at construction, and each change to
 * it is followed by a notify call. Between onActivityCreated and onDestroyView the fragment is
 * registered on the default EventBus, and delete and update events edit the matching feeds.
 * Whether userId is the cached current user decides the empty tip and the post button.
 */
package com.obmevia.virgo.ui.fragment.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.social.Feed;
import com.obmevia.virgo.model.event.FeedDeleteEvent;
import com.obmevia.virgo.model.event.FeedUpdateEvent;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.social.FeedListRequest;
import com.obmevia.virgo.net.social.FeedListResponse;
import com.obmevia.virgo.ui.activity.social.SharePostActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ui.adapter.DividerItemDecoration;
import app.ui.adapter.EndlessScrollListener;
import app.ui.adapter.ProfilePostsAdapter;
import com.android.volley.Response;

public class ProfilePostsFragment extends Fragment {
    private static final String TAG = ProfilePostsFragment.class.getSimpleName();

    private ViewGroup postButtonView;
    private ViewGroup emptyView;
    private ImageView emptyIcon;
    private TextView emptyTip;
    private ImageView addPostIcon;
    private TextView addPostText;
    private ProgressBar progressBar;

    private RecyclerView recyclerView;

    private ProfilePostsAdapter feedAdapter;

    /**
     * Cleared and refilled by loadFirstPage and appended to by loadNextPage. The event handlers
     * edit or remove entries in it, and each of these steps is followed by an adapter notify call.
     */
    private List<Feed> feedList = new ArrayList<>();
    private long userId;

    /**
     * Puts userId in the arguments under "uid_key", which onCreate reads back, so the id is still
     * there when the framework recreates the fragment.
     */
    public static ProfilePostsFragment newInstance(long userId) {
        Bundle args = new Bundle();
        args.putLong("uid_key", userId);
        ProfilePostsFragment fragment = new ProfilePostsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getLong("uid_key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_base, container, false);

        emptyView = (ViewGroup) rootView.findViewById(R.id.empty_view);
        emptyIcon = (ImageView) rootView.findViewById(R.id.icon_view);
        emptyTip = (TextView) rootView.findViewById(R.id.tip);
        addPostIcon = (ImageView) rootView.findViewById(R.id.icon);
        addPostText = (TextView) rootView.findViewById(R.id.text);
        postButtonView = (ViewGroup) rootView.findViewById(R.id.post_btn_view);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        emptyIcon.setImageResource(R.mipmap.messages_img);
        addPostIcon.setImageResource(R.mipmap.ic_create_white_18dp);
        addPostText.setText(R.string.post_moment);

        // Comparing with the cached current user decides ownership. The owner gets the add-post
        // tip and keeps the post button; anyone else gets the empty-moments tip, and the button is
        // removed with GONE.
        if (userId == UserInfoCache.getInstance().getUserId()) {
            emptyTip.setText(R.string.add_post);
        }
        else {
            emptyTip.setText(R.string.moment_is_empty);
            postButtonView.setVisibility(View.GONE);
        }

        postButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SharePostActivity.class);
                getActivity().startActivity(intent);
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.multi_photo_select_divider));
        // The same manager is given to the EndlessScrollListener, whose onLoadMore callback here
        // loads the next page.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        feedAdapter = new ProfilePostsAdapter(getActivity(), feedList);
        recyclerView.setAdapter(feedAdapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Paired with the unregister in onDestroyView; onEventMainThread receives events only
        // between the two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so progressBar, emptyView and feedAdapter, which the request
        // callbacks use, already exist.
        loadFirstPage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests from a cursor of 0. On success it shows the empty view or loads a second page. Any
     * other error code shows the empty view. The error listener hides the progress bar and shows
     * the empty view.
     */
    private void loadFirstPage() {
        progressBar.setVisibility(View.VISIBLE);
        // A cursor of 0 asks for the list from the start, whereas loadNextPage passes the last
        // loaded feed id.
        VolleyRequestManager.addRequest(new FeedListRequest(3
                , userId
                , 0L
                , 0L
                , 10
                , new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleFeedList((FeedListResponse) response);
            }

            public void handleFeedList(FeedListResponse response) {
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    progressBar.setVisibility(View.GONE);
                    List<Feed> fl = response.getFeedList();
                    if (fl == null || fl.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    else {
                        // Replacing what feedList held makes this page the start of the list. The
                        // last element then gives loadNextPage its cursor.
                        feedList.clear();
                        feedList.addAll(0, response.getFeedList());
                        feedAdapter.notifyDataSetChanged();
                        // Chaining a second request straight away means two pages arrive before
                        // the user scrolls. Its cursor is the last id of the page just stored.
                        loadNextPage();
                    }
                }
                else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }));
    }

    /**
     * Appends the page after the last loaded feed. Example: with feeds 91, 88 and 80 loaded, the
     * cursor is 80. It is called from loadFirstPage after a non-empty first page and from the
     * scroll listener.
     */
    private void loadNextPage() {
        // continue after the last loaded feed, or from the start when nothing is loaded
        long feedId = feedList.size() > 0 ?
                feedList.get(feedList.size() - 1).getFeedId() : 0L;
        VolleyRequestManager.addRequest(new FeedListRequest(3
                , userId
                , feedId
                , 0L
                , 10
                , new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleFeedList((FeedListResponse) response);
            }

            public void handleFeedList(FeedListResponse response) {
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    List<Feed> fl = response.getFeedList();
                    if (fl != null && fl.size() != 0) {
                        // Appending keeps the server's order. An empty page leaves the list
                        // unchanged, so the next call repeats the same cursor.
                        feedList.addAll(response.getFeedList());
                        feedAdapter.notifyDataSetChanged();
                    }
                }
                // Runs whatever the error code, so the empty view follows the adapter's count:
                // shown at zero and hidden once any feed is present.
                emptyView.setVisibility(feedAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    /**
     * Removes every feed with the given id, not just the first. It goes through the iterator so
     * the list is not changed under a for-each loop. The adapter is notified even when nothing
     * matched.
     */
    private void removeFeed(long fid) {
        Iterator<Feed> it = feedList.iterator();
        while (it.hasNext()) {
            Feed f = it.next();
            if (f.getFeedId() == fid) {
                it.remove();
            }
        }
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the like flag, like count and comment count from the event onto each matching Feed in
     * feedList, then notifies the adapter.
     */
    public void updateFeed(FeedUpdateEvent e) {
        for (final Feed f : feedList) {
            if (f.getFeedId() == e.feedId) {
                f.setIslike(e.isLiked);
                f.setLikeNum(e.praiseNum);
                f.setCommentNum(e.commentNum);
                feedAdapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Object e) {
        // The exact class comparison means a subclass of either event type matches neither branch,
        // and any other object posted on the bus is ignored.
        if (e.getClass() == FeedDeleteEvent.class) {
            FeedDeleteEvent evt = (FeedDeleteEvent)e;
            removeFeed(evt.feedId);
        }
        else if (e.getClass() == FeedUpdateEvent.class) {
            updateFeed((FeedUpdateEvent)e);
        }
    }
}
