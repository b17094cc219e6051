package com.obmevia.virgo.net.login;

/**
 * Reply of FBLoginRequest: the login session (see LoginResponse).
 */
public class FBLoginResponse extends LoginResponse {
}
