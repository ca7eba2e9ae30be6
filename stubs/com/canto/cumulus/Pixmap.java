// Stand-in of the Cumulus Java API (see README): an image for a toolbar button (the stand-in host shows no toolbar).
package com.canto.cumulus;

public class Pixmap {

    private final byte[] jpeg;

    private Pixmap(byte[] jpeg) {
        this.jpeg = jpeg;
    }

    public static Pixmap createPixmapFromJPEG(byte[] jpeg) {
        return new Pixmap(jpeg);
    }
}
