// Stand-in of the Cumulus Java API (see README): a catalog, read from and written back to a plain text file.
package com.canto.cumulus;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Catalog {

    // Field type of the record field that holds the record's categories (their IDs)
    static final int CATEGORIES_TYPE = 9;

    private final File file;
    private String name = "";
    private boolean readOnly = false;
    private final Layout recordLayout = new Layout();
    private final Layout categoryLayout = new Layout();
    final List<Record> records = new ArrayList<>();
    final List<Category> categories = new ArrayList<>();

    private Catalog(File file) {
        this.file = file;
    }

    // Reads a catalog file; its format is described in the README.
    public static Catalog open(File file) throws IOException {
        Catalog catalog = new Catalog(file);
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] t = line.split("\t", -1);
            switch (t[0]) {
                case "catalog":
                    catalog.name = t[1];
                    break;
                case "readonly":
                    catalog.readOnly = Boolean.parseBoolean(t[1]);
                    break;
                case "recordfield":
                    catalog.recordLayout.getFieldDefinitions().add(catalog.readDefinition(t));
                    break;
                case "categoryfield":
                    catalog.categoryLayout.getFieldDefinitions().add(catalog.readDefinition(t));
                    break;
                case "category":
                    catalog.categories.add(new Category(catalog, Integer.parseInt(t[1]),
                            Integer.parseInt(t[2]), unescape(t[3]), readValues(t, 4)));
                    break;
                case "record":
                    catalog.records.add(new Record(catalog, readValues(t, 1)));
                    break;
                default:
                    throw new IOException(file + ": unknown line: " + line);
            }
        }
        return catalog;
    }

    public String getName() {
        return name;
    }

    public Layout getRecordLayout() {
        return recordLayout;
    }

    public Layout getCategoryLayout() {
        return categoryLayout;
    }

    // A catalog whose file can't be written is locked.
    public boolean getIsLocked() {
        return !file.canWrite();
    }

    public boolean getIsReadOnly() {
        return readOnly;
    }

    Category newCategory(String categoryName) {
        int id = 0;
        for (Category c : categories) {
            id = Math.max(id, c.getID());
        }
        Category category = new Category(this, id + 1, 0, categoryName, new LinkedHashMap<>());
        categories.add(category);
        save();
        return category;
    }

    // Writes the catalog back to its file: the records as last saved, the categories and lists as they are.
    void save() {
        StringBuilder s = new StringBuilder("# Cumulus stand-in catalog\ncatalog\t" + name
                + "\nreadonly\t" + readOnly + "\n");
        writeDefinitions(s, "recordfield", recordLayout);
        writeDefinitions(s, "categoryfield", categoryLayout);
        for (Category c : categories) {
            s.append("category\t").append(c.getID()).append('\t').append(c.parentID).append('\t')
                    .append(escape(c.getName()));
            writeValues(s, c.values);
        }
        for (Record r : records) {
            s.append("record");
            writeValues(s, r.saved);
        }
        try {
            Files.write(file.toPath(), s.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new CumulusException("The catalog file can't be written: " + e.getMessage());
        }
    }

    private FieldDefinition readDefinition(String[] t) {
        FieldDefinition definition = new FieldDefinition(t[1], Integer.parseInt(t[2]), new StringEnumList(this));
        for (int i = 3; i < t.length; i++) {
            int p = t[i].indexOf('=');
            definition.getStringEnumList().entries.add(
                    new StringEnum(Integer.parseInt(t[i].substring(0, p)), unescape(t[i].substring(p + 1))));
        }
        return definition;
    }

    private static void writeDefinitions(StringBuilder s, String kind, Layout layout) {
        FieldDefinitions definitions = layout.getFieldDefinitions();
        for (int i = 0; i < definitions.countFieldDefinitions(); i++) {
            FieldDefinition d = definitions.getFieldDefinition(i);
            s.append(kind).append('\t').append(d.getName()).append('\t').append(d.getFieldType());
            for (StringEnum e : d.getStringEnumList().entries) {
                s.append('\t').append(e.getID()).append('=').append(escape(e.getString()));
            }
            s.append('\n');
        }
    }

    private static Map<String, String> readValues(String[] t, int from) {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = from; i < t.length; i++) {
            int p = t[i].indexOf('=');
            values.put(t[i].substring(0, p), unescape(t[i].substring(p + 1)));
        }
        return values;
    }

    private static void writeValues(StringBuilder s, Map<String, String> values) {
        for (Map.Entry<String, String> v : values.entrySet()) {
            s.append('\t').append(v.getKey()).append('=').append(escape(v.getValue()));
        }
        s.append('\n');
    }

    // Values may hold line breaks and tabs: they are written as \n and \t, a backslash as \\.
    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\n", "\\n").replace("\t", "\\t");
    }

    private static String unescape(String s) {
        StringBuilder u = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                c = s.charAt(++i);
                c = c == 'n' ? '\n' : c == 't' ? '\t' : c;
            }
            u.append(c);
        }
        return u.toString();
    }

    // Dates are kept as yyyy-MM-dd.
    static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    static Date parseDate(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(s);
        } catch (ParseException e) {
            throw new CumulusException("Not a date: " + s);
        }
    }
}
