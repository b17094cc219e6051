/*
 * Describes one item in an order (name, image, attributes, count, price, SKU and pid) and is
 * marked for Parceler so OrderCommodityEntity$$Parcelable can write it to a Parcel. Equality and
 * hashing cover all seven fields, while copyValue refreshes the descriptive fields of an entry
 * that has the same skuId and pid.
 */
package com.obmevia.virgo.model.shop;

import org.parceler.Parcel;

/** 订单内商品 */
@Parcel
public class OrderCommodityEntity {
    /** 商品属性 */
    String attributes;
    /** 商品图片 */
    String image;
    /** 商品数量 */
    int number;
    /**
     * Together with skuId, this is the identity that copyValue checks.
     */
    int pid;
    /** 商品售价 */
    int price;
    /** 商品名称 */
    String productName;
    /** 商品SKU */
    int skuId;

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    @Override
    public String toString() {
        return "ShoppingCart{" +
                "attributes='" + attributes + '\'' +
                ", skuId=" + skuId +
                ", pid=" + pid +
                ", number=" + number +
                ", price=" + price +
                ", productName='" + productName + '\'' +
                ", image='" + image + '\'' +
                '}';
    }

    /**
     * Equal only when all seven fields match, with two null strings counting as equal.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderCommodityEntity that = (OrderCommodityEntity) o;

        return skuId == that.skuId && pid == that.pid && number == that.number && price == that.price &&
                !(productName != null ? !productName.equals(that.productName) : that.productName != null) &&
                !(image != null ? !image.equals(that.image) : that.image != null)
                && !(attributes != null ? !attributes.equals(that.attributes) : that.attributes != null);

    }

    /**
     * Uses the same seven fields as equals, so equal entities hash alike.
     */
    @Override public int hashCode() {
        // an int shifted by 32 is unchanged, so this term is always 0
        int result = skuId ^ (skuId >>> 32);
        result = 31 * result + pid;
        result = 31 * result + number;
        result = 31 * result + price;
        result = 31 * result + (productName != null ? productName.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (attributes != null ? attributes.hashCode() : 0);
        return result;
    }

    /**
     * Acts only when other is a different object with the same skuId and pid. It then takes
     * number, price, name, image and attributes and keeps the two keys, so an incoming count of 3
     * replaces the current count. A null other throws NullPointerException on other.skuId, because
     * the identity check passes first.
     */
    public void copyValue(OrderCommodityEntity other) {
        if (this != other && skuId == other.skuId && pid == other.pid) {
            this.number = other.number;
            this.price = other.price;
            this.productName = other.productName;
            this.image = other.image;
            this.attributes = other.attributes;
        }
    }
}
