/*
 * Contract for deleting one grip of a user by device id.
 */
package app.ui.adapter;

public interface DeleteGripAction {

    void deleteGrip(long userId, String deviceId);
}
