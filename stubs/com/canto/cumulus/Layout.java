// Stand-in of the Cumulus Java API (see README): the record or category layout of a catalog.
package com.canto.cumulus;

public class Layout {

    private final FieldDefinitions definitions = new FieldDefinitions();

    public FieldDefinitions getFieldDefinitions() {
        return definitions;
    }
}
