/*
 * Shows the user's PK home: bean, PK and win counts, a scrolling pager of PK activities, and an
 * expandable list of PK records grouped by list type. A PkRemoteDataSource, built with this
 * activity for both constructor arguments, does the fetching, and the PkRecordView methods here
 * receive activities, record lists, progress changes and errors. requestPkRecords sends five
 * requests at once and pendingLoads counts them down so the pull-to-refresh spinner stops after
 * the last one. Reloads come from pull-to-refresh, onNewIntent, retry actions and PK notification
 * events; starting a random match runs either in the inline request view or through
 * PKActDetailActivity.
 */
package com.obmevia.virgo.ui.activity.pk;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.notification.MoveItPushMsgDao;
import com.obmevia.virgo.model.db.pk.PKRecord;
import com.obmevia.virgo.model.db.pk.PKRecordListType;
import com.obmevia.virgo.model.db.pk.PkActivityInfo;
import com.obmevia.virgo.model.event.NotificationEvent;
import com.obmevia.virgo.model.event.PKRecordUpdateEvent;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgo.ui.widget.LoadErrorView;
import com.obmevia.virgo.ui.widget.PinnedExpandedListView;
import com.obmevia.virgo.ui.widget.RandomPkRequestView;
import com.obmevia.virgosdk.widget.autoscrollpager.AutoScrollWidget;

import de.greenrobot.event.EventBus;

import java.util.List;

import app.ui.adapter.ActivityPagerAdapter;
import app.ui.adapter.AppHelper;
import app.ui.adapter.PkDataSource;
import app.ui.adapter.PkModeDialog;
import app.ui.adapter.PkRecordListAdapter;
import app.ui.adapter.PkRecordView;
import app.ui.adapter.PkRemoteDataSource;

public class PKMainActivity extends BaseActivity implements PkRecordView {

    private static String logTag = PKMainActivity.class.getSimpleName();

    /**
     * Created in startLoading, which runs only after onCreate has returned, so it is null until
     * then.
     */
    private PkDataSource recordPresenter;
    /**
     * Loads still outstanding since the last requestPkRecords; set to 5 there and counted down by
     * hideProgressDialog.
     */
    private int pendingLoads = 0;
    private LoadErrorView errView;

    //ui
    private SwipeRefreshLayout refreshLayout;
    private TextView toolbarTitle;
    private TextView beanNumView;
    private TextView pkNumView;
    private TextView winNumView;
    private View emptyView;
    private Button startPkBtn;
    private PinnedExpandedListView recordList;

    private RandomPkRequestView requestView;

    //header views
    private AutoScrollWidget activityContainer;

    private ActivityPagerAdapter activityAdapter;
    private PkRecordListAdapter recordAdapter;
    private PkModeDialog pkChoiceDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pk_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // When opened from a push notification, marks that stored message as read.
        if (intent.hasExtra("notification_id")) {
            int notificationId = intent.getIntExtra("notification_id", -1);
            MoveItPushMsgDao dao = new MoveItPushMsgDao(this);
            dao.read(notificationId);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        initViews();
        // Registered here and unregistered in onDestroy, so events arrive for the activity's whole
        // life, including while it is stopped.
        EventBus.getDefault().register(this);
        bindListeners();

        // Posting to the view's queue defers creating the data source and the first load until
        // after onCreate has returned.
        toolbarTitle.post(new Runnable() {
            @Override
            public void run() {
                startLoading();
            }
        });
    }

