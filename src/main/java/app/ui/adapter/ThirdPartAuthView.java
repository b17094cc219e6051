/*
 * Reports the outcomes of third-party login: an error code, completed login, or a profile that is
 * still incomplete.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.login.ThirdPartAuthErrCode;

/**
 * 此接口为第三方登录认证的视图
 */
public interface ThirdPartAuthView extends RequestView {
    void onAuthError(ThirdPartAuthErrCode authErrCode);
    void onLoginComplete();
    void onProfileIncomplete();
}
