/*
 * Shows the library's master country list in a RecyclerView, one row per country with its name and
 * name code. A tapped row's Country is reported to an optional listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevia.virgosdk.countrcodepicker.Country;

import java.util.List;
import com.obmevia.virgo.R;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryViewHolder> {

    private Context context;
    private List<Country> countries;
    private OnCountrySelectedListener listener;

    public CountryCodeAdapter(Context context) {
        this.context = context;
        // The list is taken once at construction, and the adapter never reloads it.
        countries = Country.getLibraryMasterCountryList();
    }

    public void setOnCountrySelectedListener(OnCountrySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.country_code_row_view, viewGroup, false);
        return new CountryViewHolder(view);
    }

    class CountryViewHolder extends RecyclerView.ViewHolder {

        View rowView;
        TextView codeText;
        TextView nameText;

        public CountryViewHolder(View itemView) {
            super(itemView);
            rowView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.country_name);
            codeText = (TextView) itemView.findViewById(R.id.country_code);
        }
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {

        final Country country = countries.get(position);
        if (country != null) {
            holder.nameText.setText(country.getName());
            holder.codeText.setText(country.getNameCode());
        }
        // A new click listener is set on every bind, because a recycled row must report its
        // current country. The listener field is read at click time, so one set after binding
        // still applies, and a null listener makes taps do nothing.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCountrySelected(country);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return countries != null ? countries.size() : 0;
    }
}
