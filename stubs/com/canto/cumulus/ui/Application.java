// Stand-in of the Cumulus host program (see README): its main opens a catalog file, loads the Importer EJP
// as Cumulus does, and shows a window whose menu bar holds the host's Edit menu and the menus the EJP installed.
package com.canto.cumulus.ui;

import com.canto.cumulus.Catalog;
import com.canto.cumulus.CatalogCollection;
import com.canto.cumulus.CumulusException;
import com.canto.cumulus.CumulusSession;
import com.canto.cumulus.Pack;
import com.canto.cumulus.ejp.EJP;
import com.canto.cumulus.ejp.EJPContext;
import com.canto.cumulus.modules.RegistryManager;
import com.canto.cumulus.modules.ejpregistries.EJPPreferencePanel;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class Application {

    private static final String EJP_CLASS = "com.hc.ejp.importer.ImporterEJP";

    private static Application instance;

    private final CumulusSession session = new CumulusSession();
    private final MenuBar menuBar = new MenuBar();
    private final Toolbar toolbar = new Toolbar();
    private final JFrame frame = new JFrame("Cumulus");
    private RecordCollection currentRecordCollection;

    public static Application getInstance() {
        return instance;
    }

    public MenuBar getMenuBar() {
        return menuBar;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public RecordCollection getCurrentRecordCollection() {
        if (currentRecordCollection == null) {
            throw new CumulusException("No catalog is open");
        }
        return currentRecordCollection;
    }

    // Application [catalog file]
    public static void main(String[] args) throws Exception {
        instance = new Application();
        String text = "No catalog is open.";
        if (args.length > 0) {
            Catalog catalog = Catalog.open(new File(args[0]));
            instance.currentRecordCollection = new RecordCollection(instance.session, new CatalogCollection(catalog));
            text = "Catalog '" + catalog.getName() + "': "
                    + instance.currentRecordCollection.countRecords() + " records";
        }
        EJP ejp = (EJP) Class.forName(EJP_CLASS).getDeclaredConstructor().newInstance();
        JMenu edit = new JMenu("Edit");
        JMenuItem preferences = new JMenuItem("Preferences...");
        preferences.addActionListener(e -> instance.showPreferences(ejp));
        edit.add(preferences);
        instance.menuBar.menuBar.add(edit);
        ejp.initialize(new EJPContext());

        instance.frame.setJMenuBar(instance.menuBar.menuBar);
        instance.frame.getContentPane().add(new JLabel(text, JLabel.CENTER));
        instance.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        instance.frame.setSize(500, 200);
        instance.frame.setVisible(true);
    }

    // The host's preferences dialog: the EJP's panel with the pack kept for it, saved on OK
    private void showPreferences(EJP ejp) {
        EJPPreferencePanel preferencePanel = ejp.getPreferencePanel();
        Pack pack = RegistryManager.getInstance().getGeneralEJPRegistry().getPreferences(session, ejp.getID());
        JPanel panel = preferencePanel.getPanel(pack);
        int answer = JOptionPane.showConfirmDialog(frame, panel, "Preferences: " + ejp.getName(),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, preferencePanel.getIcon());
        if (answer == JOptionPane.OK_OPTION) {
            preferencePanel.savePreferences();
        }
    }
}
