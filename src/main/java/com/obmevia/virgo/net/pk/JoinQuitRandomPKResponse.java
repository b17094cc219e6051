/*
 * Reply type for JoinRandomPkRequest. It adds no fields, only Serializable and a toString of the
 * inherited errCode and errMsg.
 */
package com.obmevia.virgo.net.pk;

import com.obmevia.virgo.net.BaseResponse;

import java.io.Serializable;

public class JoinQuitRandomPKResponse extends BaseResponse implements Serializable{
    @Override
    public String toString() {
        return "JoinQuitRandomPKResponse{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
