package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector 2.x (not served): the kinds of media to pick.
 */
public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
