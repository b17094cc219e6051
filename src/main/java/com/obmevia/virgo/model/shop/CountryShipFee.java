/*
 * Maps one row of the CountryShipFee table through ORMLite: an id used as the primary key, a
 * country name and an int shipping fee, with value equality over all three fields.
 */
package com.obmevia.virgo.model.shop;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 国家运费 */
@DatabaseTable(tableName = "CountryShipFee")
public class CountryShipFee {
    /** 国家ID */
    @DatabaseField(id = true)
    int id;
    /** 国家 */
    @DatabaseField
    String name;
    /** 国运费 */
    @DatabaseField
    int shipFee;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getShipFee() {
        return shipFee;
    }

    public void setShipFee(int shipFee) {
        this.shipFee = shipFee;
    }

    /**
     * Two fee objects are equal only when id, shipFee and name all match; a null name equals only
     * another null name.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CountryShipFee that = (CountryShipFee) o;

        if (id != that.id) return false;
        if (shipFee != that.shipFee) return false;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    /**
     * Combines the same three fields as equals, so equal objects hash alike; e.g. id 1, null name
     * and fee 5 give (1*31+0)*31+5 = 966.
     */
    @Override public int hashCode() {
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + shipFee;
        return result;
    }

    @Override public String toString() {
        return "CountryShipFee{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", shipFee=" + shipFee +
                '}';
    }
}
