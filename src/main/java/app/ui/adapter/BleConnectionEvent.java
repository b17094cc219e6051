/*
 * Event that carries a grip connection status, the same value under two field names.
 */
package app.ui.adapter;

import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;

/**
 * Posted on the EventBus whenever the grip connection status changes; the status is readable as
 * status and as type.
 */
public class BleConnectionEvent {
    public final MoveITBLEManager.MoveITBLEStatus status;
    public final MoveITBLEManager.MoveITBLEStatus type;

    public BleConnectionEvent(MoveITBLEManager.MoveITBLEStatus status) {
        this.status = status;
        // Both fields are final and get the same value, so readers of either name always agree.
        this.type = status;
    }
}
