/*
 * Shows a list of orders, each as a MyOrderItemView built in code and filled through setOrder. A
 * click on any row opens OrderDetailActivity with that order serialized to JSON under 'order_key'.
 * setOrders only swaps the list, so the caller must trigger the redraw.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obmevia.virgo.model.shop.Order;
import com.obmevia.virgo.ui.activity.shop.OrderDetailActivity;
import com.obmevia.virgo.ui.widget.shop.MyOrderItemView;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Order> orders;
    private OnItemClickListener itemClickListener;

    public OrderAdapter(Context context) {
        this.context = context;

        // The click handler is fixed at construction, and holders call it with getAdapterPosition,
        // so the order is looked up when the click happens.
        itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(OrderAdapter.this.context, OrderDetailActivity.class);
                intent.putExtra("order_key", JsonUtils.toJson(getOrder(position)));
                OrderAdapter.this.context.startActivity(intent);
            }
        };
    }

    /**
     * A null list is ignored and the previous orders stay; an empty list clears them. No redraw is
     * requested here.
     */
    public void setOrders(List<Order> orderList) {
        if (orderList != null) {
            orders = orderList;
        }
    }

    public OrderHolder createOrderHolder(ViewGroup parent, int viewType) {
        // The view is built in code rather than inflated, so parent and viewType go unused.
        MyOrderItemView itemView = new MyOrderItemView(context);
        return new OrderHolder(itemView);
    }

    public void bindOrderHolder(OrderHolder holder, int position) {
        final Order order = getOrder(position);
        MyOrderItemView itemView = (MyOrderItemView) holder.itemView;
        itemView.setOrder(order);
    }

    @Override
    public int getItemCount() {
        return orders != null ? orders.size() : 0;
    }

    private Order getOrder(int position) {
        // Returns null outside 0..size-1, for example for the -1 that getAdapterPosition gives
        // while an update is pending, so that case raises no exception here.
        return (position >= 0 && position <= orders.size() - 1) ? orders.get(position) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrderHolder((OrderHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderHolder(parent, viewType);
    }

    class OrderHolder extends RecyclerView.ViewHolder {

        public OrderHolder(final View itemView) {
            super(itemView);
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
