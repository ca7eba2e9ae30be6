/*
 * Adds an import menu to the Cumulus application and prepares a text-file import into the single
 * open catalog, keeping nearly all state in public static fields. On initialization it picks a
 * locale and date pattern, loads every label and message from a resource bundle, installs the
 * menu, and derives the platform, line break and default folder from the install path. The menu
 * commands either pick a plain import file or load a scheme file, and then open the main window. A
 * plain import takes its import settings from the stored preferences through getPreferences; a
 * scheme import takes them from the scheme's twelve header lines and its assignment lines through
 * isSchemeFile. saveSchemeFile writes the same layout back, and cleanUp resets the per-import
 * state so the next open starts fresh.
 */
package com.hc.ejp.importer;

import com.canto.cumulus.Cumulus;
import com.canto.cumulus.CumulusSession;
import com.canto.cumulus.Pack;
import com.canto.cumulus.Pixmap;
import com.canto.cumulus.ejp.AbstractGenericEJP;
import com.canto.cumulus.ejp.EJPContext;
import com.canto.cumulus.modules.ModuleRegistry;
import com.canto.cumulus.modules.RegistryManager;
import com.canto.cumulus.modules.ejpregistries.EJPPreferencePanel;
import com.canto.cumulus.modules.ejpregistries.general.GeneralEJPRegistry;
import com.canto.cumulus.ui.Application;
import com.canto.cumulus.ui.Menu;
import com.canto.cumulus.ui.MenuBar;
import com.canto.cumulus.ui.MenuItem;
import com.canto.cumulus.ui.RecordCollection;
import com.canto.cumulus.ui.ToolbarButton;
import com.canto.cumulus.ui.event.ActionHandler;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Serves as the plugin entry point and also as the action handler for its own menu items, so every
 * item created through addMenuItem reports back to handleAction on this same instance.
 */
public class ImporterEJP extends AbstractGenericEJP implements ActionHandler {

	/**
	 * When true, isDemo returns false at once without requesting a module license, so the tryout
	 * notice and the tryout suffix in the window title never appear.
	 */
	public static boolean immerVollversion = false;
	
	// writes debug output to a text log
	public static boolean debugLog = true;
	
	public static boolean dev = true;

	/**
	 * Written by isDemo and read when building the window title and the info text; it keeps its
	 * initial false until isDemo has run at least once.
	 */
	public static boolean demo = false;
	/**
	 * Record count shown between the two parts of the tryout message in both open commands.
	 */
	public static int demoLimit = 25;

    /**
     * Key into the stored preferences pack, built by Pack.buildKey from a short key string;
     * getPreferences reads the field delimiter setting through it, and the other keys below work
     * the same way.
     */
    public static int PREF_KEY_FIELD_DELIMITER =
		com.canto.cumulus.Pack.buildKey("k001");
    /**
     * The default is the word rather than a tab character; getPreferences and isSchemeFile both
     * turn this exact word into a real tab before it is used.
     */
    public static final String PREF_DEFAULT_FIELD_DELIMITER = "Tabulator";

    public static int PREF_KEY_CATEGORY_DELIMITER =
		com.canto.cumulus.Pack.buildKey("k002");
    public static final String PREF_DEFAULT_CATEGORY_DELIMITER = ",";

    public static final int PREF_KEY_CATEGORY_LEVEL_DELIMITER =
		com.canto.cumulus.Pack.buildKey("k003");
    public static final String PREF_DEFAULT_CATEGORY_LEVEL_DELIMITER = "/";

    /**
     * The stored text is copied unchanged into sAppendOverwrite and from there into saved scheme
     * files.
     */
    public static final int PREF_KEY_APPEND_OVERWRITE =
		com.canto.cumulus.Pack.buildKey("k004");
    public static final String PREF_DEFAULT_APPEND_OVERWRITE = "overwrite";

    public static final int PREF_KEY_FIRST_ALL =
		com.canto.cumulus.Pack.buildKey("k005");
    public static final String PREF_DEFAULT_FIRST_ALL = "first";

    /**
     * Both logging flags are booleans in the preferences pack but become the strings "1" or "0" in
     * sLogErrors and sLogMessages.
     */
    public static final int PREF_KEY_LOG_ERRORS =
		com.canto.cumulus.Pack.buildKey("k006");
    public static final boolean PREF_DEFAULT_LOG_ERRORS = true;

    public static final int PREF_KEY_LOG_MESSAGES =
		com.canto.cumulus.Pack.buildKey("k007");
    public static final boolean PREF_DEFAULT_LOG_MESSAGES = true;

    // platform-specific variables
    public static String sInitDir = "";
    /**
     * Either "Windows" or "Mac OS X" once setPlatform has run; it decides the path separator used
     * for the default scheme file and the debug log file.
     */
    public static String sPlatform = "";
    /**
     * Localized default name proposed by the save dialog in saveSchemeFile, filled by initialize.
     */
    public static String sSchemeFileName = "";
    /**
     * Joins the lines of a saved scheme file; setPlatform changes it to CR LF on Windows and
     * leaves a single LF elsewhere.
     */
    public static String sLineBreak = "\n";

    // variables for the state of the Import EJP
    public static boolean isSchemeImport = false;

    // variables for user preferences
    public static String prefFieldDelimiter = "\t";
    /**
     * These pref fields hold values in their stored form, for example the word "Tabulator"; the
     * s-prefixed scheme fields further down hold the values actually used and saved.
     */
    public static String prefCategoryDelimiter = ",";
    public static String prefCategoryLevelDelimiter = "/";
    public static String prefAppendOverwrite = "overwrite";
    public static String prefFirstAll = "first";
    public static boolean prefLogErrors = true;
    public static boolean prefLogMessages = true;

	/**
	 * Preference labels and panel titles stay empty until initialize fills them from the resource
	 * bundle.
	 */
	public static String PREF_LABEL_FIELD_DELIMITER = "";
	public static String PREF_LABEL_CATEGORY_DELIMITER = "";
	public static String PREF_LABEL_CATEGORY_LEVEL_DELIMITER = "";
	public static String PREF_PANEL_TITLE = "";
	public static String PREF_PANEL_TITLE1 = "";
	public static String PREF_PANEL_TITLE2 = "";
	public static String PREF_LABEL_CUMULUS = "";
	public static String PREF_LABEL_CUMULUS1 = "";
	public static String PREF_LABEL_OVERWRITE = "";
	public static String PREF_LABEL_APPEND = "";
	public static String PREF_LABEL_FIRST = "";
	public static String PREF_LABEL_ALL = "";
	public static String PREF_LABEL_LOG = "";
	public static String PREF_LABEL_LOG1 = "";
	public static String PREF_LABEL_LOG2 = "";

    // variables for the main window
    public static MainFrame aMainFrame = null;

    // localized labels, messages and variables
    public static String mainFrameTitle = "Cumulus Importer";
    /**
     * English defaults that initialize overwrites with the localized text for the chosen locale.
     */
    public static String mainFrameLabelImportFile = "Import File";
    public static String mainFrameLabelCatalogName = "Cumulus Catalog Name";
    public static String mainFrameLabelFields = "Cumulus Fields";
    public static String mainFrameLabelInfo = "Reference Field (+) / Additional Info (i)";
    public static String mainFrameLabelIgnoreFirstRecord = "Ignore first line of the import file";
    public static String mainFrameLabelRecord = "Record";
    public static String mainFrameButtonSelect = "Select...";
    public static String mainFrameButtonAssign = "Assign...";
    public static String mainFrameButtonStart = "Import data...";
    /**
     * Strings that start empty are filled only by initialize; if one bundle key is missing, every
     * string assigned after it stays empty.
     */
    public static String openImportFile = "";
    public static String openImportSchemeFile = "";
    public static String openLogFile = "";
    public static String mainFrameLabelRecordFields = "";
    public static String mainFrameLabelCategoryFields = "";
    public static String mainFrameTitle1 = "";
    public static String mainFrameTitle2 = "";
    public static String mainFrameTitle3 = "";
    public static String sStartImport = "";
    public static String sEndImport = "";
    public static String sLogDeactivated = "";
    public static String sTextFiles = "";
    public static String errorNoCatalog = "";
    public static String errorMoreThanOneCatalog = "";
    public static String errorNotASchemeFile = "";
    public static String errorNotAVersion6SchemeFile = "";
    public static String errorInSchemeFile = "";
    public static String errorImportFileNotAvailable1 = "";
    public static String errorImportFileNotAvailable2 = "";
    public static String errorCatalogFileNotOpen1 = "";
    public static String errorCatalogFileNotOpen2 = "";
    public static String errorWritingFile = "";
    public static String errorNotListFieldType = "";
    public static String errorNoCatalogCollection = "";
    public static String errorNoCurrentCatalog = "";
    public static String errorNoFieldDefinitions = "";
    public static String errorListEntryNotAvailable = "";
    public static String errorWrongDateFormat = "";
    public static String errorWrongDoubleFormat = "";
    public static String errorCategoryNameOnlyOnce = "";
    public static String errorCategoryNameFieldMissing = "";
    public static String errorNumRelationFields = "";
    public static String errorNoCategoryFieldAssignments = "";
    public static String errorCatalogIsReadOnly = "";
    public static String msgListEntryExists = "";
    public static String msgCategoryExists = "";
    public static String msgCategoryExistsUnderMaster = "";
    public static String msgImportSuccess = "";
    public static String msgErrors = "";
    public static String msgMessages = "";
    public static String msgSeeLog = "";
    public static String msgDemoLimit1 = "";
    public static String msgDemoLimit2 = "";
    public static String tryoutVersion = "";
    public static String msgTryoutVersion = "";
    public static String confirmClose = "";
    public static String confirmSaveSchemeFile = "";
    public static String confirmOverwriteSchemeFile = "";
    public static String confirmOverwriteLogFile = "";
    public static String confirmStartImport = "";
    /**
     * Null until initialize runs; confirmDialog substitutes them whenever a caller passes empty
     * button texts.
     */
    public static String buttonTextYes = null;
    public static String buttonTextNo = null;
    public static String buttonTextOK = null;
    public static String buttonTextCancel = null;
    public static String sCategoryFieldName = "";
    public static String sCategoryName = "";

