package app.ui.adapter;

import com.obmevia.virgo.net.challenge.PkActivityOfUserBeanResult;
import com.obmevia.virgo.net.challenge.UserInfoBySceneidBean;
import com.obmevia.virgo.net.challenge.WXQrCodeResult;

/**
 * PK activity screen callbacks; getStepIndex and hideLoading match LoadingView's methods, but this
 * type does not extend it.
 */
public interface PkActivityView extends RequestView{
    void getStepIndex();
    void onGetPkActivityOfUser(PkActivityOfUserBeanResult result);
    void onGetWxQrCode(WXQrCodeResult wxQrCodeResult);
    void onGetUserInfoBySceneid(UserInfoBySceneidBean userInfoBySceneidBean);
    void hideLoading();
}
