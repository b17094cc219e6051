/*
 * Keeps one shared shopping-cart list and shows it in a RecyclerView, with two separate selections
 * keyed by SKU id: one for checkout in NORMAL mode and one for deletion in MANAGER mode. Carts
 * come in through addCarts and putCartOnTop, which keep at most one entry per SKU id. Binding a
 * row wires its checkbox to whichever selection the current mode uses, and reports price, quantity
 * and SKU totals through OnCartChangeListener. The quantity buttons do not change a cart
 * themselves: they only ask the listener, and the caller then applies the value with updateNumber.
 * Deletion runs as getManagerCheckedIds, then deleteCartsByIds with that string.
 */
package com.obmevia.virgo.ui.adapter.shop;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.shop.CurrencyType;
import com.obmevia.virgo.model.shop.OrderCommodityEntity;
import com.obmevia.virgo.model.shop.ShoppingCart;
import com.obmevia.virgo.ui.activity.shop.ProductDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.ui.adapter.AppHelper;
import com.bumptech.glide.Glide;

public class ShopCartAdapter extends RecyclerView.Adapter {

    //获取实例
    private static ShopCartAdapter instance = null;

    /**
     * Creates the adapter on first call and then returns that same object, so the cart and both
     * selections are shared by every caller for the life of the process; synchronized keeps two
     * threads from creating two copies.
     */
    public static synchronized ShopCartAdapter getInstance() {
        if (null == instance) {
            instance = new ShopCartAdapter();
        }

        return instance;
    }

    /**
     * NORMAL reads and writes checkedMap, and MANAGER reads and writes managerCheckedMap;
     * isChecked and the checkbox listener pick the map from this value.
     */
    public enum MODE {
        NORMAL, MANAGER
    }

    /**
     * onSelectionChanged reports the checkout selection, onSelectedCountChanged reports how many
     * rows are marked in manager mode, and onQuantityChanged is a request carrying a row position
     * and the new quantity.
     */
    public interface OnCartChangeListener {

        //选中改变
        void onSelectionChanged(int totalPrice, String materialSymbol, int checkedTotalNumber, int checkedTotalSku);

        //选中个数改变
        void onSelectedCountChanged(int count);

        //数量改变
        void onQuantityChanged(int pos, int number);
    }

    //监听回调
    private OnCartChangeListener listener;

    public void setListener(OnCartChangeListener listener) {
        this.listener = listener;
    }

    //store the goods
    private final List<ShoppingCart> cartList = new ArrayList<>();

    //store the goods id is checked
    private Map<Integer, Boolean> checkedMap = new HashMap<>();
    /**
     * Filled only in MANAGER mode and emptied when setMode switches back to NORMAL, while
     * checkedMap keeps its values across mode changes.
     */
    private Map<Integer, Boolean> managerCheckedMap = new HashMap<>();

    //mode
    private MODE mode = MODE.NORMAL;

    /**
     * This is the application context, which is why openProductDetail has to add
     * FLAG_ACTIVITY_NEW_TASK before starting an activity.
     */
    private Context context;

    private ShopCartAdapter() {
        context = VirgoApp.getInstance().getApplicationContext();
    }

    /**
     * A null list is ignored, and each element is merged by SKU id, so a repeated SKU updates the
     * existing row instead of adding a second one.
     */
    public void addCarts(List<ShoppingCart> list) {
        if (null != list) {
            for (ShoppingCart cart : list) {
                mergeCart(cart);
            }
        }
    }

    /**
     * A cart whose SKU is already listed keeps its position and receives the new values through
     * copyValue; otherwise it goes at the end. For example, with SKUs [7, 9], merging SKU 9 leaves
     * the order [7, 9], while merging SKU 4 gives [7, 9, 4].
     */
    private void mergeCart(ShoppingCart cart) {
        if (null != cart) {
            boolean contains = false;

            for (ShoppingCart item : cartList) {
                if (item.getSkuId() == cart.getSkuId()) {
                    contains = true;
                    if (!item.equals(cart)) {
                        item.copyValue(cart);
                    }

                    break;
                }
            }

            if (!contains) {
                cartList.add(cart);
            }
        }
    }

