/*
 * Carries the list of CountryShipFee entries sent by the server. Gson fills countrys from the JSON
 * key of exactly that spelling and leaves it null if absent, and toString appends the base class's
 * text.
 */
package com.obmevia.virgo.net.shop;

import com.obmevia.virgo.model.shop.CountryShipFee;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

public class GetCountryShipFeeListResponse extends BaseResponse {
    List<CountryShipFee> countrys;

    public List<CountryShipFee> getCountrys() {
        return countrys;
    }

    public void setCountrys(List<CountryShipFee> countrys) {
        this.countrys = countrys;
    }

    @Override
    public String toString() {
        return "GetCountryShipFeeListResponse{" +
                "countrys=" + countrys +
                "} " + super.toString();
    }
}
