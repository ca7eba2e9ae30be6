// Stand-in of the Cumulus Java API (see README): records of one catalog, which a search replaces.
package com.canto.cumulus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CatalogCollection {

    private final Catalog catalog;
    private List<Record> records;

    // All records of the catalog
    public CatalogCollection(Catalog catalog) {
        this(catalog, catalog.records);
    }

    public CatalogCollection(Catalog catalog, List<Record> records) {
        this.catalog = catalog;
        this.records = records;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public Categories getCategories() {
        return new Categories(catalog, null);
    }

    public CatalogCollection cloneCatalogCollection() {
        return new CatalogCollection(catalog, new ArrayList<>(records));
    }

    public Records getRecords() {
        return new Records(records);
    }

    // Searches the whole catalog (mode 0) and keeps the records found. The query's first line is
    // "field TAB is TAB value", each further line "and TAB field TAB is TAB value" (the find tokens 17 and 2).
    public int find(String query, int mode) {
        Map<String, String> conditions = new LinkedHashMap<>();
        String[] lines = query.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (i > 0) {
                String and = Cumulus.findToken(17) + "\t";
                if (!line.startsWith(and)) {
                    throw new CumulusException("Can't read the query line '" + line + "'");
                }
                line = line.substring(and.length());
            }
            String[] t = line.split("\t", 3);
            if (t.length < 3 || !t[1].equals(Cumulus.findToken(2))) {
                throw new CumulusException("Can't read the query line '" + line + "'");
            }
            catalog.getRecordLayout().getFieldDefinitions().getFieldDefinition(t[0]); // an unknown field throws
            conditions.put(t[0], t[2]);
        }
        List<Record> found = new ArrayList<>();
        for (Record r : catalog.records) {
            if (r.hasValues(conditions)) {
                found.add(r);
            }
        }
        records = found;
        return found.size();
    }
}