    /**
     * Order matters: initialize replaces these entries by index with localized names, three field
     * delimiters and two category delimiters.
     */
    public static String[] fieldDelimiters = {
        "Tabulator",
        "Komma",
        "Semikolon" };
    public static String[] categoryDelimiters = { "Komma", "Semikolon" };
    /**
     * Parallel arrays filled by isSchemeFile from the assignment lines after the header:
     * assignmentArray gets the text before the first comma, infoArray the text after it, and
     * assignmentNum counts the filled entries.
     */
    public static String[] assignmentArray = null;
    public static String[] infoArray = null;
    public static int assignmentNum = 0;
    /**
     * Fixed size of the non-resizable main window; centerWindow uses it to place the window once
     * it has been set.
     */
    public static final int mainFrameWidth = 697;
    public static final int mainFrameHeight = 376;
    /**
     * Reset to false by initialize each time the plugin starts.
     */
    public static boolean schemeChanged = false;
    /**
     * Chosen in initialize from the system language; aboutDialog compares it with Locale.GERMANY.
     */
    public static Locale currentLocale = null;
    /**
     * Date pattern that matches currentLocale; it stays empty for languages initialize does not
     * map.
     */
    public static String currentDateFormat = "";

    // variables for the menu strings
    private static final String MENU_TITLE = "MenuTitle";
    /**
     * Serve both as resource bundle keys and as action commands: initialize looks up each menu
     * label by the same string it then attaches as the command, and handleAction matches on it.
     */
    private static final String CMD_OPEN = "OpenCmd";
    private static final String CMD_OPEN_SCHEME = "OpenSchemeCmd";
    private static final String CMD_SAVE_SCHEME = "SaveSchemeCmd";
    private static final String CMD_INFO = "InfoCmd";

    // variables for the menu items
    private MenuItem menuItemOpen = null;
    /**
     * Kept so setMenu can enable and disable the items after they have been created.
     */
    private MenuItem menuItemOpenScheme = null;
    private MenuItem menuItemSaveScheme = null;
    private MenuItem menuItemInfo = null;

    // class variables for import
    public static String sImportFile = null;
    /**
     * Set from the file chooser in openImportFile, or from the ninth scheme line by isSchemeFile.
     */
    public static String sImportFileName = null;
    public static String sImportSchemeFile = null;
    public static String sImportSchemeFileName = null;
    /**
     * Name of catalog 0 of the current collection, set by isCollectionOK; isSchemeFile compares a
     * scheme's catalog entry with it and saveSchemeFile writes it out.
     */
    public static String sCurrentCatalogName = null;
    /**
     * Catalog name read from the tenth line of a loaded scheme file.
     */
    public static String sCatalogFileName = "";

    // scheme file parameters
    public static String sFieldDelimiter = "";
    public static String sCategoryDelimiter = "";
    public static String sCategoryLevelDelimiter = "";
    public static String sAppendOverwrite = "";
    public static String sFirstAll = "";
    public static String sLogErrors = "";
    public static String sLogMessages = "";
    /**
     * Written back unchanged by saveSchemeFile, whatever text the loaded scheme file supplied.
     */
    public static String sIgnoreFirstRecord = "0";
    public static String sSelectedFieldType = "";
    public static String sLabelRecordFields = "";
    public static String sLabelCategoryFields = "";
    public static String sLabelSelectFieldType = "";
    public static String sLabelSelectField = "";
    public static String sLabelSelectRelation = "";

    /**
     * Stores the old ActionHandler for View toolbar buttons.
     */
    ActionHandler oldViewToolbarHandler = null;

    /**
     * Performs no cleanup; the menu and any open window are left as they are.
     */
    public void close() {
    }

