// Stand-in of the Cumulus Java API (see README): the categories of a catalog, or those assigned to a record.
package com.canto.cumulus;

public class Categories {

    private final Catalog catalog;
    private final Record record;

    Categories(Catalog catalog, Record record) {
        this.catalog = catalog;
        this.record = record;
    }

    // The first category of the catalog with this name
    public Category getCategory(String name) {
        for (Category c : catalog.categories) {
            if (c.getName().equals(name)) {
                return c;
            }
        }
        throw new CumulusException("No category named '" + name + "'");
    }

    // A new top-level category of the catalog
    public Category newCategory(String name) {
        return catalog.newCategory(name);
    }

    // Assigns the category to the record (kept when the record is saved)
    public void addCategory(Category category) {
        record.addCategory(category);
    }
}
