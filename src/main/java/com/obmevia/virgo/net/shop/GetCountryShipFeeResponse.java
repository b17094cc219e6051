/*
 * Holds one integer shipFee from the reply, which stays 0 when the JSON has no shipFee key.
 */
package com.obmevia.virgo.net.shop;

import com.obmevia.virgo.net.BaseResponse;

public class GetCountryShipFeeResponse extends BaseResponse {

    int shipFee;

    public int getShipFee() {
        return shipFee;
    }

    public void setShipFee(int shipFee) {
        this.shipFee = shipFee;
    }

}
