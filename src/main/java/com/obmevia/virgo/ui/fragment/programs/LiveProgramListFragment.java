/*
 * Shows a paged list of live rooms with pull-to-refresh and loading of more rooms at the bottom of
 * the list. Both the refresh gesture and the first view creation call loadPrograms with a start
 * time of 0, and that response replaces the adapter's rooms. Scrolling to the last item calls
 * loadMore instead, which passes the start time of the bottom room so the new rows are appended.
 * The swipe spinner also acts as the busy flag: it is set before each request, cleared in both
 * callbacks, and the scroll listener will not load while it shows.
 */
package com.obmevia.virgo.ui.fragment.programs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.live.LiveListRequest;
import com.obmevia.virgo.net.live.LiveListResponse;

import app.ui.adapter.LiveRoomAdapter;
import app.ui.adapter.SimpleDividerDecoration;
import com.android.volley.Response;

public class LiveProgramListFragment extends Fragment {


    /**
     * Number of rooms asked for in each request; it is sent with the start-time cursor.
     */
    private final int PAGE_SIZE = 6;

    private String TAG = "LiveProgramListFragment";

    /**
     * Updated only in onScrolled and stays 0 until the list first scrolls; an empty list can give
     * -1 here, and since -1 + 1 equals an item count of 0, loadMore can still fire.
     */
    private int lastVisiblePosition = 0;

    private LiveRoomAdapter adapter;

    private RelativeLayout emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView programList;

    private LinearLayoutManager layoutManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance rather than per view, so rooms already loaded stay in
        // the adapter if onCreateView runs again.
        adapter = new LiveRoomAdapter(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_live_program_list, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        swipeRefreshLayout  = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefreshLayout);
        programList         = (RecyclerView) rootView.findViewById(R.id.live_programs_list);
        emptyView           = (RelativeLayout) rootView.findViewById(R.id.list_empty_view);

        // 设置进度条颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.default_red_color);
        // 设置监听
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        // Starts the first page right away with start time 0; the response arrives later through
        // Volley, after the adapter below is attached.
        refreshListener.onRefresh();

        layoutManager = new LinearLayoutManager(getContext());
        programList.setLayoutManager(layoutManager);
        SimpleDividerDecoration itemDecoration = new SimpleDividerDecoration(getContext(),
                LinearLayoutManager.VERTICAL,
                R.drawable.live_list_divider);
        programList.addItemDecoration(itemDecoration);
        programList.setAdapter(adapter);
        programList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has stopped, no request is in flight,
                // and the last completely visible row is the adapter's last row; with 6 rooms,
                // position 5 + 1 == 6 triggers it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && !swipeRefreshLayout.isRefreshing()
                        && (lastVisiblePosition + 1) == adapter.getItemCount()) {
                   loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 最后一个完全显示的ItemPosition
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                lastVisiblePosition = lastCompletelyVisibleItemPosition;
            }
        });
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    private void refresh() {
        loadPrograms(0);
    }

    private void loadMore() {
        int count = adapter.getItemCount();
        if(count == 0){
            loadPrograms(0);
        }else {
            // The start time of the bottom room becomes the cursor for the next page.
            long last_time = adapter.getRoom(count-1).getStartTime();
            loadPrograms(last_time);
        }
    }

    private void loadPrograms(final long start_time){
        // The spinner shows during every load, not only a pull-to-refresh, and
        // onScrollStateChanged reads it to avoid stacking requests.
        swipeRefreshLayout.setRefreshing(true);
        VolleyRequestManager.addRequest(new LiveListRequest(start_time, PAGE_SIZE, new Response.Listener<LiveListResponse>() {
            @Override
            public void onResponse(LiveListResponse response) {
                swipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, response.toString());
                if(response.getErrCode() != ErrCode.OK.Code()){
                    Log.e(TAG," get live list failed, errMsg:"+response.getErrMsg());
                }else {
                    // An error code, a null list or an empty list leaves the adapter as it was, so
                    // a refresh that returns nothing keeps the old rooms.
                    if (response.getData() == null || response.getData().isEmpty()) {
                        // do nothing.
                    } else {
                        // Start time 0 marks a refresh, so the old rooms are cleared first and the
                        // page replaces the list instead of being appended to it.
                        if(start_time == 0){
                            adapter.clearRooms();
                        }
                        adapter.addRooms(response.getData());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
                // Clearing the spinner on failure lets the next scroll or pull start a new
                // request; the list is left unchanged.
                swipeRefreshLayout.setRefreshing(false);
            }
        }));
    }
}
