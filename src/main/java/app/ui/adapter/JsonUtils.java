/*
 * Delegates to Parceler's Parcels: wrap turns an object annotated for Parceler, or a list of such
 * objects, into a Parcelable, and unwrap gives back the object.
 */
package app.ui.adapter;

import android.os.Parcelable;

import org.parceler.Parcels;

import java.util.List;

/**
 * Puts model objects (and lists of them) into Intents and Bundles and takes them out again, through
 * their Parceler wrappers. Every wrapping name here wraps the same way, every unwrapping name
 * unwraps the same way.
 */
public class JsonUtils {

    public static Parcelable wrap(Object object) {
        return Parcels.wrap(object);
    }

    public static Parcelable toParcelable(Object object) {
        return wrap(object);
    }

    public static Parcelable toJson(Object object) {
        return wrap(object);
    }

    public static Parcelable wrapRewards(List<?> rewards) {
        return wrap(rewards);
    }

    /**
     * T is taken from the assignment target; the cast is unchecked, so a wrong target type fails
     * with ClassCastException at the caller, not here.
     */
    public static <T> T unwrap(Parcelable parcelable) {
        return Parcels.unwrap(parcelable);
    }

    public static <T> T fromParcelable(Parcelable parcelable) {
        return unwrap(parcelable);
    }

    public static <T> T unwrapRewards(Parcelable parcelable) {
        return unwrap(parcelable);
    }
}
