// Stand-in of the Cumulus Java API (see README): the records of a catalog collection.
package com.canto.cumulus;

import java.util.List;

public class Records {

    private final List<Record> records;

    Records(List<Record> records) {
        this.records = records;
    }

    public int countRecords() {
        return records.size();
    }

    public Record getRecord(int index) {
        return records.get(index);
    }
}
