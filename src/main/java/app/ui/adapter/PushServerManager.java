/*
 * Process-wide holder for MiPushClient registration. init creates the single instance once, and
 * getInstance throws until then. register stores the app id and key before registering. turnOnPush
 * reuses the stored values, so without an earlier register it passes nulls. Every operation calls
 * MiPushClient the same way whatever RomUtils reports; the MIUI branches differ only in logging.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.obmevia.thirdparty.utils.RomEnum;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushServerManager {
    private Context context;
    /**
     * Exposed through getCallback as the PushOperations passed to the first init.
     */
    private PushOperations callback;
    private String appId;
    private String appKey;

    private static PushServerManager instance;

    private PushServerManager(Context context, PushOperations callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Later calls are ignored, even with a different context or callback.
     */
    public static synchronized void init(Context context, PushOperations callback) {
        if (instance == null) {
            instance = new PushServerManager(context, callback);
        }
    }

    public static synchronized PushServerManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(PushServerManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }


    private void registerPush(String appId, String appKey) {
        Log.e("XiaoMiMsgReceiver", "--------id:" + appId);
        MiPushClient.registerPush(context, appId, appKey);
    }


    public PushOperations getCallback() {
        return callback;
    }


    public void register(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
        // Both branches are identical, so the ROM does not change the outcome, yet getRom still
        // reads build.prop up to twice.
        RomEnum rom = RomUtils.getRom();
        switch (rom) {
            case MIUI:
                registerPush(appId, appKey);
                break;
            default:
                registerPush(appId, appKey);
                break;
        }
    }


    public void setAliasFor(Context context, String alias) {
        RomEnum rom = RomUtils.getRom();
        switch (rom) {
            case MIUI:
                Log.e("pushServerManager", "alias: " + alias);
                MiPushClient.setAlias(context, alias, null);
                break;
            default:
                MiPushClient.setAlias(context, alias, null);
                break;
        }
    }

    public void turnOnPush(Context context) {
        RomEnum rom = RomUtils.getRom();
        switch (rom) {
            case MIUI:
                Log.e("pushServerManager", "turnOnPush");
                registerPush(appId, appKey);
                // Registers again with the stored id and key before resuming.
                MiPushClient.resumePush(context, null);
                break;
            default:
                registerPush(appId, appKey);
                MiPushClient.resumePush(context, null);
                break;
        }
    }

    public void turnOffPush(Context context) {
        RomEnum rom = RomUtils.getRom();
        switch (rom) {
            case MIUI:
                Log.e("pushServerManager", "turnOffPush");
                // Only pauses; stopPush unregisters instead.
                MiPushClient.pausePush(context, null);
                break;
            default:
                MiPushClient.pausePush(context, null);
                break;
        }
    }

    public void stopPush(Context context) {
        RomEnum rom = RomUtils.getRom();
        switch (rom) {
            case MIUI:
                MiPushClient.unregisterPush(context);
                Log.e("pushServerManager", "stopPush");
                break;
            default:
                MiPushClient.unregisterPush(context);
                break;
        }
    }


}
