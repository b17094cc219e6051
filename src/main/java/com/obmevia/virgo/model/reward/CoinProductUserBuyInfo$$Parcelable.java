/*
 * Moves a CoinProductUserBuyInfo across an Android Parcel. writeToParcel starts a fresh
 * IdentityCollection and calls the static write; CREATOR.createFromParcel starts another and calls
 * read. Both static methods take the identity map as a parameter, so a wrapper of an enclosing
 * object can pass its own map and keep ids shared. The parcel holds an int id followed by the two
 * strings, eMail before rewardStatusDesc.
 */
package com.obmevia.virgo.model.reward;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

/**
 * Parcelable wrapper for CoinProductUserBuyInfo. write and read must keep exactly the same field
 * order.
 */
public class CoinProductUserBuyInfo$$Parcelable implements Parcelable, ParcelWrapper<com.obmevia.virgo.model.reward.CoinProductUserBuyInfo> {

    private com.obmevia.virgo.model.reward.CoinProductUserBuyInfo coinProductUserBuyInfo;

    public CoinProductUserBuyInfo$$Parcelable(com.obmevia.virgo.model.reward.CoinProductUserBuyInfo info) {
        coinProductUserBuyInfo = info;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(coinProductUserBuyInfo, parcel, flags, new IdentityCollection());
    }

    /**
     * An object already known to identityMap (null included) is written as its id only; otherwise a
     * new id is written, followed by the fields.
     */
    public static void write(com.obmevia.virgo.model.reward.CoinProductUserBuyInfo info, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an object not yet in the map, and that value is what sends control
        // to the else branch and a full write.
        int identity = identityMap.getKey(info);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put assigns the next id and records the instance before its fields are written, so a
            // later reference to it within the same map is written as that id alone.
            parcel.writeInt(identityMap.put(info));
            parcel.writeString(info.eMail);
            parcel.writeString(info.rewardStatusDesc);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.obmevia.virgo.model.reward.CoinProductUserBuyInfo getParcel() {
        return coinProductUserBuyInfo;
    }

    public static final Parcelable.Creator<com.obmevia.virgo.model.reward.CoinProductUserBuyInfo$$Parcelable> CREATOR = new Parcelable.Creator<com.obmevia.virgo.model.reward.CoinProductUserBuyInfo$$Parcelable>() {
        @Override
        public com.obmevia.virgo.model.reward.CoinProductUserBuyInfo$$Parcelable createFromParcel(Parcel parcel) {
            // Each parcel gets a new map, so ids written by writeToParcel are resolved only
            // against this one read.
            return new com.obmevia.virgo.model.reward.CoinProductUserBuyInfo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public com.obmevia.virgo.model.reward.CoinProductUserBuyInfo$$Parcelable[] newArray(int size) {
            return new com.obmevia.virgo.model.reward.CoinProductUserBuyInfo$$Parcelable[size];
        }
    };

    /**
     * Mirrors write: a known id returns the instance already built, a new one is read field by
     * field.
     */
    public static com.obmevia.virgo.model.reward.CoinProductUserBuyInfo read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved id has no finished instance behind it yet, so read throws
            // ParcelerRuntimeException instead of returning a half-built object.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap.get(identity);
        }
        // The instance is created and registered under a reserved key before its strings are read.
        // It is then stored again under the id taken from the parcel, so later references to that
        // id get this same object.
        int key = identityMap.reserve();
        com.obmevia.virgo.model.reward.CoinProductUserBuyInfo info = new com.obmevia.virgo.model.reward.CoinProductUserBuyInfo();
        identityMap.put(key, info);
        info.eMail = parcel.readString();
        info.rewardStatusDesc = parcel.readString();
        identityMap.put(identity, info);
        return info;
    }
}
