// Stand-in of the Cumulus Java API (see README): a field's name and type
// (0 string, 1 boolean, 2 integer, 3 double, 4 date, 7 string list, 9 the record's categories).
package com.canto.cumulus;

public class FieldDefinition {

    private final String name;
    private final int fieldType;
    private final StringEnumList stringEnumList;

    FieldDefinition(String name, int fieldType, StringEnumList stringEnumList) {
        this.name = name;
        this.fieldType = fieldType;
        this.stringEnumList = stringEnumList;
    }

    public String getName() {
        return name;
    }

    public int getFieldType() {
        return fieldType;
    }

    // The entries of a string list field (empty for the other types)
    public StringEnumList getStringEnumList() {
        return stringEnumList;
    }
}
