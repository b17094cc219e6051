/*
 * Lets a UserChipInfo travel through an Android Parcel by wrapping it and tracking instances in
 * Parceler's IdentityCollection. writeToParcel and CREATOR.createFromParcel each create one
 * collection and pass it to the static write and read methods. write emits an integer identity
 * and, for an instance not yet recorded, its chip_type and then chip_num. read takes the identity
 * back and either returns the instance already built for it or builds a new one from the next two
 * ints, so both methods must keep the same field order.
 */
package com.obmevia.virgo.model.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class UserChipInfo$$Parcelable implements Parcelable, ParcelWrapper<com.obmevia.virgo.model.wallet.UserChipInfo>
{
/**
 * Set by the constructor or by createFromParcel, and returned as is by getParcel.
 */
private com.obmevia.virgo.model.wallet.UserChipInfo chipInfo;
public static final Parcelable.Creator<com.obmevia.virgo.model.wallet.UserChipInfo$$Parcelable> CREATOR = new Parcelable.Creator<com.obmevia.virgo.model.wallet.UserChipInfo$$Parcelable>()
{
public com.obmevia.virgo.model.wallet.UserChipInfo$$Parcelable createFromParcel(android.os.Parcel parcel)
{
// Each top-level parcel gets a fresh IdentityCollection, so identities are shared only within one
// createFromParcel or writeToParcel call.
return new com.obmevia.virgo.model.wallet.UserChipInfo$$Parcelable(com.obmevia.virgo.model.wallet.UserChipInfo$$Parcelable.read(parcel, new IdentityCollection()));
}

// Required by Parcelable.Creator; returns an array of nulls of the given length.
public com.obmevia.virgo.model.wallet.UserChipInfo$$Parcelable[] newArray(int size)
{
return new com.obmevia.virgo.model.wallet.UserChipInfo$$Parcelable[size];
}
}
;

public UserChipInfo$$Parcelable(com.obmevia.virgo.model.wallet.UserChipInfo chipInfo)
{
this.chipInfo = chipInfo;
}

public void writeToParcel(android.os.Parcel parcel, int flags)
{

com.obmevia.virgo.model.wallet.UserChipInfo$$Parcelable.write(chipInfo, parcel, flags, new IdentityCollection());
}

public static void write(com.obmevia.virgo.model.wallet.UserChipInfo chipInfo, android.os.Parcel parcel, int flags, IdentityCollection identityMap)
{
// A result of -1 means this instance has not yet been written with this collection.
int identity = identityMap.getKey(chipInfo);
if (identity != -1)
{
// A repeated instance costs only its identity int, and read returns the object it already built
// for that number.
parcel.writeInt(identity);
}
else
{
parcel.writeInt(identityMap.put(chipInfo));
// chip_type must come before chip_num to match the read order below.
parcel.writeInt(chipInfo.chip_type);
parcel.writeInt(chipInfo.chip_num);
}
}

/**
 * No file descriptors are written, so the contents bitmask is 0.
 */
public int describeContents()
{
return 0;
}

public com.obmevia.virgo.model.wallet.UserChipInfo getParcel()
{
return this.chipInfo;
}

public static com.obmevia.virgo.model.wallet.UserChipInfo read(android.os.Parcel parcel, IdentityCollection identityMap)
{
int identity = parcel.readInt();
com.obmevia.virgo.model.wallet.UserChipInfo chipInfo;
if (identityMap.containsKey(identity))
{
// A reserved identity belongs to an object still being built, so meeting it again means a
// reference loop, and reading stops with an exception.
if (identityMap.isReserved(identity))
{
throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
}
return (com.obmevia.virgo.model.wallet.UserChipInfo)identityMap.get(identity);
}
else
{
// The slot is reserved and filled before the fields are read, so the new instance is registered
// while its contents are still loading.
int reservedIdentity = identityMap.reserve();
com.obmevia.virgo.model.wallet.UserChipInfo newChipInfo = new com.obmevia.virgo.model.wallet.UserChipInfo();
chipInfo = newChipInfo;
identityMap.put(reservedIdentity, newChipInfo);
chipInfo.chip_type = parcel.readInt();
chipInfo.chip_num = parcel.readInt();
// The instance is then stored under the identity read from the parcel, so later references with
// that number resolve to it.
identityMap.put(identity, chipInfo);
}
return chipInfo;
}
}
