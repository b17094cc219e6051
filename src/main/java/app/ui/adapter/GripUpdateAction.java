/*
 * Contract for setting a grip's last user and renaming a grip.
 */
package app.ui.adapter;

public interface GripUpdateAction {

    void setLastUser(String deviceId, long userId);

    void updateGripName(String deviceId, String name);
}
