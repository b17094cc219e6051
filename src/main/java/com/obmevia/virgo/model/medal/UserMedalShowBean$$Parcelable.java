/*
 * Writes a medal bean into an Android Parcel and reads it back, either on its own or nested inside
 * a Feed parcel. The static write and read take the identity collection from their caller, so when
 * Feed$$Parcelable calls them the feed and its medal share one id space. The instance methods
 * start a fresh collection for a medal parceled alone, and getParcel hands back the bean the
 * wrapper was built with.
 */
package com.obmevia.virgo.model.medal;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

/**
 * Parcel layout for UserMedalShowBean: read must take the fields in exactly the order and types
 * write puts them, or every later field is misread.
 */
@SuppressWarnings({"unchecked"})
public class UserMedalShowBean$$Parcelable implements Parcelable, ParcelWrapper<UserMedalShowBean> {

  // Whatever was passed to the constructor, null included.
  private UserMedalShowBean userMedalShowBean;

  public UserMedalShowBean$$Parcelable(UserMedalShowBean userMedalShowBean) {
    this.userMedalShowBean = userMedalShowBean;
  }

  // Android looks up this field by name to unparcel the wrapper; newArray only sizes an array.
  public static final Parcelable.Creator<UserMedalShowBean$$Parcelable> CREATOR = new Parcelable.Creator<UserMedalShowBean$$Parcelable>() {
    public UserMedalShowBean$$Parcelable createFromParcel(Parcel parcel) {
      return new UserMedalShowBean$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public UserMedalShowBean$$Parcelable[] newArray(int size) {
      return new UserMedalShowBean$$Parcelable[size];
    }
  };

  // 0 because the bean holds no file descriptors.
  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(userMedalShowBean, parcel, flags, new IdentityCollection());
  }

  // A bean the collection already knows (null included) is written as its id only; otherwise a
  // new id is written, followed by all fields.
  public static void write(UserMedalShowBean userMedalShowBean, Parcel parcel, int flags, IdentityCollection identityCollection) {
    // -1 marks a bean that has not been written to this parcel yet.
    int identity = identityCollection.getKey(userMedalShowBean);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // Twelve values follow in this order: img, count, icon, choose, type, quality, titleName,
      // name, createTimeByM, id, isObtain, goals. This is not the declaration order in
      // UserMedalShowBean, so a new field must go at the same position in both write and read.
      parcel.writeInt(identityCollection.put(userMedalShowBean));
      parcel.writeString(userMedalShowBean.img);
      // count and goals are longs and take 8 bytes each. Writing one of them with writeInt would
      // take only 4 bytes and shift every later field.
      parcel.writeLong(userMedalShowBean.count);
      parcel.writeString(userMedalShowBean.icon);
      parcel.writeInt(userMedalShowBean.choose);
      parcel.writeInt(userMedalShowBean.type);
      parcel.writeInt(userMedalShowBean.quality);
      parcel.writeString(userMedalShowBean.titleName);
      parcel.writeString(userMedalShowBean.name);
      parcel.writeInt(userMedalShowBean.createTimeByM);
      parcel.writeInt(userMedalShowBean.id);
      parcel.writeInt(userMedalShowBean.isObtain);
      parcel.writeLong(userMedalShowBean.goals);
    }
  }

  @Override
  public UserMedalShowBean getParcel() {
    return userMedalShowBean;
  }

  // Mirrors write. A known id returns the instance already built. A new id reserves a key and
  // registers the empty object before its fields are read.
  public static UserMedalShowBean read(Parcel parcel, IdentityCollection identityCollection) {
    UserMedalShowBean userMedalShowBean;
    int identity = parcel.readInt();
    // An id that is already present means the bean was read earlier in this parcel, for example a
    // medal that two objects point at.
    if (identityCollection.containsKey(identity)) {
      // The key is reserved but has no object yet, so reading stops rather than returning an
      // unfinished bean.
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      userMedalShowBean = identityCollection.get(identity);
    } else {
      // The key is taken before the fields are read, so any nested read gets a later key.
      int key = identityCollection.reserve();
      userMedalShowBean = new UserMedalShowBean();
      identityCollection.put(key, userMedalShowBean);
      // Each read matches the write at the same position, type for type.
      userMedalShowBean.img = parcel.readString();
      userMedalShowBean.count = parcel.readLong();
      userMedalShowBean.icon = parcel.readString();
      userMedalShowBean.choose = parcel.readInt();
      userMedalShowBean.type = parcel.readInt();
      userMedalShowBean.quality = parcel.readInt();
      userMedalShowBean.titleName = parcel.readString();
      userMedalShowBean.name = parcel.readString();
      userMedalShowBean.createTimeByM = parcel.readInt();
      userMedalShowBean.id = parcel.readInt();
      userMedalShowBean.isObtain = parcel.readInt();
      userMedalShowBean.goals = parcel.readLong();
      // Records the parcel's id as well, so a later reference to it returns this same object.
      identityCollection.put(identity, userMedalShowBean);
    }
    return userMedalShowBean;
  }

}