    // Initialize some internal stuff
    public void initialize(EJPContext context) {
        // The base class is initialized first; everything after it sits in one try block, so any
        // failure, such as a missing bundle key, skips all later steps, including installing the
        // menu and setting the platform.
        super.initialize(context);
        try {
            // get language version
            currentLocale = Locale.getDefault();
            // Only the language is compared: German, English, French and Japanese replace the
            // locale by a fixed language and country pair with a matching date pattern, while any
            // other language keeps the default locale.
            String language = currentLocale.getLanguage();
            if (language.equals("de")) {
                currentLocale = new Locale("de", "DE");
                currentDateFormat = "dd.MM.yyyy";
            }
            
            if (language.equals("en")) {
                currentLocale = new Locale("en", "US");
                currentDateFormat = "MM/dd/yyyy";
            }
            
            if (language.equals("fr")) {
                currentLocale = new Locale("fr", "FR");
                currentDateFormat = "dd/MM/yyyy";
            }
            
            if (language.equals("ja")) {
                currentLocale = new Locale("ja", "JA");
                currentDateFormat = "MM/dd/yyyy";
            }

            // get all localized strings
            ResourceBundle myStrings =
                ResourceBundle.getBundle("localisation/Strings", currentLocale);
            
			// The bundle is loaded from localisation/Strings for the chosen locale, so a German
			// system gets the de_DE variant with the usual ResourceBundle fallback to less
			// specific bundles.
			PREF_LABEL_FIELD_DELIMITER =
				myStrings.getString("PrefsLabelFieldDelimiter");
			PREF_LABEL_CATEGORY_DELIMITER =
				myStrings.getString("PrefsLabelCategoryDelimiter");
			PREF_LABEL_CATEGORY_LEVEL_DELIMITER =
				myStrings.getString("PrefsLabelCategoryLevelDelimiter");

			// Replaced by index, so the array lengths of three and two must match the number of
			// bundle keys used here.
			ImporterEJP.fieldDelimiters[0] =
				myStrings.getString("PrefsFieldDelimiter");
			ImporterEJP.fieldDelimiters[1] =
				myStrings.getString("PrefsFieldDelimiter1");
			ImporterEJP.fieldDelimiters[2] =
				myStrings.getString("PrefsFieldDelimiter2");

			ImporterEJP.categoryDelimiters[0] =
				myStrings.getString("PrefsCategoryDelimiter");
			ImporterEJP.categoryDelimiters[1] =
				myStrings.getString("PrefsCategoryDelimiter1");

			PREF_PANEL_TITLE = myStrings.getString("PrefsPanelTitle");
			PREF_PANEL_TITLE1 = myStrings.getString("PrefsPanelTitle1");
			PREF_PANEL_TITLE2 = myStrings.getString("PrefsPanelTitle2");

			PREF_LABEL_CUMULUS = myStrings.getString("PrefsLabelCumulus");
			PREF_LABEL_CUMULUS1 = myStrings.getString("PrefsLabelCumulus1");
			PREF_LABEL_OVERWRITE =
				myStrings.getString("PrefsLabelOverwrite");

			PREF_LABEL_APPEND = myStrings.getString("PrefsLabelAppend");
			PREF_LABEL_FIRST = myStrings.getString("PrefsLabelFirst");

			PREF_LABEL_ALL = myStrings.getString("PrefsLabelAll");
			PREF_LABEL_LOG = myStrings.getString("PrefsLabelLog");
			PREF_LABEL_LOG1 = myStrings.getString("PrefsLabelLog1");
			PREF_LABEL_LOG2 = myStrings.getString("PrefsLabelLog2");
			// Window labels; the English defaults above survive only if a lookup earlier in this
			// block fails.
			ImporterEJP.mainFrameTitle = myStrings.getString("MainFrameTitle");

			ImporterEJP.mainFrameLabelImportFile =
				myStrings.getString("MainFrameLabelImportFile");
			ImporterEJP.mainFrameLabelCatalogName =
				myStrings.getString("MainFrameLabelCatalogName");
			ImporterEJP.mainFrameLabelFields =
				myStrings.getString("MainFrameLabelFields");
			ImporterEJP.mainFrameLabelInfo =
				myStrings.getString("MainFrameLabelInfo");
                
			ImporterEJP.mainFrameLabelIgnoreFirstRecord =
				myStrings.getString("MainFrameLabelIgnoreFirstRecord");
			ImporterEJP.mainFrameLabelRecord =
				myStrings.getString("MainFrameLabelRecord");
			ImporterEJP.mainFrameButtonSelect =
				myStrings.getString("MainFrameButtonSelect");

			ImporterEJP.mainFrameButtonAssign =
				myStrings.getString("MainFrameButtonAssign");
			ImporterEJP.mainFrameButtonStart =
				myStrings.getString("MainFrameButtonStart");
			ImporterEJP.mainFrameLabelRecordFields =
				myStrings.getString("MainFrameLabelRecordFields");

			ImporterEJP.mainFrameLabelCategoryFields =
				myStrings.getString("MainFrameLabelCategoryFields");
			ImporterEJP.sLabelRecordFields =
				myStrings.getString("RecordFields");
			ImporterEJP.sLabelCategoryFields =
				myStrings.getString("CategoryFields");

			ImporterEJP.sLabelSelectFieldType =
				myStrings.getString("SelectFieldType");
			ImporterEJP.sLabelSelectField =
				myStrings.getString("SelectField");
			ImporterEJP.sLabelSelectRelation =
				myStrings.getString("SelectRelation");

			ImporterEJP.mainFrameTitle1 =
				myStrings.getString("MainFrameTitle1");
			ImporterEJP.mainFrameTitle2 =
				myStrings.getString("MainFrameTitle2");
			ImporterEJP.mainFrameTitle3 =
				myStrings.getString("MainFrameTitle3");

			ImporterEJP.openImportFile =
				myStrings.getString("OpenImportFile");
			ImporterEJP.openImportSchemeFile =
				myStrings.getString("OpenSchemeFile");
			ImporterEJP.openLogFile = myStrings.getString("OpenLogFile");

			ImporterEJP.errorNoCatalog =
				myStrings.getString("ErrorNoCatalog");
			ImporterEJP.errorMoreThanOneCatalog =
				myStrings.getString("ErrorMoreThanOneCatalog");
			ImporterEJP.errorNotASchemeFile =
				myStrings.getString("ErrorNotASchemeFile");

			ImporterEJP.errorNotAVersion6SchemeFile =
				myStrings.getString("ErrorNotAVersion6SchemeFile");
			ImporterEJP.errorInSchemeFile =
				myStrings.getString("ErrorInSchemeFile");
			ImporterEJP.errorImportFileNotAvailable1 =
				myStrings.getString("ErrorImportFileNotAvailable1");
			ImporterEJP.errorImportFileNotAvailable2 =
				myStrings.getString("ErrorImportFileNotAvailable2");

			ImporterEJP.errorCatalogFileNotOpen1 =
				myStrings.getString("ErrorCatalogFileNotOpen1");
			ImporterEJP.errorCatalogFileNotOpen2 =
				myStrings.getString("ErrorCatalogFileNotOpen2");
			ImporterEJP.errorWritingFile =
				myStrings.getString("ErrorWritingFile");

			ImporterEJP.errorNotListFieldType =
				myStrings.getString("ErrorNotListFieldType");
			ImporterEJP.errorNoCatalogCollection =
				myStrings.getString("ErrorNoCatalogCollection");
			ImporterEJP.errorNoCurrentCatalog =
				myStrings.getString("ErrorNoCurrentCatalog");

			ImporterEJP.errorNoFieldDefinitions =
				myStrings.getString("ErrorNoFieldDefinitions");
			ImporterEJP.errorListEntryNotAvailable =
				myStrings.getString("ErrorListEntryNotAvailable");
			ImporterEJP.errorWrongDateFormat =
				myStrings.getString("ErrorWrongDateFormat");

			ImporterEJP.errorWrongDoubleFormat =
				myStrings.getString("ErrorWrongDoubleFormat");
			ImporterEJP.errorCategoryNameOnlyOnce =
				myStrings.getString("ErrorCategoryNameOnlyOnce");
			ImporterEJP.errorCategoryNameFieldMissing =
				myStrings.getString("ErrorCategoryNameFieldMissing");

			ImporterEJP.errorNumRelationFields =
				myStrings.getString("ErrorNumRelationFields");
			ImporterEJP.errorNoCategoryFieldAssignments =
				myStrings.getString("ErrorNoCategoryFieldAssignments");
			ImporterEJP.errorCatalogIsReadOnly =
				myStrings.getString("ErrorCatalogIsReadOnly");

			ImporterEJP.msgListEntryExists =
				myStrings.getString("MsgListEntryExists");
			ImporterEJP.msgCategoryExists =
				myStrings.getString("MsgCategoryExists");
			ImporterEJP.msgCategoryExistsUnderMaster =
				myStrings.getString("MsgCategoryExistsUnderMaster");

			ImporterEJP.msgImportSuccess =
				myStrings.getString("MsgImportSuccess");
			ImporterEJP.msgErrors = myStrings.getString("MsgErrors");
			ImporterEJP.msgMessages = myStrings.getString("MsgMessages");

			ImporterEJP.msgSeeLog = myStrings.getString("MsgSeeLog");
			ImporterEJP.msgDemoLimit1 =
				myStrings.getString("MsgDemoLimit1");
			ImporterEJP.msgDemoLimit2 =
				myStrings.getString("MsgDemoLimit2");

			ImporterEJP.tryoutVersion =
				myStrings.getString("TryoutVersion");
			ImporterEJP.msgTryoutVersion =
				myStrings.getString("MsgTryoutVersion");
			ImporterEJP.confirmClose =
				myStrings.getString("ConfirmClose");

			ImporterEJP.confirmSaveSchemeFile =
				myStrings.getString("ConfirmSaveSchemeFile");
			ImporterEJP.confirmOverwriteSchemeFile =
				myStrings.getString("ConfirmOverwriteSchemeFile");
			ImporterEJP.confirmOverwriteLogFile =
				myStrings.getString("ConfirmOverwriteLogFile");

			ImporterEJP.confirmStartImport =
				myStrings.getString("ConfirmStartImport");
			ImporterEJP.sStartImport =
				myStrings.getString("StartImport");
			ImporterEJP.sEndImport =
				myStrings.getString("EndImport");

			ImporterEJP.sLogDeactivated =
				myStrings.getString("LogDeactivated");
			ImporterEJP.sCategoryFieldName =
				myStrings.getString("CategoryFieldName");
			ImporterEJP.sCategoryName =
				myStrings.getString("CategoryName");

			ImporterEJP.sTextFiles = myStrings.getString("TextFiles");
			// Default file name later proposed when the user saves a scheme.
			ImporterEJP.sSchemeFileName =
				myStrings.getString("SchemeFileName");
                
            // text for dialog buttons and menu items
			ImporterEJP.buttonTextYes =
				myStrings.getString("ButtonTextYes");
			ImporterEJP.buttonTextNo =
				myStrings.getString("ButtonTextNo");
			ImporterEJP.buttonTextOK =
				myStrings.getString("ButtonTextOK");

			ImporterEJP.buttonTextCancel =
				myStrings.getString("ButtonTextCancel");
			// Menu texts are looked up with the command constants as keys.
			String sMenuTitle = myStrings.getString(MENU_TITLE);

			String sOpen = myStrings.getString(CMD_OPEN);
			String sOpenScheme = myStrings.getString(CMD_OPEN_SCHEME);
			String sSaveScheme = myStrings.getString(CMD_SAVE_SCHEME);
			String sInfo = myStrings.getString(CMD_INFO);

            // create the menu and its menu items, install the menu
            MenuBar menuBar = Application.getInstance().getMenuBar();
            // Each item is added through addMenuItem and then fetched again by its title to keep a
            // reference for setMenu.
            Menu myMenu = new Menu(sMenuTitle);
            this.addMenuItem(myMenu, sOpen, CMD_OPEN);
            this.menuItemOpen = myMenu.getMenuItem(sOpen);
            myMenu.addSeparator();
            this.addMenuItem(myMenu, sOpenScheme, CMD_OPEN_SCHEME);
            this.menuItemOpenScheme = myMenu.getMenuItem(sOpenScheme);
            this.addMenuItem(myMenu, sSaveScheme, CMD_SAVE_SCHEME);
            this.menuItemSaveScheme = myMenu.getMenuItem(sSaveScheme);
            myMenu.addSeparator();
            this.addMenuItem(myMenu, sInfo, CMD_INFO);
            this.menuItemInfo = myMenu.getMenuItem(sInfo);
            // Initial state: open, open-scheme and info enabled, save-scheme disabled until a
            // window is open.
            this.setMenu(true, false, true, false, true);
            menuBar.addMenu(myMenu);

            // initialize scheme and platform stuff
            this.schemeChanged = false;
            // setPlatform must run first, because the default folder below depends on sPlatform;
            // on Windows the German install folder name differs from the one for other languages.
            this.setPlatform();
            if (sPlatform.equals("Windows")) {
                if (language.equals("de")) {
                    sInitDir = "C:\\Programme\\Cumulus Importer 6";
                } else {
                    sInitDir = "C:\\Program Files\\Cumulus Importer 6";
                }
            } else {
                sInitDir = "/Applications/Cumulus Importer 6";
            }
            ImporterEJP.isSchemeImport = false;
        } catch (Exception e) {
            // Failures are only printed, and the plugin stays loaded with whatever labels were set
            // up to that point.
            e.printStackTrace();
        }
    } // end method initialize

