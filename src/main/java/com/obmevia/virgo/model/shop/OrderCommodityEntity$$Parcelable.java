/*
 * Wraps an OrderCommodityEntity so it can travel in an Android Parcel, writing and reading its
 * seven fields by hand. An IdentityCollection maps each entity to an int key: the first time an
 * entity is seen, its key and its fields go into the parcel, and a later sighting in the same pass
 * writes only the key. read mirrors write step by step, so the two field orders must stay
 * identical or every later value in the parcel shifts.
 */
package com.obmevia.virgo.model.shop;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class OrderCommodityEntity$$Parcelable implements Parcelable, ParcelWrapper<com.obmevia.virgo.model.shop.OrderCommodityEntity> {

  private com.obmevia.virgo.model.shop.OrderCommodityEntity orderCommodityEntity;

  public OrderCommodityEntity$$Parcelable(com.obmevia.virgo.model.shop.OrderCommodityEntity entity) {
    this.orderCommodityEntity = entity;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    // Each call starts a fresh IdentityCollection, so repeats are only detected within one writeToParcel call.
    write(orderCommodityEntity, parcel, flags, new IdentityCollection());
  }

  /**
   * OrderCommodityWrap$$Parcelable also calls this, passing its own map, so an entity listed twice
   * in a wrap is written in full once and after that as its key alone.
   */
  public static void write(com.obmevia.virgo.model.shop.OrderCommodityEntity entity, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(entity);
    if (identity != -1) {
      parcel.writeInt(identity);
      return;
    }
    parcel.writeInt(identityMap.put(entity));
    parcel.writeInt(entity.number);
    parcel.writeString(entity.image);
    parcel.writeInt(entity.price);
    parcel.writeInt(entity.pid);
    parcel.writeString(entity.attributes);
    parcel.writeInt(entity.skuId);
    parcel.writeString(entity.productName);
  }

  public int describeContents() {
    return 0;
  }

  public com.obmevia.virgo.model.shop.OrderCommodityEntity getParcel() {
    return orderCommodityEntity;
  }

  public static final Parcelable.Creator<OrderCommodityEntity$$Parcelable> CREATOR = new Parcelable.Creator<OrderCommodityEntity$$Parcelable>() {
    public OrderCommodityEntity$$Parcelable createFromParcel(Parcel parcel) {
      // The fresh map here matches the fresh map used in writeToParcel.
      return new OrderCommodityEntity$$Parcelable(read(parcel, new IdentityCollection()));
    }
    public OrderCommodityEntity$$Parcelable[] newArray(int size) {
      return new OrderCommodityEntity$$Parcelable[size];
    }
  };
  public static com.obmevia.virgo.model.shop.OrderCommodityEntity read(Parcel parcel, IdentityCollection identityMap) {
    int key = parcel.readInt();
    // A key already in the map stands for an object read earlier in this pass, and the same
    // instance is returned. A key still marked reserved means the object is only half built, and
    // read throws.
    if (identityMap.containsKey(key)) {
      if (identityMap.isReserved(key)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.obmevia.virgo.model.shop.OrderCommodityEntity) identityMap.get(key);
    }
    // The new instance is registered under a reserved token before its fields are read, and under
    // the parcel's key once it is complete.
    int token = identityMap.reserve();
    com.obmevia.virgo.model.shop.OrderCommodityEntity entity = new com.obmevia.virgo.model.shop.OrderCommodityEntity();
    identityMap.put(token, entity);
    entity.number = parcel.readInt();
    entity.image = parcel.readString();
    entity.price = parcel.readInt();
    entity.pid = parcel.readInt();
    entity.attributes = parcel.readString();
    entity.skuId = parcel.readInt();
    entity.productName = parcel.readString();
    identityMap.put(key, entity);
    return entity;
  }

}
