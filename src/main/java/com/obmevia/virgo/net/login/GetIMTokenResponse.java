/*
 * Holds the IM token reply: Gson fills the field from the JSON key data, and the accessors expose
 * it as the IM token beside the inherited errCode and errMsg.
 */
package com.obmevia.virgo.net.login;

import com.obmevia.virgo.net.BaseResponse;

public class GetIMTokenResponse extends BaseResponse{
    /** 云信服务SDK需要的token */
    private String data;

    public String getImToken() {
        return data;
    }

    public void setImToken(String token) {
        this.data = token;
    }

    @Override
    public String toString() {
        return "GetIMTokenResponse{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                ", yunXinToken='" + data + '\'' +
                '}';
    }
}
