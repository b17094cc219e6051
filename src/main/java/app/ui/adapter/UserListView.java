/*
 * User list callback, with a separate onEmptyUsers signal for when there are no users.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.user.UserInfo;

import java.util.List;

public interface UserListView extends RequestView {
    void onGetUserList(List<UserInfo> userList);
    void onEmptyUsers();
}
