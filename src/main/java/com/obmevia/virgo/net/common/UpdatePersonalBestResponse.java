/*
 * BaseResponse extended with the myBest integer from the update reply. It stays 0 when the key is
 * missing.
 */
package com.obmevia.virgo.net.common;

import com.obmevia.virgo.net.BaseResponse;

public class UpdatePersonalBestResponse extends BaseResponse {

    private int myBest;

    public int getMyBest() {
        return myBest;
    }

    public void setMyBest(int myBest) {
        this.myBest = myBest;
    }
}
