/*
 * Carries a connectivity change to subscribers, together with the NetworkReceiver that received
 * it, in a final field.
 */
package app.ui.adapter;

/**
 * A connectivity change broadcast, with the receiver that got it.
 */
public class ConnectivityEvent {
    public final NetworkReceiver source;

    public ConnectivityEvent(NetworkReceiver source) {
        this.source = source;
    }
}