    /**
     * Removes any entry with the same SKU, inserts the given object at index 0 and marks it for
     * checkout. It sends no notify call, so the list on screen does not change until the adapter
     * is notified.
     */
    public void putCartOnTop(ShoppingCart cart) {
        if (null != cart) {
            Iterator<ShoppingCart> iterator = cartList.iterator();
            while (iterator.hasNext()) {
                ShoppingCart item = iterator.next();
                if (item.getSkuId() == cart.getSkuId()) {
                    iterator.remove();
                    break;
                }
            }

            cartList.add(0, cart);

            //选中
            checkedMap.put(cart.getSkuId(), true);
        }
    }

    //设置模式
    public void setMode(MODE mode) {
        // Setting the current mode again does nothing, which avoids a full redraw.
        if (!this.mode.equals(mode)) {
            this.mode = mode;

            if (mode.equals(MODE.NORMAL)) managerCheckedMap.clear();
            notifyDataSetChanged();
        }

    }

    public ShoppingCart getCart(int pos) {
        // Returns null for any position outside 0 to size-1, so callers must handle a null result.
        if (pos >= 0 && pos <= getItemCount() - 1) {
            return cartList.get(pos);
        }

        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only place where holders are made.
        bindItemHolder((CartViewHolder)holder, position);
    }

