/*
 * Callbacks for the user's PK activity result, a WXQrCodeResult, and user info looked up by scene
 * id, with separate signals for a scene that is not bound or is invalid.
 */
package app.ui.adapter;

import com.obmevia.virgo.net.challenge.PkActivityOfUserBeanResult;
import com.obmevia.virgo.net.challenge.UserInfoBySceneidBean;
import com.obmevia.virgo.net.challenge.WXQrCodeResult;

/**
 * PK activity screen callbacks.
 */
public interface PkActivityView extends RequestView{
    void onSceneNotBound();
    void onGetPkActivityOfUser(PkActivityOfUserBeanResult result);
    void onGetWxQrCode(WXQrCodeResult wxQrCodeResult);
    void onGetUserInfoBySceneid(UserInfoBySceneidBean userInfoBySceneidBean);
    void onSceneInvalid();
}
