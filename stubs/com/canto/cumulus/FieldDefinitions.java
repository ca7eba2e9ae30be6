// Stand-in of the Cumulus Java API (see README): the field definitions of a layout.
package com.canto.cumulus;

import java.util.ArrayList;
import java.util.List;

public class FieldDefinitions {

    private final List<FieldDefinition> definitions = new ArrayList<>();

    void add(FieldDefinition definition) {
        definitions.add(definition);
    }

    public int countFieldDefinitions() {
        return definitions.size();
    }

    public FieldDefinition getFieldDefinition(int index) {
        return definitions.get(index);
    }

    public FieldDefinition getFieldDefinition(String name) {
        for (FieldDefinition d : definitions) {
            if (d.getName().equals(name)) {
                return d;
            }
        }
        throw new CumulusException("No field named '" + name + "'");
    }

    // The name of the field of the record's categories
    String getCategoriesFieldName() {
        for (FieldDefinition d : definitions) {
            if (d.getFieldType() == Catalog.CATEGORIES_TYPE) {
                return d.getName();
            }
        }
        throw new CumulusException("The layout has no categories field");
    }
}
