/*
 * Carries an OrderContact through an Android Parcel by writing its seven fields one by one and
 * reading them back in the same order. An IdentityCollection tracks which contacts have been
 * handled in the current pass, so a contact seen again is written only as its int key and read
 * back as the same instance. Changing the order in write without changing read shifts every later
 * value.
 */
package com.obmevia.virgo.model.shop;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class OrderContact$$Parcelable
    implements Parcelable, ParcelWrapper<com.obmevia.virgo.model.shop.OrderContact> {

  private com.obmevia.virgo.model.shop.OrderContact orderContact;

  public OrderContact$$Parcelable(com.obmevia.virgo.model.shop.OrderContact contact) {
    this.orderContact = contact;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    // Each call starts a fresh IdentityCollection, so repeats are only detected within one writeToParcel call.
    write(orderContact, parcel, flags, new IdentityCollection());
  }

  /**
   * Writes either the bare key for a contact already in the map, or the new key followed by
   * country, address, contactId, phone, name, postCode and countryId.
   */
  public static void write(com.obmevia.virgo.model.shop.OrderContact contact, Parcel parcel, int flags, IdentityCollection identityMap) {
      int identity = identityMap.getKey(contact);
      if (identity != -1) {
          parcel.writeInt(identity);
      }
      else {
          parcel.writeInt(identityMap.put(contact));
          parcel.writeString(contact.country);
          parcel.writeString(contact.address);
          parcel.writeInt(contact.contactId);
          parcel.writeString(contact.phone);
          parcel.writeString(contact.name);
          parcel.writeString(contact.postCode);
          parcel.writeInt(contact.countryId);
      }
  }

  public int describeContents() {
    return 0;
  }

  public com.obmevia.virgo.model.shop.OrderContact getParcel() {
    return orderContact;
  }

  public static final Parcelable.Creator<OrderContact$$Parcelable> CREATOR = new Parcelable.Creator<OrderContact$$Parcelable>() {

    public OrderContact$$Parcelable createFromParcel(Parcel parcel) {
      // Each read pass starts with an empty map, matching writeToParcel.
      return new OrderContact$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public OrderContact$$Parcelable[] newArray(int size) {
      return new OrderContact$$Parcelable[size];
    }

  };

  public static com.obmevia.virgo.model.shop.OrderContact read(Parcel parcel, IdentityCollection identityMap) {
      int key = parcel.readInt();
      // A key from earlier in the pass returns that instance; a key still reserved signals a loop
      // while building, and read throws.
      if (identityMap.containsKey(key)) {
          if (identityMap.isReserved(key)) {
              throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
          }
          return (com.obmevia.virgo.model.shop.OrderContact) identityMap.get(key);
      }
      // The new contact is registered under a reserved token before its fields are read, and under
      // the parcel's key once it is complete.
      int token = identityMap.reserve();
      com.obmevia.virgo.model.shop.OrderContact contact = new com.obmevia.virgo.model.shop.OrderContact();
      identityMap.put(token, contact);
      contact.country = parcel.readString();
      contact.address = parcel.readString();
      contact.contactId = parcel.readInt();
      contact.phone = parcel.readString();
      contact.name = parcel.readString();
      contact.postCode = parcel.readString();
      contact.countryId = parcel.readInt();
      identityMap.put(key, contact);
      return contact;
  }

}
