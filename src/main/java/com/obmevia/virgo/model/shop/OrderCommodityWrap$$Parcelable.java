/*
 * Writes an OrderCommodityWrap to an Android Parcel and reads it back: the wrap's key, its
 * currency int, then the list length and each entity through OrderCommodityEntity$$Parcelable. One
 * IdentityCollection is shared by the wrap and all its entities for a whole pass, so an object
 * seen before is written as its key alone and read back as the same instance.
 */
package com.obmevia.virgo.model.shop;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class OrderCommodityWrap$$Parcelable implements Parcelable, ParcelWrapper<com.obmevia.virgo.model.shop.OrderCommodityWrap> {

  private com.obmevia.virgo.model.shop.OrderCommodityWrap orderCommodityWrap;

  public OrderCommodityWrap$$Parcelable(com.obmevia.virgo.model.shop.OrderCommodityWrap wrap) {
    this.orderCommodityWrap = wrap;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(orderCommodityWrap, parcel, flags, new IdentityCollection());
  }

  public static void write(com.obmevia.virgo.model.shop.OrderCommodityWrap wrap, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(wrap);
    if (identity != -1) {
      parcel.writeInt(identity);
      return;
    }
    parcel.writeInt(identityMap.put(wrap));
    parcel.writeInt(wrap.currencyType);
    // A null list is written as length -1, and an empty one as 0 with nothing after it, so read
    // can tell null and empty apart.
    if (wrap.commodityList == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(wrap.commodityList.size());
      for (java.util.Iterator iterator = wrap.commodityList.iterator(); iterator.hasNext();) {
        // Because the same identityMap is passed on, an entity that appears twice, say at
        // positions 0 and 2, is written in full once and the second time only as its key.
        OrderCommodityEntity$$Parcelable.write((com.obmevia.virgo.model.shop.OrderCommodityEntity) iterator.next(), parcel, flags, identityMap);
      }
    }
  }

  public int describeContents() {
    return 0;
  }

  public com.obmevia.virgo.model.shop.OrderCommodityWrap getParcel() {
    return orderCommodityWrap;
  }

  public static final Parcelable.Creator<OrderCommodityWrap$$Parcelable> CREATOR = new Parcelable.Creator<OrderCommodityWrap$$Parcelable>() {
    public OrderCommodityWrap$$Parcelable createFromParcel(Parcel parcel) {
      return new OrderCommodityWrap$$Parcelable(read(parcel, new IdentityCollection()));
    }
    public OrderCommodityWrap$$Parcelable[] newArray(int size) {
      return new OrderCommodityWrap$$Parcelable[size];
    }
  };
  public static com.obmevia.virgo.model.shop.OrderCommodityWrap read(Parcel parcel, IdentityCollection identityMap) {
    int key = parcel.readInt();
    // A known key returns the instance already built in this pass; a key still reserved means the
    // wrap refers to itself while being built, and read throws.
    if (identityMap.containsKey(key)) {
      if (identityMap.isReserved(key)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.obmevia.virgo.model.shop.OrderCommodityWrap) identityMap.get(key);
    }
    int token = identityMap.reserve();
    com.obmevia.virgo.model.shop.OrderCommodityWrap wrap = new com.obmevia.virgo.model.shop.OrderCommodityWrap();
    identityMap.put(token, wrap);
    wrap.currencyType = parcel.readInt();
    int size = parcel.readInt();
    java.util.List<com.obmevia.virgo.model.shop.OrderCommodityEntity> list;
    // Any negative length gives a null list; otherwise the list is presized and filled in parcel
    // order.
    if (size < 0) {
      list = null;
    } else {
      list = new java.util.ArrayList<com.obmevia.virgo.model.shop.OrderCommodityEntity>(size);
      for (int i = 0; i < size; i++) {
        list.add((com.obmevia.virgo.model.shop.OrderCommodityEntity) OrderCommodityEntity$$Parcelable.read(parcel, identityMap));
      }
    }
    wrap.commodityList = list;
    identityMap.put(key, wrap);
    return wrap;
  }

}
