/*
 * Flattens an Order into a Parcel and rebuilds it, field by field, for Parceler. writeToParcel and
 * CREATOR.createFromParcel each start a new IdentityCollection. The static write and read then
 * pass that map down to OrderContact$$Parcelable and OrderCommodityEntity$$Parcelable, so an
 * object reached twice is written once and shared again on read. Any change to the field order in
 * write must be made the same way in read.
 */
package com.obmevia.virgo.model.shop;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class Order$$Parcelable implements Parcelable, ParcelWrapper<com.obmevia.virgo.model.shop.Order> {

  private com.obmevia.virgo.model.shop.Order order;

  public Order$$Parcelable(com.obmevia.virgo.model.shop.Order order) {
    this.order = order;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(order, parcel, flags, new IdentityCollection());
  }

  /**
   * After the leading int come the scalar fields, the contact, then the commodity list (size -1
   * for null, then each entity), all sharing identityMap.
   */
  public static void write(com.obmevia.virgo.model.shop.Order order, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(order);
    // A repeat reference stops after its id, because its fields were already written where it
    // first appeared.
    if (identity != -1) {
      parcel.writeInt(identity);
      return;
    }
    parcel.writeInt(identityMap.put(order));
    parcel.writeString(order.orderId);
    parcel.writeInt(order.status);
    parcel.writeInt(order.payType);
    parcel.writeInt(order.currencyType);
    parcel.writeInt(order.total);
    parcel.writeInt(order.shipFee);
    parcel.writeInt(order.settlePrice);
    parcel.writeLong(order.createTime);
    parcel.writeLong(order.payTime);
    parcel.writeLong(order.receiptTime);
    parcel.writeString(order.expressCompany);
    parcel.writeString(order.expressNumber);
    // The contact goes through its own wrapper with the same map, so it follows the same id scheme
    // as the order.
    OrderContact$$Parcelable.write(order.orderContact, parcel, flags, identityMap);
    // Size -1 marks a null list and is kept apart from an empty list, which is written as 0; read
    // turns a negative size back into null. For example, two commodities write 2, followed by two
    // entity records.
    if (order.descrip == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(order.descrip.size());
      for (com.obmevia.virgo.model.shop.OrderCommodityEntity entity : order.descrip) {
        OrderCommodityEntity$$Parcelable.write(entity, parcel, flags, identityMap);
      }
    }
  }

  public int describeContents() {
    return 0;
  }

  public com.obmevia.virgo.model.shop.Order getParcel() {
    return order;
  }

  public static final Parcelable.Creator<Order$$Parcelable> CREATOR = new Parcelable.Creator<Order$$Parcelable>() {
    public Order$$Parcelable createFromParcel(Parcel parcel) {
      return new Order$$Parcelable(read(parcel, new IdentityCollection()));
    }
    public Order$$Parcelable[] newArray(int size) {
      return new Order$$Parcelable[size];
    }
  };

  /**
   * Must consume values in exactly the order write() produced them.
   */
  public static com.obmevia.virgo.model.shop.Order read(Parcel parcel, IdentityCollection identityMap) {
    // The leading int is either an id already seen in this read, which returns the shared
    // instance, or a new id whose fields follow.
    int key = parcel.readInt();
    if (identityMap.containsKey(key)) {
      if (identityMap.isReserved(key)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.obmevia.virgo.model.shop.Order) identityMap.get(key);
    }
    // The order is created and put in the map under a freshly reserved token before its fields and
    // nested objects are read. Only at the end is it stored under the id read from the parcel;
    // after that, later references to that id return this instance.
    int token = identityMap.reserve();
    com.obmevia.virgo.model.shop.Order order = new com.obmevia.virgo.model.shop.Order();
    identityMap.put(token, order);
    order.orderId = parcel.readString();
    order.status = parcel.readInt();
    order.payType = parcel.readInt();
    order.currencyType = parcel.readInt();
    order.total = parcel.readInt();
    order.shipFee = parcel.readInt();
    order.settlePrice = parcel.readInt();
    order.createTime = parcel.readLong();
    order.payTime = parcel.readLong();
    order.receiptTime = parcel.readLong();
    order.expressCompany = parcel.readString();
    order.expressNumber = parcel.readString();
    order.orderContact = OrderContact$$Parcelable.read(parcel, identityMap);
    // A negative size means write saw a null list, and 0 gives an empty list.
    int size = parcel.readInt();
    if (size < 0) {
      order.descrip = null;
    } else {
      order.descrip = new java.util.ArrayList<com.obmevia.virgo.model.shop.OrderCommodityEntity>(size);
      for (int i = 0; i < size; i++) {
        order.descrip.add(OrderCommodityEntity$$Parcelable.read(parcel, identityMap));
      }
    }
    identityMap.put(key, order);
    return order;
  }

}
