/*
 * Shows events in a vertical list fed by ActivityListPresenter, with an empty view while the list
 * has no items. onCreate binds the annotated views, sets up the adapter, starts the first load and
 * adds an EndlessScrollListener that asks the presenter for more at the bottom. Results arrive
 * through onGetActivityInfoList and are appended to the adapter. onDestroy releases the view
 * bindings and detaches the presenter.
 */
package com.obmevia.virgo.ui.activity.event;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.event.ActivityInfo;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;

import java.util.List;

import app.ui.adapter.ActivityInfoListCallback;
import app.ui.adapter.ActivityListPresenter;
import app.ui.adapter.EndlessScrollListener;
import app.ui.adapter.EventAdapter;

public class EventListActivity extends BaseActivity implements ActivityInfoListCallback {
    private Unbinder unbinder;
    private ActivityListPresenter presenter;
    private EventAdapter adapter;

    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.event_recycler_list)
    EmptyRecyclerView mEventRecyclerList;
    @BindView(R.id.list_empty_view)
    View mEmptyView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_event_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupNavigation();
    }

    private void initViews() {
        // Binding must come before any use of the annotated fields, such as mToolbarTitle two
        // lines below.
        unbinder = ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbarTitle.setText(R.string.event);
        // 设置RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mEventRecyclerList.setLayoutManager(layoutManager);
        adapter = new EventAdapter(this);
        mEventRecyclerList.setAdapter(adapter);
        presenter = new ActivityListPresenter(this);
        // Starts the first page request; later pages come from the scroll listener calling the
        // same method.
        presenter.loadActivities();
        // The empty view is shown by the list itself when the adapter has no items.
        mEventRecyclerList.setEmptyView(mEmptyView);
        mEventRecyclerList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // 滑动到底部时加载下一页数据
                presenter.loadActivities();
            }
        });
    }

    private void setupNavigation() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onGetActivityInfoList(List<ActivityInfo> activityInfoList) {
        adapter.addItems(activityInfoList);
        // The adapter reports where the inserted items start, and the list is notified at that
        // position.
        adapter.notifyItemInserted(adapter.getInsertPosition());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind clears the bound view fields and must run only once per bind; the presenter is
        // detached after it.
        unbinder.unbind();
        presenter.detach();
    }
}
