/*
 * Lists the results of third-party authentication, pairing each numeric code with a message. Every
 * message except ERR_OK's empty one is read from string resources through VirgoApp.getInstance()
 * when the enum class is first initialised, so the app instance must already exist by then.
 */
package com.obmevia.virgo.model.login;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;

/**
 * Error codes of third party authentication, each with its error message.
 */

public enum ThirdPartAuthErrCode {
    ERR_OK(0, ""), ERR_COMM(-1, VirgoApp.getInstance().getString(R.string.err_comm)), ERR_USER_CANCEL(-2, VirgoApp.getInstance()
            .getString(R.string.err_user_cancel)), ERR_SENT_FAILED(-3, VirgoApp.getInstance().getString(
            R.string.err_sent_failed)), ERR_AUTH_DENIED(-4, VirgoApp.getInstance().getString(R.string.err_auth_denied)), ERR_UNSUPPORT(
            -5, VirgoApp.getInstance().getString(R.string.err_unsupport));
    // The error code
    public int errCode;
    // error message
    public  String errMsg;

    /**
     * Codes run from 0 for success down to -5. Both fields are public and not final, so any caller
     * can reassign them for every user of that constant.
     */
    private ThirdPartAuthErrCode(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
