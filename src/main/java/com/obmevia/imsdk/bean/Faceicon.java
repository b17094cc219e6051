package com.obmevia.imsdk.bean;

/**
 * One face (sticker picture) of a face folder in the chat keyboard: the path of its image file.
 */
public class Faceicon {

    private String path;

    public Faceicon() {
    }

    public Faceicon(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
