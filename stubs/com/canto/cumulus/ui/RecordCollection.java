// Stand-in of the Cumulus Java API (see README): the records shown in the host's window, all of one catalog.
package com.canto.cumulus.ui;

import com.canto.cumulus.Catalog;
import com.canto.cumulus.CatalogCollection;
import com.canto.cumulus.CumulusException;
import com.canto.cumulus.CumulusSession;

import java.util.ArrayList;

public class RecordCollection {

    private static final int CATALOG_ID = 1;

    private final CumulusSession session;
    private final CatalogCollection collection;

    RecordCollection(CumulusSession session, CatalogCollection collection) {
        this.session = session;
        this.collection = collection;
    }

    public CumulusSession getCumulusSession() {
        return session;
    }

    // The stand-in host has no selection of records.
    public RecordCollection getSelectedRecords() {
        return new RecordCollection(session, new CatalogCollection(collection.getCatalog(), new ArrayList<>()));
    }

    public int countRecords() {
        return collection.getRecords().countRecords();
    }

    public int[] getCatalogIDs() {
        return new int[] { CATALOG_ID };
    }

    public Catalog getCatalog(int index) {
        return collection.getCatalog();
    }

    public CatalogCollection getCatalogCollectionByCatalogID(int catalogID) {
        if (catalogID != CATALOG_ID) {
            throw new CumulusException("No catalog with the ID " + catalogID);
        }
        return collection.cloneCatalogCollection();
    }
}
