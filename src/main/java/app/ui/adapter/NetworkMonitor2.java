/*
 * Offers three listener styles that all end in one private watch routine. That routine registers a
 * new connectivity receiver on the application context and reports NetworkUtils.isNetworkAvailable
 * on each broadcast. Every registration makes its own receiver, so registering the same listener
 * twice reports twice. For an activity context, a lifecycle callback unregisters the receiver and
 * itself when that activity is destroyed; for any other context nothing in this class ever
 * unregisters it.
 */
package app.ui.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

/**
 * Tells a listener whether the device is online each time connectivity changes. A listener
 * registered for an activity is dropped when that activity is destroyed.
 */
public class NetworkMonitor2 {

    /** Receives the new state as onNetworkChange or onNetworkChanged (both are called). */
    public abstract static class NetworkListener {
        /**
         * Both methods are empty by default, so a subclass overrides only the one it uses.
         */
        public void onNetworkChange(boolean connected) {
        }

        public void onNetworkChanged(boolean connected) {
        }
    }

    public interface NetworkStateListener {
        void onNetworkStateChanged(boolean hasConnection);
    }

    public interface OnNetworkChangeListener {
        void onNetworkChange(boolean isConnected);
    }

    private interface StateCallback {
        void onState(boolean connected);
    }

    /**
     * Registration for the single-method listener style; the same lifetime rules apply as for the
     * other styles.
     */
    public static void register(Context context, final OnNetworkChangeListener listener) {
        watch(context, new StateCallback() {
            @Override
            public void onState(boolean connected) {
                listener.onNetworkChange(connected);
            }
        });
    }

    /**
     * Same as addListener.
     */
    public static void register(Context context, NetworkListener listener) {
        addListener(context, listener);
    }

    public static void addListener(Context context, final NetworkListener listener) {
        watch(context, new StateCallback() {
            @Override
            public void onState(boolean connected) {
                listener.onNetworkChange(connected);
                // onNetworkChange always runs before onNetworkChanged for each broadcast.
                listener.onNetworkChanged(connected);
            }
        });
    }

    public static void setListener(Context context, final NetworkStateListener listener) {
        watch(context, new StateCallback() {
            @Override
            public void onState(boolean connected) {
                listener.onNetworkStateChanged(connected);
            }
        });
    }

    private static void watch(Context context, final StateCallback callback) {
        // The receiver lives on the application context, so its removal depends on the lifecycle
        // callback below and not on the activity's own context.
        final Context appContext = context.getApplicationContext();
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The state is read from the receiving context, not from the intent's extras.
                callback.onState(NetworkUtils.isNetworkAvailable(c));
            }
        };
        appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // For a context that is not an activity no callback is set, so the receiver stays
        // registered.
        if (context instanceof Activity) {
            final Activity owner = (Activity) context;
            final Application application = owner.getApplication();
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Only the registering activity ends the watch; other activities being
                    // destroyed are ignored. The callback also removes itself so it cannot fire
                    // again.
                    if (activity == owner) {
                        appContext.unregisterReceiver(receiver);
                        application.unregisterActivityLifecycleCallbacks(this);
                    }
                }

                // The remaining lifecycle events are not needed.
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }
            });
        }
    }
}
