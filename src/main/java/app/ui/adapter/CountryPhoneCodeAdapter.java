/*
 * Binds the country list from the picker library into a RecyclerView, one row per country showing
 * its name and its phone code prefixed with "+". The list is fetched once in the constructor and
 * not changed here, so positions stay stable. Taps go to whichever listener is set when the tap
 * happens, because the click handler reads the field and keeps no copy of it.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgosdk.countrcodepicker.Country;

import java.util.List;

/**
 * Lists the library's master country list with each country's phone code, and reports the tapped
 * row's country to the listener.
 */
public class CountryPhoneCodeAdapter extends RecyclerView.Adapter<CountryPhoneCodeAdapter.CountryViewHolder> {

    private final Context context;
    private final List<Country> countries;
    private OnCountrySelectedListener listener;

    public CountryPhoneCodeAdapter(Context context) {
        this.context = context;
        // The list is read only once, and getItemCount and onBindViewHolder both use this same
        // reference.
        countries = Country.getLibraryMasterCountryList();
    }

    public void setOnCountrySelectedListener(OnCountrySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.country_code_row_view, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        final Country country = countries.get(position);
        // For a null entry the text update is skipped; the click handler below is still set and
        // passes that same entry on.
        if (country != null) {
            holder.nameText.setText(country.getName());
            // A phone code of 44 shows as "+44".
            holder.codeText.setText("+" + country.getPhoneCode());
        }
        // A new handler is set on every bind because rows are recycled; each handler captures the
        // country of the position just bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCountrySelected(country);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return countries != null ? countries.size() : 0;
    }

    class CountryViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView codeText;

        CountryViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.country_name);
            codeText = (TextView) itemView.findViewById(R.id.country_code);
        }
    }
}
