/*
 * Flattens a CoinProductBean into an Android Parcel and rebuilds it, and wraps one bean so it can
 * be passed wherever a Parcelable is expected. writeToParcel and the CREATOR each start a new
 * IdentityCollection and hand it to the static write or read. Those pass the same collection down
 * to the nested UserMedalShowBean and CoinProductUserBuyInfo writers and readers. Each object goes
 * into a parcel once, as an integer key plus its fields; later references to the same instance
 * write only the key, so shared objects come back as one instance. The read order must mirror the
 * write order field for field.
 */
package com.obmevia.virgo.model.reward;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class CoinProductBean$$Parcelable implements Parcelable, ParcelWrapper<com.obmevia.virgo.model.reward.CoinProductBean> {

    /**
     * The wrapped bean; getParcel returns this reference and writeToParcel serializes it.
     */
    private com.obmevia.virgo.model.reward.CoinProductBean coinProductBean;

    public CoinProductBean$$Parcelable(com.obmevia.virgo.model.reward.CoinProductBean bean) {
        coinProductBean = bean;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(coinProductBean, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes either a back-reference or a full record. On first sight of a bean it writes a fresh
     * key from identityMap, then fifteen values in a fixed order. Callers serializing an enclosing
     * object pass their own identityMap, so an instance shared across the object graph is written
     * only once per parcel.
     */
    public static void write(com.obmevia.virgo.model.reward.CoinProductBean bean, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(bean);
        // getKey gives -1 for an instance not yet written to this parcel; any other value means it
        // already was, so only its key goes out and read returns the earlier instance.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The key must come before the fields because read consumes it first to choose between
            // a back-reference and a full record.
            parcel.writeInt(identityMap.put(bean));
            parcel.writeInt(bean.isAlreadyBuy);
            parcel.writeInt(bean.isRecommend);
            parcel.writeInt(bean.beginTimeByM);
            parcel.writeInt(bean.pickable);
            parcel.writeInt(bean.pId);
            // The boolean travels as 1 or 0; read turns only 1 back into true.
            parcel.writeInt(bean.isLimitTime ? 1 : 0);
            parcel.writeInt(bean.type);
            parcel.writeInt(bean.soldout);
            if (bean.userMedalShowBeanList == null) {
                // -1 marks a null list so read can tell it from an empty one, which writes 0 and
                // no elements; a list of two medals writes 2 followed by two medal records.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(bean.userMedalShowBeanList.size());
                for (com.obmevia.virgo.model.medal.UserMedalShowBean userMedalShowBean : bean.userMedalShowBeanList) {
                    com.obmevia.virgo.model.medal.UserMedalShowBean$$Parcelable.write(userMedalShowBean, parcel, flags, identityMap);
                }
            }
            parcel.writeString(bean.imgUrl);
            parcel.writeInt(bean.endTimeByM);
            // The buy info goes through its own writer with the shared identityMap, so repeated
            // instances are written once there too.
            com.obmevia.virgo.model.reward.CoinProductUserBuyInfo$$Parcelable.write(bean.coinProductUserBuyInfo, parcel, flags, identityMap);
            parcel.writeInt(bean.listPower);
            parcel.writeString(bean.name);
            parcel.writeInt(bean.coinCount);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.obmevia.virgo.model.reward.CoinProductBean getParcel() {
        return coinProductBean;
    }

    public static final Parcelable.Creator<com.obmevia.virgo.model.reward.CoinProductBean$$Parcelable> CREATOR = new Parcelable.Creator<com.obmevia.virgo.model.reward.CoinProductBean$$Parcelable>() {

        public com.obmevia.virgo.model.reward.CoinProductBean$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level parcel gets a fresh IdentityCollection, so ids only mean something within
            // one parcel.
            return new com.obmevia.virgo.model.reward.CoinProductBean$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public com.obmevia.virgo.model.reward.CoinProductBean$$Parcelable[] newArray(int size) {
            return new com.obmevia.virgo.model.reward.CoinProductBean$$Parcelable[size];
        }
    };

    /**
     * Consumes exactly what write produced for one bean: a key, and if that key is new, the
     * fifteen values in write's order.
     */
    public static com.obmevia.virgo.model.reward.CoinProductBean read(Parcel parcel, IdentityCollection identityMap) {
        com.obmevia.virgo.model.reward.CoinProductBean bean;
        int identity = parcel.readInt();
        // A key already in the collection is a back-reference to an object read earlier from this
        // parcel.
        if (identityMap.containsKey(identity)) {
            // A reserved key means that object is still being built and cannot be handed out, so
            // reading stops with ParcelerRuntimeException.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            bean = (com.obmevia.virgo.model.reward.CoinProductBean) identityMap.get(identity);
        } else {
            // Defaults for the locals; each is overwritten from the parcel before being copied
            // into the bean.
            int isAlreadyBuy = 0;
            int pId = 0;
            String imgUrl = null;
            int listPower = 0;
            List<com.obmevia.virgo.model.medal.UserMedalShowBean> userMedalShowBeanList = null;
            boolean isLimitTime = false;
            String name = null;
            int soldout = 0;
            int type = 0;
            int pickable = 0;
            int beginTimeByM = 0;
            int coinCount = 0;
            int endTimeByM = 0;
            com.obmevia.virgo.model.reward.CoinProductUserBuyInfo coinProductUserBuyInfo = null;
            // A slot is reserved and filled with the still-empty bean before any nested object is
            // read, since the nested readers use the same identityMap.
            int reservedIdentity = identityMap.reserve();
            bean = new com.obmevia.virgo.model.reward.CoinProductBean();
            int isRecommend = 0;
            identityMap.put(reservedIdentity, bean);
            isAlreadyBuy = parcel.readInt();
            isRecommend = parcel.readInt();
            beginTimeByM = parcel.readInt();
            pickable = parcel.readInt();
            pId = parcel.readInt();
            // Any stored value other than 1 reads back as false.
            isLimitTime = parcel.readInt() == 1;
            type = parcel.readInt();
            soldout = parcel.readInt();
            int listSize = parcel.readInt();
            // a negative size marks a null list
            if (listSize < 0) {
                userMedalShowBeanList = null;
            } else {
                // Presized to the written count; each element is read with the shared identityMap,
                // so a medal already read earlier in this parcel comes back as that same instance.
                userMedalShowBeanList = new ArrayList<com.obmevia.virgo.model.medal.UserMedalShowBean>(listSize);
                for (int i = 0; i < listSize; i++) {
                    userMedalShowBeanList.add(com.obmevia.virgo.model.medal.UserMedalShowBean$$Parcelable.read(parcel, identityMap));
                }
            }
            imgUrl = parcel.readString();
            endTimeByM = parcel.readInt();
            coinProductUserBuyInfo = com.obmevia.virgo.model.reward.CoinProductUserBuyInfo$$Parcelable.read(parcel, identityMap);
            listPower = parcel.readInt();
            name = parcel.readString();
            coinCount = parcel.readInt();
            // Fields are copied only after every value is read, so the bean keeps default values
            // while nested objects are being read.
            bean.isAlreadyBuy = isAlreadyBuy;
            bean.isRecommend = isRecommend;
            bean.beginTimeByM = beginTimeByM;
            bean.pickable = pickable;
            bean.pId = pId;
            bean.isLimitTime = isLimitTime;
            bean.type = type;
            bean.soldout = soldout;
            bean.userMedalShowBeanList = userMedalShowBeanList;
            bean.imgUrl = imgUrl;
            bean.endTimeByM = endTimeByM;
            bean.coinProductUserBuyInfo = coinProductUserBuyInfo;
            bean.listPower = listPower;
            bean.name = name;
            bean.coinCount = coinCount;
            // Stores the finished bean under the key read from the parcel so later back-references
            // in this parcel resolve to it.
            identityMap.put(identity, bean);
        }
        return bean;
    }
}