    /**
     * getPreferences reads the stored preferences under this same literal string, so the two must
     * be changed together.
     */
    public String getID() {
		return "com.hc.ejp.importer.CumulusImporterEJP";
	}

    public String getName() {
		return "Cumulus Importer EJaP";
	}

    // Handle action events
    public void handleAction(ActionEvent event) {
        // Only menu items and toolbar buttons carry a command; any other source leaves cmd null,
        // which matches none of the branches below, so the event is ignored, as is any unlisted
        // command.
        MenuItem menuItem = null;
        ToolbarButton button = null;
        String cmd = null;
        Object source = event.getSource();
        if (source instanceof MenuItem) {
            menuItem = (MenuItem) source;
            cmd = menuItem.getActionCommand();
        } else if (source instanceof ToolbarButton) {
            button = (ToolbarButton) source;
            cmd = button.getActionCommand();
        }

        if (this.CMD_OPEN.equals(cmd)) {
            this.openImportFile();
        } else if (this.CMD_OPEN_SCHEME.equals(cmd)) {
            this.openImportSchemeFile();
        } else if (this.CMD_SAVE_SCHEME.equals(cmd)) {
            this.saveSchemeFile();
        } else if (this.CMD_INFO.equals(cmd)) {
            this.showInfoDialog();
        }
    } // end method handleAction

