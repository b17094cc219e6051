/*
 * Two int counts. A rate is connectNum / totalNum, so 3 of 12 gives 25%, and a totalNum of 0 must
 * be checked before dividing.
 */
package com.obmevia.virgo.net.live;

import com.obmevia.virgo.net.BaseResponse;

/**
 * Reply of GetConnectRateRequest: how many audience members have a grip connected, out of all.
 */
public class GetConnectRateResponse extends BaseResponse {
    private int connectNum;
    private int totalNum;

    public int getConnectNum() {
        return connectNum;
    }

    public int getTotalNum() {
        return totalNum;
    }
}
