// Stand-in of the Cumulus Java API (see README): a category of the catalog; a change is written at once.
package com.canto.cumulus;

import java.util.Map;

public class Category {

    private final Catalog catalog;
    private final int id;
    private final String name;
    int parentID;
    final Map<String, String> values;

    Category(Catalog catalog, int id, int parentID, String name, Map<String, String> values) {
        this.catalog = catalog;
        this.id = id;
        this.parentID = parentID;
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public int getID() {
        return id;
    }

    // The parent category, null for a top-level category
    public Category getParentCategory() {
        for (Category c : catalog.categories) {
            if (c.id == parentID) {
                return c;
            }
        }
        return null;
    }

    public void setParentCategory(Category parent) {
        parentID = parent.id;
        catalog.save();
    }

    public Fields getFields() {
        return new Fields(catalog.getCategoryLayout().getFieldDefinitions(), values, catalog);
    }
}
