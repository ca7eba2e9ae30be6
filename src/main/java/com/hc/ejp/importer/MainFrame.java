/*
 * A Swing window that maps the delimited columns of a text import file onto Cumulus catalog fields
 * and then runs the import. getTable splits the file's first line into one table row per column,
 * selectFields writes a chosen field name, optionally marked " (+)", into the selected rows, and
 * the next/previous buttons reload the value column from other lines. On start,
 * isFieldAssignmentOK picks one of three modes from those markers: updating records found by a
 * search on the marked fields, writing fields of a named category, or adding values to enumerated
 * lists and the category tree. The modes share state through the static tableContent, importArray
 * and saveArray arrays and through the cloned catalog collection set up by getCumulusClasses.
 * Problems are reported through writeLog, which asks for a log file on first use in each run.
 */
package com.hc.ejp.importer;

import com.canto.cumulus.Catalog;
import com.canto.cumulus.CatalogCollection;
import com.canto.cumulus.Categories;
import com.canto.cumulus.Category;
import com.canto.cumulus.Cumulus;
import com.canto.cumulus.CumulusException;
import com.canto.cumulus.Field;
import com.canto.cumulus.FieldDefinition;
import com.canto.cumulus.FieldDefinitions;
import com.canto.cumulus.Layout;
import com.canto.cumulus.Record;
import com.canto.cumulus.StringEnum;
import com.canto.cumulus.StringEnumList;
import com.canto.cumulus.ui.Application;
import com.canto.cumulus.ui.RecordCollection;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Main import window and its own action listener. Every component is placed with absolute bounds
 * because the content pane has no layout manager. All import work runs synchronously inside the
 * button handler.
 */
