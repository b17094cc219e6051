/*
 * Flattens a CoinProductMedal link into a Parcel and rebuilds it, using the same key-per-instance
 * scheme as the product's parcel code. The link's id string is written first, then its medal and
 * its product through their own writers, all sharing one IdentityCollection. Because the medal is
 * written before the product, a product whose medal list holds that same medal instance writes
 * only its key the second time. Reading then restores one shared medal instance.
 */
package com.obmevia.virgo.model.reward;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmevia.virgo.model.medal.UserMedalShowBean;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class CoinProductMedal$$Parcelable implements Parcelable, ParcelWrapper<com.obmevia.virgo.model.reward.CoinProductMedal> {

    private com.obmevia.virgo.model.reward.CoinProductMedal coinProductMedal;

    public CoinProductMedal$$Parcelable(com.obmevia.virgo.model.reward.CoinProductMedal medal) {
        coinProductMedal = medal;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(coinProductMedal, parcel, flags, new IdentityCollection());
    }

    /**
     * A getKey result of -1 means the link is new to this parcel: it gets a new key followed by
     * its id, medal and product. Otherwise only the existing key is written. read consumes the
     * values in this same order.
     */
    public static void write(com.obmevia.virgo.model.reward.CoinProductMedal medal, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(medal);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(medal));
            parcel.writeString(medal.id);
            // The nested writers receive this identityMap, so objects already written elsewhere in
            // the parcel become key-only back-references.
            com.obmevia.virgo.model.medal.UserMedalShowBean$$Parcelable.write(medal.userMedalShowBean, parcel, flags, identityMap);
            com.obmevia.virgo.model.reward.CoinProductBean$$Parcelable.write(medal.coinProductBean, parcel, flags, identityMap);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.obmevia.virgo.model.reward.CoinProductMedal getParcel() {
        return coinProductMedal;
    }

    public static final Parcelable.Creator<com.obmevia.virgo.model.reward.CoinProductMedal$$Parcelable> CREATOR = new Parcelable.Creator<com.obmevia.virgo.model.reward.CoinProductMedal$$Parcelable>() {

        public com.obmevia.virgo.model.reward.CoinProductMedal$$Parcelable createFromParcel(Parcel parcel) {
            return new com.obmevia.virgo.model.reward.CoinProductMedal$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public com.obmevia.virgo.model.reward.CoinProductMedal$$Parcelable[] newArray(int size) {
            return new com.obmevia.virgo.model.reward.CoinProductMedal$$Parcelable[size];
        }
    };

    /**
     * Mirrors write. A known key returns the instance read earlier, a reserved key throws, and a
     * new key leads to reading id, medal and product in that order.
     */
    public static com.obmevia.virgo.model.reward.CoinProductMedal read(Parcel parcel, IdentityCollection identityMap) {
        com.obmevia.virgo.model.reward.CoinProductMedal medal;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            medal = (com.obmevia.virgo.model.reward.CoinProductMedal) identityMap.get(identity);
        } else {
            // The new link is registered in identityMap before its medal and product are read,
            // because those readers share the collection.
            int reservedIdentity = identityMap.reserve();
            String id = null;
            com.obmevia.virgo.model.reward.CoinProductBean coinProductBean = null;
            medal = new com.obmevia.virgo.model.reward.CoinProductMedal();
            UserMedalShowBean userMedalShowBean = null;
            identityMap.put(reservedIdentity, medal);
            id = parcel.readString();
            userMedalShowBean = com.obmevia.virgo.model.medal.UserMedalShowBean$$Parcelable.read(parcel, identityMap);
            coinProductBean = com.obmevia.virgo.model.reward.CoinProductBean$$Parcelable.read(parcel, identityMap);
            medal.id = id;
            medal.userMedalShowBean = userMedalShowBean;
            medal.coinProductBean = coinProductBean;
            // Stores the finished link under the key read from the parcel so later back-references
            // to it resolve to this instance.
            identityMap.put(identity, medal);
        }
        return medal;
    }

}
