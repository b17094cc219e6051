/*
 * One value of a product attribute: its display text, its numeric id and two selection flags. The
 * fields are package-private. ProductAttrVal$$Parcelable reads and writes them directly, Product
 * reads attrValId and attrVal, getInitedAttrVal sets both flags to the same value, and Product's
 * comparator sorts by activated.
 */
package com.obmevia.virgo.model.shop;

import org.parceler.Parcel;

/**
 * 商品属性值
 */
@Parcel
public class ProductAttrVal {
    String attrVal;
    int attrValId;

    /**
     * 当有选中属性时,指明该属性是否可选
     */
    boolean selectable;
    /**
     * 属性是否被选中
     */
    boolean activated;

    public String getAttrVal() {
        return attrVal;
    }

    public void setAttrVal(String attrVal) {
        this.attrVal = attrVal;
    }

    public int getAttrValId() {
        return attrValId;
    }

    public void setAttrValId(int attrValId) {
        this.attrValId = attrValId;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public String toString() {
        return "ProductAttrVal{" +
                "attrVal='" + attrVal + '\'' +
                ", attrValId=" + attrValId +
                ", selectable=" + selectable +
                ", activated=" + activated +
                '}';
    }
}
