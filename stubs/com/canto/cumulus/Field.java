// Stand-in of the Cumulus Java API (see README): a field's value, as a String, Boolean, Integer, Double or Date
// after its type (a string list field holds the ID of its entry).
package com.canto.cumulus;

import java.util.Date;
import java.util.Map;

public class Field {

    private final FieldDefinition definition;
    private final Map<String, String> values;
    private final Catalog saveTo;

    Field(FieldDefinition definition, Map<String, String> values, Catalog saveTo) {
        this.definition = definition;
        this.values = values;
        this.saveTo = saveTo;
    }

    public boolean getHasValue() {
        String value = values.get(definition.getName());
        return value != null && !value.isEmpty();
    }

    public Object getValue() {
        String value = values.get(definition.getName());
        if (value == null) {
            throw new CumulusException("The field '" + definition.getName() + "' has no value");
        }
        switch (definition.getFieldType()) {
            case 1:
                return Boolean.valueOf(value);
            case 2:
            case 7:
                return Integer.valueOf(value);
            case 3:
                return Double.valueOf(value);
            case 4:
                return Catalog.parseDate(value);
            default:
                return value;
        }
    }

    public void setValue(Object value) {
        values.put(definition.getName(),
                value instanceof Date ? Catalog.formatDate((Date) value) : value.toString());
        if (saveTo != null) {
            saveTo.save();
        }
    }
}
