/*
 * Lists stored push notifications and keeps that list current while the activity lives. The
 * RecyclerView shows the adapter's data, with a separate empty view for when there are no rows,
 * and paging and the progress row are turned off. A NotificationEvent carries a message id that is
 * looked up through MoveItPushMsgDao, and the fetched message replaces any row with the same
 * notify id and goes to the top. The clear menu item opens a confirmation dialog that deletes
 * stored messages through the DAO, empties the adapter and cancels the app's notifications in the
 * status bar.
 */
package com.obmevia.virgo.ui.activity.notification;

import android.app.NotificationManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.model.db.notification.MoveItPushMsgDao;
import com.obmevia.virgo.model.event.NotificationEvent;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;
import com.obmevia.virgo.ui.adapter.pk.MyLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

import app.ui.adapter.DividerDecoration;
import app.ui.adapter.NotificationListAdapter;

public class NotificationInfoActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    private static final String TAG = NotificationInfoActivity.class.getSimpleName();

    private TextView titleView;
    private EmptyRecyclerView recyclerView;
    private NotificationListAdapter adapter;
    private View emptyView;
    private MoveItPushMsgDao msgDao;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate and unregistered in onDestroy, so events keep arriving while the
        // activity is in the background too.
        EventBus.getDefault().register(this);

        msgDao = new MoveItPushMsgDao(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.notification);

        recyclerView = (EmptyRecyclerView) findViewById(R.id.notification_list);
        MyLinearLayoutManager manager = new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        DividerDecoration dividerDecoration = new DividerDecoration(this, 1, R.drawable.fan_list_divider);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setHasFixedSize(true);

        adapter = new NotificationListAdapter(this);
        // The listener only asks the adapter to redraw; when onDataChanged fires is decided inside
        // the adapter.
        adapter.setListener(new NotificationListAdapter.OnNotificationChangedListener() {
            @Override
            public void onDataChanged() {
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setLoadMoreEnabled(false);
        adapter.setProgressVisible(false);
        recyclerView.setAdapter(adapter);

        emptyView = findViewById(R.id.list_empty_view);
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notificaton_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.clear:
                showClearDialog();
                break;
        }
        // Returns true for every item, including unknown ids, and never calls the superclass, so
        // no menu click falls through to default handling.
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false for every item, leaving toolbar menu clicks unhandled here.
        return false;
    }

    private void showClearDialog() {
        new MaterialDialog.Builder(this)
                .content(R.string.clear_notification)
                .theme(Theme.LIGHT)
                .contentColorRes(R.color.black)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.cancel();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Stored messages are deleted first, then the adapter rows, then the
                        // status-bar entries, and the list is redrawn last so it shows empty as
                        // the dialog closes. Messages that deleteAllExceptCheer keeps are not put
                        // back into the adapter here.
                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        MoveItPushMsgDao msgDao = new MoveItPushMsgDao(NotificationInfoActivity.this);
                        msgDao.deleteAllExceptCheer();
                        adapter.clear();
                        notificationManager.cancelAll();
                        adapter.notifyDataSetChanged();
                    }
                })
                .show();
    }

    public void onEventMainThread(NotificationEvent event) {
        // The event only carries an id, so the full message is read back from the database; an id
        // with no stored row ends the handler and leaves the list unchanged.
        MoveItPushMsg pushMsg = msgDao.getPushMsg(event.mMsgId);

        if (pushMsg == null) {
            return;
        }

        // Drop the entry shown for the same notification before handing over the new one.
        List<MoveItPushMsg> pushMsgListTmp = adapter.getData();
        Iterator<MoveItPushMsg> iterator = pushMsgListTmp.iterator();
        // Only the first row with a matching notify id is removed, so at most one old entry is
        // dropped; e.g. rows with notify ids 5, 8, 5 and an incoming 5 leave 8, 5, with the new
        // message then put in front.
        while (iterator.hasNext()) {
            MoveItPushMsg pushMsgTmp = iterator.next();
            if (pushMsg.getNotifyId() == pushMsgTmp.getNotifyId()) {
                iterator.remove();
                break;
            }
        }
        // The newest message goes to position 0 even when no row was removed.
        pushMsgListTmp.add(0, pushMsg);
        adapter.notifyDataSetChanged();
    }
}
