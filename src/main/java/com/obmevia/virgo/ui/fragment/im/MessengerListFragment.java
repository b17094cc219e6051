/*
 * Shows the recent conversation list from the NetEase NIM SDK and a bar reporting connection
 * state. onCreateView binds views, wires the adapter with an empty-state view and registers two
 * SDK observers. Online status changes drive the notify bar, and each recent-contact change
 * triggers a fresh query. refreshRecentContacts queries asynchronously and hands the result to the
 * adapter. It runs from onViewCreated, onResume and every contact event. onDestroy unregisters
 * both observers before unbinding views.
 */
package com.obmevia.virgo.ui.fragment.im;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.adapter.im.MessengerListAdapter;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

import org.apache.log4j.Logger;

import app.ui.adapter.LogConfig;

public class MessengerListFragment extends Fragment {
    Logger logger = LogConfig.getLogger(MessengerListFragment.class.getSimpleName());
    @BindView(R.id.recycler_view)
    EmptyRecyclerView mRecycleView;
    @BindView(R.id.list_empty_view)
    View mEmptyView;
    private MessengerListAdapter adapter;
    private Unbinder binder;
    /**
     * Codes that won't auto-login leave the bar as it is. NET_BROKEN, UNLOGIN, CONNECTING and
     * LOGINING show it with matching text. Any other code hides it.
     */
    Observer<StatusCode> statusObserver = new Observer<StatusCode>() {

        @Override
        public void onEvent(StatusCode code) {
            // Guards against events arriving after unbind has nulled the bound views.
            if (notifyBar != null) {
                // 离线后不显示任何网络信息
                if (code.wontAutoLogin()) {

                } else {
                    if (code == StatusCode.NET_BROKEN) {
                        notifyBar.setVisibility(View.VISIBLE);
                        notifyBarText.setText(R.string.net_broken);
                    } else if (code == StatusCode.UNLOGIN) {
                        notifyBar.setVisibility(View.VISIBLE);
                        notifyBarText.setText(R.string.nim_status_unlogin);
                    } else if (code == StatusCode.CONNECTING) {
                        notifyBar.setVisibility(View.VISIBLE);
                        notifyBarText.setText(R.string.nim_status_connecting);
                    } else if (code == StatusCode.LOGINING) {
                        notifyBar.setVisibility(View.VISIBLE);
                        notifyBarText.setText(R.string.nim_status_logining);
                    } else {
                        notifyBar.setVisibility(View.GONE);
                    }
                }
            }
        }
    };
    private Observer<List<RecentContact>> recentContactObserver;
    @BindView(R.id.status_notify_bar)
    View notifyBar;
    @BindView(R.id.status_desc_label)
    TextView notifyBarText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messenger_list_layout, container, false);
        binder = ButterKnife.bind(this, view);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MessengerListAdapter(getActivity());
        mRecycleView.setAdapter(adapter);
        mRecycleView.setEmptyView(mEmptyView);

        // On view recreation the previous contact observer is unregistered before being replaced,
        // so the old instance stops triggering refreshes.
        if (recentContactObserver != null) {
            observeEvents(false);
        }
        recentContactObserver = new Observer<List<RecentContact>>() {
            @Override
            public void onEvent(List<RecentContact> messages) {
                refreshRecentContacts();
            }
        };

        observeEvents(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While resumed, the SDK is told the chatting account is the all-accounts constant.
        // onPause switches it back to the none constant.
        NIMClient.getService(MsgService.class).setChattingAccount(
                MsgService.MSG_CHATTING_ACCOUNT_ALL,
                SessionTypeEnum.None);
        refreshRecentContacts();
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(
                MsgService.MSG_CHATTING_ACCOUNT_NONE,
                SessionTypeEnum.None);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshRecentContacts();
    }

    @Override
    public void onDestroy() {
        observeEvents(false);
        super.onDestroy();
        binder.unbind();
    }

    /**
     * 加载最近联系人
     */
    private void refreshRecentContacts() {
        // The query is asynchronous; the adapter is updated in the callback, not when this method
        // returns.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                onContactsLoaded(code, recents, exception);
            }

            public void onContactsLoaded(int code, List<RecentContact> recents, Throwable exception) {
                // Only the list is used; the result code and exception are passed along but not
                // examined.
                adapter.updateContacts(recents);
            }
        });
    }

    /**
     * 注册/注销在线状态与最近联系人观察者
     */
    private void observeEvents(boolean register) {
        // The same flag adds or removes both observers, so they are always registered and
        // unregistered together.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, register);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, register);
    }
}
