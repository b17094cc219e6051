package app.ui.adapter;

/**
 * Loads the country ship fee list or one country's fee, from the server or from the cache.
 */
public interface ToggleView {
    void loadCountryShipFeeList();
    void loadCountryShipFee(int countryId);
    void loadCountryShipFeeListFromCache();
    void loadCountryShipFeeFromCache(int countryId);
}