    public CartViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shop_cart_item_view, parent, false);
        return new CartViewHolder(view);
    }

    public void bindItemHolder(final CartViewHolder holder, final int i) {
        final ShoppingCart cart = getCart(i);
        Log.e("ShopCartAdapter", cart.toString());
        final String symbol;
        // The symbol is final so the checkbox listener can use it, and it is an empty string when
        // the currency type is not known.
        CurrencyType type = CurrencyType.getCurrencyType(cart.getCurType());
        if (null != type) {
            symbol = type.symbol();
        } else {
            symbol = "";
        }

        Glide.with(context).load(cart.getImage()).into(holder.pic);

        holder.name.setText(cart.getProductName());
        holder.attributeInfo.setText(cart.getAttributes());

        holder.price.setText(AppHelper.formatPrice(cart.getPrice()));

        holder.unit.setText(symbol);

        // Building a String matters here, because setText with a plain int would be read as a
        // string resource id.
        holder.quantityValue.setText("" + cart.getNumber());

        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProductDetail(cart.getPid());
            }
        });

        holder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProductDetail(cart.getPid());
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row only toggles the checkbox, so it goes through the same selection
                // logic as tapping the box itself.
                holder.checkBox.toggle();
            }
        });

        // The new listener is set before setChecked below. A recycled holder still has the
        // listener of its previous cart, and setting the state first would make that old listener
        // write into the previous cart's entry.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The mode is read when the box changes, not when the row is bound, so a row bound
                // in one mode still writes to the right map after a switch.
                if (mode.equals(MODE.NORMAL)) {
                    checkedMap.put(cart.getSkuId(), isChecked);

                    if (listener != null) {
                        listener.onSelectionChanged(getCheckedTotalPrice(), symbol, getCheckedNumber(), getCheckedSkuCount());
                    }
                } else {
                    managerCheckedMap.put(cart.getSkuId(), isChecked);

                    if (null != listener) {
                        listener.onSelectedCountChanged(getManagerCheckedCount());
                    }
                }
            }
        });
        // Whenever this changes the checkbox state, the listener above also fires and writes the
        // same value back into the map.
        holder.checkBox.setChecked(isChecked(cart.getSkuId()));

        holder.decreaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quantity 1 is the floor: at 3, a tap sends onQuantityChanged(i, 2), and at 1,
                // nothing happens. The position i is the one captured when the row was bound.
                if (cart.getNumber() > 1) {
                    if (null != listener) {
                        listener.onQuantityChanged(i, cart.getNumber() - 1);
                    }
                }
            }
        });
        holder.increaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    // There is no upper limit here, so any maximum has to be enforced by the
                    // listener.
                    listener.onQuantityChanged(i, cart.getNumber() + 1);
                }
            }
        });
    }

    private void openProductDetail(int productId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("product_id_key", productId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return null != cartList ? cartList.size() : 0;
    }

    private boolean isChecked(int skuId) {
        // A SKU with no entry in the map counts as unchecked.
        Map<Integer, Boolean> map = mode.equals(MODE.NORMAL) ? checkedMap : managerCheckedMap;
        if (!map.containsKey(skuId)) {
            return false;
        }

        return map.get(skuId);
    }

    //总选中的金额
    public int getCheckedTotalPrice() {
        int total = 0;

        if (!checkedMap.isEmpty()) {
            for (ShoppingCart cart : cartList) {
                if (checkedMap.containsKey(cart.getSkuId()) && checkedMap.get(cart.getSkuId())) {
                    int number = cart.getNumber();
                    total += cart.getPrice() * number;
                }
            }
        }

        return total;
    }

    //获取选中的货币单位
    public String getCheckedSymbol() {
        String symbol = null;
        if (!checkedMap.isEmpty()) {
            int curType = 0;
            for (ShoppingCart cart : cartList) {
                if (checkedMap.containsKey(cart.getSkuId()) && checkedMap.get(cart.getSkuId())) {
                    curType = cart.getCurType();
                    break;
                }
            }

            CurrencyType type = CurrencyType.getCurrencyType(curType);
            symbol = type == null ? null : type.symbol();
        }

        return symbol;
    }

    //获取选中的货币类型
    public int getCheckedCurType() {
        int curType = 0;

        if (!checkedMap.isEmpty()) {
            for (ShoppingCart cart : cartList) {
                if (checkedMap.containsKey(cart.getSkuId()) && checkedMap.get(cart.getSkuId())) {
                    curType = cart.getCurType();
                    break;
                }
            }
        }

        return curType;
    }

    //获取总选中的数量
    public int getCheckedNumber() {
        int number = 0;

        if (!checkedMap.isEmpty()) {
            for (ShoppingCart cart : cartList) {
                number = checkedMap.containsKey(cart.getSkuId()) && checkedMap.get(cart.getSkuId()) ?
                        number + cart.getNumber() : number;
            }
        }

        return number;
    }

    //获取总选中的SKU种类数
    public int getCheckedSkuCount() {
        int count = 0;

        if (!checkedMap.isEmpty()) {
            for (Boolean checked : checkedMap.values()) {
                count = checked ? count + 1 : count;
            }
        }

        return count;
    }

    //获取管理状态时选中的skuCount
    public int getManagerCheckedCount() {
        int count = 0;
        if (!managerCheckedMap.isEmpty()) {
            for (Boolean checked : managerCheckedMap.values()) {
                count = checked ? count + 1 : count;
            }
        }

        return count;
    }

    //选中所有
    public void selectAll() {
        if (!cartList.isEmpty()) {
            for (ShoppingCart cart : cartList) {
                checkedMap.put(cart.getSkuId(), true);
            }

            notifyDataSetChanged();

            if (listener != null) {
                // The symbol comes from the first cart in the list, not from a checked one. It
                // is empty if that currency type is unknown.
                CurrencyType type = CurrencyType.getCurrencyType(cartList.get(0).getCurType());
                listener.onSelectionChanged(getCheckedTotalPrice(),
                        null != type ? type.symbol() : "", getCheckedNumber(), getCheckedSkuCount());
            }
        }
    }

    //清除所有的选中
    public void clearChecked() {
        if (!cartList.isEmpty()) {
            checkedMap.clear();

            notifyDataSetChanged();

            if (null != listener) {
                CurrencyType type = CurrencyType.getCurrencyType(cartList.get(0).getCurType());
                listener.onSelectionChanged(getCheckedTotalPrice(),
                        null != type ? type.symbol() : "", getCheckedNumber(), getCheckedSkuCount());
            }
        }
    }

    //选中所有
    public void selectAllManager() {
        if (!cartList.isEmpty()) {
            for (ShoppingCart cart : cartList) {
                managerCheckedMap.put(cart.getSkuId(), true);
            }

            notifyDataSetChanged();

            if (listener != null) {
                listener.onSelectedCountChanged(cartList.size());
            }
        }
    }

    //清除所有的选中
    public void clearManagerChecked() {
        if (!cartList.isEmpty()) {
            managerCheckedMap.clear();

            notifyDataSetChanged();

            if (null != listener) {
                listener.onSelectedCountChanged(0);
            }
        }
    }

    //获取选中的SKU id
    public String getManagerCheckedIds() {
        String skuIds = null;

        if (!managerCheckedMap.isEmpty()) {
            Iterator<Map.Entry<Integer, Boolean>> iterator = managerCheckedMap.entrySet().iterator();

            StringBuilder idBuilder = new StringBuilder();

            int i = 0, count = managerCheckedMap.size();

            while (iterator.hasNext()) {
                Map.Entry<Integer, Boolean> entry = iterator.next();
                if (entry.getValue()) {
                    idBuilder.append(entry.getKey());
                    if (i++ < count - 1) idBuilder.append(",");
                }
            }

            skuIds = idBuilder.toString();
        }

        return skuIds;
    }

    //通过id 删除购物车
    public void deleteCartsByIds(String ids) {
        if (!managerCheckedMap.isEmpty() && !TextUtils.isEmpty(ids)) {
            String[] idArray = ids.split(",");
            for (String id : idArray) {
                int skuId = Integer.parseInt(id);
                managerCheckedMap.remove(skuId);
                removeCartBySku(skuId);
            }

            notifyDataSetChanged();

            if (null != listener) {
                listener.onSelectedCountChanged(getManagerCheckedCount());
            }
        }
    }

    //根据skuId删除购物车信息
    private void removeCartBySku(int skuId) {
        checkedMap.remove(skuId);

        Iterator<ShoppingCart> iterator = cartList.iterator();
        while (iterator.hasNext()) {
            ShoppingCart linkedCart = iterator.next();
            if (linkedCart.getSkuId() == skuId) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Searches the list for the SKU and redraws only that row. An unknown SKU does nothing, and no
     * selection callback is sent, so the caller has to refresh the totals.
     */
    public void updateNumber(int skuId, int number) {
        for (int i = 0; i < getItemCount(); i++) {
            ShoppingCart cart = getCart(i);
            if (cart.getSkuId() == skuId) {
                cart.setNumber(number);
                notifyItemChanged(i);
                break;
            }
        }
    }

    //获取购物车中商品总数量
    public int getTotalNumber() {
        int totalNumber = 0;

        if (null != cartList && !cartList.isEmpty()) {
            for (ShoppingCart cart : cartList) {
                totalNumber += cart.getNumber();
            }
        }

        return totalNumber;
    }

    //获取选中商品的order item
    public List<OrderCommodityEntity> getCheckedOrderItems() {
        if (checkedMap.isEmpty()) {
            return null;
        } else {
            List<OrderCommodityEntity> orderCommodityEntities = new ArrayList<>();
            for (ShoppingCart cart : cartList) {
                if(checkedMap.containsKey(cart.getSkuId()) && checkedMap.get(cart.getSkuId())) {
                    orderCommodityEntities.add(cart);
                }
            }

            return orderCommodityEntities;
        }
    }

    //购物车条目
    class CartViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        ImageView pic;
        TextView name;
        TextView attributeInfo;
        TextView price;
        TextView unit;

        View decreaseBtn;
        View increaseBtn;
        TextView quantityValue;

        public CartViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
            pic = (ImageView) itemView.findViewById(R.id.pic);
            name = (TextView) itemView.findViewById(R.id.name);
            attributeInfo = (TextView) itemView.findViewById(R.id.attribute_info);

            decreaseBtn = itemView.findViewById(R.id.decrease_btn);
            quantityValue = (TextView) itemView.findViewById(R.id.quantity_value);
            increaseBtn = itemView.findViewById(R.id.increase_btn);

            price = (TextView) itemView.findViewById(R.id.price);
            unit = (TextView) itemView.findViewById(R.id.unit);
        }
    }


}
