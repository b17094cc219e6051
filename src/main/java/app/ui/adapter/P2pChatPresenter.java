/*
 * Drives a one-to-one chat screen over NIM. setPeer must be called first: it stores the peer,
 * seeds the paging anchor, loads the first history page and builds the incoming-message observer,
 * and registerObserver does nothing before that. History is fetched backward from lastMessage, 20
 * messages at a time. Incoming batches are filtered to the peer's session. On both paths, image
 * attachments that are missing locally are downloaded and thumbnails are made on the app executor.
 * sendText and sendImage show a message in the view before its send completes.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.util.Log;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class P2pChatPresenter {
    private UserInfo peerUser;
    private ChatView view;
    /**
     * Stays null until setPeer builds it. unregisterObserver passes it to NIM as it is.
     */
    Observer<List<IMMessage>> messageObserver;
    /**
     * Paging anchor for loadHistory. After each non-empty page it is replaced by the oldest
     * message of that page.
     */
    private IMMessage lastMessage = null;

    public P2pChatPresenter(ChatView view) {
        this.view = view;
    }

    public void setPeer(UserInfo peerUser) {
        // With a null view nothing is stored, so the peer stays null and the send methods return
        // null.
        if (this.view != null) {
            this.peerUser = peerUser;
            // The anchor is an empty P2P message stamped with the current time, so the first query
            // starts at the newest stored messages.
            this.lastMessage = MessageBuilder.createEmptyMessage(UserIdUtils.longToString(this.peerUser.getUid()), SessionTypeEnum.P2P, System.currentTimeMillis());
            this.view.setTitle(this.peerUser.getNickName());
            // The history request is asynchronous and is issued before the observer exists. The
            // observer still has to be registered through registerObserver.
            this.loadHistory();
            this.messageObserver = new Observer<List<IMMessage>>() {
                public void onEvent(List<IMMessage> messages) {
                    if (messages != null && messages.size() > 0) {
                        // Each message's session id is checked against the peer uid as a decimal
                        // string. Only the matching messages are passed to the view.
                        List<IMMessage> peerMessages = new ArrayList<IMMessage>();
                        for (IMMessage m : messages) {
                            if (m.getSessionId().equals("" + peerUser.getUid())) {
                                peerMessages.add(m);
                            }
                        }
                        messages = peerMessages;
                        if (!messages.isEmpty() && view != null) {
                            // Incoming messages go to the view with false, while history pages go
                            // with true.
                            view.onGetMessageList(messages, false);

                            for (int i = 0; i < messages.size(); ++i) {
                                final IMMessage message = messages.get(i);
                                // Only images without a local path are downloaded. The thumbnail
                                // is generated on the executor after a successful download, and
                                // failures are silently dropped.
                                if (message.getMsgType() == MsgTypeEnum.image && !hasLocalPath(message)) {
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
                                }
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * Without a peer, this only hides the dialog. Otherwise it asks for up to 20 messages older
     * than lastMessage. The result is handled later in the callback, outside this lock.
     */
    public synchronized void loadHistory() {
        if (this.peerUser == null) {
            if (this.view != null) {
                this.view.hideProgressDialog();
            }

        } else {
            NIMClient.getService(MsgService.class).queryMessageListEx(this.lastMessage, QueryDirectionEnum.QUERY_OLD, 20, false).setCallback(new RequestCallback<List<IMMessage>>() {
                public void onSuccess(List<IMMessage> messages) {
                    if (view == null) {
                        return;
                    }

                    if (messages != null && !messages.isEmpty()) {
                        for (int i = 0; i < messages.size(); ++i) {
                            final IMMessage message = messages.get(i);
                            if (message.getMsgType() == MsgTypeEnum.image) {
                                if (!hasLocalPath(message)) {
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

                        // The last element is kept as the next anchor before the list is reversed
                        // for the view. A page of 20 leaves more paging open, while a page of 7
                        // also calls onMessageLoaded(false) to mark the end.
                        lastMessage = messages.get(messages.size() - 1);
                        Collections.reverse(messages);
                        view.onGetMessageList(messages, true);
                        view.hideProgressDialog();
                        if (messages.size() < 20) {
                            view.onMessageLoaded(false);
                        }
                    } else {
                        // A null or empty page ends paging too.
                        view.onMessageLoaded(false);
                        view.hideProgressDialog();
                    }
                }

                public void onFailed(int code) {
                    if (view != null) {
                        view.hideProgressDialog();
                    }

                }

                public void onException(Throwable exception) {
                    if (view != null) {
                        view.hideProgressDialog();
                    }

                }
            });
        }
    }

    /**
     * Returns null when no peer is set. Otherwise it returns the message so the caller can track
     * it; the account is the peer uid as a decimal string.
     */
    public IMMessage sendText(String text) {
        if (this.peerUser == null) {
            return null;
        } else {
            String account = "" + this.peerUser.getUid();
            IMMessage message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text);
            this.sendMessage(message);
            return message;
        }
    }

    /**
     * Returns null, and sends nothing, when there is no peer or the file does not exist.
     */
    public IMMessage sendImage(String path) {
        if (this.peerUser == null) {
            return null;
        } else {
            File file = new File(path);
            if (file.exists()) {
                String account = "" + this.peerUser.getUid();
                IMMessage message = MessageBuilder.createImageMessage(account, SessionTypeEnum.P2P, file, null);
                this.sendMessage(message);
                return message;
            } else {
                return null;
            }
        }
    }

    /**
     * The view gets the message before the send request starts. A failed send is only logged, so
     * the message stays on screen.
     */
    private void sendMessage(final IMMessage message) {
        if (this.view != null) {
            this.view.onGetMessage(message, false);
        }

        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            public void onSuccess(Void param) {
                // For an image, a thumbnail is generated on the executor only after the send
                // succeeds.
                if (view != null && message.getMsgType() == MsgTypeEnum.image) {
                    VirgoApp.getInstance().getExecutor().execute(new Runnable() {
                        public void run() {
                            FileUtils.generateThumbnail(message);
                        }
                    });
                }

            }

            public void onFailed(int code) {
                Log.e("sendIMMessage", "failed:" + code);
            }

            public void onException(Throwable exception) {
                Log.e("sendIMMessage", "onException:" + exception.getMessage());
            }
        });
    }

    /**
     * Call this after setPeer. Before that, the peer is null and no observer is registered.
     */
    public void registerObserver() {
        if (this.peerUser != null) {
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(this.messageObserver, true);
        }
    }

    public void unregisterObserver() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(this.messageObserver, false);
    }

    /**
     * Casts the attachment to ImageAttachment, so it may only be called for image messages; any
     * other attachment type throws ClassCastException.
     */
    public static boolean hasLocalPath(IMMessage message) {
        return !TextUtils.isEmpty(((ImageAttachment) message.getAttachment()).getPath());
    }
}