    /**
      * Opens the import file 
      */
    private void openImportFile() {
        // ensure that there is a catalog and get its name
        if (!ImporterEJP.isCollectionOK()) {
            // Stops before any dialog when there is no catalog or more than one; isCollectionOK
            // has already shown the error.
            return;
        }

        // get the user preferences
        this.getPreferences();

        // check, if conditions to run the demo version are fulfilled
        if (this.isDemo()) {
            // isDemo also sets the static demo flag, which then decides the tryout suffix in the
            // window title below.
            msgBox(msgDemoLimit1
                    + "\n"
                    + demoLimit
                    + " "
                    + msgDemoLimit2);
        }

        // user selects import file
        JFileChooser fc = new JFileChooser();
        // The chooser starts in sInitDir; the .txt filter is added as one choice, so the chooser's
        // all-files filter stays available too.
        fc.setCurrentDirectory(new File(sInitDir));
        fc.setFileSelectionMode(javax.swing.JFileChooser.FILES_ONLY);
        String[] text = { "txt" };
        fc.addChoosableFileFilter(new SimpleFileFilter(this, text,
                sTextFiles + " (*.txt)"));
        fc.setDialogTitle(openImportFile);
        // Cancel leaves every field unchanged and opens no window.
        int returnVal = fc.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // The absolute path and the bare name are kept separately; saveSchemeFile writes the
            // path into the scheme.
            sImportFile = fc.getSelectedFile().getAbsolutePath();
            sImportFileName = fc.getSelectedFile().getName();

            // open main window and set menu
            aMainFrame = new MainFrame();

            // The new window replaces any earlier aMainFrame reference; its listener differs from
            // the one used for scheme imports.
            String sTitle = mainFrameTitle;
            if (demo) {
                sTitle = sTitle + " (" + tryoutVersion + ")";
            }
            aMainFrame.setTitle(sTitle);
            aMainFrame.setResizable(false);
            aMainFrame.addWindowListener(new ImportFileWindowListener(this));

            // Size is set before centerWindow because centerWindow reads the frame's width and
            // height to work out the position.
            aMainFrame.setSize(this.mainFrameWidth,
                    this.mainFrameHeight);
            centerWindow(aMainFrame);
            // Once the window is visible, setMenu disables open and open-scheme and enables
            // save-scheme for the rest of this import.
            aMainFrame.setVisible(true);

            // set import menu
            this.setMenu(false, true, false, true, true);
        } 
    } // end method openImportFile

    /**
     * Opens the import scheme file.
     */
    private void openImportSchemeFile() {
        // ensure that there is a catalog
        if (!ImporterEJP.isCollectionOK()) {
            // The catalog check must come first, because it sets sCurrentCatalogName, which
            // isSchemeFile compares with the catalog named in the scheme.
            return;
        }

        // get the user preferences
        this.getPreferences();

        // check, if conditions to run the demo version are fulfilled
        if (this.isDemo()) {
            msgBox(msgDemoLimit1
                    + "\n"
                    + demoLimit
                    + " "
                    + msgDemoLimit2);
        }

        // user selects scheme file
        JFileChooser fc = new JFileChooser();
        fc.setCurrentDirectory(new File(sInitDir));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        String[] text = { "txt" };
        fc.addChoosableFileFilter(new SimpleFileFilter(this, text,
                sTextFiles + " (*.txt)"));
        fc.setDialogTitle(openImportSchemeFile);
        int returnVal = fc.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // Stored before validation, so a rejected scheme file still leaves its path in these
            // fields.
            this.sImportSchemeFile = fc.getSelectedFile().getAbsolutePath();
            this.sImportSchemeFileName = fc.getSelectedFile().getName();

            // check for valid scheme file and get its parameters
            if (!ImporterEJP.isSchemeFile(this.sImportSchemeFile)) {
                // isSchemeFile has already shown the reason; no window opens and isSchemeImport
                // keeps its previous value.
                return;
            } else {
                // Marks this window as scheme-driven, so saveSchemeFile keeps the loaded settings
                // instead of rereading the preferences.
                isSchemeImport = true;

                // open main window and set menu
                aMainFrame = new MainFrame();
                String sTitle = mainFrameTitle;
                if (demo) {
                    sTitle = sTitle + " (" + tryoutVersion + ")";
                }
                aMainFrame.setTitle(sTitle);
                aMainFrame.setResizable(false);
                // Listener type specific to scheme imports.
                aMainFrame.addWindowListener(new SchemeFileWindowListener(this));
                aMainFrame.setSize(this.mainFrameWidth,
                        this.mainFrameHeight);
                centerWindow(aMainFrame);
                aMainFrame.setVisible(true);
                // set import menu
                this.setMenu(false, true, false, true, true);
            }
        }
    } // end method openImportSchemeFile

    /**
     * Creates a scheme file from the current assignment.
     */
    final void saveSchemeFile() {
        // Proposes the localized default name inside sInitDir, joined with the separator that
        // matches sPlatform.
        JFileChooser fc = new JFileChooser();
        fc.setCurrentDirectory(new File(sInitDir));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        String[] text = { "txt" };
        fc.addChoosableFileFilter(new SimpleFileFilter(this, text,
                sTextFiles + " (*.txt)"));
        File f = null;
        if (this.sPlatform.equals("Windows")) {
            f = new File(sInitDir + "\\" + this.sSchemeFileName);
        } else {
            f = new File(sInitDir + "/" + this.sSchemeFileName);
        }
        fc.setSelectedFile(f);
        int returnVal = fc.showSaveDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // The chosen file becomes the current scheme file even if the user then declines to
            // overwrite it.
            this.sImportSchemeFile = fc.getSelectedFile().getAbsolutePath();
            this.sImportSchemeFileName = fc.getSelectedFile().getName();

            boolean saveSchemeFile = true;
            // An existing file needs confirmation; both button texts are empty, so the localized
            // yes and no texts are used.
            if (isFileAvailable(this.sImportSchemeFile)) {
                saveSchemeFile = confirmDialog(
                        confirmOverwriteSchemeFile, "", "", this.aMainFrame);
            }
            if (saveSchemeFile) {
                // For a plain import the settings are reread from the preferences first; after a
                // scheme import the values loaded from the file are written back as they are.
                if (!isSchemeImport) {
                    this.getPreferences();
                }
                try {
                    FileWriter out = new FileWriter(
                            sImportSchemeFile);
                    // Writes the twelve header lines in exactly the order isSchemeFile expects,
                    // each as key=value, because the reader identifies every header line only by
                    // its position and key prefix.
                    String s = "CumulusImporterSchemeFile=V6";
                    if (this.sFieldDelimiter.equals("\t")) {
                        // handle delimiter string: If we want to save the brutal tab-character, we have to use an other string
                        s = s + this.sLineBreak
                                + "FieldDelimiter=Tabulator";
                    } else {
                        s = s + this.sLineBreak + "FieldDelimiter="
                                + this.sFieldDelimiter;
                    }
                    s = s
                            + this.sLineBreak
                            + "CategoryDelimiter="
                            + this.sCategoryDelimiter;
                    s = s + this.sLineBreak
                            + "CategoryLevelDelimiter="
                            + this.sCategoryLevelDelimiter;
                    s = s + this.sLineBreak + "AppendOverwrite="
                            + this.sAppendOverwrite;
                    // Log flags are written as the "1" or "0" strings set by getPreferences, or as
                    // read from a loaded scheme.
                    s = s + this.sLineBreak + "FirstAll=" + this.sFirstAll;
                    s = s + this.sLineBreak + "LogErrors=" + this.sLogErrors;
                    s = s + this.sLineBreak + "LogMessages="
                            + this.sLogMessages;
                    // The absolute import path; when the scheme is loaded again, isSchemeFile
                    // rejects it if this file no longer exists.
                    s = s + this.sLineBreak + "ImportFile="
                            + this.sImportFile;
                    // Checked at load time against the name of the open catalog.
                    s = s + this.sLineBreak + "CumulusCatalogFile="
                            + this.sCurrentCatalogName;
                    s = s + this.sLineBreak + "IgnoreFirstRecord="
                            + this.sIgnoreFirstRecord;
                    s = s + this.sLineBreak + "SelectedFieldType="
                            + this.sSelectedFieldType;
                    // One assignment line per table row, with columns 1 and 2 joined by a comma: a
                    // row holding "Title" and "Caption" becomes "Title,Caption", which
                    // isSchemeFile splits at the first comma; a row with an empty column 1 gives
                    // ",Caption", which loads as two empty strings.
                    for (int j = 0; j < MainFrame.numTableRows; ++j) {
                        // get field name
                        String s1 = "";
                        if (MainFrame.tableContent[j][1] != null) {
                            s1 = MainFrame.tableContent[j][1];
                        }
                        // get assigned cumulus field
                        String s2 = "";
                        if (MainFrame.tableContent[j][2] != null) {
                            s2 = MainFrame.tableContent[j][2];
                        }
                        s = s + this.sLineBreak + s1 + "," + s2;
                    }
                    // The whole scheme is built in memory and written in a single call, with no
                    // line break after the last line.
                    out.write(s);
                    out.close();
                } catch (IOException e) {
                    // A write failure is reported in an error box and the method returns.
                    errBox(errorWritingFile);
                    return;
                }
            }
        }
    } // end method saveSchemeFile

    /**
     * Create the dialog containing info
     */
    private void showInfoDialog() {
        this.aboutDialog();
    }

    /**
     * Returns the current record collection if it exists.
     * 
     * @return the current record collection if it exists, <code>null</code>
     * otherwise
     */
    private RecordCollection getFrontRecordCollection() {
        // Any exception from the lookup counts as no open catalog: the user is told, and null is
        // returned.
        try {
            return Application.getInstance().getCurrentRecordCollection();
        } catch (Exception e) {
        }
        msgBox("Please open a catalog and try again\n");
        return null;
    }

    /**
      * Returns the current record collection if it exists and if there is an
      * actual selection.
      *
      * @return the current record collection if it exists and if there is an
      * actual selection, <code>null</code> otherwise
      */
    private RecordCollection getFrontRecordSelection() {
        RecordCollection collection = getFrontRecordCollection();
        if (collection != null) {
            int count = 0;
            try {
                // Narrows the collection to the selected records; a failure here leaves count at 0
                // and so takes the same path as an empty selection.
                collection = collection.getSelectedRecords();
                count = collection.countRecords();
            } catch (Exception e) {
            }

            if (count == 0) {
                msgBox(
                    "Please select some records and try again\n");
                collection = null;
            }
        }
        return collection;
    }

    /**
     * Adds item to import menu.
     * 
     * @param menu the menu
     * @param title the menu item's title
     * @param cmd the command that will be returned by the 
     * <code>ActionEvent</code>
     */
    private void addMenuItem(Menu menu, String title, String cmd) {
        // Every item routes its events to this object's handleAction and carries cmd as its action
        // command.
        MenuItem item = new MenuItem(title);
        item.setActionHandler(this);
        item.setActionCommand(cmd);
        menu.addMenuItem(item);
    }

    /**
     * Adds button to the application toolbar.
     *
     * @param imgBase the base of the button's image names
     * @param imgExt the image's extension
     * @param cmd the command that will be returned by the 
     * <code>ActionEvent</code>
     * @param tooltip the button's tooltip
     */
    private void addToolbarButton(
            String imgBase, String imgExt, String cmd, String tooltip) {
        /*
         * Build filenames.
         */
        String imgNormal = imgBase + "Normal" + imgExt;
        // With imgBase "icons/open" and imgExt ".jpg" the names are "icons/openNormal.jpg",
        // "icons/openSelected.jpg", and so on; each one is loaded from the class path.
        String imgSelected = imgBase + "Selected" + imgExt;
        String imgDisabled = imgBase + "Disabled" + imgExt;
        String imgPressed = imgBase + "Pressed" + imgExt;

        /*
         * Load images and create button.
         */
        Pixmap normal = loadJPEGImage(imgNormal);
        Pixmap selected = loadJPEGImage(imgSelected);
        Pixmap disabled = loadJPEGImage(imgDisabled);
        Pixmap pressed = loadJPEGImage(imgPressed);
        // Any image that fails to load is null; the normal image becomes the button's base pixmap.
        ToolbarButton button = new ToolbarButton(normal);
        // pixmap states: 2 selected, 1 disabled, 3 pressed
        button.setPixmap(2, selected);
        button.setPixmap(1, disabled);
        button.setPixmap(3, pressed);

        /*
         * Add our ActionHandler to handle actions.
         */
        button.setActionHandler(this);
        button.setActionCommand(cmd);
        // The button is added to the application toolbar before its tooltip is set.
        Application.getInstance().getToolbar().addButton(button);

        // A null tooltip leaves the button without one.
        if (tooltip != null) {
            /*
             * Set the button's tooltip.
             */
            button.setTooltip(tooltip);
        }
    }

    /**
     * Loads a JPEG image from the class path.
     *
     * @param rsrc the file's name
     * @return the image as a <code>Pixmap</code>, or <code>null</code> if the pixmap
     * could not be loaded
     */
    private Pixmap loadJPEGImage(String rsrc) {
        // A missing resource gives a null stream; the exception it causes inside the try block is
        // caught, and null is returned.
        InputStream stream =
            this.getClass().getClassLoader().getResourceAsStream(rsrc);
        try {
            // Takes available() as the full resource length and then reads until that many bytes
            // are in the buffer; each read may return fewer bytes, so offset and size advance by
            // the count returned.
            int size = stream.available();
            byte[] buffer = new byte[size];
            int offset = 0;
            while (size > 0) {
                int read = stream.read(buffer, offset, size);
                size -= read;
                offset += read;
            }
            // A decode failure also ends in the catch and returns null.
            return Pixmap.createPixmapFromJPEG(buffer);
        } catch (Exception e) {
        }
        return null;
    }

    // Helper method: Opens a question dialog and returns the user's string response
    private static String inputDialog(String sMsg) {
        // The title is the main window title plus an ellipsis, as in the other helper dialogs; the
        // entered value is returned as a string.
        Object obj = JOptionPane.showInputDialog(
                null, sMsg, mainFrameTitle + "...", JOptionPane.INFORMATION_MESSAGE);
        return obj.toString();
    }

    // Helper method: A generic infomation dialog
    private static void msgBox(String sMsg) {
        // No parent component is given, so the box is not tied to the main window.
        JOptionPane.showMessageDialog(
                null, sMsg, mainFrameTitle + "...",
                JOptionPane.INFORMATION_MESSAGE);
    }

    // Helper method: A generic error dialog
    private static void errBox(String sMsg) {
        JOptionPane.showMessageDialog(null, sMsg, mainFrameTitle + "...",
                JOptionPane.ERROR_MESSAGE);
    }

    private static void centerWindow(Window frame) {
        // Example: on a 1024x768 screen the center is (512, 384), and a 697x376 frame gets the
        // location (512 - 348, 384 - 188) = (164, 196), using integer halves.
        Rectangle screen =
            new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        Point center =
            new Point((int) screen.getCenterX(), (int) screen.getCenterY());
        Point newLocation = new Point(
                center.x - frame.getWidth() / 2, center.y - frame.getHeight() / 2);
        // The window is moved only if it fits entirely on the screen; a window larger than the
        // screen keeps its current location.
        if (screen.contains(
                newLocation.x, newLocation.y, frame.getWidth(), frame.getHeight()))
            frame.setLocation(newLocation);
    }

    // build the Import EJP preferences panel
	public EJPPreferencePanel getPreferencePanel() {
        // Gives the panel a reference to this plugin instance.
        return new ImporterEJPPreferencePanel(this);
    }

    // Create and show the dialog
    private void aboutDialog() {
        Object[] buttons = { "OK" };
        String init = "OK";
        // The text starts with the product label and the platform set by setPlatform; in tryout
        // mode the tryout label and notice are added.
        String s = "Cumulus Importer 6.0 (" + ImporterEJP.sPlatform + ")"; 

        if (demo) {
            s = s + " (" + tryoutVersion + ")";
            s = s + "\n\n" + msgTryoutVersion;
        }
        
        s = s
            + "\n\n(c) 2004 Sample Vendor - Media Asset Management\nhttp://";
        // Picks one of two web host names, using the German one only when currentLocale equals
        // Germany, which initialize sets for German systems.
        if (!currentLocale.equals(Locale.GERMANY)) {
            s = s + "www.sample-vendor.example";
        } else {
            s = s + "de.sample-vendor.example";
        }
        // A single OK button is passed as the options, so only that button is shown despite the
        // yes/no option type.
        JOptionPane.showOptionDialog(null, s, "Info...",
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
                null, buttons, init);
    }

    /**
     * Open dialog with yes/no answer, arbitrary button text, defaults are yes/no;
     * an empty button text selects the default.
     * 
     * @param sMsg the message 
     * @param buttonText1 first button text 
     * @param buttonText2 second button text
     * @param comp the parent Component 
     * @return returns <code>true</code> if user clicks yes otherwise false
     */
    public static boolean confirmDialog(
            String sMsg, String buttonText1, String buttonText2, Component comp) {
        // Empty texts fall back to the localized yes and no texts, which exist only after
        // initialize has run.
        if (buttonText1.equals("")) {
            buttonText1 = buttonTextYes;
        }
        if (buttonText2.equals("")) {
            buttonText2 = buttonTextNo;
        }

        // The first button is also the default selection.
        Object[] options = { buttonText1, buttonText2 };

        String sTitle = mainFrameTitle + "...";
        int n = JOptionPane.showOptionDialog(comp, sMsg, sTitle,
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                options, options[0]);
        // Only the first button counts as yes; the second button or closing the dialog returns
        // false.
        if (n == JOptionPane.YES_OPTION)
            return true;
        else
            return false;
    } 

    private static void debugDialog() {
        Object[] buttons = { "OK" };
        String init = "OK";
        // Each value is wrapped in quotes so that whitespace delimiters, such as a tab or a space,
        // stay visible.
        String s = "fieldDelimiter:'" + ImporterEJP.prefFieldDelimiter + "'";
        s = s + "\ncategoryDelimiter:'" + ImporterEJP.prefCategoryDelimiter
                + "'";
        s = s + "\ncategoryLevelDelimiter:'"
                + ImporterEJP.prefCategoryLevelDelimiter + "'";
        s = s + "\nappendOverwrite:'" + ImporterEJP.prefAppendOverwrite + "'";
        s = s + "\nfirstAll:'" + ImporterEJP.prefFirstAll + "'";
        s = s + "\nlogErrors:'" + ImporterEJP.prefLogErrors + "'";
        s = s + "\nlogMessages:'" + ImporterEJP.prefLogMessages + "'";
        // Shows the pref fields in their stored form, not the effective s fields.
        JOptionPane.showOptionDialog(null, "Parameter:\n" + s, "Debug Info...",
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
                null, buttons, init);
    }

    /**
     * Reads the user preferences into the scheme parameters. If that fails,
     * default values are set.
     */
    public static void getPreferences() {
        try {
            // get preferences
            RecordCollection coll =
				Application.getInstance().getCurrentRecordCollection();

			// Preferences are fetched from the general registry for the current collection's
			// session under the plugin identifier; any failure, including no open collection,
			// jumps to the defaults in the catch block.
			GeneralEJPRegistry reg =
				RegistryManager.getInstance().getGeneralEJPRegistry();

			Pack prefsPack =
				reg.getPreferences(
					coll.getCumulusSession(),
							"com.hc.ejp.importer.CumulusImporterEJP");

			// Each setting is read with its own key; the two log flags are read as booleans.
			ImporterEJP.prefFieldDelimiter =
				prefsPack.getString(ImporterEJP.PREF_KEY_FIELD_DELIMITER);
			ImporterEJP.prefCategoryDelimiter =
				prefsPack.getString(ImporterEJP.PREF_KEY_CATEGORY_DELIMITER);
			ImporterEJP.prefCategoryLevelDelimiter =
				prefsPack.getString(
					ImporterEJP.PREF_KEY_CATEGORY_LEVEL_DELIMITER);

			ImporterEJP.prefAppendOverwrite =
				prefsPack.getString(ImporterEJP.PREF_KEY_APPEND_OVERWRITE);
			ImporterEJP.prefFirstAll =
				prefsPack.getString(ImporterEJP.PREF_KEY_FIRST_ALL);
			ImporterEJP.prefLogErrors =
				prefsPack.getBoolean(ImporterEJP.PREF_KEY_LOG_ERRORS);

			ImporterEJP.prefLogMessages =
				prefsPack.getBoolean(ImporterEJP.PREF_KEY_LOG_MESSAGES);

			// reset text for field delimiter for the brutal tab character
			if (ImporterEJP.prefFieldDelimiter.equals("Tabulator")) {
				ImporterEJP.sFieldDelimiter = "\t";
			} else {
				ImporterEJP.sFieldDelimiter = ImporterEJP.prefFieldDelimiter;
			}
			// Category and level delimiters and both mode strings are copied unchanged.
			ImporterEJP.sCategoryDelimiter = ImporterEJP.prefCategoryDelimiter;

            ImporterEJP.sCategoryLevelDelimiter =
				ImporterEJP.prefCategoryLevelDelimiter;
            ImporterEJP.sAppendOverwrite = ImporterEJP.prefAppendOverwrite;
            ImporterEJP.sFirstAll = ImporterEJP.prefFirstAll;

            // Booleans become the strings "1" or "0", the form saved in scheme files.
            if (ImporterEJP.prefLogErrors) {
                ImporterEJP.sLogErrors = "1";
            } else {
                ImporterEJP.sLogErrors = "0";
            }

            if (ImporterEJP.prefLogMessages) {
                ImporterEJP.sLogMessages = "1";
            } else {
                ImporterEJP.sLogMessages = "0";
            }
        } catch (Exception e) {
            // Only the s fields get defaults here; the pref fields keep whatever they held, and
            // the field delimiter is set directly to a tab rather than to the word.
            ImporterEJP.sFieldDelimiter = "\t";
            ImporterEJP.sCategoryDelimiter = ",";
            ImporterEJP.sCategoryLevelDelimiter = "/";
            ImporterEJP.sAppendOverwrite = "overwrite";
            ImporterEJP.sFirstAll = "first";
            ImporterEJP.sLogErrors = "1";
            ImporterEJP.sLogMessages = "1";
        }
    } // end method getPreferences
    
    // Switches menu items
    final void setMenu(boolean openEnabled, boolean importEnabled, boolean openSchemeEnabled, boolean saveSchemeEnabled, boolean infoEnabled) {
		// Requires initialize to have created all four items; the order of the parameters differs
		// from the order of the items in the menu.
		this.menuItemOpen.setEnabled(openEnabled);
		this.menuItemOpenScheme.setEnabled(openSchemeEnabled);
		this.menuItemSaveScheme.setEnabled(saveSchemeEnabled);
		this.menuItemInfo.setEnabled(infoEnabled);
	}

    /**
     * Get current catalog name to a global variable and tests for exactly one catalog
     * 
     * @return true if exactly one catalog exists and global parameters are set properly 
     */
    private static boolean isCollectionOK() {
        boolean ok = true;

        // ensure that there is a catalog and get its name
        try {
            // No current collection, or any other failure during the lookup, is reported as no
            // catalog.
            RecordCollection coll =
                Application.getInstance().getCurrentRecordCollection();

            int[] iarr = coll.getCatalogIDs();
            // More than one catalog ID is rejected; otherwise the name of the catalog at index 0
            // is stored for isSchemeFile and saveSchemeFile.
            if (iarr.length > 1) {
                errBox(errorMoreThanOneCatalog);
                ok = false;
            } else {
                sCurrentCatalogName = coll.getCatalog(0).getName();
            }
        } catch (Exception e) {
            errBox(errorNoCatalog);
            ok = false;
        }
        return ok;
    } // end method isCollectionOK

    /**
     * Checks if a file is a valid scheme file and takes over its parameters.
     * 
     * @param file the file to check
     * @return true if file is a scheme file otherwise false
     */
    private static boolean isSchemeFile(String file) {
        // Counts scheme lines from 1; each of the twelve header lines is recognized purely by this
        // position.
        int zeile = 0;

        // Header values are collected in temporaries and copied to the shared fields only at the
        // end, so a rejected file leaves the s fields as they were; assignment lines, however, go
        // straight into the shared arrays.
        String sTempFieldDelimiter = "";
        String sTempCategoryDelimiter = "";
        String sTempCategoryLevelDelimiter = "";
        String sTempAppendOverwrite = "";
        String sTempFirstAll = "";
        String sTempLogErrors = "";
        String sTempLogMessages = "";
        String sTempImportFile = "";
        String sTempImportFileName = "";
        String sTempCatalogFileName = "";
        String sTempIgnoreFirstRecord = "";
        String sTempSelectedFieldType = "";

        boolean eof = false;
        FileReader datei = null;
        
        try {
            datei = new FileReader(file);
            LineNumberReader lnr = new LineNumberReader(datei);
            while (!eof) {
                ++zeile;
                // At end of file one more pass runs with an empty string, so a file that stops
                // within the header fails that line's check; an empty file, for example, fails the
                // first check with the not-a-scheme-file message.
                String s = lnr.readLine( );
                if ( s == null ) {
                    s = "";
                    eof = true;
                }
                // check for V6 file parameter
                if ( zeile == 1) {
                    // Two checks: first that the line starts with the scheme key at all, then that
                    // it names version V6, so an older scheme gets its own message.
                    if ( s.indexOf( "CumulusImporterSchemeFile" ) != 0 )
					{
						errBox( ImporterEJP.errorNotASchemeFile );
						datei.close( );
						return false;
					}
                    if ( s.indexOf( "CumulusImporterSchemeFile=V6" ) != 0)
					{
						errBox(ImporterEJP.errorNotAVersion6SchemeFile);
						datei.close();
						return false;
					}
                }
                // check all parameters for correct form and value
                if (zeile == 2) {
                    // Each header key must start at position 0 of its line, and it is compared
                    // only as a prefix.
                    if (s.indexOf("FieldDelimiter") != 0) {
						errBox(ImporterEJP.errorInSchemeFile
							+ " ("
							+ zeile
							+ ")");
						datei.close();
						return false;
					}
                    // getParamValue returns null when there is no "=" or nothing after it, and the
                    // line is then rejected with its number in the message.
                    sTempFieldDelimiter = getParamValue(s);
                    if (sTempFieldDelimiter == null) {
						errBox(ImporterEJP.errorInSchemeFile
							+ " ("
							+ zeile
							+ ")");
						datei.close();
						return false;
					}
                }
                if (zeile == 3) {
                    if (s.indexOf("CategoryDelimiter") != 0) {
						errBox(ImporterEJP.errorInSchemeFile
							+ " ("
							+ zeile
							+ ")");
						datei.close();
						return false;
					}
                    sTempCategoryDelimiter = getParamValue(s);
                    if (sTempCategoryDelimiter == null) {
						errBox(ImporterEJP.errorInSchemeFile
							+ " ("
							+ zeile
							+ ")");
						datei.close();
						return false;
					}
                }
                if (zeile == 4) {
                    if (s.indexOf("CategoryLevelDelimiter") != 0) {
						errBox(ImporterEJP.errorInSchemeFile
							+ " ("
							+ zeile
							+ ")");
						datei.close();
						return false;
					}
                    sTempCategoryLevelDelimiter = getParamValue(s);
                    if (sTempCategoryLevelDelimiter == null) {
						errBox(ImporterEJP.errorInSchemeFile
							+ " ("
							+ zeile
							+ ")");
						datei.close();
						return false;
					}
                }
                if (zeile == 5) {
                    if (s.indexOf("AppendOverwrite") != 0) {
						errBox(ImporterEJP.errorInSchemeFile
							+ " ("
							+ zeile
							+ ")");
						datei.close();
						return false;
					}
                    sTempAppendOverwrite = getParamValue(s);
                    if (sTempAppendOverwrite == null) {
						errBox(ImporterEJP.errorInSchemeFile
							+ " ("
							+ zeile
							+ ")");
						datei.close();
						return false;
					}
                }
                if (zeile == 6) {
                    if (s.indexOf("FirstAll") != 0) {
						errBox(ImporterEJP.errorInSchemeFile
							+ " ("
							+ zeile
							+ ")");
						datei.close();
						return false;
					}
                    sTempFirstAll = getParamValue(s);
                    if (sTempFirstAll == null) {
						errBox(ImporterEJP.errorInSchemeFile
							+ " ("
							+ zeile
							+ ")");
						datei.close();
						return false;
					}
                }
                if (zeile == 7) {
                    if (s.indexOf("LogErrors") != 0) {
						errBox(ImporterEJP.errorInSchemeFile
							+ " ("
							+ zeile
							+ ")");
						datei.close();
						return false;
					}
                    sTempLogErrors = getParamValue(s);
                    if (sTempLogErrors == null) {
						errBox(ImporterEJP.errorInSchemeFile
							+ " ("
							+ zeile
							+ ")");
						datei.close();
						return false;
					}
                }
                if (zeile == 8) {
                    if (s.indexOf("LogMessages") != 0) {
						errBox(ImporterEJP.errorInSchemeFile
							+ " ("
							+ zeile
							+ ")");
						datei.close();
						return false;
					}
                    sTempLogMessages = getParamValue(s);
                    if (sTempLogMessages == null) {
						errBox(ImporterEJP.errorInSchemeFile
							+ " ("
							+ zeile
							+ ")");
						datei.close();
						return false;
					}
                }
                if (zeile == 9) {
                    if (s.indexOf("ImportFile") != 0) {
						errBox(ImporterEJP.errorInSchemeFile
							+ " ("
							+ zeile
							+ ")");
						datei.close();
						return false;
					}
                    sTempImportFile = getParamValue(s);
                    if (sTempImportFile == null) {
						errBox(ImporterEJP.errorInSchemeFile
							+ " ("
							+ zeile
							+ ")");
						datei.close();
						return false;
					}
                    // The import file must exist when the scheme is loaded, not just be named in
                    // it.
                    if (!isFileAvailable(sTempImportFile)) {
						errBox(ImporterEJP.errorImportFileNotAvailable1
							+ " '"
							+ sTempImportFile
							+ "' "
							+ ImporterEJP.errorImportFileNotAvailable2);
						datei.close();
						return false;
					}
                    // Only the bare name is kept for the window; it would be empty if the file had
                    // vanished in the meantime.
                    sTempImportFileName = getFileName(sTempImportFile);
                }
                if (zeile == 10) {
                    if (s.indexOf("CumulusCatalogFile") != 0) {
						errBox(ImporterEJP.errorInSchemeFile
							+ " ("
							+ zeile
							+ ")");
						datei.close();
						return false;
					}
                    sTempCatalogFileName = getParamValue(s);
                    if (sTempCatalogFileName == null) {
						errBox(ImporterEJP.errorInSchemeFile
							+ " ("
							+ zeile
							+ ")");
						datei.close();
						return false;
					}
                    // Depends on sCurrentCatalogName having been set by isCollectionOK; the two
                    // names must match exactly.
                    if (!sCurrentCatalogName.equals(sTempCatalogFileName)) {
						errBox(ImporterEJP.errorCatalogFileNotOpen1
							+ " '"
							+ sTempCatalogFileName
							+ "' "
							+ ImporterEJP.errorCatalogFileNotOpen2);
						datei.close();
						return false;
					}
                }
                if (zeile == 11) {
                    if (s.indexOf("IgnoreFirstRecord") != 0) {
						errBox(ImporterEJP.errorInSchemeFile
							+ " ("
							+ zeile
							+ ")");
						datei.close();
						return false;
					}
                    sTempIgnoreFirstRecord = getParamValue(s);
                    if (sTempIgnoreFirstRecord == null) {
						errBox(ImporterEJP.errorInSchemeFile
							+ " ("
							+ zeile
							+ ")");
						datei.close();
						return false;
					}
                }
                if (zeile == 12) {
                    if (s.indexOf("SelectedFieldType") != 0) {
						errBox(ImporterEJP.errorInSchemeFile
							+ " ("
							+ zeile
							+ ")");
						datei.close();
						return false;
					}
                    // The twelfth value is optional: an empty value becomes an empty string
                    // instead of an error.
                    sTempSelectedFieldType = getParamValue(s);
                    if (sTempSelectedFieldType == null) {
						sTempSelectedFieldType = "";
					}
                }
                // get and check record scheme information
                if (zeile > 12) {
                    // Arrays are created only when null, that is on first use or after cleanUp;
                    // otherwise new assignments are appended after the existing assignmentNum
                    // entries.
                    if (assignmentArray == null) {
                        assignmentArray = new String[100];
                        infoArray = new String[100];
                        assignmentNum = 0;
                    }
                    // Full arrays double in size, for example from 100 to 200 slots when the 101st
                    // assignment arrives.
                    if (assignmentNum == assignmentArray.length) {
                        assignmentArray = Arrays.copyOf(assignmentArray, 2 * assignmentNum);
                        infoArray = Arrays.copyOf(infoArray, 2 * assignmentNum);
                    }
                    s = s.trim();
                    int p = s.indexOf(",");
                    // A comma at position 0 or no comma at all, as in ",Caption" or "Title", gives
                    // two empty strings for that entry.
                    if ( p > 0 ) {
                        assignmentArray[assignmentNum] = s.substring(0, p);
                        infoArray[assignmentNum] = s.substring(p + 1);
                    } else {
                        assignmentArray[assignmentNum] = "";
                        infoArray[assignmentNum] = "";
                    }
                    // The empty pass at end of file fills one slot with blanks but does not count
                    // it.
                    if (!eof) ++assignmentNum;
                }
            }
            datei.close();
        } catch (Exception e) {
            // read errors are ignored; the parameters read so far are taken over
            try {
                if (datei != null) {
                    datei.close();
                }
            } catch (IOException e2) {
            }
        }

        // reset text for field delimiter for the brutal tab character
        if (sTempFieldDelimiter.equals("Tabulator")) {
            sFieldDelimiter = "\t";
        } else {
            sFieldDelimiter = sTempFieldDelimiter;
        }
        // These copies run after the loop in every case, so they hold the values gathered up to
        // where reading ended.
        sCategoryDelimiter = sTempCategoryDelimiter;

        sCategoryLevelDelimiter = sTempCategoryLevelDelimiter;
        sAppendOverwrite = sTempAppendOverwrite;
        sFirstAll = sTempFirstAll;
        sLogErrors = sTempLogErrors;
        sLogMessages = sTempLogMessages;
        sImportFile = sTempImportFile;
        sImportFileName = sTempImportFileName;
        sCatalogFileName = sTempCatalogFileName;
        sIgnoreFirstRecord = sTempIgnoreFirstRecord;
        sSelectedFieldType = sTempSelectedFieldType;

        return true;
    } // end method isSchemeFile
    
    /**
     * Returns the text after the first "=": "CategoryDelimiter=;" gives ";", while
     * "CategoryDelimiter=" or a line with no "=" or starting with it gives null; anything after
     * the first "=" is kept, so "FirstAll=a=b" gives "a=b".
     */
    private static String getParamValue(String s) {
        // seek for defined parameter
        String value = null;
        int p = s.indexOf("=");
        if (p > 0) {
            value = s.substring(p + 1);
            if (value.equals("")) {
                value = null;
            }
        }
        return value;
    }
    
    // Returns true if a specified file is available, else false
    public static boolean isFileAvailable(String filePath) {
        // Uses File.exists, so a directory path also counts as available.
        File f = null;
        boolean isAvailable = true;

        f = new File(filePath);

        if (!f.exists()) {
            isAvailable = false;
        }
        
        f = null;
        
        return isAvailable;
    } // end method isFileAvailable

    // Returns the filename without path information
    private static String getFileName(String filePath) {
        // Returns the last path element only for a path that exists, and an empty string
        // otherwise.
        File f = null;
        String fileName = "";

        f = new File(filePath);

        if (f.exists()) {
            fileName = f.getName();
        }
        
        f = null;
        
        return fileName;
    } // end method getFileName
    
    /**
     * cleanUp method to reset global variables
     */
    static void cleanUp(){
        // Clearing the arrays makes the next isSchemeFile start a fresh assignment list instead of
        // appending, and clearing isSchemeImport makes saveSchemeFile reread the preferences
        // again.
        ImporterEJP.assignmentArray = null;
        ImporterEJP.assignmentNum = 0;
		
        ImporterEJP.infoArray = null;
        ImporterEJP.sSelectedFieldType = "";
		
        ImporterEJP.aMainFrame = null;
        ImporterEJP.isSchemeImport = false;
    } // end method cleanUp
    
    
    private boolean isDemo() {
        // return not demo if installed is 'vollversion'
        if (immerVollversion) {
            return false;
        }
        
        // Assumes tryout mode until the license allocation for the fixed product ID succeeds
        // against the current collection's session.
        demo = true;
        int importerProductID = 274;
		
        // getFrontRecordCollection shows its own message when no catalog is open.
        RecordCollection rcoll = this.getFrontRecordCollection();
        CumulusSession session = rcoll.getCumulusSession();
		
        if (ModuleRegistry.getInstance().allocateModuleLicense(session,
                importerProductID)) {
            demo = false;	
        }
		
        return demo;
    } // end method isDemo
    
	
    /**
     * Subclass that simple implements file filters.
     */
    public static class SimpleFileFilter extends FileFilter {
        /**
         * Lowercased copies of the given extensions.
         */
        String[] extensions;
        String description;

		private final ImporterEJP owner;

		/**
		 * Single-extension form; the description then defaults to the extension followed by "
		 * files".
		 */
		public SimpleFileFilter(ImporterEJP owner, String ext) {
            this(owner, new String[] { ext }, null);
        }
        
		public SimpleFileFilter(ImporterEJP owner, String[] exts, String descr) {
			this.owner = owner;

			// clone and lowercase the extensions
            this.extensions = new String[exts.length];
            // Copies into a new array, so later changes to the caller's array do not affect the
            // filter.
            for (int i = exts.length - 1; i >= 0; i--) {
                extensions[i] = exts[i].toLowerCase();
            }
            // make sure we have a valid (if simplistic) description
            description = (descr == null ? exts[0] + " files" : descr);
        }
        
        // filter
        public boolean accept(File f) {
            // accept directories regardless of whats in extensions
            if (f.isDirectory()) {
                // Directories are always accepted so the user can navigate into them.
                return true;
            }
            
            // Both sides are lowercase, so "NOTES.TXT" matches the extension "txt".
            String name = f.getName().toLowerCase();
            // compare end of name with each possible extension
            for (int i = extensions.length - 1; i >= 0; i--) {
                if (name.endsWith(extensions[i])) {
                    // ends with one of our extensions
                    return true;
                }
            }
            return false;
        }
        
        public String getDescription() {
            return description;
        }
    } // end class SimpleFileFilter
    
    /**
     * Set the global variables for the platforms 
     */
    private void setPlatform() {
        String s = Cumulus.getInstallPath();
        
        // Takes the character just before "Cumulus" in the install path as the separator:
        // "C:\Apps\Cumulus" gives a backslash and so Windows, "/Applications/Cumulus" gives a
        // slash; if "Cumulus" is absent or at index 0, the backslash default stays.
        int p = s.indexOf("Cumulus");
        String delimiter = "\\";
        if (p > 0) {
            delimiter = s.substring(p - 1, p);
        }

        // Any separator other than a backslash is treated as Mac OS X, which keeps the default
        // line break of a single LF.
        if (delimiter.equals("\\")) {
            sPlatform = "Windows";
            sLineBreak = "\r\n";
        } else {
            sPlatform = "Mac OS X";
        }
    } // end method setPlatform

    public static void writeDebugLog(String s) {
        // Logging is on by default through debugLog.
        if (!ImporterEJP.debugLog) {
            return;
        }
        String sLogFile = "";
        
        // The file lives in sInitDir, so its location depends on initialize having run setPlatform
        // and chosen the folder.
        if (ImporterEJP.sPlatform.equals("Windows")) {
            sLogFile = ImporterEJP.sInitDir + "\\" + "CumulusImporterDebugLog.txt";
        } else {
            sLogFile = ImporterEJP.sInitDir + "/" + "CumulusImporterDebugLog.txt";
        }
        
        try {
            FileWriter out = null;
            // Opened in append mode and closed on every call, so each message adds one
            // LF-terminated line; write errors are dropped.
            out = new FileWriter(sLogFile, true);
            out.write(s + "\n");
            out.close();
        } catch (IOException e) {
        }
    }
    
}
