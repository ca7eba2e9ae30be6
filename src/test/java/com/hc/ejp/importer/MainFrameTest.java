/*
 * Runs the importer window against the catalog file: columns are assigned with Select..., cleared
 * with Delete and then imported. After an import, each test reads the whole catalog text that was
 * written back. Records appear as tab-separated name=value pairs, and fields new to a record come
 * after its old ones. Categories appear as id, parent id and name, so the expected strings fix
 * both the values and their order.
 */
package com.hc.ejp.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

// The importer window's jobs: assign the columns and import, through the plug-in as the host loads it
public class MainFrameTest extends ImporterTestHelper {

    @Test
    public void selectAssignsReferenceFieldAndDeleteClears() throws Exception {
        startHost(catalog.getPath());
        MainFrame window = openImportFile(write("import.txt", "Title\tNote\n"));
        JTable table = find(window, JTable.class).get(0);
        assertFalse(button(window, "Import data...").isEnabled());
        assign(window, 0, 0, "Record fields", "Title", "Yes");
        assign(window, 1, 1, "Note", "No");
        // Column 1 of the table names the assigned field, and " (+)" marks the reference field.
        assertEquals("Title (+)", table.getValueAt(0, 1));
        assertEquals("Note", table.getValueAt(1, 1));
        assertTrue(button(window, "Import data...").isEnabled());
        pressDelete(window, 0, 1);
        assertEquals("", table.getValueAt(0, 1));
        assertEquals("", table.getValueAt(1, 1));
    }

    @Test
    public void recordImportSetsEachFieldTypeInFoundRecord() throws Exception {
        File log = new File(folder.getRoot(), "log.txt");
        startHost(catalog.getPath());
        MainFrame window = openImportFile(write("import.txt",
                "Title\tNote\tApproved\tPages\tPrice\tCreated\tStatus\tCategories\n"
                + "Sunset\tnew note\t1\t42\t3.25\t06/30/2025\tFinal\tBerlin\n"
                + "Harbour\tx\t0\tfive\t1.5\t2025-06-30\tDraft\tPeople\tone column more\n"));
        // The first check box skips the header line; a loaded scheme with IgnoreFirstRecord=1
        // selects the same box.
        click(find(window, JCheckBox.class).get(0));
        assign(window, 0, 0, "Record fields", "Title", "Yes");
        String[] fields = { "Note", "Approved", "Pages", "Price", "Created", "Status", "Categories" };
        for (int row = 1; row <= fields.length; row++) {
            assign(window, row, row, fields[row - 1], "No");
        }
        JTable table = find(window, JTable.class).get(0);
        // Column 2 is the Info cell; Places there makes Berlin resolve to category 2, whose parent
        // is Places, 1.
        SwingUtilities.invokeAndWait(() -> table.setValueAt("Places", 7, 2));   // master category
        click(button(window, "Import data..."));
        // The third dialog is the summary; its 2 errors are the second record's date and integer.
        assertTrue(answer("Yes", log.getPath(), "OK").get(2).contains("Errors: 2 - Messages: 0"));

        String text = read(catalog);
        // Traced for Sunset: Approved 1 gives true, Status Final gives its entry id 2, and Berlin
        // joins the existing 3 as 3,2. Price and Created are new keys placed last, and 06/30/2025
        // is stored as 2025-06-30.
        assertTrue(text.contains("record\tTitle=Sunset\tNote=new note\tApproved=true\tPages=42\tStatus=2"
                + "\tCategories=3,2\tPrice=3.25\tCreated=2025-06-30\n"));
        // the malformed date and integer are left and logged, the column more is ignored;
        // People is not under the master category Places
        assertTrue(text.contains("record\tTitle=Harbour\tNote=x\tCreated=2020-01-01\tCategories=\tApproved=false"
                + "\tPrice=1.5\tStatus=1\nrecord\tTitle=Harbour\tNote=old\tCategories=\n"));
        // Only the first Harbour record changed, as FirstAll is first unless a scheme says
        // otherwise; the log puts each rejected value in brackets before its error text.
        assertTrue(read(log).contains("[2025-06-30]" + ImporterEJP.errorWrongDateFormat));
        assertTrue(read(log).contains("[five]" + ImporterEJP.errorWrongDoubleFormat));
    }

    @Test
    public void categoriesWithoutMasterThenSecondImportWithTwoReferenceFields() throws Exception {
        startHost(catalog.getPath());
        MainFrame window = openImportFile(write("import.txt",
                "Harbour\tfirst\tBerlin,People\t8\nSunset\tfirst\tBerlin\t9\n"));
        assign(window, 0, 0, "Record fields", "Title", "Yes");
        assign(window, 2, 2, "Categories", "No");   // Info cell left empty: no master category
        click(button(window, "Import data..."));
        answer("Yes", new File(folder.getRoot(), "log1.txt").getPath(), "OK");
        // Berlin,People splits at the comma into 2 and 3, found without a master category; the
        // header-less first line is imported as a record.
        assertTrue(read(catalog).contains("record\tTitle=Harbour\tNote=old\tCreated=2020-01-01\tCategories=2,3\n"));

        // Note becomes a second reference field, so a line must match both Title and Note.
        assign(window, 1, 1, "Note", "Yes");
        assign(window, 3, 3, "Pages", "No");
        click(button(window, "Import data..."));
        answer("Yes", new File(folder.getRoot(), "log2.txt").getPath(), "OK");
        String text = read(catalog);
        // Sunset/first matches and gets Pages=9, and Categories stays 3,2 although Berlin was
        // imported in both runs. Harbour/first finds nothing, since both Harbour records hold
        // Note=old, so 8 is written nowhere.
        assertTrue(text.contains("record\tTitle=Sunset\tNote=first\tApproved=false\tPages=9\tStatus=1\tCategories=3,2\n"));
        assertFalse(text.contains("Pages=8"));
    }

