/*
 * Shows product summaries on top of BaseRecyclerAdapter, which supplies items through getItem and
 * hands holder creation and binding to the two overrides here. Each row shows a preview image,
 * name, sales count and price in the item's own currency, reusing the physical product item
 * layout. Tapping a row opens ProductDetailActivity with that product's id.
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
import com.obmevia.virgo.model.shop.ProductBrief;
import com.obmevia.virgo.ui.activity.shop.ProductDetailActivity;
import com.bumptech.glide.Glide;

public class ProductBriefAdapter extends BaseRecyclerAdapter {

    private Context context;
    private OnItemClickListener itemClickListener;

    public ProductBriefAdapter(Context context) {
        this.context = context;

        // Fixed at construction. The holder passes getAdapterPosition, so the item is looked up
        // when the click happens rather than captured during binding.
        itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ProductBriefAdapter.this.context, ProductDetailActivity.class);
                // getItem results are cast to ProductBrief, so the items held by the base adapter
                // must be of that type.
                intent.putExtra("product_id_key", ((ProductBrief) getItem(position)).getPid());
                ProductBriefAdapter.this.context.startActivity(intent);
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createBriefHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBriefHolder((ProductBriefHolder) holder, position);
    }

    public ProductBriefHolder createBriefHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.physical_product_item_view, parent, false);
        return new ProductBriefHolder(itemView);
    }

    public void bindBriefHolder(ProductBriefHolder holder, int position) {
        ProductBrief item = (ProductBrief) getItem(position);
        // Loaded through the application instance, so the request is not tied to the hosting
        // screen's lifecycle.
        Glide.with(VirgoApp.getInstance()).load(item.getPreview()).into(holder.picture);
        holder.nameText.setText(item.getName());
        // Concatenating with an empty string makes the count a String, so setText shows it as
        // text.
        holder.salesText.setText("" + item.getSales());
        // Unlike the order product list, the currency comes from each product rather than one
        // value for the whole list.
        AppHelper.setPriceText(holder.priceText, item.getPrice(), holder.unitText, item.getCurrency(), false);
    }

    class ProductBriefHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        TextView nameText;
        TextView salesText;
        TextView priceText;
        TextView unitText;

        public ProductBriefHolder(final View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.pic);
            nameText = (TextView) itemView.findViewById(R.id.name);
            salesText = (TextView) itemView.findViewById(R.id.sales_value);
            priceText = (TextView) itemView.findViewById(R.id.price);
            unitText = (TextView) itemView.findViewById(R.id.unit);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View itemView, int position);
    }
}
