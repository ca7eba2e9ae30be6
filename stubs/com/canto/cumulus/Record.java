// Stand-in of the Cumulus Java API (see README): a record; its changes reach the catalog file when it is saved.
package com.canto.cumulus;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class Record {

    private final Catalog catalog;
    final Map<String, String> saved;
    private final Map<String, String> changed;

    Record(Catalog catalog, Map<String, String> values) {
        this.catalog = catalog;
        this.saved = values;
        this.changed = new LinkedHashMap<>(values);
    }

    public Fields getFields() {
        return new Fields(catalog.getRecordLayout().getFieldDefinitions(), changed, null);
    }

    public Categories getCategories() {
        return new Categories(catalog, this);
    }

    public void save() {
        saved.clear();
        saved.putAll(changed);
        catalog.save();
    }

    void addCategory(Category category) {
        String field = catalog.getRecordLayout().getFieldDefinitions().getCategoriesFieldName();
        String ids = changed.getOrDefault(field, "");
        String id = String.valueOf(category.getID());
        if (!Arrays.asList(ids.split(",")).contains(id)) {
            changed.put(field, ids.isEmpty() ? id : ids + "," + id);
        }
    }

    // true when every field has the value (as it is written in the catalog file)
    boolean hasValues(Map<String, String> values) {
        for (Map.Entry<String, String> v : values.entrySet()) {
            if (!v.getValue().equals(saved.get(v.getKey()))) {
                return false;
            }
        }
        return true;
    }
}
