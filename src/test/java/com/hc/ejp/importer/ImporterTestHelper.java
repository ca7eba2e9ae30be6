/*
 * Gives each UI test a fresh temporary folder with a catalog file, and disposes every window
 * afterwards. The test thread never blocks on the event thread while a modal dialog may be open:
 * click only queues the press. answer then polls for the next showing JDialog, answers it by its
 * contents, waits until it hides, and finally lets queued work finish through idle.
 */
package com.hc.ejp.importer;

import static org.junit.Assert.fail;

import com.canto.cumulus.ui.Application;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

// Starts the host stand-in as its main does, clicks like a user and answers the program's dialogs.
public abstract class ImporterTestHelper {

    /**
     * Catalog text in the tab-separated line format that Catalog.open reads. It holds field
     * definitions with a name, a type number and, for Status, id=text entries; categories with id,
     * parent id and name (Berlin, 2, under Places, 1); and three records. Two of the records share
     * Title=Harbour, so a lookup by Title finds both.
     */
    static final String CATALOG = "catalog\tTest Catalog\nreadonly\tfalse\n"
            + "recordfield\tTitle\t0\nrecordfield\tNote\t0\nrecordfield\tApproved\t1\nrecordfield\tPages\t2\n"
            + "recordfield\tPrice\t3\nrecordfield\tCreated\t4\nrecordfield\tStatus\t7\t1=Draft\t2=Final\t3=Review\n"
            + "recordfield\tCategories\t9\ncategoryfield\tCategory Name\t0\ncategoryfield\tDescription\t0\n"
            + "category\t1\t0\tPlaces\ncategory\t2\t1\tBerlin\ncategory\t3\t0\tPeople\n"
            + "record\tTitle=Sunset\tNote=first\tApproved=false\tPages=1\tStatus=1\tCategories=3\n"
            + "record\tTitle=Harbour\tNote=old\tCreated=2020-01-01\tCategories=\n"
            + "record\tTitle=Harbour\tNote=old\tCategories=\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    File catalog;
    /**
     * startHost sets this, and menuItem reads it, so startHost must come first.
     */
    JFrame host;

    @Before
    public void freshStart() throws IOException {
        ImporterEJP.cleanUp();
        // The static field outlives a test, so this resets it; a scheme saved later then reads
        // IgnoreFirstRecord=0.
        ImporterEJP.sIgnoreFirstRecord = "0";
        catalog = write("catalog.txt", CATALOG);
    }

    @After
    public void closeWindows() {
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    File write(String name, String text) throws IOException {
        File f = new File(folder.getRoot(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    // The host as its main starts it, with the catalog file or none
    void startHost(String... args) throws Exception {
        // A second call, as in importWithNoCatalogOpenShowsError, starts another host. The loop
        // keeps the last matching showing frame in Window.getWindows() order and leaves host
        // unchanged if none shows.
        Application.main(args);
        for (Window w : Window.getWindows()) {
            if (w instanceof JFrame && w.isShowing() && ((JFrame) w).getTitle().equals("Cumulus")) {
                host = (JFrame) w;
            }
        }
    }

    JMenuItem menuItem(String text) {
        // Only items placed directly in each menu of the bar are searched, and the first with
        // exactly this text wins; items inside submenus aren't reached.
        for (int i = 0; i < host.getJMenuBar().getMenuCount(); i++) {
            JMenu menu = host.getJMenuBar().getMenu(i);
            for (Component c : menu.getMenuComponents()) {
                if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text)) {
                    return (JMenuItem) c;
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    static void click(AbstractButton button) {
        // doClick may open a modal dialog and not return until it closes. So the press is queued
        // with invokeLater, and the test thread goes on to answer that dialog.
        SwingUtilities.invokeLater(button::doClick);
    }

    // Opens the import file from the Importer menu and returns the importer window.
    MainFrame openImportFile(File importFile) {
        click(menuItem("Open import file..."));
        // The OK closes the notice that shows before the chooser.
        answer("OK", importFile.getPath());
        return importerWindow();
    }

    // The importer window, once it shows
    static MainFrame importerWindow() {
        waitUntil(() -> ImporterEJP.aMainFrame != null && ImporterEJP.aMainFrame.isShowing());
        return ImporterEJP.aMainFrame;
    }

    // Selects the rows and assigns them with Select... and the answers to its dialogs.
    static void assign(Container window, int firstRow, int lastRow, String... answers) throws Exception {
        JTable table = find(window, JTable.class).get(0);
        // invokeAndWait makes sure the selection is in place before Select... is pressed, so its
        // dialogs act on these rows.
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(firstRow, lastRow));
        click(button(window, "Select..."));
        answer(answers);
    }

    // Presses the Delete key on the selected rows of the window's table.
    static void pressDelete(Container window, int firstRow, int lastRow) throws Exception {
        JTable table = find(window, JTable.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            table.setRowSelectionInterval(firstRow, lastRow);
            // The key press is dispatched straight to the table with no modifiers, so it needs no
            // keyboard focus.
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
        });
    }

    // Answers the next dialogs, one answer each: a file chooser gets the file of that path and approves it
    // (null cancels), an input dialog the entry and OK, any other dialog the button of that text.
    // Returns the dialogs' messages.
    static List<String> answer(String... answers) {
        List<String> messages = new ArrayList<>();
        for (String a : answers) {
            JDialog d = dialog();
            messages.add(message(d));
            List<JFileChooser> chooser = find(d, JFileChooser.class);
            List<JComboBox> combo = find(d, JComboBox.class);
            if (!chooser.isEmpty()) {
                SwingUtilities.invokeLater(() -> {
                    if (a == null) {
                        chooser.get(0).cancelSelection();
                    } else {
                        chooser.get(0).setSelectedFile(new File(a));
                        chooser.get(0).approveSelection();
                    }
                });
            } else if (!combo.isEmpty()) {
                // The selection is queued before OK's press, and the event thread runs both in
                // that order, so OK reads the chosen entry.
                SwingUtilities.invokeLater(() -> combo.get(0).setSelectedItem(a));
                click(button(d, "OK"));
            } else {
                click(button(d, a));
            }
            // Waiting until this dialog hides keeps the next pass's dialog() from returning it
            // again.
            waitUntil(() -> !d.isShowing());
        }
        // Lets work that the last answer queued on the event thread finish before the caller reads
        // any state.
        idle();
        return messages;
    }

    static JDialog dialog() {
        return shown(JDialog.class);
    }

    // The first window of this type that shows, once one does
    static <T extends Window> T shown(Class<T> type) {
        // A list carries the window out of the lambda; it is added to only on the pass that
        // returns true, so it holds exactly one window.
        List<T> found = new ArrayList<>();
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    found.add(type.cast(w));
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    static String message(Container c) {
        List<JOptionPane> panes = find(c, JOptionPane.class);
        // Dialogs without an option pane, such as file choosers, give "", so each answer adds one
        // entry and the indexes line up with the answers.
        return panes.isEmpty() ? "" : String.valueOf(panes.get(0).getMessage());
    }

    static AbstractButton button(Container c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class)) {
            // text.equals(null) is false, so buttons without text are skipped; the first match in
            // depth-first order wins.
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    static <T extends Component> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The container itself isn't included; each child is tested and then searched, so results
        // come in depth-first order.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    static void idle() {
        try {
            // An empty task returns only after the event thread has handled everything queued
            // before it.
            SwingUtilities.invokeAndWait(() -> { });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void waitUntil(BooleanSupplier condition) {
        // Polls every 50 ms for at most 20 seconds, running the condition on the test thread; fail
        // throws an AssertionError that ends the test.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
