package com.hc.ejp.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.Test;

// The Importer menu's jobs, through the plug-in as the host loads it
public class ImporterEJPTest extends ImporterTestHelper {

    @Test
    public void loadInstallsImporterMenu() throws Exception {
        startHost(catalog.getPath());
        assertEquals(true, menuItem("Open import file...").isEnabled());
        assertEquals(true, menuItem("Open scheme file...").isEnabled());
        assertEquals(false, menuItem("Save scheme file...").isEnabled());
        assertEquals(true, menuItem("Info...").isEnabled());
    }

    static String scheme(File importFile, String catalogName, String firstAll) {
        return "CumulusImporterSchemeFile=V6\nFieldDelimiter=Tabulator\nCategoryDelimiter=,\n"
                + "CategoryLevelDelimiter=/\nAppendOverwrite=overwrite\nFirstAll=" + firstAll + "\nLogErrors=1\n"
                + "LogMessages=0\nImportFile=" + importFile + "\nCumulusCatalogFile=" + catalogName + "\n"
                + "IgnoreFirstRecord=1\nSelectedFieldType=0\nTitle (+),\nNote,\n";
    }

    @Test
    public void openSchemeFileImportsWithItsSettings() throws Exception {
        File importFile = write("import.txt", "Title\tNote\nHarbour\tnew\n");
        File scheme = write("scheme.txt", scheme(importFile, "Test Catalog", "all"));
        startHost(catalog.getPath());
        click(menuItem("Open scheme file..."));
        answer("OK", scheme.getPath());
        waitUntil(() -> ImporterEJP.aMainFrame != null && ImporterEJP.aMainFrame.isShowing());
        MainFrame window = ImporterEJP.aMainFrame;
        assertEquals("Title (+)", find(window, JTable.class).get(0).getValueAt(0, 1));
        assertTrue(find(window, JCheckBox.class).get(0).isSelected());

        click(button(window, "Import data..."));
        answer("Yes", "OK");
        // FirstAll=all: both records with the reference value get it, the preferences say "first"
        assertTrue(read(catalog).contains("record\tTitle=Harbour\tNote=new\tCreated=2020-01-01\tCategories=\n"
                + "record\tTitle=Harbour\tNote=new\tCategories=\n"));
    }
}
