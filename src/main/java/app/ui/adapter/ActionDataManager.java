/*
 * A single process-wide holder for the latest action frame. setActionData fills the frame's
 * aliases and then publishes it through a volatile field, so a reader on another thread sees a
 * frame whose aliases are filled. reset clears it, and getDeviceType answers NON while it is
 * empty.
 */
package app.ui.adapter;

import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

/**
 * Keeps the latest action frame of the connected grip, so screens that open later know the
 * current device and state. Cleared when the grip disconnects.
 */
public class ActionDataManager {
    private static final ActionDataManager instance = new ActionDataManager();

    private volatile ActionData actionData;

    public static ActionDataManager getInstance() {
        return instance;
    }

    public void setActionData(ActionData data) {
        // A null frame is stored as is, which has the same effect as reset.
        if (data != null) {
            data.fillAliases();
        }
        // The frame is stored after fillAliases, so no reader can get a frame whose alias fields
        // are still unset.
        actionData = data;
    }

    /** The latest frame, or null when none arrived since the last reset. */
    public ActionData getCurrentActionData() {
        return actionData;
    }

    public ActionData getActionData() {
        return getCurrentActionData();
    }

    /** Device of the latest frame; NON when there is none. */
    public DeviceType getDeviceType() {
        // The field is read once into a local, so a reset from another thread between the null
        // check and the call cannot cause a NullPointerException.
        ActionData data = actionData;
        return data == null ? DeviceType.NON : data.getDeviceType();
    }

    public void reset() {
        actionData = null;
    }
}
