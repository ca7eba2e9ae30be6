/*
 * Drives the Importer menu of the host window that startHost opens. Results are checked in dialog
 * messages, in the importer table, in saved scheme files and in the catalog file that an import
 * rewrites. The tests read the plug-in's static state directly, such as aMainFrame and the error
 * texts, and freshStart clears that state before each test. The list that answer returns follows
 * the order the dialogs appear, so an index picks out one dialog.
 */
package com.hc.ejp.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

// The Importer menu's jobs, through the plug-in as the host loads it
public class ImporterEJPTest extends ImporterTestHelper {

    @Test
    public void loadInstallsImporterMenu() throws Exception {
        startHost(catalog.getPath());
        assertEquals(true, menuItem("Open import file...").isEnabled());
        assertEquals(true, menuItem("Open scheme file...").isEnabled());
        // Saving a scheme stays disabled until an import file is open; the next test sees it turn
        // on.
        assertEquals(false, menuItem("Save scheme file...").isEnabled());
        assertEquals(true, menuItem("Info...").isEnabled());
    }

    @Test
    public void openImportFileListsColumnsOrShowsNoCatalog() throws Exception {
        File importFile = write("import.txt", "Title\tNote\nSunset\tred\n");
        startHost(catalog.getPath());
        MainFrame window = openImportFile(importFile);
        JTable table = find(window, JTable.class).get(0);
        // The table has one row per import column, with the current record's value in column 0.
        // The header line shows as a record because freshStart sets IgnoreFirstRecord to "0".
        assertEquals("Title", table.getValueAt(0, 0));
        assertEquals("Note", table.getValueAt(1, 0));
        click(button(window, ">>"));
        // click only queues the press on the event thread, so idle waits for it before the table
        // is read.
        idle();
        assertEquals("Sunset", table.getValueAt(0, 0));
        assertEquals("red", table.getValueAt(1, 0));
        assertFalse(menuItem("Open import file...").isEnabled());
        assertTrue(menuItem("Save scheme file...").isEnabled());

        // The second half needs a host with no catalog, so all windows are closed, the static
        // state is cleared and startHost gets no path.
        closeWindows();
        ImporterEJP.cleanUp();
        startHost();
        click(menuItem("Open import file..."));
        assertEquals(ImporterEJP.errorNoCatalog, answer("OK").get(0));
        assertNull(ImporterEJP.aMainFrame);
    }

    @Test
    public void saveSchemeFileWritesSettingsAndAssignments() throws Exception {
        File importFile = write("import.txt", "Title\tPages\n");
        File scheme = new File(folder.getRoot(), "scheme.txt");
        startHost(catalog.getPath());
        MainFrame window = openImportFile(importFile);
        assign(window, 0, 0, "Record fields", "Title", "Yes");
        assign(window, 1, 1, "Pages", "No");
        click(menuItem("Save scheme file..."));
        answer(scheme.getPath());
        // Row 0 was made the reference field, which its column line marks with " (+)". The saved
        // file has no line break after the last column line.
        assertEquals("CumulusImporterSchemeFile=V6\nFieldDelimiter=Tabulator\nCategoryDelimiter=,\n"
                + "CategoryLevelDelimiter=/\nAppendOverwrite=overwrite\nFirstAll=first\nLogErrors=1\n"
                + "LogMessages=1\nImportFile=" + importFile + "\nCumulusCatalogFile=Test Catalog\n"
                + "IgnoreFirstRecord=0\nSelectedFieldType=0\nTitle (+),\nPages,", read(scheme));
    }

    /**
     * Builds a version 6 scheme text for the given catalog name and FirstAll value, with Title as
     * the reference field and Note as a second column. It ends with a line break, so comparing it
     * with a saved file needs trim.
     */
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
        // As with an import file, an OK comes before the file chooser.
        answer("OK", scheme.getPath());
        MainFrame window = importerWindow();
        assertEquals("Title (+)", find(window, JTable.class).get(0).getValueAt(0, 1));
        // The scheme's IgnoreFirstRecord=1 shows as the first check box being selected.
        assertTrue(find(window, JCheckBox.class).get(0).isSelected());
        File saved = new File(folder.getRoot(), "saved.txt");
        click(menuItem("Save scheme file..."));
        answer(saved.getPath());
        assertEquals(scheme(importFile, "Test Catalog", "all").trim(), read(saved));

        click(button(window, "Import data..."));
        // Only two dialogs follow the click here, a Yes and an OK, with no log file chooser
        // between them.
        answer("Yes", "OK");
        // FirstAll=all: both records with the reference value get it, the preferences say "first"
        assertTrue(read(catalog).contains("record\tTitle=Harbour\tNote=new\tCreated=2020-01-01\tCategories=\n"
                + "record\tTitle=Harbour\tNote=new\tCategories=\n"));
    }

    @Test
    public void openSchemeFileRejectsOtherVersionAndCatalog() throws Exception {
        File importFile = write("import.txt", "Title\n");
        File v5 = write("v5.txt", "CumulusImporterSchemeFile=V5\n");
        File other = write("other.txt", scheme(importFile, "Other Catalog", "first"));
        startHost(catalog.getPath());
        click(menuItem("Open scheme file..."));
        // The third dialog, after the notice and the chooser, reports the wrong version; the other
        // catalog name below is reported in the same place.
        assertEquals(ImporterEJP.errorNotAVersion6SchemeFile, answer("OK", v5.getPath(), "OK").get(2));
        click(menuItem("Open scheme file..."));
        assertTrue(answer("OK", other.getPath(), "OK").get(2).contains("'Other Catalog'"));
        assertNull(ImporterEJP.aMainFrame);
    }

    @Test
    public void infoNamesVersionAndTryout() throws Exception {
        startHost(catalog.getPath());
        click(menuItem("Open import file..."));
        // The notice before the chooser mentions 25, the line limit that tryoutImportsOnly25Lines
        // checks; null then cancels the chooser.
        assertTrue(answer("OK", null).get(0).contains("25"));
        click(menuItem("Info..."));
        String info = answer("OK").get(0);
        assertTrue(info.contains("Cumulus Importer 6.0"));
        assertTrue(info.contains("(Tryout version)"));
    }

    @Test
    public void preferencesSavedInHostDialogAreUsedByNextImport() throws Exception {
        File importFile = write("import.txt", "Title;Note\nSunset;more\n");
        File log = new File(folder.getRoot(), "log.txt");
        startHost(catalog.getPath());
        click(menuItem("Preferences..."));
        JDialog preferences = dialog();
        // The first text field holds the field delimiter, as the split of Title;Note into two rows
        // below shows. The text is set on the event thread and the test waits for it.
        SwingUtilities.invokeAndWait(() -> find(preferences, JTextField.class).get(0).setText(";"));
        click(button(preferences, "append"));
        answer("OK");

        MainFrame window = openImportFile(importFile);
        assertEquals("Note", find(window, JTable.class).get(0).getValueAt(1, 0));
        assign(window, 0, 0, "Record fields", "Title", "Yes");
        assign(window, 1, 1, "Note", "No");
        click(button(window, "Import data..."));
        answer("Yes", log.getPath(), "OK");
        // In append mode the imported "more" follows the old "first" after a line break, which the
        // catalog file stores escaped as \n.
        assertTrue(read(catalog).contains("record\tTitle=Sunset\tNote=first\\nmore\t"));
    }
}
