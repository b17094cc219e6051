/*
 * Contract for loading grips, their users, last user and device name.
 */
package app.ui.adapter;

public interface GripQueryAction {

    void loadGripList(long userId);

    void loadGripUserList(String deviceId);

    void loadLastUser(String deviceId);

    void loadDeviceName(String deviceId);
}