@SuppressWarnings("serial")
public class MainFrame extends javax.swing.JFrame
        implements java.awt.event.ActionListener {

    private final boolean debugMessages = false;
    private final boolean debugLogMessages = false;

    /**
     * Pixel positions and sizes shared by the absolutely placed components. Moving one row of
     * controls means changing the matching y constant here.
     */
    private final int xLeft = 10;
    private final int width = 670;
    private final int buttonWidth = 70;
    private final int startButtonWidth = 150;
    private final int assignButtonWidth = 100;
    private final int labelFieldsWidth = 345;
    private final int labelInfoWidth = 300;
    private final int listHeight = 192;
    private final int yButtonLine = 294;
    private final int yHeadLine = 50;
    /**
     * The table starts 18 pixels below the heading line, at y = 68.
     */
    private final int yList = yHeadLine + 18;
    private final int xLeftSelectButton = 400;

    private JPanel mainContentPane = null;
    private JButton startButton = null;
    private JProgressBar progressBar = null;
    private JLabel labelImportFile = null;
    private JLabel labelCatalogName = null;
    private JLabel labelFields = null;
    private JButton selectButton = null;
    private JLabel labelInfo = null;
    private JButton assignButton = null;
    private JList list = null;
    private JScrollPane listScrollPane = null;
    private JCheckBox checkBox = null;
    private JButton nextButton = null;
    private JButton prevButton = null;
    private JLabel labelRecords = null;
    private JScrollPane table = null;
    private JTable jt = null;
    /**
     * Column headers for the three table columns: import value, assigned field and info text.
     */
    String[] tableTitles = null;
    /**
     * One row per column of the import file. Index 0 holds the value from the line currently
     * shown, index 1 the assigned field name (null or "" when unassigned, with a " (+)" suffix for
     * match fields), and index 2 an info text. The table model works on this array directly, so
     * the code writes here and then calls repaint.
     */
    public static String[][] tableContent = null;
    /**
     * Per import column, index 0 holds the value read from the line being imported and index 1 a
     * copy of that row's info text from tableContent. The array is sized once in getTable and
     * refilled by getArrayFromTextFile.
     */
    public static String[][] importArray = null;
    /**
     * Field name and value pairs collected from one import line before writing. It is allocated
     * with numTableRows rows because each table row adds at most one entry, and initVars resets it
     * before every run.
     */
    public static String[][] saveArray = null;
    /**
     * Count of used rows in saveArray. Entries at this index and beyond are stale.
     */
    public static int numSaveArray = 0;
    /**
     * Number of lines in the import file, set as a side effect of every line read in
     * getLineFromTextFile.
     */
    private int importFileLineNum = 0;
    private String cuCatalogName = "";
    /**
     * One-based number of the import line shown in the value column. The file line read is this
     * number minus one.
     */
    private int currentRecordID = 1;
    /**
     * Clone of the first catalog collection. initVars resets it, so each import run clones a fresh
     * one, and searches made during the run change the clone's found record set.
     */
    private CatalogCollection currentCatalogCollection = null;
    private Catalog currentCatalog = null;
    /**
     * Field definitions of the category layout when the selected field type is "1", otherwise of
     * the record layout. They are loaded once and kept across runs, because initVars does not
     * clear them.
     */
    private FieldDefinitions currentFieldDefinitions = null;
    private Categories currentCategories = null;
    /**
     * Number of table rows, which is the delimiter count of the import file's first line plus one.
     */
    public static int numTableRows = 0;
    /**
     * Sorted field names, loaded on the first use of the select dialog and reused afterwards.
     */
    private String[] currentFieldList = null;
    /**
     * Absolute path of the log file chosen in this run. While it is empty, the next logged line
     * opens the save dialog.
     */
    private String sLogFile = "";
    /**
     * Set when the user cancels the log file dialog. Every later writeLog call in the run then
     * returns at once.
     */
    private boolean logDeactivated = false;
    /**
     * Counters shown in the summary after an import. They only grow for entries that pass the log
     * filters in writeLog.
     */
    private int numErrors = 0;
    private int numMessages = 0;
    /**
     * Mode flags set by isFieldAssignmentOK. startImport runs recordImport when the first is set,
     * categoryFieldImport when the second is set, and listImport otherwise.
     */
    private boolean recordImport = false;
    private boolean categoryFieldImport = false;
    /**
     * Field names of the " (+)" match rows with the suffix removed, kept in step with
     * bezugLineNumArray, which holds each name's table row. numBezug is the count of valid
     * entries.
     */
    private String[] bezugArray = null;
    private int[] bezugLineNumArray = null;
    private int numBezug = 0;
    /**
     * Category name taken from the " (+)" row of the current line in category mode and passed to
     * saveCategory.
     */
    private String sCategoryImportName = "";
    private static int progressInt = 0;
    /**
     * Enabled states of the navigation and select buttons, saved by deactivateWindow and restored
     * by activateWindow.
     */
    private boolean tmpSelectButton = false;
    private boolean tmpNextButton = false;
    private boolean tmpPrevButton = false;
    private com.canto.cumulus.FieldDefinition enumFieldDefinition = null;
    private StringEnumList enumList = null;


    /**
     * Routes clicks from the five controls registered in getMainContentPane. Any other source is
     * ignored.
     */
    public void actionPerformed(java.awt.event.ActionEvent e) {

        Object source = e.getSource();

        if (source == nextButton)
            nextRecord(currentRecordID);
        else if (source == prevButton)
            prevRecord(currentRecordID);
        else if (source == selectButton)
            selectFields();
        else if (source == checkBox)
            setCheckBox();
        else if (source == startButton)
            startImport();
    }

    /**
     * Shows an information dialog titled with the main frame title followed by "...".
     */
    private static void msgBox(String sMsg, java.awt.Component comp) {
        JOptionPane.showMessageDialog(comp,  sMsg, ImporterEJP.mainFrameTitle + "...", JOptionPane.INFORMATION_MESSAGE);
    }

    private static void msgBoxModal(java.awt.Component parentComponent, String sMsg) {
        JOptionPane.showMessageDialog(parentComponent, sMsg, ImporterEJP.mainFrameTitle + "...", JOptionPane.INFORMATION_MESSAGE);

    }

    /**
     * Builds the content pane once and adds the components in a fixed order. getTable must run
     * before getLabelRecords, because reading the file in getTable sets the line count shown in
     * the records label. It must also run before isFieldAssigned, which reads the tableContent
     * array that getTable creates.
     */
    private JPanel getMainContentPane() {
        if (mainContentPane == null) {

            try {
                mainContentPane = new JPanel();
                mainContentPane.setName("MainContentPane");
                mainContentPane.setBackground(new java.awt.Color(204, 204, 204));
                mainContentPane.setForeground(new java.awt.Color(0, 0, 0));
                mainContentPane.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
                // With a null layout, each child shows only at the bounds set in its getter.
                mainContentPane.setLayout(null);
                // The nested getMainContentPane calls do not recurse: mainContentPane was assigned
                // above, so they return the same panel.
                getMainContentPane().add(getLabelImportFile(), getLabelImportFile().getName());
                getMainContentPane().add(getLabelCatalogName(), getLabelCatalogName().getName());
                getLabelImportFile().setBackground(getMainContentPane().getBackground());
                getLabelCatalogName().setBackground(getMainContentPane().getBackground());
                getMainContentPane().add(getTable(), getTable().getName());
                getMainContentPane().add(getLabelFields(), getLabelFields().getName());
                getMainContentPane().add(getSelectButton(), getSelectButton().getName());
                getSelectButton().addActionListener(this);
                getMainContentPane().add(getProgressBar(), getProgressBar().getName());
                getMainContentPane().add(getCheckBox(), getCheckBox().getName());
                getCheckBox().addActionListener(this);
                getMainContentPane().add(getPrevButton(), getPrevButton().getName());
                getPrevButton().addActionListener(this);
                getMainContentPane().add(getNextButton(), getNextButton().getName());
                getNextButton().addActionListener(this);
                getMainContentPane().add(getLabelRecords(), getLabelRecords().getName());
                getMainContentPane().add(getStartButton(), getStartButton().getName());
                getStartButton().addActionListener(this);

                // Assignments loaded beforehand through ImporterEJP.assignmentArray can enable
                // Start before the user picks any field.
                if (isFieldAssigned())
                    startButton.setEnabled(true);

            } catch (java.lang.Throwable exc) {

                msgBox("Fehler:" + exc.getMessage(), this);
                handleException(exc);
            }
        }

        return mainContentPane;
    }

    private JLabel getLabelImportFile() {
        if (labelImportFile == null) {

            try {
                labelImportFile = new JLabel();
                labelImportFile.setBounds(xLeft, 11, width, 14);
                labelImportFile.setMinimumSize(new java.awt.Dimension(width, 14));
                labelImportFile.setMaximumSize(new java.awt.Dimension(width, 14));
                labelImportFile.setName("LabelImportFile");
                labelImportFile.setBackground(new java.awt.Color(204, 204, 204));
                labelImportFile.setForeground(new java.awt.Color(0, 0, 0));
                labelImportFile.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
                labelImportFile.setOpaque(false);
                labelImportFile.setText(ImporterEJP.mainFrameLabelImportFile + ": '" + ImporterEJP.sImportFile+"'");
            } catch (java.lang.Throwable exc) {
                handleException(exc);
            }
        }

        return labelImportFile;
    }

    private JLabel getLabelCatalogName() {
        if (labelCatalogName == null) {

            try {
                labelCatalogName = new JLabel();
                labelCatalogName.setBounds(xLeft, 28, width, 14);
                labelCatalogName.setMinimumSize(new java.awt.Dimension(width, 14));
                labelCatalogName.setMaximumSize(new java.awt.Dimension(width, 14));
                labelCatalogName.setName("LabelCatalogName");
                labelCatalogName.setBackground(new java.awt.Color(204, 204, 204));
                labelCatalogName.setForeground(new java.awt.Color(0, 0, 0));
                labelCatalogName.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
                labelCatalogName.setOpaque(false);
                labelCatalogName.setText(ImporterEJP.mainFrameLabelCatalogName + ": '" + ImporterEJP.sCurrentCatalogName+"'");
            } catch (java.lang.Throwable exc) {
                handleException(exc);
            }
        }

        return labelCatalogName;
    }

    /**
     * The heading names record fields or category fields once the field type is "0" or "1". With
     * any other value it keeps the generic label.
     */
    private JLabel getLabelFields() {
        if (labelFields == null) {

            try {
                labelFields = new JLabel();
                labelFields.setBounds(xLeft, yHeadLine, labelFieldsWidth, 14);
                labelFields.setMinimumSize(new java.awt.Dimension(100, 14));
                labelFields.setMaximumSize(new java.awt.Dimension(100, 14));
                labelFields.setName("LabelFields");
                labelFields.setBackground(new java.awt.Color(204, 204, 204));
                labelFields.setForeground(new java.awt.Color(0, 0, 0));
                labelFields.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
                labelFields.setOpaque(false);
                labelFields.setText(ImporterEJP.mainFrameLabelFields + ":");
                if (ImporterEJP.sSelectedFieldType.equals("0"))
                    labelFields.setText(ImporterEJP.mainFrameLabelRecordFields + ":");
                if (ImporterEJP.sSelectedFieldType.equals("1"))
                    labelFields.setText(ImporterEJP.mainFrameLabelCategoryFields + ":");
                labelFields.setHorizontalAlignment(JLabel.RIGHT);
            } catch (java.lang.Throwable exc) {
                handleException(exc);
            }
        }

        return labelFields;
    }

    /**
     * Stays disabled until the table's selection listener sees at least one selected row.
     */
    private JButton getSelectButton() {
        if (selectButton == null) {

            try {
                selectButton = new JButton();
                selectButton.setBounds(365, yHeadLine-10, assignButtonWidth-10, 25);
                selectButton.setMinimumSize(new java.awt.Dimension(90,  15));
                selectButton.setMaximumSize(new java.awt.Dimension(90,  15));
                selectButton.setName("SelectButton");
                selectButton.setBackground(new java.awt.Color(204, 204, 204));
                selectButton.setForeground(new java.awt.Color(0, 0, 0));
                selectButton.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
                selectButton.setOpaque(true);
                selectButton.setText(ImporterEJP.mainFrameButtonSelect);
                selectButton.setActionCommand("");
                selectButton.setEnabled(false);
            } catch (java.lang.Throwable exc) {
                handleException(exc);
            }
        }

        return selectButton;
    }

    private JLabel getLabelInfo() {
        if (labelInfo == null) {

            try {
                labelInfo = new JLabel();
                labelInfo.setBounds(270, yHeadLine, labelInfoWidth, 14);
                labelInfo.setMinimumSize(new java.awt.Dimension(100, 14));
                labelInfo.setMaximumSize(new java.awt.Dimension(100, 14));
                labelInfo.setName("LabelInfo");
                labelInfo.setBackground(new java.awt.Color(204, 204, 204));
                labelInfo.setForeground(new java.awt.Color(0, 0, 0));
                labelInfo.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
                labelInfo.setOpaque(false);
                labelInfo.setText(ImporterEJP.mainFrameLabelInfo);
                labelInfo.setHorizontalAlignment(JLabel.RIGHT);
            } catch (java.lang.Throwable exc) {
                handleException(exc);
            }
        }

        return labelInfo;
    }

    private JButton getAssignButton() {
        if (assignButton == null) {

            try {
                assignButton = new JButton();
                assignButton.setBounds(580, yHeadLine, assignButtonWidth, 15);
                assignButton.setMinimumSize(new java.awt.Dimension(90,  15));
                assignButton.setMaximumSize(new java.awt.Dimension(90,  15));
                assignButton.setName("AssignButton");
                assignButton.setBackground(new java.awt.Color(204, 204, 204));
                assignButton.setForeground(new java.awt.Color(0, 0, 0));
                assignButton.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 9));
                assignButton.setOpaque(true);
                assignButton.setText(ImporterEJP.mainFrameButtonAssign);
                assignButton.setActionCommand("");
                assignButton.setEnabled(false);
            } catch (java.lang.Throwable exc) {
                handleException(exc);
            }
        }

        return assignButton;
    }

    /**
     * Range 0 to 100. getProgressBarValue converts line positions into this percentage.
     */
    private JProgressBar getProgressBar() {
        if (progressBar == null) {

            try {
                progressBar = new JProgressBar(0, 100);
                progressBar.setBounds(xLeft, yButtonLine+33, width, 14);
                progressBar.setMinimumSize(new java.awt.Dimension(width, 14));
                progressBar.setMaximumSize(new java.awt.Dimension(width, 14));
                progressBar.setName("ProgressBar");
                progressBar.setBackground(new java.awt.Color(204, 204, 204));
                progressBar.setForeground(new java.awt.Color(0, 0, 0));
                progressBar.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
                progressBar.setOpaque(true);
                progressBar.setStringPainted(false);
            } catch (java.lang.Throwable exc) {
                handleException(exc);
            }
        }

        return progressBar;
    }

    /**
     * Starts checked when sIgnoreFirstRecord is "1". Clicks toggle that setting through
     * setCheckBox rather than reading the box later.
     */
    private JCheckBox getCheckBox() {
        if (checkBox == null) {

            try {
                checkBox = new JCheckBox();
                checkBox.setBounds(xLeft, yButtonLine-29, width, 16);
                checkBox.setMinimumSize(new java.awt.Dimension(width, 20));
                checkBox.setMaximumSize(new java.awt.Dimension(width, 20));
                checkBox.setName("CheckBox");
                checkBox.setBackground(new java.awt.Color(204, 204, 204));
                checkBox.setForeground(new java.awt.Color(0, 0, 0));
                checkBox.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
                checkBox.setOpaque(false);
                checkBox.setText(ImporterEJP.mainFrameLabelIgnoreFirstRecord);
                if (ImporterEJP.sIgnoreFirstRecord.equals("1"))
                    checkBox.setSelected(true);
                else
                    checkBox.setSelected(false);
            } catch (java.lang.Throwable exc) {
                handleException(exc);
            }
        }
        return checkBox;
    }

    /**
     * Disabled at first because the view starts on record 1.
     */
    private JButton getPrevButton() {
        if (prevButton == null) {

            try {
                prevButton = new JButton();
                prevButton.setBounds(xLeft, yButtonLine, buttonWidth, 25);
                prevButton.setMinimumSize(new java.awt.Dimension(buttonWidth,  15));
                prevButton.setMaximumSize(new java.awt.Dimension(buttonWidth,  15));
                prevButton.setName("PrevButton");
                prevButton.setBackground(new java.awt.Color(204, 204, 204));
                prevButton.setForeground(new java.awt.Color(0, 0, 0));
                prevButton.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
                prevButton.setOpaque(true);
                prevButton.setText("<<");
                prevButton.setActionCommand("Prev");
                prevButton.setEnabled(false);
            } catch (java.lang.Throwable exc) {
                handleException(exc);
            }
        }

        return prevButton;
    }

    private JButton getNextButton() {
        if (nextButton == null) {

            try {
                nextButton = new JButton();
                nextButton.setBounds(90, yButtonLine, buttonWidth, 25);
                nextButton.setMinimumSize(new java.awt.Dimension(buttonWidth,  15));
                nextButton.setMaximumSize(new java.awt.Dimension(buttonWidth,  15));
                nextButton.setName("NextButton");
                nextButton.setBackground(new java.awt.Color(204, 204, 204));
                nextButton.setForeground(new java.awt.Color(0, 0, 0));
                nextButton.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
                nextButton.setOpaque(true);
                nextButton.setText(">>");
                nextButton.setActionCommand("Next");
            } catch (java.lang.Throwable exc) {
                handleException(exc);
            }
        }

        return nextButton;
    }

    /**
     * Shows "1/N", where N is importFileLineNum as counted by the first file read.
     */
    private JLabel getLabelRecords() {
        if (labelRecords == null) {

            try {
                labelRecords = new JLabel();
                labelRecords.setBounds(170, yButtonLine, width, 14);
                labelRecords.setMinimumSize(new java.awt.Dimension(width, 14));
                labelRecords.setMaximumSize(new java.awt.Dimension(width, 14));
                labelRecords.setName("LabelRecords");
                labelRecords.setBackground(new java.awt.Color(204, 204, 204));
                labelRecords.setForeground(new java.awt.Color(0, 0, 0));
                labelRecords.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
                labelRecords.setOpaque(false);
                labelRecords.setText(ImporterEJP.mainFrameLabelRecord + " 1/" + importFileLineNum);
            } catch (java.lang.Throwable exc) {
                handleException(exc);
            }
        }

        return labelRecords;
    }

    /**
     * Disabled until a field is assigned, either from preloaded assignments or by selectFields.
     */
    private JButton getStartButton() {
        if (startButton == null) {

            try {
                startButton = new JButton();
                startButton.setBounds(530, yButtonLine, startButtonWidth, 25);
                startButton.setMinimumSize(new java.awt.Dimension(startButtonWidth,  25));
                startButton.setMaximumSize(new java.awt.Dimension(startButtonWidth,  25));
                startButton.setName("StartButton");
                startButton.setBackground(new java.awt.Color(204, 204, 204));
                startButton.setForeground(new java.awt.Color(0, 0, 0));
                startButton.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
                startButton.setOpaque(true);
                startButton.setText(ImporterEJP.mainFrameButtonStart);
                startButton.setActionCommand("");
                startButton.setEnabled(false);
            } catch (java.lang.Throwable exc) {
                handleException(exc);
            }
        }

        return startButton;
    }

    /**
     * Builds the assignment table from the first line of the import file. The line is split on the
     * field delimiter into column 0 of tableContent, with one row per segment. For example, with
     * ";" as delimiter, "a;b;" holds two delimiters and gives three rows: "a", "b" and a row
     * padded with "". Preloaded assignments and info texts are copied by row index into columns 1
     * and 2.
     */
    private JScrollPane getTable() {
        if (table == null) {
            try {
                String sLine = getLineFromTextFile(ImporterEJP.sImportFile, 0);
                tableTitles = new String[] {
                    ImporterEJP.mainFrameTitle1,
                    ImporterEJP.mainFrameTitle2,
                    ImporterEJP.mainFrameTitle3
                    };
                // Row count is the number of delimiter occurrences plus one, so "a;;b" yields
                // three rows, the middle one empty.
                numTableRows = getNumChars(ImporterEJP.sFieldDelimiter, sLine) + 1;
                tableContent = new String[numTableRows][3];
                importArray = new String[numTableRows][2];
                int i = 0;
                int p;

                // Each pass cuts one segment off the front. The loop ends when the rest of the
                // line is empty, so a trailing delimiter leaves rows that the padding loop below
                // fills.
                while (!sLine.equals("")) {
                    p = sLine.indexOf(ImporterEJP.sFieldDelimiter);
                    if (p >= 0) {
                        tableContent[i][0] = sLine.substring(0, p);
                        sLine = sLine.substring(p+1);
                    } else {
                        tableContent[i][0] = sLine;
                        sLine = "";
                    }
                    // The preloaded arrays are indexed by table row and must have at least
                    // numTableRows entries when assignmentNum is positive.
                    if (ImporterEJP.assignmentNum > 0) {
                        tableContent[i][1] = ImporterEJP.assignmentArray[i];
                        tableContent[i][2] = ImporterEJP.infoArray[i];
                    }
                    i++;
                }
                if (i < numTableRows) {
                    for (int j = i; j < numTableRows; j++)
                        tableContent[j][0] = "";
                }

                // The table shares the tableContent array, and the key listener lets
                // deleteAssignment clear the selected rows' assignments.
                jt = new AssignmentTable(this, tableContent, tableTitles);
                jt.addKeyListener(new DeleteAssignmentKeyListener(this));

                jt.setRowSelectionAllowed(true);
                jt.setColumnSelectionAllowed(false);
                jt.getTableHeader().setReorderingAllowed(false);
                jt.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                ListSelectionModel rowSM = jt.getSelectionModel();

                rowSM.addListSelectionListener(
                  new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                      // Reacts only to the final event of a selection gesture, so the select
                      // button toggles once per change.
                      if (e.getValueIsAdjusting()) return;

                      ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                      if (lsm.isSelectionEmpty()) {
                            selectButton.setEnabled(false);
                      } else {
                            selectButton.setEnabled(true);
                      }
                    }
                  }
                );

                table = new JScrollPane(jt);

                table.setBounds(xLeft, yList, width, listHeight);
                table.setName("Table");
                table.setBackground(new java.awt.Color(255, 255, 255));
                table.setForeground(new java.awt.Color(0, 0, 0));
                table.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
                table.setOpaque(true);
                table.setVisible(true);

            } catch (java.lang.Throwable exc) {
                handleException(exc);
            }
        }

        return table;
    }

    /**
     * Centers the component, then shows it if it is a frame, dialog or window. Other component
     * types are only moved.
     */
    public static void showComponentCentered(java.awt.Component component) {
        positionComponentCentered(component);
        if (component instanceof JFrame) {
            ((JFrame)component).show();
        } else if (component instanceof JDialog) {
            ((JDialog)component).show();
        } else if (component instanceof JWindow) {
            ((JWindow)component).show();
        }
    }

    /**
     * Centers using integer halves. On a 1920 x 1080 screen, a 528 x 409 frame goes to x = 960 -
     * 264 = 696 and y = 540 - 204 = 336.
     */
    public static void positionComponentCentered(java.awt.Component component) {
        int height = Toolkit.getDefaultToolkit().getScreenSize().height;
        int width = Toolkit.getDefaultToolkit().getScreenSize().width;
        int dialogHeight = component.getSize().height;
        int dialogWidth = component.getSize().width;
        component.setLocation(width / 2 - dialogWidth / 2, height / 2 - dialogHeight / 2);
    }

    /**
     * Sizes the frame, installs the content pane and then tries to switch to the Windows look and
     * feel. The component tree is refreshed so the already built controls pick it up.
     */
    private void initialize() {

        try {
            setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
            setSize(528, 409);
            setContentPane(getMainContentPane());

            // If that look and feel class is missing or not supported, the four catches leave the
            // current look and feel in place.
            String plaf = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
            try {
                UIManager.setLookAndFeel(plaf);
                SwingUtilities.updateComponentTreeUI(this);
            } catch (UnsupportedLookAndFeelException ex1) {
            } catch (ClassNotFoundException ex2)
            {} catch (InstantiationException ex3)
            {} catch (IllegalAccessException ex4)
            {}
        } catch (java.lang.Throwable exc) {
            handleException(exc);
        }
    }

    private void handleException(java.lang.Throwable exception) {
    }

    public MainFrame() {
        initialize();
    }

    public MainFrame(String title) {
        super(title);
        initialize();
    }

    /**
     * Standalone start. Closing the window exits the JVM even though the default close operation
     * only disposes the frame.
     */
    public static void main(String[] args) {

        try {
            MainFrame aMainFrame = new MainFrame();
            aMainFrame.setTitle(ImporterEJP.mainFrameTitle);
            aMainFrame.addWindowListener(new java.awt.event.WindowAdapter() {

                public void windowClosing(java.awt.event.WindowEvent e) {
                    System.exit(0);
                }
            });
            aMainFrame.show();
            // After the frame is shown its insets are known. Adding them grows the outer size so
            // the content area keeps the size set in initialize.
            java.awt.Insets insets = aMainFrame.getInsets();
            aMainFrame.setSize(aMainFrame.getWidth() + insets.left + insets.right, aMainFrame.getHeight() + insets.top + insets.bottom);
            showComponentCentered(aMainFrame);
            aMainFrame.setVisible(true);
        } catch (java.lang.Throwable exception) {

            System.err.println("Exception occurred in main() of javax.swing.JFrame");
            exception.printStackTrace(System.out);
        }
    }

    /**
     * Reads the whole file line by line and returns the line at the zero-based lineNum, or "" when
     * there is no such line. It always reads to the end, because the total count is stored in
     * importFileLineNum as a side effect.
     */
    private String getLineFromTextFile(String file, int lineNum) {
        String s;
        String found = "";
        boolean eof = false;
        int i = 0;

        try {
            FileReader datei = new FileReader(file);
            LineNumberReader lnr = new LineNumberReader(datei);
            while(eof == false) {
                s = lnr.readLine();
                if(s == null) {
                    eof = true;
                } else {
                    if (i == lineNum) {
                        found = s;
                    }
                }
                i++;
            }
            datei.close();
        } catch (Exception e) {}

        // The counter runs one past the last line because it also counts the final null read, so a
        // three-line file gives i = 4 and a count of 3. If the file cannot be opened, i stays 0
        // and the count becomes -1.
        importFileLineNum = i  - 1;
        return found;
    }

    /**
     * Moves the view one line forward, up to importFileLineNum. The argument is not read, because
     * the field currentRecordID drives the step. Prev is enabled on every step and Next is
     * disabled on the last line.
     */
    private void nextRecord(int recID) {
        if (currentRecordID < importFileLineNum) {
            currentRecordID = currentRecordID + 1;
            prevButton.setEnabled(true);
            if (currentRecordID == importFileLineNum)
                nextButton.setEnabled(false);
            labelRecords.setText(ImporterEJP.mainFrameLabelRecord + " " + currentRecordID + " / " + importFileLineNum);
            showImportColumn(currentRecordID-1);
        }
    }

    /**
     * Mirror of nextRecord, which stops at record 1 and disables Prev there.
     */
    private void prevRecord(int recID) {
        if (currentRecordID > 1) {
            currentRecordID = currentRecordID - 1;
            nextButton.setEnabled(true);
            if (currentRecordID == 1)
                prevButton.setEnabled(false);
            labelRecords.setText(ImporterEJP.mainFrameLabelRecord + " " + currentRecordID + " / " + importFileLineNum);
            showImportColumn(currentRecordID-1);
        }
    }

    /**
     * Asks for a field and assigns it to every selected table row. On the first call it also asks
     * whether record or category fields are meant, and it stores the chosen button index as the
     * field type string.
     */
    private void selectFields() {

        if (ImporterEJP.sSelectedFieldType.equals("")) {
            Object[] buttons = {ImporterEJP.sLabelRecordFields, ImporterEJP.sLabelCategoryFields};
            String init = buttons[0].toString();
            int returnVal = JOptionPane.showOptionDialog(
                this,
                ImporterEJP.sLabelSelectFieldType,
                ImporterEJP.mainFrameTitle + "...",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                buttons,
                init);
            // The option dialog returns the pressed button's index, "0" for record fields or "1"
            // for category fields. Closing the dialog gives "-1", which the later checks handle
            // like record fields.
            ImporterEJP.sSelectedFieldType = "" + returnVal;
        }
        if (ImporterEJP.sSelectedFieldType.equals("0"))
            labelFields.setText(ImporterEJP.mainFrameLabelRecordFields + ":");
        if (ImporterEJP.sSelectedFieldType.equals("1"))
            labelFields.setText(ImporterEJP.mainFrameLabelCategoryFields + ":");
        labelFields.repaint();
        // The field list is cached from the first call, so a type chosen later does not refresh
        // it. A null result means there is no open catalog or no fields, and nothing is assigned.
        if (currentFieldList == null)
            currentFieldList = getFieldList(ImporterEJP.sSelectedFieldType);
        if (currentFieldList == null)
            return;
        String sReturnVal = (String)JOptionPane.showInputDialog(
                        this,
                        ImporterEJP.sLabelSelectField,
                        ImporterEJP.mainFrameTitle + "...",
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        currentFieldList,
                        "");
        // the input dialog returns null when it is cancelled
        if (sReturnVal != null && !sReturnVal.equals("null")) {
            // Record fields: Yes marks the field as a match field with " (+)", No assigns it
            // plainly, and Cancel aborts. The three buttons return 0, 1 and 2, so Cancel matches
            // CANCEL_OPTION, while closing the dialog returns -1 and is treated as No.
            if (ImporterEJP.sSelectedFieldType.equals("0")) {
                Object[] buttons = {ImporterEJP.buttonTextYes, ImporterEJP.buttonTextNo, ImporterEJP.buttonTextCancel};
                String init = buttons[1].toString();
                int i = JOptionPane.showOptionDialog(
                    this,
                    ImporterEJP.sLabelSelectRelation,
                    ImporterEJP.mainFrameTitle + "...",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    buttons,
                    init);
                if (i == JOptionPane.CANCEL_OPTION) {
                    return;
                } else {
                    if (i == JOptionPane.YES_OPTION)
                        sReturnVal += " (+)";
                }
            } else {
                // In category mode the category name field is marked automatically, because
                // isFieldAssignmentOK requires exactly one marked row of that name.
                if (sReturnVal.equals(ImporterEJP.sCategoryName)) {
                    sReturnVal += " (+)";
                }
            }

        } else {
            return;
        }

        // Overwrites column 1 and clears the info column for each selected row, so earlier info
        // texts for those rows are lost.
        for (int j = 0; j < numTableRows; j++) {
            if (jt.isRowSelected(j)) {
                tableContent[j][1] = sReturnVal;
                tableContent[j][2] = "";
            }
        }
        startButton.setEnabled(true);
        ImporterEJP.schemeChanged = true;
        table.repaint();
    }

    /**
     * Flips the ignore-first-line setting. Any value other than "0" becomes "0".
     */
    private void setCheckBox() {
        if (ImporterEJP.sIgnoreFirstRecord.equals("0"))
            ImporterEJP.sIgnoreFirstRecord = "1";
        else
            ImporterEJP.sIgnoreFirstRecord = "0";
    }

    /**
     * Refills column 0 of the table from file line lineNum, using the same split as getTable.
     * Segments beyond numTableRows are dropped, and missing ones become "".
     */
    private void showImportColumn(int lineNum) {
        String sLine = getLineFromTextFile(ImporterEJP.sImportFile, lineNum);
        int i = 0;
        int p;
        while (!sLine.equals("") && i < numTableRows) {
            p = sLine.indexOf(ImporterEJP.sFieldDelimiter);
            if (p >= 0) {
                tableContent[i][0] = sLine.substring(0, p);
                sLine = sLine.substring(p+1);
            } else {
                tableContent[i][0] = sLine;
                sLine = "";
            }
            i++;
        }
        if (i < numTableRows) {
            for (int j = i; j < numTableRows; j++)
                tableContent[j][0] = "";
        }
        table.repaint();
    }

    /**
     * Counts non-overlapping occurrences of sChar in sLine, and returns 0 when either is empty.
     * For ";" in "a;b;;c" the count is 3.
     */
    private int getNumChars(String sChar, String sLine) {
        if (sChar.equals(""))
            return 0;
        if (sLine.equals(""))
            return 0;
        int num = 0;
        int p, len;
        len = sChar.length();
        while (!sLine.equals("")) {
            p = sLine.indexOf(sChar);
            if (p >= 0) {
                num++;
                sLine = sLine.substring(p+len);
            } else
                sLine = "";
        }
        return num;
    }

    /**
     * Returns the catalog collection of the first catalog in the application's front record
     * collection, or null when there is no front collection.
     */
    public CatalogCollection getFirstCatalogCollection() {
        RecordCollection collection = getFrontRecordCollection();
        if (collection == null)
            return null;

        int[] catalogIDs = collection.getCatalogIDs();

        return collection.getCatalogCollectionByCatalogID(catalogIDs[0]);
    }

    /**
     * Any exception from the application lookup is turned into null, which callers read as no open
     * catalog.
     */
    private RecordCollection getFrontRecordCollection() {
        try {
            return Application.getInstance().getCurrentRecordCollection();
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Returns the names of all fields in the category layout (type "1") or the record layout (any
     * other type), sorted. It returns null when no catalog is open or the layout has no fields.
     */
    private String[] getFieldList(String fieldType) {

        Layout fieldLayout = null;

        CatalogCollection catalogCollection = getFirstCatalogCollection();
        if (catalogCollection == null)
            return null;
        Catalog catalog = catalogCollection.getCatalog();

        if (fieldType.equals("1"))
            fieldLayout = catalog.getCategoryLayout();
        else
            fieldLayout = catalog.getRecordLayout();

        FieldDefinitions defs = fieldLayout.getFieldDefinitions();
        int numFields = defs.countFieldDefinitions();
        if (numFields <= 0)
            return null;

        String[] fieldList = new String[numFields];

        for (int j = 0; j < numFields; j++) {
            fieldList[j] = defs.getFieldDefinition(j).getName();
        }

        // Natural String ordering is case-sensitive, so upper-case names sort before lower-case
        // ones.
        Arrays.sort(fieldList);
        return fieldList;
    }

    /**
     * Appends one line to the log file. Type 0 entries are messages and type 1 entries are errors,
     * and each type is skipped when its preference is "0". When count is true, the matching
     * counter is raised once the entry passes those filters.
     */
    private void writeLog(int logType, String s, boolean count) {

        if (logDeactivated)
            return;
        if (logType == 0)
            if (ImporterEJP.sLogMessages.equals("0"))
                return;
        if (logType == 1)
            if (ImporterEJP.sLogErrors.equals("0"))
                return;

        boolean saveLogFile = true;
        boolean overwrite = false;
        // The first entry of a run asks for the file. The name is stored before the overwrite
        // question, so if the user declines to overwrite, this entry is dropped but later entries
        // append to that file without asking.
        if (sLogFile.equals("")) {
            saveLogFile = false;
            JFileChooser fc = new JFileChooser();
            fc.setDialogTitle(ImporterEJP.openLogFile);
            fc.setCurrentDirectory(new File(ImporterEJP.sInitDir));
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            String[] text = {"txt"};
            fc.addChoosableFileFilter(new SimpleFileFilter(this, text, ImporterEJP.sTextFiles+" (*.txt)"));
            File f = null;
            // Builds the default file name with the separator expected on the current platform.
            if (ImporterEJP.sPlatform.equals("Windows"))
                f = new File(ImporterEJP.sInitDir + "\\" + "Cumulus Importer Log.txt");
            else
                f = new File(ImporterEJP.sInitDir + "/" + "Cumulus Importer Log.txt");
            fc.setSelectedFile(f);
            int returnVal = fc.showSaveDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                sLogFile = fc.getSelectedFile().getAbsolutePath();
                saveLogFile = true;
                if (ImporterEJP.isFileAvailable(sLogFile)) {
                    if (!ImporterEJP.confirmDialog(ImporterEJP.confirmOverwriteLogFile, "", "", this))
                        saveLogFile = false;
                    else
                        overwrite = true;
                }
            } else {
                // Cancelling turns logging off for the rest of the run, and initVars turns it back
                // on.
                msgBox(ImporterEJP.sLogDeactivated, this);
                logDeactivated = true;
            }
        }
        if (saveLogFile) {
            try {
                FileWriter out = null;
                // Opening the writer without append empties the existing file. The append write
                // below then adds the first line.
                if (overwrite) {
                    out  = new FileWriter(sLogFile);
                    out.close();
                }
                out  = new FileWriter(sLogFile, true);
                out.write(s + "\n");
                out.close();
            }   catch (IOException e) {}
        }

        if (count) {
            if (logType == 0)
                numMessages++;
            if (logType == 1)
                numErrors++;
        }
    }

    /**
     * Runs one import. It validates the assignments, confirms with the user, reloads preferences
     * unless a scheme import is active, resets the per-run state and connects to the catalog
     * before anything is written. The window is disabled while the chosen mode runs, and a summary
     * with error and message counts is shown afterwards.
     */
    private void startImport() {

        if (!isFieldAssignmentOK())
            return;

        if (!ImporterEJP.confirmDialog(ImporterEJP.confirmStartImport, "", "", this))
            return;

        if (!ImporterEJP.isSchemeImport) {
            ImporterEJP.getPreferences();
        }
        // initVars clears the catalog collection, so getCumulusClasses clones a fresh one for this
        // run.
        initVars();
        getCumulusClasses();
        // Without a collection, or with a locked or read-only catalog, the run stops after its
        // error box and clears the state again.
        if (currentCatalogCollection == null || catalogIsReadOnly()) {
            initVars();
            return;
        }

        Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
        this.setCursor(hourglassCursor);

        numErrors = 0;
        numMessages = 0;

        Date dNow = new Date( );
        SimpleDateFormat formatter1 = new SimpleDateFormat ("dd.MM.yyyy");
        String sDate = formatter1.format(dNow);
        SimpleDateFormat formatter2 = new SimpleDateFormat ("HH:mm:ss");
        String sTime = formatter2.format(dNow);
        writeLog(0, ImporterEJP.sStartImport+": "+sDate+" - "+sTime, false);
        writeLog(0, ImporterEJP.mainFrameLabelImportFile + ": '" + ImporterEJP.sImportFile+"'", false);
        writeLog(0, ImporterEJP.mainFrameLabelCatalogName + ": '" + ImporterEJP.sCurrentCatalogName+"'", false);

        // The import runs on the event thread, so disabling the controls here blocks further
        // clicks until activateWindow.
        deactivateWindow();

        // The flags were set by isFieldAssignmentOK at the top of this method.
        if (recordImport)
            recordImport();
        else if (categoryFieldImport)
            categoryFieldImport();
        else
            listImport();

        dNow = new Date( );
        sDate = formatter1.format(dNow);
        sTime = formatter2.format(dNow);
        writeLog(0, ImporterEJP.sEndImport+": "+sDate+" - "+sTime, false);

        // A success message is always shown. The counts are added only if some entry was logged
        // with counting on.
        if (numErrors <= 0 && numMessages <= 0)
            msgBox(ImporterEJP.msgImportSuccess, this);
        else
            msgBox(
            ImporterEJP.msgImportSuccess + "\n" +
            "(" +
            ImporterEJP.msgErrors +
            ": " +
            numErrors +
            " - " +
            ImporterEJP.msgMessages +
            ": " +
            numMessages +
            ")\n" +
            ImporterEJP.msgSeeLog, this);

        Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        this.setCursor(normalCursor);
        initVars();
        activateWindow();
    }

    /**
     * Resets per-run state. The next log entry asks for a file again, saveArray is reallocated on
     * its next use, and the catalog collection is cloned again by getCumulusClasses.
     */
    private void initVars() {
        sLogFile = "";
        logDeactivated = false;
        saveArray = null;
        numSaveArray = 0;
        enumFieldDefinition = null;
        enumList = null;
        currentCatalogCollection = null;
        System.gc();
        System.runFinalization();
    }

    /**
     * True when at least one table row has a non-empty assigned field name.
     */
    private boolean isFieldAssigned() {
        for (int j = 0; j < numTableRows; j++) {
            if (tableContent[j][1] != null)
                if(!tableContent[j][1].equals(""))
                    return true;
        }
        return false;
    }

    /**
     * Record mode. For each import line it searches the catalog on the values of the " (+)" match
     * fields, then writes the other assigned fields into the found records. The sFirstAll
     * preference decides whether only the first hit or all hits are updated.
     */
    private void recordImport() {

        int numRecords = 0;
        String query;
        debugMsg("recordImport");

        for (int lineNum = 0; lineNum < importFileLineNum; lineNum++) {

            if ((lineNum > 0) || ImporterEJP.sIgnoreFirstRecord.equals("0")) {

                // The demo limit compares the zero-based file line index, so a skipped header line
                // still counts toward it.
                if (ImporterEJP.demo)
                    if (lineNum >= ImporterEJP.demoLimit) {
                        msgBox(ImporterEJP.msgDemoLimit1 + "\n" + ImporterEJP.demoLimit + " " + ImporterEJP.msgDemoLimit2, this);
                        return;
                    }

                getArrayFromTextFile(ImporterEJP.sImportFile, lineNum);
                progressBar.setValue(getProgressBarValue(lineNum, importFileLineNum));
                progressBar.paint(progressBar.getGraphics());
                // An empty query, when every match value on this line is empty, makes
                // cumulusSearch return 0 and the line is skipped.
                query = getSearchQuery();
                debugMsg("query:"+query);

                numRecords = cumulusSearch(query);
                debugMsg("found:"+numRecords);
                // saveArray is built only when there is a hit, because the values depend just on
                // the current line.
                if (numRecords > 0) {
                    setSaveArray();                                 // Felder aus Importdatensatz
                    for (int i = 0; i < numSaveArray; i++)
                        debugMsg("saveArray["+i+"]:"+saveArray[i][0]+"\n"+saveArray[i][1]);
                    // The loop bound is the size of the clone's found record set, not numRecords.
                    // With "first" only the record at index 0 is written.
                    int count = currentCatalogCollection.getRecords().countRecords();
                    if (ImporterEJP.sFirstAll.equals("first")) {
                        count = 1;
                    }
                    for (int iRecord = 0; iRecord < count; iRecord++) {
                        Record r = currentCatalogCollection.getRecords().getRecord(iRecord);
                        saveRecord(r);
                    }
                }
            }
        }
    }

    /**
     * Runs a find on the cloned collection and returns the hit count. An empty query returns 0
     * without searching, and a search exception is logged as an error and also gives 0.
     */
    private int cumulusSearch(String query) {
        if (query.equals("")) {
            return 0;
        }
        int num = 0;
        try {
            num = currentCatalogCollection.find(query, 0);
        } catch (CumulusException e) {
            writeLog(1, "SearchError:" + e.getMessage() + "[" + query + "]", true);
        }
        return num;
    }

    /**
     * List mode. For each import line, values in rows assigned to the category field are created
     * in the category tree, and values in rows assigned to enumerated fields are added to those
     * fields' value lists. Empty values are skipped.
     */
    private void listImport() {

        String sFieldName = "";
        String sMasterCategoryName = "";

        debugMsg("listImport");
        for (int lineNum = 0; lineNum < importFileLineNum; lineNum++) {

            if ((lineNum > 0) || ImporterEJP.sIgnoreFirstRecord.equals("0")) {

                if (ImporterEJP.demo)
                    if (lineNum >= ImporterEJP.demoLimit) {
                        msgBox(ImporterEJP.msgDemoLimit1 + "\n" + ImporterEJP.demoLimit + " " + ImporterEJP.msgDemoLimit2, this);
                        return;
                    }

                getArrayFromTextFile(ImporterEJP.sImportFile, lineNum);
                progressBar.setValue(getProgressBarValue(lineNum, importFileLineNum));
                progressBar.paint(progressBar.getGraphics());

                for (int j = 0; j < numTableRows; j++) {
                    if (tableContent[j][1] != null) {
                        if (!tableContent[j][1].equals("")) {
                            sFieldName = tableContent[j][1];
                            // The master category comes from the row's info text, copied into
                            // importArray column 1 by getArrayFromTextFile.
                            if (sFieldName.equals(ImporterEJP.sCategoryFieldName)) {
                                if (!importArray[j][0].equals("")) {
                                    debugMsg("KategorienImport: " + sFieldName + " => " + importArray[j][0]);
                                    sMasterCategoryName = importArray[j][1];
                                    if (sMasterCategoryName == null)
                                        sMasterCategoryName = "";
                                    importIntoCategoryList(importArray[j][0], sMasterCategoryName);
                                }
                            } else if (isListField(sFieldName)) {
                                if (!importArray[j][0].equals("")) {
                                    debugLog(sFieldName + " => " + importArray[j][0]);
                                    importIntoList(sFieldName, importArray[j][0]);
                                }
                            } else {
                                // A row assigned to a field that is neither the category field nor
                                // an enumerated field shows one error box for each line read.
                                errBox(ImporterEJP.errorNotListFieldType, this);
                            }
                        }
                    }
                }
            }
        }
    }

    private static void errBox(String sMsg, java.awt.Component comp) {
        JOptionPane.showMessageDialog(comp,  sMsg, ImporterEJP.mainFrameTitle + "...", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * True only when the named field in the current layout has field type 7. Any exception, such
     * as an unknown field name or no open catalog, yields false.
     */
    private boolean isListField(String sFieldName) {

        FieldDefinition fd = null;

        try {

            Layout fieldLayout = null;

            CatalogCollection catalogCollection = getFirstCatalogCollection();
            Catalog catalog = catalogCollection.getCatalog();

            if (ImporterEJP.sSelectedFieldType.equals("1"))
                fieldLayout = catalog.getCategoryLayout();
            else
                fieldLayout = catalog.getRecordLayout();

            FieldDefinitions defs = fieldLayout.getFieldDefinitions();

            fd = defs.getFieldDefinition(sFieldName);
            int fieldType = fd.getFieldType();
            if (fieldType != 7)             // enumerated field
                return false;

            return true;
        } catch (Exception e) {
            debugMsg("Fehler:" + e.getMessage());
        }
        return false;
    }

    /**
     * Checks the assignments and sets the mode flags and numBezug. In category mode exactly one
     * row must carry the category name with " (+)", no other row may carry the marker, and at
     * least one other row must be assigned. In record mode any " (+)" row selects record import.
     * Without one, every non-empty assignment must be the category field or an enumerated field.
     */
    private boolean isFieldAssignmentOK() {
        recordImport = false;
        categoryFieldImport = false;
        numBezug = 0;
        int numAssignments = 0;

        // Only the type "1" selects category mode. Every other value, including "" and "-1", is
        // checked as a record field import.
        if (ImporterEJP.sSelectedFieldType.equals("1")) {       // Kategorienfeldimport
            debugMsg("Kategorienfeldimport Check");
            for (int j = 0; j < numTableRows; j++) {
                if (tableContent[j][1] != null) {
                    // A second marked category name row fails here, before numBezug could exceed
                    // 1.
                    if (tableContent[j][1].equals(ImporterEJP.sCategoryName+" (+)")) {
                        if (categoryFieldImport) {
                            errBox(ImporterEJP.errorCategoryNameOnlyOnce, this);
                            return false;
                        }
                        categoryFieldImport = true;
                        numBezug++;
                    } else {
                        // Any other marked field is rejected, so category mode allows only one
                        // match field.
                        if (tableContent[j][1].indexOf(" (+)") >= 0) {
                            errBox(ImporterEJP.errorCategoryNameFieldMissing, this);
                            return false;
                        }
                        numAssignments++;
                    }
                }
            }
            if (numBezug > 1) {
                errBox(ImporterEJP.errorNumRelationFields, this);
                return false;
            }
            if (!categoryFieldImport) {
                errBox(ImporterEJP.errorCategoryNameFieldMissing, this);
                return false;
            }
            if (numAssignments == 0) {
                errBox(ImporterEJP.errorNoCategoryFieldAssignments, this);
                return false;
            }
            return true;

        } else {                                                // Datensatzfieldimport

            debugMsg("Datensatzfeldimport Check");
            for (int j = 0; j < numTableRows; j++) {
                if (tableContent[j][1] != null) {
                    // Every marked row becomes a match field, and numBezug counts them for
                    // setBezugArray and getSearchQuery.
                    if (tableContent[j][1].indexOf(" (+)") >= 0) {
                        recordImport = true;
                        numBezug++;
                    }
                }
            }
            // Record mode skips the list-field check, because the other fields are written through
            // saveRecord, which handles several field types.
            if (recordImport) {
                setBezugArray();
                return true;
            }
            String sFieldName = "";
            for (int j = 0; j < numTableRows; j++) {
                if (tableContent[j][1] != null) {
                    if (!tableContent[j][1].equals("")) {
                        sFieldName = tableContent[j][1];
                        if (sFieldName.equals(ImporterEJP.sCategoryFieldName)) {
                            continue;
                        } else if (isListField(sFieldName)) {
                            continue;
                        } else {
                            errBox(ImporterEJP.errorNotListFieldType +"\n('"+sFieldName+"')", this);
                            return false;
                        }
                    }
                }
            }
            return true;
        }
    }

    /**
     * Reads file line lineNum into importArray. Each column gets its segment in index 0 and that
     * row's info text in index 1. Missing segments become "" in index 0 while index 1 keeps its
     * last content. The whole file is read from the start on every call.
     */
    private boolean getArrayFromTextFile (String file, int lineNum) {
        String s;
        String sLine = "";
        boolean eof = false;
        int i = 0;

        try {
            FileReader datei = new FileReader(file);
            LineNumberReader lnr = new LineNumberReader(datei);
            while(eof == false) {
                s = lnr.readLine();
                if(s == null) {
                    eof = true;
                } else {
                    if (i == lineNum) {
                        sLine = s;
                    }
                }
                i++;
            }
            datei.close();
            // Reset the counter so the splitting loop below indexes rows from 0. The catch returns
            // before this when the file cannot be read.
            i = 0;
        } catch (Exception e) { return false;  }

        int p;
        while (!sLine.equals("") && i < numTableRows) {
            p = sLine.indexOf(ImporterEJP.sFieldDelimiter);
            if (p >= 0) {
                importArray[i][0] = sLine.substring(0, p);
                importArray[i][1] = tableContent[i][2];
                sLine = sLine.substring(p+1);
            } else {
                importArray[i][0] = sLine;
                importArray[i][1] = tableContent[i][2];
                sLine = "";
            }
            i++;
        }

        if (i < numTableRows) {
            for (int j = i; j < numTableRows; j++)
                importArray[j][0] = "";
            return true;
        }
        return true;
    }

    /**
     * Sets up the catalog objects for a run. The first catalog collection is cloned into
     * currentCatalogCollection, and the catalog, field definitions and categories are loaded only
     * when still null, so these three keep their first values across runs.
     */
    private void getCumulusClasses() {

        if (currentCatalogCollection == null) {
            CatalogCollection catalogCollection = getFirstCatalogCollection();
            if (catalogCollection != null)
                currentCatalogCollection = catalogCollection.cloneCatalogCollection();
        }
        if (currentCatalogCollection == null) {
            errBox(ImporterEJP.errorNoCatalogCollection, this);
            return;
        }
        if (currentCatalog == null)
            currentCatalog = currentCatalogCollection.getCatalog();
        if (currentCatalog == null)
            errBox(ImporterEJP.errorNoCurrentCatalog, this);
        // The layout follows the selected field type: category fields for "1", record fields
        // otherwise.
        if (currentFieldDefinitions == null) {
            Layout fieldLayout = null;
            if (ImporterEJP.sSelectedFieldType.equals("1"))
                fieldLayout = currentCatalog.getCategoryLayout();
            else
                fieldLayout = currentCatalog.getRecordLayout();
            currentFieldDefinitions = fieldLayout.getFieldDefinitions();
        }
        if (currentFieldDefinitions == null)
            errBox(ImporterEJP.errorNoFieldDefinitions, this);
        if (currentCategories == null)
            currentCategories = currentCatalogCollection.getCategories();
    }

    private void importIntoList_test(StringEnumList list, String sFieldValue) {

        if (list == null) {
            return;
        }

        int num = list.countStrings();
        if (num == 0) {
            list.addString(sFieldValue);
        } else {
            int pos = 0;
            debugLog("enumPos:"+pos);
            int ret = -888;
            sFieldValue = "test";
            if (pos >= -1) {
                if (pos == -1) {
                    try {
                        ret = list.addString(sFieldValue);
                    } catch(RuntimeException e) {
                        debugLog("Fehler addString:"+e.getMessage());
                    }
                } else {
                    if (list == null)
                        debugLog("enum ist null!");
                    try {
                        ret = list.addString(sFieldValue);
                    } catch(RuntimeException e) {
                        debugLog("Fehler addString:"+e.getMessage());
                    }
                }
                debugLog("ret:"+ret);
            }
            debugLog("enumPos:"+pos+" fertig.");
            if (pos == -999) {
                writeLog(0, "[" + sFieldValue + "] "+ ImporterEJP.msgListEntryExists, true);
            }
        }
        debugLog("importIntoList OK");
    }

    /**
     * Adds one value to the value list of an enumerated field. An empty list takes it directly, an
     * existing value is logged as a message, and a new value is inserted before the first larger
     * entry or appended when none is larger. Lookup failures are logged to the debug output only.
     */
    private void importIntoList(String sFieldName, String sFieldValue) {
        FieldDefinition fd = null;
        StringEnumList list = null;

        try {

            fd = currentFieldDefinitions.getFieldDefinition(sFieldName);
            if (fd != null) {
                int fieldType = fd.getFieldType();
                if (fieldType != 7)         // enumerated field
                    return;

                list = fd.getStringEnumList();
                int num = list.countStrings();
                if (num == 0) {
                    list.addString(sFieldValue);
                } else {
                    // Worked example for the list ["Apple", "Cherry"]: "Banana" gives position 1
                    // and is inserted there, "Date" gives -1 and is appended, and "Apple" gives
                    // -999 and only logs a message.
                    int pos = getEnumPosition(list, sFieldValue);
                    debugLog("enumPos:"+pos);
                    if (pos >= -1) {
                        if (pos == -1) {
                            list.addString(sFieldValue);
                        } else {
                            if (list == null)
                                debugLog("enum ist null!");
                            try {
                                list.addString(sFieldValue, pos);
                            } catch(RuntimeException e) {
                                debugLog("Fehler addString:"+e.getMessage());
                            }
                        }
                    }
                    if (pos == -999) {
                        writeLog(0, "["+sFieldValue+"] "+ ImporterEJP.msgListEntryExists, true);
                    }
                }
            }

        } catch (CumulusException e) {
            debugLog("Fehler importIntoList:"+e.getMessage());
            return;
        }
        fd = null;
        list = null;
        System.gc();
        System.runFinalization();
        debugLog("importIntoList OK");
    }

    /**
     * Returns -999 when the value already exists anywhere in the list. Otherwise it returns the
     * index of the first entry that sorts after the value, or -1 when none does.
     */
    private int getEnumPosition(StringEnumList list, String sFieldValue) {
        StringEnum se;
        String l;
        int pos = -1;
        int num = list.countStrings();
        for (int i = 0; i < num; i++) {
            se = list.getString(i);
            l = se.getString();
            if (l.equals(sFieldValue)) {
                return -999;
            }
            // Only the first larger entry is kept, but the loop still runs to the end so that a
            // later exact match returns -999.
            if (pos < 0) {                  // noch keine Alphapos gefunden
                if (l.compareTo(sFieldValue) > 0) {
                    pos = i;
                }
            }
        }
        return pos;
    }

    /**
     * Creates categories from one import value. With a master name, that category is looked up or
     * created first. A value containing the category delimiter is split into trimmed sibling names
     * under the master. A value containing the level delimiter becomes a chain of nested
     * categories. Any other value becomes a single category.
     */
    private void importIntoCategoryList(String sCategoryString, String sMasterCategoryName) {

        Category masterCategory = null;
        String sCategoryName = "";
        int p;

        if (currentCategories == null)
            currentCategories = currentCatalogCollection.getCategories();

        if  (!sMasterCategoryName.equals("")) {
            try {
                masterCategory = currentCategories.getCategory(sMasterCategoryName);
            } catch (CumulusException e) {}

            if (masterCategory == null)
                masterCategory = currentCategories.newCategory(sMasterCategoryName);

        }

        // The category delimiter is tested before the level delimiter, so a value with both is
        // split into siblings and each part is created as one name, without nesting.
        if (sCategoryString.indexOf(ImporterEJP.sCategoryDelimiter) >= 0) {
            while (!sCategoryString.equals("")) {
                p = sCategoryString.indexOf(ImporterEJP.sCategoryDelimiter);
                if (p >= 0) {
                    sCategoryName = sCategoryString.substring(0, p);
                    sCategoryString = sCategoryString.substring(p+1);
                } else {
                    sCategoryName = sCategoryString;
                    sCategoryString = "";
                }
                createCategory(sCategoryName.trim(), masterCategory);
            }
            return;
        }
        if (sCategoryString.indexOf(ImporterEJP.sCategoryLevelDelimiter) >= 0) {
            createCategoryHierarchy(sCategoryString, masterCategory);
        } else {
            createCategory(sCategoryString, masterCategory);
        }
    }

    /**
     * Finds or creates a category and hangs it under masterCategory when one is given. An existing
     * category with a different parent, or with no parent, gets a new category of the same name,
     * so one name can exist under several masters. An existing one under the same master, or any
     * existing one when no master is given, is only logged.
     */
    private Category createCategory(String sCategoryString, Category masterCategory) {
        Category c = null;
        try {
            c = currentCategories.getCategory(sCategoryString);
        } catch (CumulusException e) {}
        if (c == null) {
            c = currentCategories.newCategory(sCategoryString);
        } else {                        // bereits vorhanden
            if (masterCategory != null) {
                Category m = c.getParentCategory();
                if (m != null) {
                    if (m.equals(masterCategory)) {
                        writeLog(0, "["+sCategoryString+","+m.getName()+"] "+ ImporterEJP.msgCategoryExistsUnderMaster, true);
                    } else {
                        c = currentCategories.newCategory(sCategoryString);
                    }
                } else {
                    c = currentCategories.newCategory(sCategoryString);
                }
            } else {
                writeLog(0, "["+sCategoryString+"] "+ ImporterEJP.msgCategoryExists, true);
            }
        }
        // Setting the parent again is harmless when the category was found under that master.
        if ((masterCategory != null) && (c != null)) {
            c.setParentCategory(masterCategory);
        }
        return c;
    }

    /**
     * Builds a chain from a value split on the level delimiter. For parts A, B and C, A is created
     * without a parent, B under A and C under B, and then the topmost category A is placed under
     * masterCategory.
     */
    private void createCategoryHierarchy(String sCategoryString, Category masterCategory) {

        Category tmpMasterCategory = null, c = null;
        String sCategoryName = "";
        int p;

        while (!sCategoryString.equals("")) {
            p = sCategoryString.indexOf(ImporterEJP.sCategoryLevelDelimiter);
            if (p >= 0) {
                sCategoryName = sCategoryString.substring(0, p);
                sCategoryString = sCategoryString.substring(p+1);
            } else {
                sCategoryName = sCategoryString;
                sCategoryString = "";
            }
            // Each created category becomes the parent of the next part, and c keeps the first
            // one, which is the top of the chain.
            tmpMasterCategory = createCategory(sCategoryName.trim(), tmpMasterCategory);
            if (c == null)
                c = tmpMasterCategory;
        }
        if ((masterCategory != null) && (c != null)) {
            c.setParentCategory(masterCategory);
        }
    }

    /**
     * Builds a Cumulus find query from the match fields that have a value on the current line. The
     * first condition is field name, a findToken(2) token and the value, separated by tabs. Each
     * further condition goes on a new line, prefixed with a findToken(17) token. Empty values are
     * left out, and with no values the result is "".
     */
    private String getSearchQuery() {
        String sQuery = "";
        int i;
        for (int j = 0; j < numBezug; j++) {
            i = bezugLineNumArray[j];
            if (!importArray[i][0].equals("")) {
                if (sQuery.equals(""))
                    sQuery = bezugArray[j]+"\t"+Cumulus.findToken(2)+"\t"+importArray[i][0];
                else
                    sQuery += "\n"+Cumulus.findToken(17)+"\t"+bezugArray[j]+"\t"+Cumulus.findToken(2)+"\t"+importArray[i][0];
            }
        }
        return sQuery;
    }

    /**
     * Fills bezugArray and bezugLineNumArray from the " (+)" rows in table order. The arrays are
     * reallocated only when numBezug changes. For example, "Title (+)" in row 2 gives the name
     * "Title" and the row 2.
     */
    private void setBezugArray() {

        if (bezugArray == null || bezugArray.length != numBezug) {
            bezugArray = new String[numBezug];
            bezugLineNumArray = new int[numBezug];
        }
        int i = 0;
        for (int j = 0; j < numTableRows; j++) {
            if (tableContent[j][1] != null) {
                if (tableContent[j][1].indexOf(" (+)") >= 0) {
                    bezugArray[i] = tableContent[j][1].substring(0, tableContent[j][1].indexOf(" (+)"));
                    bezugLineNumArray[i] = j;
                    i++;
                }
            }
        }
    }

    /**
     * Collects the values of the current line for writing, one entry per assigned field. Match
     * rows are left out. In category mode, though, the category name row supplies
     * sCategoryImportName. Rows assigned to the category field use the info>>value form that
     * setFieldCategory expects.
     */
    private void setSaveArray() {
        // Allocated once per run, because initVars sets it back to null.
        if (saveArray == null) {
            saveArray = new String[numTableRows][2];
        }
        numSaveArray = 0;
        String sFieldValue;
        for (int j = 0; j < numTableRows; j++) {
            if (tableContent[j][1] != null) {
                if (tableContent[j][1].indexOf(" (+)") >= 0) {
                    if (categoryFieldImport)
                        sCategoryImportName = getImportFieldValue(j);               // Kategorienfeld besorgen
                    continue;
                }
                sFieldValue = "";
                if (tableContent[j][1].equals(ImporterEJP.sCategoryFieldName)) {    // Kategorienfeld ?
                    sFieldValue = getCategoryImportFieldValue(j);
                } else
                    sFieldValue = getImportFieldValue(j);
                if (tableContent[j][1] != null)
                    if(!tableContent[j][1].equals(""))
                        addToSaveArray(tableContent[j][1], sFieldValue);
            }
        }
    }

    /**
     * Returns the row's info text followed by its value. A null info or value counts as "".
     */
    private String getImportFieldValue(int rowNum) {
        String info = "";
        String value = "";
        if (importArray[rowNum][1] != null) {
            info = importArray[rowNum][1];
        }
        if (importArray[rowNum][0] != null)
            value = importArray[rowNum][0];
        return info+value;
    }

    /**
     * Same as getImportFieldValue, but joins the info and value with ">>". An empty info text
     * still yields a leading ">>", which setFieldCategory reads as an empty master name.
     */
    private String getCategoryImportFieldValue(int rowNum) {
        String info = "";
        String value = "";
        if (importArray[rowNum][1] != null) {
            info = importArray[rowNum][1]+">>";
        }
        if (importArray[rowNum][0] != null)
            value = importArray[rowNum][0];
        return info+value;
    }

    /**
     * Adds a field and value pair. A field already present gets the new value appended on a new
     * line, so two rows both assigned to one field with "x" and "y" store "x\ny". The category
     * field always gets a separate entry for each row.
     */
    private void addToSaveArray(String sFieldName, String sFieldValue) {

        debugMsg("addToSaveArray:"+sFieldName+"\n"+sFieldValue);
        if (numSaveArray != 0) {
            int pos = -1;
            for (int j = 0; j < numSaveArray; j++) {
                if (saveArray[j][0].equals(sFieldName)) {
                    pos = j;
                    j = numSaveArray;
                }
            }
            if ((pos >= 0) && !sFieldName.equals(ImporterEJP.sCategoryFieldName)) { // Feldname schon vorhanden
                saveArray[pos][1] += "\n" + sFieldValue;                            // Feldwert anhaengen
                return;
            }
            saveArray[numSaveArray][0] = sFieldName;
            saveArray[numSaveArray][1] = sFieldValue;
            numSaveArray = numSaveArray + 1;
        } else {
            saveArray[0][0] = sFieldName;
            saveArray[0][1] = sFieldValue;
            numSaveArray = 1;
        }
    }

    /**
     * Writes every saveArray entry into record r and then saves it once. The category field goes
     * to setFieldCategory, and other fields are converted by field type. Types outside 0 to 4 and
     * 7 are skipped. A missing definition skips only that field. Any other Cumulus exception stops
     * the loop before save and is logged with the current field name.
     */
    private void saveRecord(Record r) {
        String sFieldName= "";
        try {
            boolean bRecordModified = false;
            FieldDefinition fieldDef;

            for (int j = 0; j < numSaveArray; j++) {
                sFieldName = saveArray[j][0];
                Field f = r.getFields().getField(sFieldName);
                fieldDef = null;
                try {
                    fieldDef = currentFieldDefinitions.getFieldDefinition(sFieldName);
                } catch (CumulusException e) {
                    writeLog(1, "["+sFieldName+"]"+" CumulusError:"+e.getMessage(), true);
                    continue;
                }
                debugMsg("schreiben:"+sFieldName+"\n"+saveArray[j][1]);
                if (sFieldName.equals(ImporterEJP.sCategoryFieldName)) {
                    debugMsg("Kategorien");
                    bRecordModified = setFieldCategory(r, saveArray[j][1]);
                } else {
                    // Field type codes as handled here: 0 string, 1 boolean, 2 integer, 3 double,
                    // 4 date, 7 enumerated value.
                    switch (fieldDef.getFieldType()) {
                        case 0:
                            debugMsg("String");
                            bRecordModified = setFieldString(f, saveArray[j][1]);
                            break;
                        case 1:
                            debugMsg("Bool");
                            bRecordModified = setFieldBool(f, saveArray[j][1]);
                            break;
                        case 2:
                            debugMsg("Integer");
                            bRecordModified = setFieldInteger(f, saveArray[j][1]);
                            break;
                        case 3:
                            debugMsg("Double");
                            bRecordModified = setFieldDouble(f, saveArray[j][1]);
                            break;
                        case 4:
                            debugMsg("Date");
                            bRecordModified = setFieldDate(f, saveArray[j][1]);
                            break;
                        case 7:
                            debugMsg("Enum");
                            bRecordModified = setFieldEnum(f, saveArray[j][1], fieldDef);
                            break;

                    }
                }
            }
            r.save();
        } catch (CumulusException e) { writeLog(1, "["+sFieldName+"]"+" CumulusError:"+e.getMessage(), true); }
    }

    /**
     * Unless the mode is "overwrite", the new value is appended to the existing text on a new
     * line, so "a" plus "b" becomes "a\nb". In overwrite mode the value replaces the text, even
     * when it is empty.
     */
    private boolean setFieldString(Field recordField, String sValue) {

        String sNewFieldValue = "";
        try {
            if (!ImporterEJP.sAppendOverwrite.equals("overwrite")) {
                if (recordField.getHasValue())
                    sNewFieldValue = (String)recordField.getValue();
            }
        } catch (CumulusException e) {
            writeLog(1, "CumulusError:"+e.getMessage(), true);
        }
        if (sNewFieldValue.equals("")) {
            sNewFieldValue = sValue;
        } else {
            sNewFieldValue = sNewFieldValue + "\n" + sValue;
        }
        recordField.setValue(sNewFieldValue);
        return true;
    }

    /**
     * An empty value leaves the field unchanged. The value must parse as a plain decimal integer,
     * so "12.0" or " 12" is logged as an error and nothing is written.
     */
    private boolean setFieldInteger(Field recordField, String sValue) {

        if (sValue.equals(""))
            return false;
        Integer integerValue = null;
        try {
            integerValue = new Integer(sValue);
        } catch (NumberFormatException e) {
            writeLog(1, "["+sValue+"]"+ImporterEJP.errorWrongDoubleFormat, true);
            return false;
        }
        recordField.setValue(integerValue);
        return true;
    }

    /**
     * Stores the ID of the list entry whose text equals the value exactly. When no entry matches,
     * it logs a message and leaves the field as it is.
     */
    private boolean setFieldEnum(Field recordField, String sValue, FieldDefinition fieldDef) throws CumulusException {

        int pos = getEnumID(fieldDef.getStringEnumList(), sValue);

        if (pos >= 0) {
            recordField.setValue(new Integer(pos));
            return true;
        } else {
            writeLog(0, "["+sValue+"]"+ImporterEJP.errorListEntryNotAvailable, true);
            return false;
        }
    }

    /**
     * Returns the ID of the first entry with exactly this text, or -1. This is the entry's ID, not
     * its position in the list.
     */
    private int getEnumID(StringEnumList list, String sFieldValue) {
        StringEnum se;
        String l;
        int pos = -1;

        int num = list.countStrings();
        for (int i = 0; i < num; i++) {
            se = list.getString(i);
            l = se.getString();
            debugMsg(l+" - "+sFieldValue + " id:"+se.getID());
            if (l.equals(sFieldValue))
                return se.getID();
        }
        return pos;
    }

    /**
     * Only "0", "" or "false" in any letter case give false. Every other text, such as "no", sets
     * true.
     */
    private boolean setFieldBool(Field recordField, String sValue) {
        boolean bValue = true;
        if (sValue.equals("0") || sValue.equals("") || sValue.toUpperCase().equals("FALSE"))
            bValue = false;
        recordField.setValue(new Boolean(bValue));
        return true;
    }

    /**
     * An empty value leaves the field unchanged. A value that fails the configured date pattern is
     * logged as an error and not written, but the method still returns true.
     */
    private boolean setFieldDate(Field recordField, String sValue) {
        if (sValue.equals(""))
            return false;

        Date dateValue = getDate(sValue, ImporterEJP.currentDateFormat);
        if (dateValue == null) {
            debugMsg("Datumsformatfehler:"+sValue);
            writeLog(1, "["+sValue+"]"+ImporterEJP.errorWrongDateFormat, true);
        } else
            recordField.setValue(dateValue);
        return true;
    }

    /**
     * Returns null when parsing fails. SimpleDateFormat is lenient by default and parse may stop
     * before the end of the text, so some malformed values can still produce a date.
     */
    private Date getDate(String sValue, String format) {

        Date dateValue = null;

        DateFormat dateFormatter = new SimpleDateFormat(format);
        try {
            dateValue = dateFormatter.parse(sValue);
        } catch (ParseException e) {}

        return dateValue;
    }

    private void debugMsg(String s) {
    }

    private void debugLog(String s) {
    }

    /**
     * First tries Java's own number syntax, such as "1.5" or "1e3". Then it tries the German
     * locale ("1.234,5" gives 1234.5) or the US locale ("1,234.5"), but only when that locale is
     * the current one. Locale parsing stops at the first character it cannot read, so "12abc"
     * stores 12. Failure is logged as an error.
     */
    private boolean setFieldDouble(Field recordField, String sValue) {
        if (sValue.equals(""))
            return false;

        Double doubleValue = null;
        try {
            doubleValue = new Double(sValue);
        } catch (Exception e) {}

        if (doubleValue == null) {
            if (ImporterEJP.currentLocale.equals(Locale.GERMANY)) {
                debugMsg("deutsch");
                NumberFormat form = NumberFormat.getInstance(Locale.GERMANY);
                try {
                    doubleValue = form.parse(sValue).doubleValue();
                } catch (Exception e) {
                    debugMsg("Error:"+e.getMessage());
                }
            }
        }
        if (doubleValue == null) {
            if (ImporterEJP.currentLocale.equals(Locale.US)) {
                debugMsg("englisch");
                NumberFormat form = NumberFormat.getInstance(Locale.US);
                try {
                    doubleValue = form.parse(sValue).doubleValue();
                } catch (Exception e) {
                    debugMsg("Error:"+e.getMessage());
                }
            }
        }
        debugMsg("doubleValue:"+doubleValue);
        if (doubleValue != null)
            recordField.setValue(doubleValue);
        else
            writeLog(1, "["+sValue+"]"+ImporterEJP.errorWrongDoubleFormat, true);
        return true;
    }

    /**
     * Category mode. For each import line it collects the assigned values, reads the category name
     * from the marked row and writes the values into the fields of that existing category.
     */
    private void categoryFieldImport() {                // Kategorie erzeugen, ggf. Felder setzen

        debugMsg("categoryFieldImport");

        if (currentCategories == null)
            currentCategories = currentCatalogCollection.getCategories();

        for (int lineNum = 0; lineNum < importFileLineNum; lineNum++) {

            if ((lineNum > 0) || ImporterEJP.sIgnoreFirstRecord.equals("0")) {

                if (ImporterEJP.demo)
                    if (lineNum >= ImporterEJP.demoLimit) {
                        msgBox(ImporterEJP.msgDemoLimit1 + "\n" + ImporterEJP.demoLimit + " " + ImporterEJP.msgDemoLimit2, this);
                        return;
                    }

                progressBar.setValue(getProgressBarValue(lineNum, importFileLineNum));
                progressBar.paint(progressBar.getGraphics());
                // The line must be loaded before setSaveArray, which reads importArray and sets
                // sCategoryImportName.
                getArrayFromTextFile(ImporterEJP.sImportFile, lineNum);
                setSaveArray();                                 // weitere Felder
                for (int i = 0; i < numSaveArray; i++)
                    debugMsg("saveArray["+i+"]:"+saveArray[i][0]+"\n"+saveArray[i][1]);
                debugMsg("sCategoryImportName:"+sCategoryImportName);
                saveCategory(sCategoryImportName);
            }
        }
    }

    /**
     * Writes the collected values into the fields of an existing category, using the same type
     * switch as saveRecord. An empty name or an unknown category is skipped without a log entry.
     */
    private void saveCategory(String sCategoryName) {
        if (sCategoryName.equals(""))
            return;
        Category c = null;
        try {
            c = currentCategories.getCategory(sCategoryName);
        } catch (CumulusException e) {}
        if (c != null) {
            debugMsg("schreiben in Kategorie:"+c.getName());
            boolean bRecordModified = false;
            FieldDefinition fieldDef;
            try {
                for (int j = 0; j < numSaveArray; j++) {
                    Field f = c.getFields().getField(saveArray[j][0]);
                    fieldDef = null;
                    try {
                        fieldDef = currentFieldDefinitions.getFieldDefinition(saveArray[j][0]);
                    } catch (CumulusException e) {
                        writeLog(1, "["+saveArray[j][0]+"]"+" CumulusError:"+e.getMessage(), true);
                        continue;
                    }
                    debugMsg("schreiben:"+saveArray[j][0]+"\n"+saveArray[j][1]);
                    switch (fieldDef.getFieldType()) {
                        case 0:
                            debugMsg("String");
                            bRecordModified = setFieldString(f, saveArray[j][1]);
                            break;
                        case 1:
                            debugMsg("Bool");
                            bRecordModified = setFieldBool(f, saveArray[j][1]);
                            break;
                        case 2:
                            debugMsg("Integer");
                            bRecordModified = setFieldInteger(f, saveArray[j][1]);
                            break;
                        case 3:
                            debugMsg("Double");
                            bRecordModified = setFieldDouble(f, saveArray[j][1]);
                            break;
                        case 4:
                            debugMsg("Date");
                            bRecordModified = setFieldDate(f, saveArray[j][1]);
                            break;
                        case 7:
                            debugMsg("Enum");
                            bRecordModified = setFieldEnum(f, saveArray[j][1], fieldDef);
                            break;

                    }
                }
            } catch (CumulusException e) { writeLog(1, "CumulusError:"+e.getMessage(), true); }
        } else {
            debugMsg("Kategorie existiert nicht:"+sCategoryName);
        }
    }

    /**
     * Called by the table's delete key listener. It clears the assignment and info columns of
     * every selected row.
     */
    final void deleteAssignment() {
        for (int j = 0; j < numTableRows; j++) {
            if (jt.isRowSelected(j)) {
                tableContent[j][1] = "";
                tableContent[j][2] = "";
            }
        }
        jt.repaint();
    }

    /**
     * Converts a zero-based line index into a percentage, and the last line always reports 100.
     * With 10 lines, index 4 gives 100 / 10 * 5 = 50, or, when the first line is ignored, 100 / 9
     * * 5 = 55.5, cut to 55.
     */
    private int getProgressBarValue(int current, int num) {
        current++;
        if (current == num)
            return 100;

        double d = 0.0;
        if (ImporterEJP.sIgnoreFirstRecord.equals("0"))
            d = (100.0 / num) * current;
        else
            d = (100.0 / (num-1)) * current;
        return (int)d;
    }

    /**
     * Disables the controls and saves the navigation and select button states for activateWindow.
     */
    private void deactivateWindow() {
        startButton.setEnabled(false);
        table.setEnabled(false);
        tmpSelectButton =  selectButton.isEnabled();
        selectButton.setEnabled(false);
        tmpNextButton =  nextButton.isEnabled();
        nextButton.setEnabled(false);
        tmpPrevButton =  prevButton.isEnabled();
        prevButton.setEnabled(false);
        progressBar.setValue(0);
        // Painting directly makes the change visible at once, because the import keeps the event
        // thread busy and queued repaints would wait until it ends.
        ImporterEJP.aMainFrame.paint(ImporterEJP.aMainFrame.getGraphics());
    }

    /**
     * Re-enables Start and the table, restores the saved button states and resets the progress
     * bar.
     */
    private void activateWindow() {
        startButton.setEnabled(true);
        table.setEnabled(true);
        selectButton.setEnabled(tmpSelectButton);
        nextButton.setEnabled(tmpNextButton);
        prevButton.setEnabled(tmpPrevButton);
        progressInt = 0;
        progressBar.setValue(progressInt);
        ImporterEJP.aMainFrame.paint(ImporterEJP.aMainFrame.getGraphics());
    }

    /**
     * Adds categories to a record's category list. A value in the form master>>names has its
     * master part split off, and the names are split on the category delimiter. Each name is
     * looked up among the catalog's categories and added only when it exists and, if a master is
     * given, hangs directly under it. Names are not trimmed here.
     */
    private boolean setFieldCategory(Record rec, String sValue) {
        debugMsg("Kategorie zuordnen:"+sValue);
        Categories cats = rec.getCategories();
        String sName;
        String sCategoryName = "";
        String sMasterCategoryName = "";
        int p = sValue.indexOf(">>");
        if (p >= 0) {
            sCategoryName = sValue.substring(p+2);
            sMasterCategoryName = sValue.substring(0, p);
        } else {
            sCategoryName = sValue;
        }
        debugMsg("c:"+sCategoryName+" m:"+sMasterCategoryName);
        p = sCategoryName.indexOf(ImporterEJP.sCategoryDelimiter);
        Category c;
        while (p >= 0) {
            sName = sCategoryName.substring(0, p);
            debugMsg("Aufzählung:"+sName);
            c = getCategory(sName, sMasterCategoryName);
            if (c != null) {
                debugMsg("zuordnen jetzt:"+c.getName()+" id:"+c.getID());
                cats.addCategory(c);
            }
            sCategoryName = sCategoryName.substring(p+1);
            p = sCategoryName.indexOf(ImporterEJP.sCategoryDelimiter);
        }
        c = getCategory(sCategoryName, sMasterCategoryName);
        if (c != null) {
            debugMsg("zuordnen jetzt:"+c.getName()+" id:"+c.getID());
            cats.addCategory(c);
        }
        return true;
    }

    /**
     * Looks up a category by name. It returns null when the categories are not loaded, when the
     * lookup fails, or when a master name is given that is not the direct parent's name.
     */
    private Category getCategory(String sCategoryName, String sMasterCategoryName) {
        Category c = null;
        if (currentCategories == null)
            return null;
        try {
            c = currentCategories.getCategory(sCategoryName);
        } catch (CumulusException e) {
            debugMsg("CumulusError:"+e.getMessage());
            return null;
        }
        if (!sMasterCategoryName.equals("")) {     // Masterkategorieüberprüfung
            if (!isMasterCategory(sMasterCategoryName, c)) {
                debugMsg("falsche Masterkategorie:"+sMasterCategoryName);
                return null;
            }
        }
        return c;
    }

    /**
     * Compares only the immediate parent's name, so a grandparent of that name does not match.
     */
    private boolean isMasterCategory(String sCategoryName, Category c) {
        Category parent = c.getParentCategory();
        if (parent != null) {
            if (parent.getName().equals(sCategoryName))
                return true;
        }
        return false;
    }

    /**
     * Shows the current delimiter, write mode and log settings in one message box.
     */
    private void showPreferences() {
        String s =
            "sFieldDelimiter:"+ImporterEJP.sFieldDelimiter
            +"\n"+"sCategoryDelimiter:"+ImporterEJP.sCategoryDelimiter
            +"\n"+"sCategoryLevelDelimiter:"+ImporterEJP.sCategoryLevelDelimiter
            +"\n"+"sAppendOverwrite:"+ImporterEJP.sAppendOverwrite
            +"\n"+"sFirstAll:"+ImporterEJP.sFirstAll
            +"\n"+"sLogErrors:"+ImporterEJP.sLogErrors
            +"\n"+"sLogMessages:"+ImporterEJP.sLogMessages;
        msgBox(s, this);
    }

    /**
     * File chooser filter that accepts directories and files whose lower-cased name ends with one
     * of the given extensions.
     */
    public static class SimpleFileFilter extends javax.swing.filechooser.FileFilter {

        private final MainFrame mainFrame;
        String[] extensions;
        String description;

        public SimpleFileFilter(MainFrame mainFrame, String ext) {
            this(mainFrame, new String[] {ext}, null);
        }

        /**
         * Extensions are lower-cased once, so matching ignores case. Without a description, the
         * first extension plus " files" is shown.
         */
        public SimpleFileFilter(MainFrame mainFrame, String[] exts, String descr) {
            this.mainFrame = mainFrame;
            extensions = new String[exts.length];
            for (int i = exts.length - 1; i >= 0; i--) {
                extensions[i] = exts[i].toLowerCase();
            }
            description = (descr == null ? exts[0] + " files" : descr);
        }

        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }
            String name = f.getName().toLowerCase();
            for (int i = extensions.length - 1; i >= 0; i--) {
                if (name.endsWith(extensions[i])) {
                    return true;
                }
            }
            return false;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * True when the current catalog is locked or read-only, in which case an error box is shown.
     * With no current catalog it returns false.
     */
    private boolean catalogIsReadOnly() {
        boolean isReadOnly = false;

        if (currentCatalog != null) {
            isReadOnly = currentCatalog.getIsLocked();
            if (!isReadOnly)
                isReadOnly = currentCatalog.getIsReadOnly();
        }
        if (isReadOnly)
            errBox(ImporterEJP.errorCatalogIsReadOnly, this);
        return isReadOnly;
    }

}
