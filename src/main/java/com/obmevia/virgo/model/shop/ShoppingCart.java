/*
 * A cart entry: an order line (OrderCommodityEntity) with a currency type and a user id added.
 * equals and hashCode add uid and curType to the superclass's comparison, so entries for the same
 * line with different uids are unequal. copyValue merges another entry only when both have the
 * same SKU, user and product.
 */
package com.obmevia.virgo.model.shop;

import org.parceler.Parcel;

@Parcel
public class ShoppingCart extends OrderCommodityEntity {
    int curType;
    long uid;

    public int getCurType() {
        return curType;
    }

    public void setCurType(int curType) {
        this.curType = curType;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The inherited order-line fields must also be equal.
        if (!super.equals(o)) return false;
        ShoppingCart that = (ShoppingCart) o;
        return uid == that.uid && curType == that.curType;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit uid into 32 bits, as Long.hashCode does.
        result = 31 * result + (int) (uid ^ (uid >>> 32));
        result = 31 * result + curType;
        return result;
    }

    @Override
    public String toString() {
        return "ShoppingCart{" +
                "curType=" + curType +
                ", uid=" + uid +
                "} " + super.toString();
    }

    public void copyValue(ShoppingCart cart) {
        if (this == cart)
            return;
        // If the skuId, uid or pid differs, the method returns without changing anything, so a
        // caller gets no signal that nothing was copied.
        if (this.skuId != cart.skuId || this.uid != cart.uid || this.pid != cart.pid)
            return;
        super.copyValue(cart);
    }

}
