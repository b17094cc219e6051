/*
 * Flattens a Feed, together with its medal, into an Android Parcel and rebuilds it. writeToParcel
 * and createFromParcel each start a fresh IdentityCollection and pass it to the static write and
 * read. Those pass the same collection on to UserMedalShowBean$$Parcelable, so one object shared
 * in the graph is written once and read back as one instance. The wrapper itself only holds the
 * Feed given to its constructor, which getParcel returns.
 */
package com.obmevia.virgo.model.db.social;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

/**
 * Parcel layout for Feed: read must take the fields in exactly the order and types write puts
 * them, or every later field is misread.
 */
@SuppressWarnings({"unchecked"})
public class Feed$$Parcelable implements Parcelable, ParcelWrapper<Feed> {

  private Feed feed;

  public Feed$$Parcelable(Feed feed) {
    this.feed = feed;
  }

  // Android finds this field by the name CREATOR to rebuild the wrapper. Each parcel gets its own
  // collection, so no identities are shared across parcels.
  public static final Parcelable.Creator<Feed$$Parcelable> CREATOR = new Parcelable.Creator<Feed$$Parcelable>() {
    public Feed$$Parcelable createFromParcel(Parcel parcel) {
      return new Feed$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public Feed$$Parcelable[] newArray(int size) {
      return new Feed$$Parcelable[size];
    }
  };

  // 0 because nothing here writes file descriptors.
  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(feed, parcel, flags, new IdentityCollection());
  }

  // A feed the collection already knows (null included) is written as its id only; otherwise a
  // new id is written, followed by all fields. The medal shares the collection.
  public static void write(Feed feed, Parcel parcel, int flags, IdentityCollection identityCollection) {
    // -1 means this feed has not been written to this parcel yet.
    int identity = identityCollection.getKey(feed);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put registers the feed before its fields and returns the new id written here. read
      // registers it at the same point, so the ids on both sides stay in step.
      parcel.writeInt(identityCollection.put(feed));
      // The order and types below are the wire format. Swapping likeNum and commentNum on one side
      // only would silently swap the counts, and swapping a long with an int would shift every
      // field after it.
      parcel.writeLong(feed.feedId);
      parcel.writeLong(feed.posterUid);
      parcel.writeString(feed.posterName);
      parcel.writeString(feed.posterAvatar);
      parcel.writeInt(feed.isKols);
      parcel.writeString(feed.title);
      parcel.writeString(feed.content);
      parcel.writeString(feed.images);
      parcel.writeLong(feed.pubTime);
      parcel.writeInt(feed.likeNum);
      parcel.writeInt(feed.commentNum);
      parcel.writeInt(feed.islike);
      // The medal goes last and shares the collection, so a medal already written in this parcel
      // costs only its id.
      com.obmevia.virgo.model.medal.UserMedalShowBean$$Parcelable.write(feed.userMedalShowBean, parcel, flags, identityCollection);
    }
  }

  @Override
  public Feed getParcel() {
    return feed;
  }

  // Mirrors write. A known id returns the instance already built. A new id reserves a key and
  // registers the empty object before its fields are read.
  public static Feed read(Parcel parcel, IdentityCollection identityCollection) {
    Feed feed;
    // The first int is always an identity, whichever branch of write produced it.
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      // A key that is reserved but has no finished object cannot be handed back, so reading stops
      // with ParcelerRuntimeException instead.
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      // Already read in this parcel: return the same instance, so shared references stay shared.
      feed = identityCollection.get(identity);
    } else {
      // Reserving a key before any nested read gives the feed its key first, so the medal read
      // below cannot take it.
      int key = identityCollection.reserve();
      feed = new Feed();
      identityCollection.put(key, feed);
      // Same order and types as write, ending with the medal.
      feed.feedId = parcel.readLong();
      feed.posterUid = parcel.readLong();
      feed.posterName = parcel.readString();
      feed.posterAvatar = parcel.readString();
      feed.isKols = parcel.readInt();
      feed.title = parcel.readString();
      feed.content = parcel.readString();
      feed.images = parcel.readString();
      feed.pubTime = parcel.readLong();
      feed.likeNum = parcel.readInt();
      feed.commentNum = parcel.readInt();
      feed.islike = parcel.readInt();
      feed.userMedalShowBean = com.obmevia.virgo.model.medal.UserMedalShowBean$$Parcelable.read(parcel, identityCollection);
      // Also maps the id read from the parcel to this feed, so a later reference by that id finds
      // it.
      identityCollection.put(identity, feed);
    }
    return feed;
  }

}
