/*
 * Grip list callbacks, where the user-list, single-user and error callbacks each carry a String
 * type passed alongside the result.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.device.Grip;
import com.obmevia.virgo.model.db.user.UserInfo;

import java.util.List;

/**
 * 关联列表视图接口
 */
public interface GripListView extends RequestView {
    void onGetGripList(List<Grip> gripList);
    void onGetGripUserList(String type, List<UserInfo> userInfoList);
    void onGetGripUser(String type, UserInfo userInfo);
    void onGripError(String type);
}
