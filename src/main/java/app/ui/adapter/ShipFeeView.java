/*
 * Shipping fee callbacks: an int fee for one country, the CountryShipFee list, or an empty result.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.shop.CountryShipFee;

import java.util.List;

public interface ShipFeeView extends RequestView {
    void onQueryCountryShipFeeSuccess(int shipFee);
    void onQueryCountryShipFeeListSuccess(List<CountryShipFee> countryShipFees);

    void onEmpty();
}
