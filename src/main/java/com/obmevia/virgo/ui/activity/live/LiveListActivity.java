/*
 * Shows a paged list of live rooms with pull-down refresh and pull-up loading. The rooms are held
 * by a RecyclerView-style LiveRoomAdapter, which a BaseAdapter bridge presents to the
 * pull-to-refresh ListView, kept in sync through a data observer. onCreate fetches the first page
 * behind a progress dialog; after that refreshList() and loadMore() both go through
 * requestLiveList(), where a start time of 0 means reload from the top and any other value is the
 * start time of the last loaded room.
 */
package com.obmevia.virgo.ui.activity.live;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.live.LiveListRequest;
import com.obmevia.virgo.net.live.LiveListResponse;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgosdk.third.pulltorefresh.PullToRefreshBase;
import com.obmevia.virgosdk.third.pulltorefresh.PullToRefreshListView;

import app.ui.adapter.LiveRoomAdapter;
import app.ui.adapter.NetworkProgressDialog;
import com.android.volley.Response;

public class LiveListActivity extends BaseActivity
{
    private static final String TAG = LiveListActivity.class.getSimpleName();
    /**
     * Number of rooms requested per call, for the first page and for each refresh or load-more.
     */
    private final int PAGE_SIZE = 6;

    private TextView titleView;
    private ListView listView;
    private View emptyView;

    private NetworkProgressDialog loadingDialog;
    private LiveRoomAdapter adapter;
    private PullToRefreshListView pullRefreshList;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_live_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.live_list_activity_title);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        adapter = new LiveRoomAdapter(this);

        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // BOTH enables the pull-down and pull-up gestures, which reach the two callbacks of the
        // listener below.
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Stamps the refresh header with the current date and time in abbreviated form
                // before reloading.
                String str = DateUtils.formatDateTime(LiveListActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(str);

                refreshList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                loadMore();
            }

        });

        listView = pullRefreshList.getRefreshableView();
        // The rooms adapter is a RecyclerView one; the list view shows its rows through this bridge.
        final BaseAdapter listAdapter = new BaseAdapter()
        {
            // Counts and rows come straight from the rooms adapter; the bridge holds no data of
            // its own.
            @Override
            public int getCount()
            {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position)
            {
                return adapter.getRoom(position);
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // A recycled row carries its ViewHolder as the view tag, so reuse only rebinds it;
                // a new row gets a holder created with view type 0, since the bridge has a single
                // row type.
                RecyclerView.ViewHolder holder = convertView == null ? adapter.createViewHolder(parent, 0)
                        : (RecyclerView.ViewHolder) convertView.getTag();
                // Setting the tag on each call keeps newly created rows recoverable when the list
                // later hands them back as convertView.
                holder.itemView.setTag(holder);
                adapter.onBindViewHolder(holder, position);
                return holder.itemView;
            }
        };
        // Forwards the rooms adapter's whole-data change notifications to the list adapter; only
        // onChanged is overridden, so item range events are not forwarded.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onChanged()
            {
                listAdapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(listAdapter);

        emptyView = View.inflate(this, R.layout.empty_layout, null);
        // The list shows this view in place of rows while the adapter count is zero.
        listView.setEmptyView(emptyView);

        loadingDialog = NetworkProgressDialog.create(this);
        // The dialog is dismissed by either callback of the first request, on success or on
        // network error.
        loadingDialog.show();

        // First page, requested with start time 0, the same value refreshList() uses; the returned
        // rooms are appended to the adapter.
        VolleyRequestManager.addRequest(new LiveListRequest(0L, PAGE_SIZE,
                new Response.Listener<LiveListResponse>()
                {
                    @Override
                    public void onResponse(LiveListResponse liveListResponse)
                    {
                        handleLiveList(liveListResponse);
                    }

                    private void handleLiveList(LiveListResponse liveListResponse)
                    {
                        adapter.addRooms(liveListResponse.getData());
                        if (loadingDialog != null)
                        {
                            loadingDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e(TAG, error.toString());
                if (loadingDialog != null)
                {
                    loadingDialog.dismiss();
                }
            }
        }));
    }

    /**
     * A refresh always restarts from start time 0, which makes the response handler clear the list
     * before adding the new rooms.
     */
    private void refreshList()
    {
        requestLiveList(0L);
    }

    /**
     * Uses the last loaded room's start time as the paging cursor, e.g. with 6 rooms loaded it is
     * getRoom(5).getStartTime(); with no rooms yet it falls back to 0, which behaves like a
     * refresh.
     */
    private void loadMore()
    {
        int itemSize = adapter.getItemCount();

        if (itemSize == 0)
        {
            requestLiveList(0L);
        } else
        {
            requestLiveList(adapter.getRoom(itemSize -1).getStartTime());
        }
    }

    /**
     * startTime is final so the response callback can tell a reload (0) from a load-more and
     * decide whether to clear the list.
     */
    private void requestLiveList(final long startTime)
    {
        VolleyRequestManager.addRequest(new LiveListRequest(startTime, PAGE_SIZE,
                new Response.Listener<LiveListResponse>()
                {
                    @Override
                    public void onResponse(LiveListResponse liveListResponse)
                    {
                        handleLiveList(liveListResponse);
                    }

                    private void handleLiveList(LiveListResponse liveListResponse)
                    {
                        // Ends the header or footer spinner first, whatever the outcome, so the
                        // gesture can be repeated.
                        if (pullRefreshList != null)
                        {
                            pullRefreshList.onRefreshComplete();
                        }

                        Log.e(TAG, liveListResponse.toString());
                        // A non-OK error code from the server is only logged; the rooms already
                        // shown stay on screen.
                        if (liveListResponse.getErrCode() != ErrCode.OK.Code())
                        {
                            Log.e(TAG, " get live list failed, errMsg:" + liveListResponse.getErrMsg());
                        } else
                        {
                            // A null or empty page changes nothing, so a refresh that returns no
                            // rooms keeps the old list instead of clearing it; clearing happens
                            // only when new rooms arrived.
                            if (liveListResponse.getData() != null && !liveListResponse.getData().isEmpty())
                            {
                                if (startTime == 0)
                                {
                                    adapter.clearRooms();
                                }
                                adapter.addRooms(liveListResponse.getData());
                                // Reaches the bridge through the observer registered in onCreate,
                                // which redraws the ListView.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Network failures also end the refresh spinner and are only logged.
                if (pullRefreshList != null)
                {
                    pullRefreshList.onRefreshComplete();
                }
                Log.e(TAG, error.toString());
            }
        }));
    }
}
