// Stand-in of the Cumulus Java API (see README): an entry of a string list and its ID.
package com.canto.cumulus;

public class StringEnum {

    private final int id;
    private final String string;

    StringEnum(int id, String string) {
        this.id = id;
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getID() {
        return id;
    }
}
