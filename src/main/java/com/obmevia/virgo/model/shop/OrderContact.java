/*
 * Holds one order contact (name, phone, postal code, address, and country name and id), keyed by
 * contactId. It is mapped both as a row of the OrderContact table through ORMLite and as a
 * Parceler type written by OrderContact$$Parcelable. equals and hashCode cover all seven fields,
 * while copyValue applies only between contacts that share a contactId.
 */
package com.obmevia.virgo.model.shop;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.parceler.Parcel;

/** 订单联系人信息 */
@DatabaseTable(tableName = "OrderContact")
@Parcel
public class OrderContact {
    /** 地址 */
    @DatabaseField
    String address;
    /** 联系人id */
    @DatabaseField(id = true)
    int contactId;
    /** 国家 */
    @DatabaseField
    String country;
    /** 国家id */
    @DatabaseField
    int countryId;
    /** 名字 */
    @DatabaseField
    String name;
    /** 电话 */
    @DatabaseField
    String phone;
    /** 邮编 */
    @DatabaseField
    String postCode;


    /**
     * Needed by OrderContact$$Parcelable.read, which creates a blank contact before filling it;
     * ORMLite also builds rows through a no-argument constructor.
     */
    public OrderContact() {
    }

    /**
     * Parameters follow the field order: address, contactId, country, countryId, name, phone,
     * postCode. Ints and strings sit side by side, so swapping two strings still compiles.
     */
    public OrderContact(String address, int contactId, String country, int countryId, String name, String phone, String postCode) {
        this.address = address;
        this.contactId = contactId;
        this.country = country;
        this.countryId = countryId;
        this.name = name;
        this.phone = phone;
        this.postCode = postCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    /**
     * Acts only when other is a different object with the same contactId, and then copies the six
     * other fields; for contact 12, for example, a new phone and address replace the old ones. A
     * null other throws NullPointerException.
     */
    public void copyValue(OrderContact other) {
        if (this != other && contactId == other.contactId) {
            this.name = other.name;
            this.phone = other.phone;
            this.countryId = other.countryId;
            this.country = other.country;
            this.address = other.address;
            this.postCode = other.postCode;
        }
    }

    @Override
    public String toString() {
        return "OrderContact{" +
                "address='" + address + '\'' +
                ", contactId=" + contactId +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", countryId=" + countryId +
                ", country='" + country + '\'' +
                ", postCode='" + postCode + '\'' +
                '}';
    }

    /**
     * Equal only when all seven fields match, with two null strings counting as equal.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderContact that = (OrderContact) o;

        return contactId == that.contactId && countryId == that.countryId && !(name != null ? !name.equals(that.name) : that.name != null) && !(phone != null ? !phone.equals(that.phone) : that.phone != null) && !(country != null ? !country.equals(that.country) : that.country != null) && !(address != null ? !address.equals(that.address) : that.address != null) && !(postCode != null ? !postCode.equals(that.postCode) : that.postCode != null);

    }

    /**
     * Uses the same seven fields as equals, so equal contacts hash alike.
     */
    @Override public int hashCode() {
        int result = contactId;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + countryId;
        result = 31 * result + (country != null ? country.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (postCode != null ? postCode.hashCode() : 0);
        return result;
    }
}
