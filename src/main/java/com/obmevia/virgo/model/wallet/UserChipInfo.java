/*
 * Holds a chip type and a chip count as plain ints with getters and setters; the fields stay
 * package-visible because UserChipInfo$$Parcelable reads and writes them directly.
 */
package com.obmevia.virgo.model.wallet;

import org.parceler.Parcel;

@Parcel
public class UserChipInfo {
    int chip_type;
    int chip_num;

    public int getChip_type() {
        return chip_type;
    }

    public void setChip_type(int chip_type) {
        this.chip_type = chip_type;
    }

    public int getChip_num() {
        return chip_num;
    }

    public void setChip_num(int chip_num) {
        this.chip_num = chip_num;
    }
}
