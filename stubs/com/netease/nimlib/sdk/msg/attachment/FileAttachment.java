/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which needs NetEase's servers and
 * Android-only native libraries and so cannot run here. Together with NimServer it is a small
 * working IM kept in memory; only the members the app calls are here.
 */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

/**
 * A file sent with a message. The url is where the file can be fetched (here: the sender's copy);
 * the path is the local copy, set once sent or downloaded.
 */
public class FileAttachment implements MsgAttachment {
    private String path;
    private String url;
    private String thumbPathForSave;

    public FileAttachment(String path, String url) {
        this.path = path;
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    /** The thumbnail file, once one was saved at getThumbPathForSave(); null before. */
    public String getThumbPath() {
        return thumbPathForSave != null && new File(thumbPathForSave).exists() ? thumbPathForSave : null;
    }

    public String getThumbPathForSave() {
        return thumbPathForSave;
    }

    public void setThumbPathForSave(String thumbPathForSave) {
        this.thumbPathForSave = thumbPathForSave;
    }
}
