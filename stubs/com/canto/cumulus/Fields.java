// Stand-in of the Cumulus Java API (see README): the fields of a record or a category.
package com.canto.cumulus;

import java.util.Map;

public class Fields {

    private final FieldDefinitions definitions;
    private final Map<String, String> values;
    private final Catalog saveTo;

    // saveTo: the catalog that is written at each change, null for a record (written when it is saved)
    Fields(FieldDefinitions definitions, Map<String, String> values, Catalog saveTo) {
        this.definitions = definitions;
        this.values = values;
        this.saveTo = saveTo;
    }

    public Field getField(String name) {
        return new Field(definitions.getFieldDefinition(name), values, saveTo);
    }
}
