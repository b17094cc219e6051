/*
 * Drives a team chat screen over NIM for the single team session id given at construction, also
 * passing that id and the view to RankingPresenter. The constructor seeds the paging anchor and
 * builds the incoming-message observer, so registerObserver can be called right away. loadHistory
 * pages backward 20 messages at a time, the observer narrows incoming batches to this team, and
 * loadTeam fetches the team record for the view. Image messages with no local file are downloaded,
 * and thumbnails are generated on the app executor.
 */
package app.ui.adapter;

import android.text.TextUtils;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.im.IMUserInfo;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class TeamChatPresenter extends RankingPresenter {
    private ChatMessageView view;
    private String sessionId;
    private IMMessage lastMessage = null;
    Observer<List<IMMessage>> messageObserver;
    /**
     * Stays true until the first non-empty history page has been delivered, so the view can tell
     * the first page from older ones.
     */
    private boolean isFirstPage = true;
    private LinkedHashMap<Long, IMUserInfo> users = new LinkedHashMap();

    public TeamChatPresenter(String sessionId, ChatMessageView view) {
        super(sessionId, view);
        this.view = view;
        this.sessionId = sessionId;
        // The anchor is an empty Team message stamped with the current time, so the first
        // loadHistory returns the newest messages.
        this.lastMessage = MessageBuilder.createEmptyMessage(this.sessionId, SessionTypeEnum.Team, System.currentTimeMillis());
        this.messageObserver = new Observer<List<IMMessage>>() {
            public void onEvent(List<IMMessage> messages) {
                // The filter never returns null, so an empty or null batch ends here with nothing
                // sent to the view.
                messages = TeamChatPresenter.this.filterTeamMessages(messages);
                if (messages != null && messages.size() > 0) {
                    IMMessage message = messages.get(0);
                    // Both the session id and the Team type must match, so a P2P session with the
                    // same id is ignored. The batch was already narrowed to this team's messages.
                    if (message.getSessionId().equals(TeamChatPresenter.this.sessionId) && message.getSessionType() == SessionTypeEnum.Team && TeamChatPresenter.this.view != null) {
                        TeamChatPresenter.this.view.onGetHistoryMessages(messages);

                        for (int i = 0; i < messages.size(); ++i) {
                            final IMMessage item = messages.get(i);
                            // Only images without a local file are downloaded. The thumbnail is
                            // made on the executor after the download, and download failures are
                            // dropped.
                            if (item.getMsgType() == MsgTypeEnum.image && !TeamChatPresenter.this.hasLocalPath(item)) {
                                NIMClient.getService(MsgService.class).downloadAttachment(item, false).setCallback(new RequestCallback() {
                                    public void onSuccess(Object param) {
                                        VirgoApp.getInstance().getExecutor().execute(new Runnable() {
                                            public void run() {
                                                FileUtils.generateThumbnail(item);
                                            }
                                        });
                                    }

                                    public void onFailed(int code) {
                                    }

                                    public void onException(Throwable exception) {
                                    }
                                });
                            }
                        }
                    }
                }

            }
        };
    }

    /**
     * The team is passed to the view only when the result code is 200. Any other code or exception
     * is ignored.
     */
    public void loadTeam() {
        NIMClient.getService(TeamService.class).queryTeam(this.sessionId).setCallback(new RequestCallbackWrapper<Team>() {
            public void onResult(int code, Team result, Throwable exception) {
                this.handleTeamResult(code, result, exception);
            }

            // A method of the anonymous callback, not of the presenter, which is why onResult
            // calls it through this.
            private void handleTeamResult(int code, Team team, Throwable exception) {
                if (code == 200) {
                    TeamChatPresenter.this.view.onGetTeam(team);
                }

            }
        });
    }

    /**
     * No guard is needed here, because the session id is fixed by the constructor.
     */
    public void sendText(String text) {
        IMMessage message = MessageBuilder.createTextMessage(this.sessionId, SessionTypeEnum.Team, text);
        this.sendMessage(message);
    }

    /**
     * A missing file is silently ignored, and nothing is sent or shown.
     */
    public void sendImage(String path) {
        File file = new File(path);
        if (file.exists()) {
            IMMessage message = MessageBuilder.createImageMessage(this.sessionId, SessionTypeEnum.Team, file, null);
            this.sendMessage(message);
        }

    }

    /**
     * The send request starts before the view is told, and the callback is attached to the
     * returned future afterwards.
     */
    private void sendMessage(final IMMessage message) {
        InvocationFuture<Void> future = NIMClient.getService(MsgService.class).sendMessage(message, false);
        if (this.view != null) {
            this.view.onSendMessage(message);
        }

        future.setCallback(new RequestCallback<Void>() {
            public void onSuccess(Void param) {
                if (TeamChatPresenter.this.view != null && message.getMsgType() == MsgTypeEnum.image) {
                    // The thumbnail is generated directly in the callback here, not on the
                    // executor.
                    FileUtils.generateThumbnail(message);
                }

            }

            // Send failures are dropped without logging or any view update.
            public void onFailed(int code) {
            }

            public void onException(Throwable exception) {
            }
        });
    }

    /**
     * Fetches up to 20 messages older than lastMessage.
     */
    public void loadHistory() {
        NIMClient.getService(MsgService.class).queryMessageListEx(this.lastMessage, QueryDirectionEnum.QUERY_OLD, 20, false).setCallback(new RequestCallback<List<IMMessage>>() {
            public void onSuccess(List<IMMessage> messages) {
                if (TeamChatPresenter.this.view == null) {
                    return;
                }

                if (messages != null && !messages.isEmpty()) {
                    for (int i = 0; i < messages.size(); ++i) {
                        final IMMessage message = messages.get(i);
                        if (message.getMsgType() == MsgTypeEnum.image) {
                            if (!TeamChatPresenter.this.hasLocalPath(message)) {
                                NIMClient.getService(MsgService.class).downloadAttachment(message, false).setCallback(new RequestCallback() {
                                    public void onSuccess(Object param) {
                                        VirgoApp.getInstance().getExecutor().execute(new Runnable() {
                                            public void run() {
                                                FileUtils.generateThumbnail(message);
                                            }
                                        });
                                    }

                                    public void onFailed(int code) {
                                    }

                                    public void onException(Throwable exception) {
                                    }
                                });
                            } else if (TextUtils.isEmpty(((ImageAttachment) message.getAttachment()).getThumbPath())) {
                                VirgoApp.getInstance().getExecutor().execute(new Runnable() {
                                    public void run() {
                                        FileUtils.generateThumbnail(message);
                                    }
                                });
                            }
                        }
                    }

                    // The last element becomes the next anchor before the list is reversed for
                    // display. A page shorter than 20 also calls onMessageLoaded(false).
                    TeamChatPresenter.this.lastMessage = messages.get(messages.size() - 1);
                    Collections.reverse(messages);
                    TeamChatPresenter.this.view.onGetMessageList(messages, TeamChatPresenter.this.isFirstPage);
                    TeamChatPresenter.this.view.hideProgressDialog();
                    if (messages.size() < 20) {
                        TeamChatPresenter.this.view.onMessageLoaded(false);
                    }

                    // Cleared only after a non-empty page, so an empty first result keeps the next
                    // page marked as first.
                    TeamChatPresenter.this.isFirstPage = false;
                } else {
                    TeamChatPresenter.this.view.onMessageLoaded(false);
                    TeamChatPresenter.this.view.hideProgressDialog();
                }

            }

            public void onFailed(int code) {
                if (TeamChatPresenter.this.view != null) {
                    TeamChatPresenter.this.view.hideProgressDialog();
                }

            }

            public void onException(Throwable exception) {
                if (TeamChatPresenter.this.view != null) {
                    TeamChatPresenter.this.view.hideProgressDialog();
                }

            }
        });
    }

    public void registerObserver() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(this.messageObserver, true);
    }

    public void unregisterObserver() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(this.messageObserver, false);
    }

    /**
     * Casts to ImageAttachment, so callers must pass only image messages.
     */
    private boolean hasLocalPath(IMMessage message) {
        return !TextUtils.isEmpty(((ImageAttachment) message.getAttachment()).getPath());
    }

    /**
     * Keeps, in their original order, the messages whose session id equals this team's
     * (TextUtils.equals also treats two nulls as equal) and whose type is Team. A null input gives
     * an empty list.
     */
    private List<IMMessage> filterTeamMessages(List<IMMessage> messages) {
        List<IMMessage> result = new ArrayList<>();
        if (messages != null) {
            for (IMMessage item : messages) {
                if (TextUtils.equals(item.getSessionId(), this.sessionId) && item.getSessionType() == SessionTypeEnum.Team) {
                    result.add(item);
                }
            }
        }
        return result;
    }

}
