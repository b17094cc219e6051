package com.obmevia.virgo.net.login;

/**
 * Reply of PhoneVerifyCodeLoginRequest: the login session (see LoginResponse).
 */
public class PhoneVerifyCodeLoginResponse extends LoginResponse {
}
