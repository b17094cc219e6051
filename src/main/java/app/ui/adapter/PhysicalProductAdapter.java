/*
 * Provides RecyclerView rows inflated from the physical product item layout, one per product when
 * a list is present.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.shop.ProductInfo;

import java.util.List;

public class PhysicalProductAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ProductInfo> products;

    public PhysicalProductAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProductHolder((PhysicalProductHolder) holder, position);
    }

    public PhysicalProductHolder createProductHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching to it, so the item's layout params come
        // from the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.physical_product_item_view,
                parent, false);
        return new PhysicalProductHolder(view);
    }

    public void bindProductHolder(PhysicalProductHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // With no product list the count is fixed at 8, so that many rows of the layout appear.
        return (products != null) ? products.size() : 8;
    }

    class PhysicalProductHolder extends RecyclerView.ViewHolder {

        public PhysicalProductHolder(View itemView) {
            super(itemView);
        }
    }
}
