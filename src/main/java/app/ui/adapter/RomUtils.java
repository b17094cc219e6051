/*
 * Identifies the device's ROM family from system build properties. getRom checks MIUI first, then
 * EMUI, and falls back to OTHER. Each check loads build.prop afresh through BuildPropReader, and a
 * read failure counts as absent, so an unreadable file gives OTHER.
 */
package app.ui.adapter;

import android.os.Build;

import com.obmevia.thirdparty.utils.RomEnum;

import java.io.IOException;

public class RomUtils {

    public static String getModel() {
        return Build.MODEL;
    }


    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }


    public static RomEnum getRom() {
        if (isMiui()) {
            return RomEnum.MIUI;
        } else if (isEmui()) {
            return RomEnum.EMUI;
        } else {
            return RomEnum.OTHER;
        }
    }


    public static boolean isMiui() {
        try {
            final BuildPropReader buildPropReader = BuildPropReader.create();
            // Any one of the three MIUI keys being present is enough.
            return buildPropReader.getProperty("ro.miui.ui.version.code", null) != null
                    || buildPropReader.getProperty("ro.miui.ui.version.name", null) != null
                    || buildPropReader.getProperty("ro.miui.internal.storage", null) != null;
        } catch (final IOException e) {
            return false;
        }
    }


    public static boolean isEmui() {
        // Starts true and is cleared when the EMUI key is missing or build.prop cannot be read.
        boolean result = true;
        try {
            final BuildPropReader buildPropReader = BuildPropReader.create();
            if (buildPropReader.getProperty("ro.build.hw_emui_api_level", null) == null) {
                result = false;
            }
        } catch (final IOException e) {
            result = false;
        }
        return result;
    }

}
