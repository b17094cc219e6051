/*
 * Contract for renaming or deleting a user's grip by device id.
 */
package app.ui.adapter;

public interface GripOperations {

    void updateGrip(long userId, String deviceId, String name);

    void deleteGrip(long userId, String deviceId);
}