    private void initViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_activity_pk);
        toolbarTitle.setTextSize(18);


        beanNumView = (TextView) findViewById(R.id.bean_num);
        pkNumView = (TextView) findViewById(R.id.pk_num);
        winNumView = (TextView) findViewById(R.id.win_num);

        emptyView = findViewById(R.id.empty);
        errView = (LoadErrorView) findViewById(R.id.err_view);

        recordList = (PinnedExpandedListView) findViewById(R.id.record_list);

        recordAdapter = new PkRecordListAdapter(this, recordList);
        recordList.setAdapter(recordAdapter);
        ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.pkrecord_list_head_layout, recordList, false);
        // The inflated header holds the activity pager and scrolls together with the record list.
        recordList.addHeaderView(headerView);
        View headView = LayoutInflater.from(this).inflate(R.layout.pkrecord_list_group_layout, recordList, false);
        recordList.setHeaderView(headView);

        activityContainer = (AutoScrollWidget) headerView.findViewById(R.id.activity_container);
        pkChoiceDialog = new PkModeDialog(this);

        startPkBtn = (Button) findViewById(R.id.start_pk_btn);
        // Stays disabled until showActivities gets a non-null activity list, so the mode dialog is
        // not offered before the pager has activities.
        startPkBtn.setEnabled(false);


        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.main_color);
        final ViewConfiguration configuration = ViewConfiguration.get(PKMainActivity.this);
        int touchSlop = configuration.getScaledTouchSlop();
        activityAdapter = new ActivityPagerAdapter(this);

        requestView = (RandomPkRequestView) findViewById(R.id.request_view);

        activityContainer.setupAdapter(activityAdapter);
    }

    private void startLoading() {
        recordPresenter = new PkRemoteDataSource(this, this);
        requestPkRecords();
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestPkRecords();
            }
        });

        startPkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode dialog opens only when the network check passes; otherwise the click
                // does nothing here.
                if (AppHelper.checkNetwork()) {
                    pkChoiceDialog.show();
                }
            }
        });

        pkChoiceDialog.setListener(new PkModeDialog.PkModeListener() {
            @Override
            public void onRandomPk() {
                // Random mode only sets the flag and dismisses; the match itself starts in the
                // dismiss listener, once the dialog is gone.
                pkChoiceDialog.setPkEnabled(true);
                pkChoiceDialog.dismiss();
            }

            @Override
            public void onFriendPk() {
                Intent intent = new Intent(PKMainActivity.this, SelectFriendActivity.class);
                startActivity(intent);
                pkChoiceDialog.dismiss();
            }
        });

        pkChoiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, however caused, and only a dismissal that followed
                // onRandomPk finds the flag set. A joined current activity starts matching in
                // place; an unjoined one opens the detail screen in start_pk mode, where a
                // successful join then starts matching. Clearing the flag afterwards keeps later
                // dismissals from starting anything.
                if (pkChoiceDialog.isPkEnabled()) {
                    PkActivityInfo activity = activityAdapter.getActivity(activityContainer.getCurrentItem());
                    if (activity.getJoined() == 1) {
                        requestView.startRequesting(activity);
                    } else {
                        startDetailActivity(true);
                    }
                }
                pkChoiceDialog.setPkEnabled(false);
            }
        });


        // The inherited toolbar's navigation icon finishes this screen directly, unlike the back
        // key, which first starts MainActivity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        requestView.setOnBtnClickListener(new RandomPkRequestView.OnBackClickListener() {
            @Override
            public void onBackClicked() {
                // Here the request view's back button just closes the overlay, while the detail
                // screen navigates away instead.
                requestView.close();
            }
        });
    }

    private void requestPkRecords() {
        // Must equal the number of calls below: one basic-info request plus four record-list
        // requests. The finished list is requested twice, differing only in the last argument.
        pendingLoads = 5;
        recordPresenter.requestPkBasicInfo();
        recordPresenter.requestPkRecords(PKRecordListType.INCOME_LIST_TYPE, 0, 0, 10, 0);
        recordPresenter.requestPkRecords(PKRecordListType.FINISH_LIST_TYPE, 0, 0, 10, 0);
        recordPresenter.requestPkRecords(PKRecordListType.OUTGOING_LIST_TYPE, 0, 0, 10, 0);
        recordPresenter.requestPkRecords(PKRecordListType.FINISH_LIST_TYPE, 0, 0, 10, 1);
    }

    private void showActivities(List<PkActivityInfo> activities) {
        // A null list leaves the start button and the pager unchanged.
        if (activities != null) {
            startPkBtn.setEnabled(true);
            activityAdapter.addActivities(activities);
            activityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // With the request view showing, back only hides it; otherwise MainActivity is started
        // before this activity finishes.
        if (requestView.getVisibility() == View.VISIBLE) {
            requestView.setVisibility(View.GONE);
        } else {
            startActivity(new Intent(this, MainActivity.class));
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops event delivery before the adapter is reset.
        EventBus.getDefault().unregister(this);
        if (null != recordAdapter) {
            recordAdapter.reset();
            recordAdapter.resetMoreFlags();
        }
        super.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when PKActDetailActivity navigates back with CLEAR_TOP and SINGLE_TOP, and
        // reloads all five requests.
        requestPkRecords();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * EventBus calls this on the main thread for each posted event. Classes are compared exactly,
     * so subclasses of either event type are ignored. PK request, complete and remind
     * notifications trigger a full reload and other notification types are dropped; a record
     * update goes straight into the adapter with no reload.
     */
    public void onEventMainThread(Object event) {
        if (event.getClass() == NotificationEvent.class) {
            NotificationEvent e = (NotificationEvent) event;
            switch (e.type) {
                case PK_REQUEST:
                case PK_COMPLETE:
                case PK_REMIND:
                    requestPkRecords();
                    break;
            }
        } else if (event.getClass() == PKRecordUpdateEvent.class) {
            PKRecordUpdateEvent pkRecordUpdateEvent = (PKRecordUpdateEvent)event;
            recordAdapter.addRecord(pkRecordUpdateEvent.pkRecord);
        }
    }

    /**
     * Opens the detail screen for the pager's current activity. The bean count is recovered by
     * parsing the displayed bean text, which onGetPkActivities fills from the server value. hasPk
     * is stored as a boxed Boolean, matching how the detail screen reads start_pk; the only call
     * here passes true.
     */
    private void startDetailActivity(boolean hasPk) {
        Intent intent = new Intent(PKMainActivity.this, PKActDetailActivity.class);
        PkActivityInfo activity = activityAdapter.getActivity(activityContainer.getCurrentItem());

        Bundle bundle = new Bundle();
        bundle.putParcelable("pk_act", activity);
        bundle.putSerializable("start_pk", hasPk);
        bundle.putSerializable("bean_count", Integer.parseInt(beanNumView.getText().toString()));
        intent.putExtras(bundle);

        startActivity(intent);
    }

    @Override
    public void onGetPkActivities(int unusedBeanCnt, int allPkCnt, int allWinCnt, List<PkActivityInfo> activities) {
        errView.setVisibility(View.GONE);
        beanNumView.setText(String.valueOf(unusedBeanCnt));
        pkNumView.setText(String.valueOf(allPkCnt));
        winNumView.setText(String.valueOf(allWinCnt));

        if (activities != null) {
            showActivities(activities);
        }
    }

    @Override
    public void onGetRecordType(PKRecordListType type) {
    }

    @Override
    public void onGetRecordList(PKRecordListType type, List<PKRecord> pkRecords, int currentPage) {
        errView.setVisibility(View.GONE);
        recordAdapter.replaceRecords(pkRecords, type, currentPage);
        recordAdapter.notifyDataSetChanged();

        //empty view
        emptyView.setVisibility(recordAdapter.isEmpty() ? View.VISIBLE : View.GONE);

        //expand all
        for (int i = 0; i < recordAdapter.getGroupCount(); i++) {
            recordList.expandGroup(i);
        }
    }

    @Override
    public void showProgressDialog() {
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideProgressDialog() {
        if (null != refreshLayout) {
            // Post-decrement, so the spinner stops when pendingLoads was 1 or less before this
            // call. After requestPkRecords sets 5, the first four calls bring it down to 1 with
            // the spinner still on, and the fifth (1 to 0) stops it; later calls push it below
            // zero and stop it again.
            if (pendingLoads-- <= 1) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void showError(RequestCode requestCode, ErrCode errCode, Object... params) {
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPkRecords();
            }
        };
        // With no records yet the full error view takes over; otherwise a short Snackbar leaves
        // the list in place. Both retry paths reload all five requests.
        if (recordAdapter.isEmpty()) {
            errView.setVisibility(View.VISIBLE);
            errView.setError(errCode);
            errView.setOnClickListener(retryListener);
        } else {
            Snackbar.make(toolbarTitle, errCode.Msg(), Snackbar.LENGTH_SHORT)
                    .setAction(getString(R.string.retry), retryListener).show();
        }
    }
}
