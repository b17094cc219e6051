/*
 * Wraps the NIM instant-messaging SDK for the app. init hands it stored credentials and SDK
 * options. autoLogin, loginIm and fetchImToken keep a session going. registerMessageFilter hides
 * team system messages and inserts local tip messages in their place. Credentials come from
 * UserInfoCache: the account is the user id converted by UserIdUtils.longToString, and the token
 * is the cached NIM token. A rejected login asks the server for a new token through Volley, stores
 * it if the request succeeds, and logs in again.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.login.GetIMTokenRequest;
import com.obmevia.virgo.net.login.GetIMTokenResponse;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import com.android.volley.Response;

public class ImManager {
    private Logger logger = Logger.getLogger(ImManager.class);
    private boolean inited = false;

    public static ImManager getInstance() {
        return ImHolder.INSTANCE;
    }

    public static class ImHolder {
        /**
         * Created when ImHolder is first loaded, which happens on the first getInstance call.
         */
        public static ImManager INSTANCE = new ImManager();
    }

    private ImManager() {
    }

    public void init(Context context) {
        // buildLoginInfo can return null, and then the SDK is initialized with no credentials to
        // restore a session from.
        NIMClient.init(context, buildLoginInfo(), buildSdkOptions(context));
    }

    public void registerMiPush(Context context) {
        try {
            // The push app ID and key come from this package's manifest meta-data. The checked
            // exception can only come from this lookup of the app's own package.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String miPushAppId = applicationInfo.metaData.getString("MI_PUSH_APP_ID");
            String miPushAppKey = applicationInfo.metaData.getString("MI_PUSH_APP_KEY");
            NIMPushClient.registerMiPush(context, "XiaoMi", miPushAppId, miPushAppKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private LoginInfo buildLoginInfo() {
        // Credentials are returned only when a non-zero user id and a NIM token are both cached.
        // Otherwise the result is null.
        if (UserInfoCache.getInstance().getUserId() != 0 && !TextUtils.isEmpty(UserInfoCache.getInstance().getNimToken())) {
            return new LoginInfo(UserIdUtils.longToString(UserInfoCache.getInstance().getUserId()), UserInfoCache.getInstance().getNimToken());
        }
        return null;
    }

    public void autoLogin() {
        // With no token there is nothing to log in with, so a token is fetched and fetchImToken
        // starts the login. With a token, a login starts only when the SDK status says a relogin
        // is needed or that it will not log in by itself, so an active or restoring session is
        // left alone.
        if (TextUtils.isEmpty(UserInfoCache.getInstance().getNimToken())) {
            fetchImToken();
        } else {
            if (NIMClient.getStatus().shouldReLogin() || NIMClient.getStatus().wontAutoLogin()) {
                loginIm();
            }
        }
    }

    /**
     * Turns the SDK's own status-bar message notifications on or off.
     */
    public void enableNotification(boolean enable) {
        NIMClient.toggleNotification(enable);
    }

    public void updateStrings(Context context) {
        // Copies the app's string resources into the SDK so that its status-bar notification texts
        // come from the app's resources.
        NimStrings strings = new NimStrings();
        strings.status_bar_multi_messages_incoming = context.getResources().getString(R.string.nim_status_bar_multi_messages_incoming);
        strings.status_bar_image_message = context.getResources().getString(R.string.nim_status_bar_image_message);
        strings.status_bar_audio_message = context.getResources().getString(R.string.nim_status_bar_audio_message);
        strings.status_bar_custom_message = context.getResources().getString(R.string.nim_status_bar_custom_message);
        strings.status_bar_file_message = context.getResources().getString(R.string.nim_status_bar_file_message);
        strings.status_bar_location_message = context.getResources().getString(R.string.nim_status_bar_location_message);
        strings.status_bar_notification_message = context.getResources().getString(R.string.nim_status_bar_notification_message);
        strings.status_bar_ticker_text = context.getResources().getString(R.string.nim_status_bar_ticker_text);
        strings.status_bar_unsupported_message = context.getResources().getString(R.string.nim_status_bar_unsupported_message);
        strings.status_bar_video_message = context.getResources().getString(R.string.nim_status_bar_video_message);
        strings.status_bar_hidden_message_content = context.getResources().getString(R.string.nim_status_bar_hidden_msg_content);
        NIMClient.updateStrings(strings);
    }

    private void loginIm() {
        // Built fresh from the cache on every call, so a token that fetchImToken has just stored
        // is used by the next login.
        LoginInfo info = new LoginInfo(UserIdUtils.longToString(UserInfoCache.getInstance().getUserId()), UserInfoCache.getInstance().getNimToken());
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                handleLoginSuccess(loginInfo);
            }

            public void handleLoginSuccess(LoginInfo response) {
            }

            @Override
            public void onFailed(int i) {
                // A failed login is treated as a stale token: a new token is fetched, and a
                // successful fetch calls loginIm again. Exceptions start no retry.
                fetchImToken();
            }

            @Override
            public void onException(Throwable throwable) {

            }
        };

        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

    public void fetchImToken() {
        GetIMTokenRequest request = new GetIMTokenRequest(new Response.Listener<GetIMTokenResponse>() {
            @Override
            public void onResponse(GetIMTokenResponse resp) {
                handleResponse(resp);
            }

            public void handleResponse(GetIMTokenResponse resp) {
                // Only an OK result code stores the token and logs in. Other codes and network
                // errors end the attempt without a callback.
                if (resp.getErrCode() == ErrCode.OK.Code()) {
                    UserInfoCache.getInstance().setNimToken(resp.getImToken());
                    loginIm();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Responses arrive later in the listeners above, after this method has already returned.
        VolleyRequestManager.addRequest(request);
    }

    public void registerMessageFilter() {
        // Returning true makes the SDK ignore the message. Returning false lets it through as
        // usual.
        NIMClient.getService(MsgService.class).registerIMMessageFilter(new IMMessageFilter() {
            @Override
            public boolean shouldIgnore(IMMessage imMessage) {
                if (imMessage.getAttachment() != null) {

                    // Team-profile updates are always hidden.
                    if (imMessage.getAttachment() instanceof UpdateTeamAttachment) {
                        return true;
                    } else if (imMessage.getAttachment() instanceof MemberChangeAttachment) {
                        MemberChangeAttachment attachment = (MemberChangeAttachment) imMessage.getAttachment();
                        Log.e("MemberChangeAttachment", attachment.getType() + "");
                        // Kick and invite tips are inserted only when the current user is one of
                        // the targets. Every member-change message is hidden, whatever its type.
                        switch (attachment.getType()) {
                            case KickMember:
                                onMemberKicked(imMessage);
                                break;
                            case InviteMember:
                                onMemberInvited(imMessage);
                                break;
                        }
                        return true;
                    } else if (imMessage.getAttachment() instanceof NotificationAttachment) {
                        NotificationAttachment attachment = (NotificationAttachment) imMessage.getAttachment();
                        Log.e("NotificationAttachment", attachment.getType() + "");
                        // When a member leaves or the team is dismissed, a tip is added unless the
                        // current user sent the event, and the message is hidden. Other
                        // notification types, other attachments and messages with no attachment
                        // all reach return false.
                        switch (attachment.getType()) {
                            case LeaveTeam:
                                if (!imMessage.getFromAccount().equals(UserIdUtils.getCurrentUserId())) {
                                    sendTipMessage(imMessage.getSessionId(), String.format(VirgoApp.getInstance().getResources().getString(R.string.tip_member_leave), imMessage.getFromNick()));
                                }
                                return true;
                            case DismissTeam:
                                if (!imMessage.getFromAccount().equals(UserIdUtils.getCurrentUserId())) {
                                    sendTipMessage(imMessage.getSessionId(), VirgoApp.getInstance().getResources().getString(R.string.tip_group_dismissed));
                                }
                                return true;
                        }
                    }
                }

                return false;
            }
        });
    }

    private void onMemberKicked(IMMessage imMessage) {
        MemberChangeAttachment attachment = (MemberChangeAttachment) imMessage.getAttachment();
        // The loop stops at the first target that equals the current user, so a repeated id still
        // gives one tip. The text names the team admin as the actor and uses the "you" string as
        // the target.
        for (String target : attachment.getTargets()) {
            if (target.equals(UserIdUtils.getCurrentUserId())) {
                sendTipMessage(imMessage.getSessionId(), String.format(VirgoApp.getInstance().getResources().getString(R.string.tip_member_kickoff), VirgoApp.getInstance().getResources().getString(R.string.team_admin), VirgoApp.getInstance().getResources().getString(R.string.you)));
                break;
            }
        }
    }

    private void onMemberInvited(IMMessage imMessage) {
        MemberChangeAttachment attachment = (MemberChangeAttachment) imMessage.getAttachment();
        // Uses the same matching as onMemberKicked, with the invite text.
        for (String target : attachment.getTargets()) {
            if (target.equals(UserIdUtils.getCurrentUserId())) {
                sendTipMessage(imMessage.getSessionId(), String.format(VirgoApp.getInstance().getResources().getString(R.string.tip_member_invite), VirgoApp.getInstance().getResources().getString(R.string.team_admin), VirgoApp.getInstance().getResources().getString(R.string.you)));
                break;
            }
        }
    }

    private void sendTipMessage(String sessionId, String content) {
        // Capacity is 1 because only the "content" entry is stored.
        Map<String, Object> extension = new HashMap<String, Object>(1);
        extension.put("content", content);
        // The tip goes into the team session and is saved only locally, with status success and
        // unread counting disabled. It shows in the conversation without being sent to anyone.
        IMMessage message = MessageBuilder.createTipMessage(sessionId, SessionTypeEnum.Team);
        message.setRemoteExtension(extension);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        message.setConfig(config);
        message.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
    }

    private SDKOptions buildSdkOptions(Context context) {
        SDKOptions options = new SDKOptions();

        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // Tapping an SDK message notification opens MainActivity. The LED blinks green, on for
        // 1000 ms and off for 1500 ms.
        config.notificationEntrance = MainActivity.class;
        config.notificationSmallIconId = R.mipmap.app_icon;
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        config.notificationSound = "android.resource://com.netease.nim.demo/raw/msg";
        config.notificationFolded = true;
        options.statusBarNotificationConfig = config;

        options.sdkStorageRootPath = FilePaths.getImDir(context);

        options.preloadAttach = true;
        // Thumbnails are half the screen width, for example 540 px on a screen 1080 px wide.
        options.thumbnailSize = ScreenUtils.getScreenSize(context).x / 2;

        // Only the default profile icon is supplied here; every other lookup returns null.
        options.userInfoProvider = new UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                return null;
            }

            @Override
            public int getDefaultIconResId() {
                return R.drawable.default_profile;
            }

            @Override
            public Bitmap getTeamIcon(String s) {
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(String s) {
                return null;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String s, String s1, SessionTypeEnum sessionTypeEnum) {
                return null;
            }
        };

        return options;
    }
}
