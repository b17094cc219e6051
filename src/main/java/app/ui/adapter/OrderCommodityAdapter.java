/*
 * Lists the products of one order with picture, name, attributes, quantity and price, and sums
 * their cost. setItems supplies the list together with the currency used to format every price.
 * Tapping a row's name or picture opens ProductDetailActivity for that product id. No redraw is
 * requested when the items change.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.shop.OrderCommodityEntity;
import com.obmevia.virgo.ui.activity.shop.ProductDetailActivity;

import java.util.List;
import com.bumptech.glide.Glide;

public class OrderCommodityAdapter extends RecyclerView.Adapter {

    private List<OrderCommodityEntity> items;
    private Context context;
    private int currencyType;

    public OrderCommodityAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null or empty list is ignored and the previous items and currency are kept, so this method
     * cannot clear the list.
     */
    public void setItems(List<OrderCommodityEntity> itemList, int currencyType) {
        if (itemList != null && !itemList.isEmpty()) {
            items = itemList;
            this.currencyType = currencyType;
        }
    }

    public CommodityHolder createCommodityHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_commodity_item_layout, parent, false);
        return new CommodityHolder(view);
    }

    public void bindCommodityHolder(CommodityHolder holder, int position) {
        final OrderCommodityEntity entity = items.get(position);
        // A quantity of 3 shows as 'X3'.
        holder.quantityText.setText("X" + entity.getNumber());
        holder.nameText.setText(entity.getProductName());
        holder.attributesText.setText(entity.getAttributes());
        // Glide is bound to the application instance, so the load follows the app's lifecycle
        // rather than the hosting screen's.
        Glide.with(VirgoApp.getInstance()).load(entity.getImage()).into(holder.picture);
        // Unit price per item, formatted with the currency given to setItems for the whole order.
        AppHelper.setPriceText(holder.priceText, entity.getPrice(), holder.unitText, currencyType, true);

        // The name and the picture trigger the same action; the rest of the row does not react to
        // taps.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProduct(entity.getPid());
            }
        });

        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProduct(entity.getPid());
            }
        });
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCommodityHolder((CommodityHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommodityHolder(parent, viewType);
    }

    private void openProduct(int pid) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        // The product id travels as an int extra under 'product_id_key'.
        intent.putExtra("product_id_key", pid);
        context.startActivity(intent);
    }

    /**
     * Integer sum of price times quantity in the stored price units, with no currency conversion:
     * 1500 x 2 plus 300 x 1 gives 3300. Returns 0 when no items are set.
     */
    public int getTotalPrice() {
        int total = 0;
        if (items != null && !items.isEmpty()) {
            for (OrderCommodityEntity e : items) {
                total += e.getPrice() * e.getNumber();
            }
        }
        return total;
    }

    class CommodityHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        TextView nameText;
        TextView attributesText;
        TextView quantityText;
        TextView priceText;
        TextView unitText;

        public CommodityHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.pic);
            nameText = (TextView) itemView.findViewById(R.id.name);
            attributesText = (TextView) itemView.findViewById(R.id.attribute_info);
            quantityText = (TextView) itemView.findViewById(R.id.quantity_value);
            priceText = (TextView) itemView.findViewById(R.id.price);
            unitText = (TextView) itemView.findViewById(R.id.unit);
        }
    }
}
