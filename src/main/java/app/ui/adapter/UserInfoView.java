/*
 * Callback that receives a UserInfo; ChatView extends this interface.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.user.UserInfo;

public interface UserInfoView extends RequestView {
    void onGetUserInfo(UserInfo userInfo);
}
