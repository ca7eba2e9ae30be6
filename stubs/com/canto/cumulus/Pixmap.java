// Stand-in of the Cumulus Java API (see README): an image for a toolbar button (the stand-in host shows no toolbar).
package com.canto.cumulus;

public class Pixmap {

    public static Pixmap createPixmapFromJPEG(byte[] jpeg) {
        return new Pixmap();
    }
}
