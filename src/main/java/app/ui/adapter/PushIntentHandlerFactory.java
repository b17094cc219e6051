/*
 * Maps each incoming push message to its handler, using the type derived from the message id. Most
 * types get a NotificationBase subclass built with the app. Two types are handled inline with
 * cache or EventBus work. Those two, and any type without a case, return null, so callers must
 * check for null. Several handlers act in their constructors, so creating a handler already has
 * side effects.
 */
package app.ui.adapter;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.model.db.notification.NotificationType;
import com.obmevia.virgo.model.event.Event;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import de.greenrobot.event.EventBus;

public class PushIntentHandlerFactory {

    /**
     * Synchronized on the class, so concurrent pushes are mapped one at a time, including each
     * handler's constructor side effects.
     */
    public synchronized static NotificationBase createHandler(MoveItPushMsg msg) {
        NotificationType msgType = NotificationType.getType(msg.getId());
        switch (msgType) {
            case PK_COMPLETE:
            case PK_REMIND:
            case PK_REQUEST:
                // All three PK types share one handler, which picks its screen by type again.
                return new PkPushIntent(VirgoApp.getInstance().getApplicationContext(), msg);
            case LOGOUT:
                return new LogoutPushIntent(VirgoApp.getInstance().getApplicationContext(), msg);

            case FOLLOW:
                return new FollowPushIntent(VirgoApp.getInstance().getApplicationContext(), msg);

            case FRIEND_EXERCISE:
                return new FriendExercisePushIntent(VirgoApp.getInstance().getApplicationContext(), msg);

            // A new feed only notifies subscribers. No handler is built, and null is returned.
            case ADD_FEED:
                EventBus.getDefault().post(new Event.NewFeedEvent());
                break;
            case ADD_LIKE:
                // These handlers get the application object itself, while the others get its
                // getApplicationContext().
                return new AddLikePushIntent(VirgoApp.getInstance(), msg);
            case ADD_COMMENTS:
                return new AddCommentsPushIntent(VirgoApp.getInstance(), msg);
            case FRIEND_REMIND_EXERCISE:
                return new FriendRemindExercisePushIntent(VirgoApp.getInstance(), msg);

            case CHEER:
                // The cheer time is cached whatever its age, but the event is posted only for a
                // cheer from today. getTimeSecond is in seconds, so the day start in millis is
                // divided by 1000, e.g. 1,700,000,000,000 ms compares as 1,700,000,000 s.
                UserInfoCache.getInstance().setCheerTimestamp(msg.getTimeSecond());
                if (msg.getTimeSecond() > DateUtils2.getDayStartMillis() / 1000) {
                    // The cheer's data id is narrowed to int for the event.
                    EventBus.getDefault().post(new Event.NewCheerEvent((int) msg.getDataId()));
                }
                break;
            case JUMP_TO_WEB:
                return new JumpToWebPushIntent(VirgoApp.getInstance(), msg);

            case REQUEST_FRIEND:
                return new RequestFriendPushIntent(VirgoApp.getInstance().getApplicationContext(), msg);
            case BECOME_FRIEND:
                return new BecomeFriendPushIntent(VirgoApp.getInstance().getApplicationContext(), msg);
            case EXERCISE_COMMENTS:
                return new ExerciseCommentsPushIntent(VirgoApp.getInstance().getApplicationContext(), msg);
            case RANK_RESET:
                return new RankResetPushIntent(VirgoApp.getInstance().getApplicationContext(), msg);
            case REMIND_UPGRADE_LEVEL:
                return new UpgradeLevelPushIntent(VirgoApp.getInstance().getApplicationContext(), msg);
            case REMIND_COMPLETE_WEEK_GOAL:
                return new CompleteWeekGoalPushIntent(VirgoApp.getInstance().getApplicationContext(), msg);
            case REMIND_NOT_COMPLETE_WEEK_GOAL:
                return new NotCompleteWeekGoalPushIntent(VirgoApp.getInstance().getApplicationContext(), msg);

            case ACTIVITY_NOTICE:
                return new MoveItActivityNotification(VirgoApp.getInstance().getApplicationContext(), msg);
        }

        // Reached by ADD_FEED, CHEER and any type without a case.
        return null;
    }
}