    @Test
    public void importWithNoCatalogOpenShowsError() throws Exception {
        startHost(catalog.getPath());
        MainFrame window = openImportFile(write("import.txt", "Sunset\tlater\n"));
        assign(window, 0, 0, "Record fields", "Title", "Yes");
        assign(window, 1, 1, "Note", "No");
        // The importer window from the first host stays open while the new host has no catalog.
        startHost();   // the host again, now with no catalog open
        click(button(window, "Import data..."));
        // The second dialog, after the Yes, reports the missing collection, and the catalog file
        // keeps its text.
        assertEquals(ImporterEJP.errorNoCatalogCollection, answer("Yes", "OK").get(1));
        assertFalse(read(catalog).contains("later"));
    }

    @Test
    public void listImportAddsEntriesAndCategories() throws Exception {
        File log = new File(folder.getRoot(), "log.txt");
        startHost(catalog.getPath());
        MainFrame window = openImportFile(write("import.txt", "Cancelled\tAnimals,Plants\tRome\n"
                + "Draft\tEurope/Germany/Hamburg\tParis\nZebra\tPeople\t\n"));
        assign(window, 0, 0, "Record fields", "Status", "No");
        // One assignment covers rows 1 and 2; only row 2 gets the master category Cities below.
        assign(window, 1, 2, "Categories", "No");
        JTable table = find(window, JTable.class).get(0);
        SwingUtilities.invokeAndWait(() -> table.setValueAt("Cities", 2, 2));   // master category
        click(button(window, "Import data..."));
        assertTrue(answer("Yes", log.getPath(), "OK").get(2).contains("Errors: 0 - Messages: 2"));

        String text = read(catalog);
        // New entries take the next free ids in line order, Cancelled 4 and Zebra 5, while Draft
        // already exists; the list comes out in text order.
        assertTrue(text.contains("recordfield\tStatus\t7\t4=Cancelled\t1=Draft\t2=Final\t3=Review\t5=Zebra\n"));
        assertTrue(text.contains("category\t4\t0\tAnimals\ncategory\t5\t0\tPlants\ncategory\t6\t0\tCities\n"
                + "category\t7\t6\tRome\ncategory\t8\t0\tEurope\ncategory\t9\t8\tGermany\n"
                + "category\t10\t9\tHamburg\ncategory\t11\t6\tParis\nrecord"));
        assertTrue(read(log).contains("[Draft] " + ImporterEJP.msgListEntryExists + "\n[People] "
                + ImporterEJP.msgCategoryExists));
    }

    @Test
    public void categoryFieldImportNeedsCategoryNameOnce() throws Exception {
        startHost(catalog.getPath());
        MainFrame window = openImportFile(write("import.txt", "Berlin\tCapital\tBerlin\n"));
        // Category fields are assigned without the Yes/No reference question.
        assign(window, 1, 1, "Category fields", "Description");
        click(button(window, "Import data..."));
        assertEquals(ImporterEJP.errorCategoryNameFieldMissing, answer("OK").get(0));
        assign(window, 0, 0, "Category Name");
        assign(window, 2, 2, "Category Name");
        // Row 2, assigned Category Name second, is the one marked " (+)".
        assertEquals("Category Name (+)", find(window, JTable.class).get(0).getValueAt(2, 1));
        click(button(window, "Import data..."));
        assertEquals(ImporterEJP.errorCategoryNameOnlyOnce, answer("OK").get(0));
        assertFalse(read(catalog).contains("Capital"));

        pressDelete(window, 2, 2);
        click(button(window, "Import data..."));
        answer("Yes", new File(folder.getRoot(), "log.txt").getPath(), "OK");
        // With row 2 cleared, the line updates the existing Berlin category, id 2 under parent 1.
        assertTrue(read(catalog).contains("category\t2\t1\tBerlin\tDescription=Capital\n"));
    }

    @Test
    public void tryoutImportsOnly25Lines() throws Exception {
        StringBuilder lines = new StringBuilder();
        for (int i = 1; i <= 30; i++) {
            lines.append(String.format("E%02d%n", i));
        }
        startHost(catalog.getPath());
        MainFrame window = openImportFile(write("import.txt", lines.toString()));
        assign(window, 0, 0, "Record fields", "Status", "No");
        click(button(window, "Import data..."));
        // Four dialogs follow: the confirmation, the log file, then two OK messages, the third of
        // which carries the line limit.
        List<String> messages = answer("Yes", new File(folder.getRoot(), "log.txt").getPath(), "OK", "OK");
        assertTrue(messages.get(2).contains("25 " + ImporterEJP.msgDemoLimit2));
        String text = read(catalog);
        // E01 to E25 take ids 4 to 28 after the three existing entries, so E25 gets 3 + 25 = 28;
        // E26 and later are never added.
        assertTrue(text.contains("\t28=E25\t2=Final\t"));
        assertFalse(text.contains("E26"));
    }

    @Test
    public void mainShowsImporterWindow() throws Exception {
        MainFrame.main(new String[0]);
        shown(MainFrame.class);
    }
}
