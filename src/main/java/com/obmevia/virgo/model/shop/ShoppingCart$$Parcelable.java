/*
 * Parcelable wrapper for ShoppingCart. It writes the cart's own uid and curType followed by the
 * inherited order-line fields, and uses an IdentityCollection so an instance that was already
 * written is sent only as its key. read must consume exactly the same sequence of types, or every
 * later field is shifted.
 */
package com.obmevia.virgo.model.shop;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class ShoppingCart$$Parcelable
		implements Parcelable, ParcelWrapper<com.obmevia.virgo.model.shop.ShoppingCart>
{

	private com.obmevia.virgo.model.shop.ShoppingCart shoppingCart;

	public ShoppingCart$$Parcelable(com.obmevia.virgo.model.shop.ShoppingCart wrapped)
	{
		shoppingCart = wrapped;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		write(shoppingCart, parcel, flags, new IdentityCollection());
	}

	public static void write(com.obmevia.virgo.model.shop.ShoppingCart cart, Parcel parcel, int flags, IdentityCollection identityMap)
	{
		// -1 means this cart has not yet been written in this pass; otherwise only its earlier key
		// is written.
		int key = identityMap.getKey(cart);
		if (key != -1)
		{
			parcel.writeInt(key);
		} else
		{
			parcel.writeInt(identityMap.put(cart));
			// uid is the only long; the reader must use readLong at the same position. Order: uid,
			// curType, number, image, price, pid, attributes, skuId, productName.
			parcel.writeLong(cart.uid);
			parcel.writeInt(cart.curType);
			parcel.writeInt(cart.number);
			parcel.writeString(cart.image);
			parcel.writeInt(cart.price);
			parcel.writeInt(cart.pid);
			parcel.writeString(cart.attributes);
			parcel.writeInt(cart.skuId);
			parcel.writeString(cart.productName);
		}
	}

	@Override
	public com.obmevia.virgo.model.shop.ShoppingCart getParcel()
	{
		return shoppingCart;
	}

	public static final Parcelable.Creator<com.obmevia.virgo.model.shop.ShoppingCart$$Parcelable> CREATOR = new Parcelable.Creator<com.obmevia.virgo.model.shop.ShoppingCart$$Parcelable>()
	{
		@Override
		public com.obmevia.virgo.model.shop.ShoppingCart$$Parcelable createFromParcel(Parcel parcel)
		{
			// Each top-level read uses a new identity collection, so a repeated instance is only
			// recognised within one parcel.
			return new com.obmevia.virgo.model.shop.ShoppingCart$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public com.obmevia.virgo.model.shop.ShoppingCart$$Parcelable[] newArray(int size)
		{
			return new com.obmevia.virgo.model.shop.ShoppingCart$$Parcelable[size];
		}
	};

	public static com.obmevia.virgo.model.shop.ShoppingCart read(Parcel parcel, IdentityCollection identityMap)
	{
		com.obmevia.virgo.model.shop.ShoppingCart cart;
		int key = parcel.readInt();
		if (identityMap.containsKey(key))
		{
			// If the key is still reserved, the object is still being built, and the read stops
			// with the exception.
			if (identityMap.isReserved(key))
			{
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			} else
			{
				cart = (com.obmevia.virgo.model.shop.ShoppingCart) identityMap.get(key);
			}
		} else
		{
			int reservedKey = identityMap.reserve();
			cart = new com.obmevia.virgo.model.shop.ShoppingCart();
			identityMap.put(reservedKey, cart);
			cart.uid = parcel.readLong();
			cart.curType = parcel.readInt();
			cart.number = parcel.readInt();
			cart.image = parcel.readString();
			cart.price = parcel.readInt();
			cart.pid = parcel.readInt();
			cart.attributes = parcel.readString();
			cart.skuId = parcel.readInt();
			cart.productName = parcel.readString();
			identityMap.put(key, cart);
		}
		return cart;
	}

}
