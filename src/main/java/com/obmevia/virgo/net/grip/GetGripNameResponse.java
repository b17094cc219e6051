/*
 * Carries the grip name as the plain string data, which is null when the reply omits it.
 */
package com.obmevia.virgo.net.grip;

import com.obmevia.virgo.net.BaseResponse;

/**
 * Reply of GetGripNameRequset: the grip name in data.
 */
public class GetGripNameResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
