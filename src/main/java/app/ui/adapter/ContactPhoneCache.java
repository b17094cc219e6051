/*
 * Keeps one app-wide list of contact phone numbers, read in the background from the contacts
 * provider, and hands them out in international form, hashed. loadPhoneNumbers clears the list and
 * starts the query. PhoneQueryHandler then fills the list and calls the registered
 * ContactCallback. getPhoneNumbers needs setCountryCode to have been called, and it reads whatever
 * the list holds at that moment.
 */
package app.ui.adapter;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.obmevia.virgo.VirgoApp;

import java.util.ArrayList;

public class ContactPhoneCache {
    /**
     * Holds numbers with dashes and spaces removed, in cursor order, and keeps duplicates.
     */
    private ArrayList<String> phoneNumbers = new ArrayList<String>();
    private String countryCode;
    private Context context;
    private ContactCallback callback;

    public static ContactPhoneCache getInstance() {
        return ContactHolder.INSTANCE;
    }

    public static class ContactHolder {
        /**
         * The holder class builds the singleton on the first getInstance call, bound to the
         * application object.
         */
        public static ContactPhoneCache INSTANCE = new ContactPhoneCache(VirgoApp.getInstance());
    }

    private ContactPhoneCache(Context context) {
        this.context = context;
    }

    /**
     * 前面加了个+号 然后后面做了md5加密
     */
    public ArrayList<String> getPhoneNumbers() {
        // Numbers cannot be normalized without a country code, so null is returned instead of a
        // list.
        if (TextUtils.isEmpty(countryCode)) {
            return null;
        } else {
            ArrayList<String> list = new ArrayList<>();
            for (String number : phoneNumbers) {
                // Example with countryCode "44": "4412345" becomes "+4412345", "12345" also
                // becomes "+4412345", and "+4412345" is left as it is. A local number whose digits
                // happen to begin with the code is treated as already prefixed.
                if (!number.startsWith("+")) {

                    if (number.startsWith(countryCode)) {
                        number = "+" + number;
                    } else {
                        number = "+" + countryCode + number;
                    }
                }
                list.add(Md5Util.md5(number));
            }
            return list;
        }
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void loadPhoneNumbers() {
        phoneNumbers.clear();
        Uri uri = Uri.parse("content://com.android.contacts/data/phones");
        ContentResolver cr = context.getContentResolver();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER};
        // Token and cookie are not used, and a null selection asks for every phone row.
        new PhoneQueryHandler(cr).startQuery(0, null, uri, projection, null, null, null);
    }

    public void setCallback(ContactCallback callback) {
        this.callback = callback;
    }

    public interface ContactCallback {
        public void onLoaded();
    }

    class PhoneQueryHandler extends AsyncQueryHandler {

        public PhoneQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // The callback fires only when the query returned at least one row.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String contactNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    contactNumber = contactNumber.replace("-", "");
                    contactNumber = contactNumber.replace(" ", "");
                    phoneNumbers.add(contactNumber);
                }
                if (callback != null) {
                    callback.onLoaded();
                }
                cursor.close();
            }
        }
    }
}
