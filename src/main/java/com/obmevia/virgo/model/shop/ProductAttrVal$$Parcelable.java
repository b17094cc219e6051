/*
 * Parcelable wrapper for ProductAttrVal. An IdentityCollection records which instances have
 * already been handled. write sends a key and, the first time it sees an instance, that instance's
 * fields; read reverses this and returns the earlier object when a key is already known. Both
 * sides must keep the same field order and types: attrValId, attrVal, selectable, activated.
 */
package com.obmevia.virgo.model.shop;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class ProductAttrVal$$Parcelable
		implements Parcelable, ParcelWrapper<com.obmevia.virgo.model.shop.ProductAttrVal>
{

	private com.obmevia.virgo.model.shop.ProductAttrVal productAttrVal;

	public ProductAttrVal$$Parcelable(com.obmevia.virgo.model.shop.ProductAttrVal wrapped)
	{
		productAttrVal = wrapped;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		write(productAttrVal, parcel, flags, new IdentityCollection());
	}

	public static void write(com.obmevia.virgo.model.shop.ProductAttrVal value, Parcel parcel, int flags, IdentityCollection identityMap)
	{
		// getKey returns -1 for an instance that has not yet been written. A repeat reference
		// writes only its key, so the reader returns the same object again.
		int key = identityMap.getKey(value);
		if (key != -1)
		{
			parcel.writeInt(key);
		} else
		{
			parcel.writeInt(identityMap.put(value));
			parcel.writeInt(value.attrValId);
			parcel.writeString(value.attrVal);
			// Booleans travel as ints; read treats only 1 as true.
			parcel.writeInt(value.selectable ? 1 : 0);
			parcel.writeInt(value.activated ? 1 : 0);
		}
	}

	@Override
	public com.obmevia.virgo.model.shop.ProductAttrVal getParcel()
	{
		return productAttrVal;
	}

	public static final Parcelable.Creator<com.obmevia.virgo.model.shop.ProductAttrVal$$Parcelable> CREATOR = new Parcelable.Creator<com.obmevia.virgo.model.shop.ProductAttrVal$$Parcelable>()
	{
		@Override
		public com.obmevia.virgo.model.shop.ProductAttrVal$$Parcelable createFromParcel(Parcel parcel)
		{
			// Each top-level read starts a new identity collection, so shared instances are only
			// restored within one parcel.
			return new com.obmevia.virgo.model.shop.ProductAttrVal$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public com.obmevia.virgo.model.shop.ProductAttrVal$$Parcelable[] newArray(int size)
		{
			return new com.obmevia.virgo.model.shop.ProductAttrVal$$Parcelable[size];
		}
	};

	public static com.obmevia.virgo.model.shop.ProductAttrVal read(Parcel parcel, IdentityCollection identityMap)
	{
		com.obmevia.virgo.model.shop.ProductAttrVal value;
		int key = parcel.readInt();
		if (identityMap.containsKey(key))
		{
			if (identityMap.isReserved(key))
			{
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			} else
			{
				value = (com.obmevia.virgo.model.shop.ProductAttrVal) identityMap.get(key);
			}
		} else
		{
			// A key is reserved before the fields are read. If a lookup during this read finds the
			// key still reserved, the loop exception above is thrown.
			int reservedKey = identityMap.reserve();
			value = new com.obmevia.virgo.model.shop.ProductAttrVal();
			identityMap.put(reservedKey, value);
			value.attrValId = parcel.readInt();
			value.attrVal = parcel.readString();
			value.selectable = parcel.readInt() == 1;
			value.activated = parcel.readInt() == 1;
			// The object is registered under the written key, so later references to that key
			// resolve to it.
			identityMap.put(key, value);
		}
		return value;
	}

}
