// Stand-in of the Cumulus Java API (see README): the entries of a string list field; a change is written at once.
package com.canto.cumulus;

import java.util.ArrayList;
import java.util.List;

public class StringEnumList {

    private final Catalog catalog;
    final List<StringEnum> entries = new ArrayList<>();

    StringEnumList(Catalog catalog) {
        this.catalog = catalog;
    }

    public int countStrings() {
        return entries.size();
    }

    public StringEnum getString(int index) {
        return entries.get(index);
    }

    // Appends an entry with a new ID and returns the ID.
    public int addString(String s) {
        return addString(s, entries.size());
    }

    // Inserts an entry with a new ID at the position and returns the ID.
    public int addString(String s, int position) {
        int id = 0;
        for (StringEnum e : entries) {
            id = Math.max(id, e.getID());
        }
        entries.add(position, new StringEnum(id + 1, s));
        catalog.save();
        return id + 1;
    }
}
