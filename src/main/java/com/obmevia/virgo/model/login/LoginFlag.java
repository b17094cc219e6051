package com.obmevia.virgo.model.login;

/**
 * Account flag utils. Bit 1: the completeness of the user information; 1 indicates
 * that it is complete, 0 indicates that it is not complete. Bit 2: phoneNumber login
 * password; 1 indicates that it is set, 0 indicates that it is not set.
 */
public class LoginFlag {

    /**
     * Only bit value 1 is tested, so masks 1 and 3 both report complete information.
     */
    public static boolean isUserInfoComplete(int mask) {
        return (mask & 1) == 1;
    }

    public static boolean isPhoneNumberLoginPwdSet(int mask) {
        return (mask & 2) == 2;
    }
}
