package com.obmevia.thirdparty.utils;

/**
 * ROM families. OTHER covers any system that is neither EMUI nor MIUI.
 */
public enum RomEnum {
    //HUAWEI
    EMUI,
    //小米
    MIUI,
    //其他
    OTHER
}
