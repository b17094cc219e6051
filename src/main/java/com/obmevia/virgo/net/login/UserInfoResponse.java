/*
 * Carries the base response fields plus a userinfo object that Gson parses into
 * UpdateUserInfoReqBody, so the profile's JSON keys must match that class's field names.
 */
package com.obmevia.virgo.net.login;

import com.obmevia.virgo.net.BaseResponse;

public class UserInfoResponse extends BaseResponse {

    private UpdateUserInfoReqBody userinfo;

    public UpdateUserInfoReqBody getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UpdateUserInfoReqBody userinfo) {
        this.userinfo = userinfo;
    }

    @Override
    public String toString() {
        return "UserInfoResponse{" +
                "userinfo=" + userinfo +
                "} " + super.toString();
    }
}
