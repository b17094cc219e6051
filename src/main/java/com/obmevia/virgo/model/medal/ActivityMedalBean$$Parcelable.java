/*
 * Wraps an ActivityMedalBean as an Android Parcelable for Parceler. writeToParcel and CREATOR each
 * start a fresh IdentityCollection and hand off to the static write and read methods. Those two
 * must visit the fields in the same order: img, groupId, count, icon, actionUrl, choose, type,
 * quality, titleName, name, createTimeByM, id, isObtain, goals. Each bean is preceded by an int
 * identity, so a bean met again in the same parcel is written as that int alone and read back as
 * the same instance.
 */
package com.obmevia.virgo.model.medal;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

@SuppressWarnings({"unchecked"})
public class ActivityMedalBean$$Parcelable implements Parcelable, ParcelWrapper<ActivityMedalBean> {

  private ActivityMedalBean activityMedalBean;

  public ActivityMedalBean$$Parcelable(ActivityMedalBean activityMedalBean) {
    this.activityMedalBean = activityMedalBean;
  }

  public static final Parcelable.Creator<ActivityMedalBean$$Parcelable> CREATOR = new Parcelable.Creator<ActivityMedalBean$$Parcelable>() {
    public ActivityMedalBean$$Parcelable createFromParcel(Parcel parcel) {
      // Each parcel gets a fresh IdentityCollection, so shared references are only recognised
      // within one parcel.
      return new ActivityMedalBean$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public ActivityMedalBean$$Parcelable[] newArray(int size) {
      return new ActivityMedalBean$$Parcelable[size];
    }
  };

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(activityMedalBean, parcel, flags, new IdentityCollection());
  }

  public static void write(ActivityMedalBean activityMedalBean, Parcel parcel, int flags, IdentityCollection identityCollection) {
    // getKey gives -1 for a bean not yet written in this parcel. Any other value means the bean
    // was already written, so only its key is emitted and the fields are skipped.
    int identity = identityCollection.getKey(activityMedalBean);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put assigns the new key, which is written before the fields. read sees that number first
      // and uses it to decide between a back-reference and a full bean.
      parcel.writeInt(identityCollection.put(activityMedalBean));
      parcel.writeString(activityMedalBean.img);
      parcel.writeString(activityMedalBean.groupId);
      parcel.writeLong(activityMedalBean.count);
      parcel.writeString(activityMedalBean.icon);
      parcel.writeString(activityMedalBean.actionUrl);
      parcel.writeInt(activityMedalBean.choose);
      parcel.writeInt(activityMedalBean.type);
      parcel.writeInt(activityMedalBean.quality);
      parcel.writeString(activityMedalBean.titleName);
      parcel.writeString(activityMedalBean.name);
      parcel.writeInt(activityMedalBean.createTimeByM);
      parcel.writeInt(activityMedalBean.id);
      parcel.writeInt(activityMedalBean.isObtain);
      parcel.writeLong(activityMedalBean.goals);
    }
  }

  @Override
  public ActivityMedalBean getParcel() {
    return activityMedalBean;
  }

  public static ActivityMedalBean read(Parcel parcel, IdentityCollection identityCollection) {
    ActivityMedalBean activityMedalBean;
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      // A reserved key has been claimed but its instance is not yet usable. Meeting it again means
      // an instance loop, which read cannot resolve, so it throws.
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      activityMedalBean = (ActivityMedalBean) identityCollection.get(identity);
    } else {
      // reserve claims a key and put stores the empty bean under it before any field is read. The
      // reads below mirror write exactly; one out of order would shift every later value.
      int key = identityCollection.reserve();
      activityMedalBean = new ActivityMedalBean();
      identityCollection.put(key, activityMedalBean);
      activityMedalBean.img = parcel.readString();
      activityMedalBean.groupId = parcel.readString();
      activityMedalBean.count = parcel.readLong();
      activityMedalBean.icon = parcel.readString();
      activityMedalBean.actionUrl = parcel.readString();
      activityMedalBean.choose = parcel.readInt();
      activityMedalBean.type = parcel.readInt();
      activityMedalBean.quality = parcel.readInt();
      activityMedalBean.titleName = parcel.readString();
      activityMedalBean.name = parcel.readString();
      activityMedalBean.createTimeByM = parcel.readInt();
      activityMedalBean.id = parcel.readInt();
      activityMedalBean.isObtain = parcel.readInt();
      activityMedalBean.goals = parcel.readLong();
      // Also stores the bean under the identity number read from the parcel, so a later
      // back-reference with that number returns this same instance.
      identityCollection.put(identity, activityMedalBean);
    }
    return activityMedalBean;
  }

}
