/*
 * Wraps a single UpdateInfo in a response; callers read it through getUpdateInfo() and pass
 * UpdateInfo on by itself, for example inside an Intent. All version data lives in the nested
 * class, so the outer response never has to be serializable. Every field is private with a getter
 * only, so nothing outside the class changes them after they are set.
 */
package com.obmevia.virgo.net.update;

import com.obmevia.virgo.net.BaseResponse;

import java.io.Serializable;

/**
 * Reply of the app and firmware version checks (VersionCheckRequest, FWVerCheckRequest,
 * FW64KVerCheckRequest): the newest version on offer.
 */
public class VersionCheckResponse extends BaseResponse {
    /**
     * Null until set, so callers must check it before reading any version details.
     */
    private UpdateInfo updateInfo;

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /**
     * The version on offer: the full package (fullPath, checked against fullPathMD5), an optional
     * patch, and the text the update dialog shows. It goes into an Intent, hence Serializable.
     */
    public static class UpdateInfo implements Serializable {
        /**
         * UpdateInfo is a static nested class, so serializing it writes only these String and
         * boolean fields and never an enclosing response object.
         */
        private String latestVersion;
        private String fullPath;
        private String fullPathMD5;
        private String patchPath;
        private String title;
        private String changeLog;
        /**
         * Starts false, so unless it is set the update counts as optional.
         */
        private boolean forceUpdate;

        public String getLatestVersion() {
            return latestVersion;
        }

        public String getFullPath() {
            return fullPath;
        }

        public String getFullPathMD5() {
            return fullPathMD5;
        }

        public String getPatchPath() {
            return patchPath;
        }

        public String getTitle() {
            return title;
        }

        public String getChangeLog() {
            return changeLog;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }
    }
}
