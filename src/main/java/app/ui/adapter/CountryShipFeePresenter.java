/*
 * Loads shipping fees per country, either as a full list or for one country id, from the server or
 * from a local CountryShipFeeDao. The network methods show a progress dialog, and each response or
 * failure hides it before reporting. The cache methods read the DAO first and fall back to the
 * matching network method only on a miss. Within this class, only the list response is written to
 * the DAO. The view is dereferenced without null checks, so it must be non-null.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.shop.CountryShipFee;
import com.obmevia.virgo.model.shop.CountryShipFeeDao;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.shop.GetCountryShipFeeListRequest;
import com.obmevia.virgo.net.shop.GetCountryShipFeeListResponse;
import com.obmevia.virgo.net.shop.GetCountryShipFeeRequest;
import com.obmevia.virgo.net.shop.GetCountryShipFeeResponse;
import com.obmevia.virgo.presenter.RequestCode;

import java.util.List;
import com.android.volley.Response;

public class CountryShipFeePresenter implements ToggleView{
    private static final String TAG = CountryShipFeePresenter.class.getSimpleName();
    private ShipFeeView view;

    private Context context;
    /**
     * Created once in the constructor and shared by the save in loadCountryShipFeeList and both
     * cache lookups.
     */
    private CountryShipFeeDao shipFeeDao;

    public CountryShipFeePresenter(Context context, ShipFeeView view){
        this.view = view;
        this.context = context;
        shipFeeDao = new CountryShipFeeDao(this.context);
    }

    @Override
    public void loadCountryShipFeeList() {
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new GetCountryShipFeeListRequest(
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((GetCountryShipFeeListResponse) response);
                    }
                    public void handleResponse(GetCountryShipFeeListResponse response){
                        // Hiding first closes the dialog on every outcome of this listener,
                        // including the empty case.
                        view.hideProgressDialog();

                        if (response.getErrCode() != ErrCode.OK.Code()) {
                            Log.e(TAG, "query failed, " + response.getErrMsg());
                            view.showError(
                                    RequestCode.GET_COUNTRY_SHIP_FEE_LIST,
                                    ErrCode.getErrCode(response.getErrCode()));
                        } else {
                            // A null or empty country list goes to onEmpty, and nothing is written
                            // to the DAO.
                            if (response.getCountrys() == null || response.getCountrys().isEmpty()) {
                                view.onEmpty();
                            } else {
                                shipFeeDao.save(response.getCountrys());
                                view.onQueryCountryShipFeeListSuccess(response.getCountrys());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        Log.e(TAG, "query failed, " + e.getMessage());

                        view.hideProgressDialog();

                        view.showError(RequestCode.GET_COUNTRY_SHIP_FEE_LIST,
                                ErrCode.NETWORK_ERR);
                    }
                }
        ));
    }

    @Override
    public void loadCountryShipFee(final int countryId) {
        view.showProgressDialog();

        // Both failure paths of this request pass countryId back to showError along with the
        // request code.
        VolleyRequestManager.addRequest(new GetCountryShipFeeRequest(countryId,
                new Response.Listener(){
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((GetCountryShipFeeResponse) response);
                    }

                    public void handleResponse(GetCountryShipFeeResponse response) {
                        view.hideProgressDialog();

                        if (response.getErrCode() != ErrCode.OK.Code()) {
                            Log.e(TAG, "query failed, " + response.getErrMsg());
                            view.showError(RequestCode.GET_COUNTRY_SHIP_FEE,
                                    ErrCode.getErrCode(response.getErrCode()), countryId);
                        } else {
                            // The single fee is delivered to the view but not written to the DAO.
                            view.onQueryCountryShipFeeSuccess(response.getShipFee());
                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        Log.e(TAG, "query failed, "+e.getMessage());

                        view.hideProgressDialog();

                        view.showError(RequestCode.GET_COUNTRY_SHIP_FEE,
                                ErrCode.NETWORK_ERR, countryId);
                    };

                }));
    }

    @Override
    public void loadCountryShipFeeListFromCache() {
        // No progress dialog is shown on a cache hit. On a miss, loadCountryShipFeeList shows and
        // hides it itself.
        List<CountryShipFee> shipFeeList = shipFeeDao.getAll();
        // A null or empty result counts as a miss and triggers a network load, whose success path
        // then saves the list.
        if(shipFeeList == null || shipFeeList.isEmpty()){
            loadCountryShipFeeList();
        } else {
            view.onQueryCountryShipFeeListSuccess(shipFeeList);
        }
    }

    @Override
    public void loadCountryShipFeeFromCache(int countryId) {
        // A missing entry for the id falls through to loadCountryShipFee. A found entry delivers
        // only its getShipFee value.
        CountryShipFee shipFee = shipFeeDao.get(countryId);
        if(shipFee == null){
            loadCountryShipFee(countryId);
        } else {
            view.onQueryCountryShipFeeSuccess(shipFee.getShipFee());
        }
    }
}
