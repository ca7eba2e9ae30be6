/*
 * Builds the importer's preference panel from a Cumulus Pack and writes the edited values back
 * into that same Pack. getPanel reads each saved setting if it is present and otherwise uses a
 * built-in default. It then creates the text fields, radio buttons and check boxes and keeps them
 * in fields. savePreferences later reads those widgets and stores their values under the same
 * ImporterEJP keys. getPanel must therefore run before savePreferences, because the pack and the
 * widgets are null until then.
 */
package com.hc.ejp.importer;

import com.canto.cumulus.CumulusException;
import com.canto.cumulus.Pack;
import com.canto.cumulus.ejp.DefaultEJPPreferencePanel;
import com.canto.cumulus.ejp.EJP;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

@SuppressWarnings("serial")
class ImporterEJPPreferencePanel extends DefaultEJPPreferencePanel
{


	// Declaration of Objects
	private Pack pack = null;
	/**
	 * Created in getPanel and read back by savePreferences, so they stay null until getPanel has
	 * run.
	 */
	private JTextField textFieldDelimiter = null;
	private JTextField textCategoryDelimiter = null;
	private JTextField textCategoryLevelDelimiter = null;
	private JRadioButton[] radioButtonsAppendOverwrite = null;
	private JRadioButton[] radioButtonsFirstAll = null;
	private JCheckBox checkboxLogErrors = null;
	private JCheckBox checkboxLogMessages = null;


	public ImporterEJPPreferencePanel(EJP ejp)
	{
		super(ejp);
	}


	public Icon getIcon()
	{
		// The path is resolved from the class loader root, not from this class's package.
		return new ImageIcon(getClass().getClassLoader().getResource("images/ImporterPrefButton.png"));
	}


	public JPanel getPanel(Pack prefsPack)
	{
		// Kept so that savePreferences writes into the same Pack this panel was built from.
		pack = prefsPack;
		// Default values
		String fieldDelimiter = "Tabulator";
		String categoryDelimiter = ",";
		String categoryLevelDelimiter = "/";
		String appendOverwrite = "overwrite";
		String firstAll = "first";
		boolean logErrors = true;
		boolean logMessages = true;
		String[] fieldDelimiters = ImporterEJP.fieldDelimiters;
		String[] categoryDelimiters = ImporterEJP.categoryDelimiters;
		// Saved values
		try
		{
			// Each key replaces its default only if the Pack has it, so a Pack with some keys
			// missing still gives a full set of values. A CumulusException skips the remaining
			// reads: values read before it are kept and the rest keep their defaults.
			if (prefsPack.hasItem(ImporterEJP.PREF_KEY_FIELD_DELIMITER))
			{
				fieldDelimiter = prefsPack.getString(ImporterEJP.PREF_KEY_FIELD_DELIMITER);
			}
			if (prefsPack.hasItem(ImporterEJP.PREF_KEY_CATEGORY_DELIMITER))
			{
				categoryDelimiter = prefsPack.getString(ImporterEJP.PREF_KEY_CATEGORY_DELIMITER);
			}
			if (prefsPack.hasItem(ImporterEJP.PREF_KEY_CATEGORY_LEVEL_DELIMITER))
			{
				categoryLevelDelimiter = prefsPack.getString(ImporterEJP.PREF_KEY_CATEGORY_LEVEL_DELIMITER);
			}
			if (prefsPack.hasItem(ImporterEJP.PREF_KEY_APPEND_OVERWRITE))
			{
				appendOverwrite = prefsPack.getString(ImporterEJP.PREF_KEY_APPEND_OVERWRITE);
			}
			if (prefsPack.hasItem(ImporterEJP.PREF_KEY_FIRST_ALL))
			{
				firstAll = prefsPack.getString(ImporterEJP.PREF_KEY_FIRST_ALL);
			}
			if (prefsPack.hasItem(ImporterEJP.PREF_KEY_LOG_ERRORS))
			{
				logErrors = prefsPack.getBoolean(ImporterEJP.PREF_KEY_LOG_ERRORS);
			}
			if (prefsPack.hasItem(ImporterEJP.PREF_KEY_LOG_MESSAGES))
			{
				logMessages = prefsPack.getBoolean(ImporterEJP.PREF_KEY_LOG_MESSAGES);
			}
		}
		catch (CumulusException ce) {}

		// Start to build up the panel
		// A) Main Panel
		JPanel mainPanel = new JPanel();
		// A vertical box holding three titled sections, added at the end in this order:
		// delimiters, record handling, logging.
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// B) Field Delimiter
		JPanel delimiterOuter = new JPanel();
		delimiterOuter.setLayout(new GridLayout(1,1));
		delimiterOuter.setBorder(BorderFactory.createTitledBorder(ImporterEJP.PREF_PANEL_TITLE));
		JPanel delimiterFields = new JPanel();
		// Six rows hold the three label and text field pairs, one widget per row.
		delimiterFields.setLayout(new GridLayout(6,1));
		delimiterFields.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		//   a) Delimiter Choices
		JLabel labelDelimiterChoices = new JLabel(ImporterEJP.PREF_LABEL_FIELD_DELIMITER);
		delimiterFields.add(labelDelimiterChoices);
		// The field delimiter is free text, so its default appears as the word Tabulator rather
		// than as a tab character.
		textFieldDelimiter = new JTextField(fieldDelimiter);
		delimiterFields.add(textFieldDelimiter);
		//   b) Category Delimiter
		JLabel labelCategoryDelimiter = new JLabel(ImporterEJP.PREF_LABEL_CATEGORY_DELIMITER);
		delimiterFields.add(labelCategoryDelimiter);
		textCategoryDelimiter = new JTextField(categoryDelimiter);
		delimiterFields.add(textCategoryDelimiter);
		//   c) Category Level Delimiter
		JLabel labelCategoryLevelDelimiter = new JLabel(ImporterEJP.PREF_LABEL_CATEGORY_LEVEL_DELIMITER);
		delimiterFields.add(labelCategoryLevelDelimiter);
		textCategoryLevelDelimiter = new JTextField(categoryLevelDelimiter);
		delimiterFields.add(textCategoryLevelDelimiter);
		//   d) Put fields together
		delimiterOuter.add(delimiterFields);

		// C) Records
		JPanel recordsOuter = new JPanel(new GridLayout(1,1));
		recordsOuter.setBorder(BorderFactory.createTitledBorder(ImporterEJP.PREF_PANEL_TITLE1));
		// Four rows: a label, the append/overwrite buttons, a second label, then the first/all
		// buttons.
		JPanel recordsFields = new JPanel(new GridLayout(4,1));
		recordsFields.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		//   a) Text
		JLabel labelFeldinhalt = new JLabel(ImporterEJP.PREF_LABEL_CUMULUS);
		recordsFields.add(labelFeldinhalt);
		//   b) append - overwrite
		JPanel appendOverwritePanel = new JPanel();
		appendOverwritePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		appendOverwritePanel.setLayout(new BoxLayout(appendOverwritePanel, BoxLayout.X_AXIS));
		final int numButtons = 2;
		radioButtonsAppendOverwrite = new JRadioButton[numButtons];
		ButtonGroup group = new ButtonGroup();
		radioButtonsAppendOverwrite[0] = new JRadioButton(ImporterEJP.PREF_LABEL_APPEND);
		// The action commands match the strings that savePreferences stores, but savePreferences
		// decides by button index, not by reading these commands.
		radioButtonsAppendOverwrite[0].setActionCommand("append");
		radioButtonsAppendOverwrite[1] = new JRadioButton(ImporterEJP.PREF_LABEL_OVERWRITE);
		radioButtonsAppendOverwrite[1].setActionCommand("overwrite");
		// Any stored value other than append, unknown ones included, selects overwrite, which is
		// also the default.
		if (appendOverwrite.equals("append"))
		{
			radioButtonsAppendOverwrite[0].setSelected(true);
		}
		else
		{
			radioButtonsAppendOverwrite[1].setSelected(true);
		}
		// The group makes the two buttons mutually exclusive, and exactly one was selected just
		// above, so the panel never opens with both buttons off.
		for (int i = 0; i < numButtons; i++)
		{
			group.add(radioButtonsAppendOverwrite[i]);
		}
		for (int i = 0; i < numButtons; i++)
		{
			appendOverwritePanel.add(radioButtonsAppendOverwrite[i]);
		}
		recordsFields.add(appendOverwritePanel);
		//   c) Text
		JLabel labelRecords = new JLabel(ImporterEJP.PREF_LABEL_CUMULUS1);
		recordsFields.add(labelRecords);
		//   d) first - all
		JPanel firstAllPanel = new JPanel();
		firstAllPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		firstAllPanel.setLayout(new BoxLayout(firstAllPanel, BoxLayout.X_AXIS));
		final int numFirstAllButtons = 2;
		radioButtonsFirstAll = new JRadioButton[numFirstAllButtons];
		ButtonGroup firstAllGroup = new ButtonGroup();
		radioButtonsFirstAll[0] = new JRadioButton(ImporterEJP.PREF_LABEL_FIRST);
		radioButtonsFirstAll[0].setActionCommand("first");
		radioButtonsFirstAll[1] = new JRadioButton(ImporterEJP.PREF_LABEL_ALL);
		radioButtonsFirstAll[1].setActionCommand("all");
		// Only the exact value all selects the second button; any other stored value falls back to
		// first.
		if (firstAll.equals("all"))
		{
			radioButtonsFirstAll[1].setSelected(true);
		}
		else
		{
			radioButtonsFirstAll[0].setSelected(true);
		}
		for (int i = 0; i < numFirstAllButtons; i++)
		{
			firstAllGroup.add(radioButtonsFirstAll[i]);
		}
		for (int i = 0; i < numFirstAllButtons; i++)
		{
			firstAllPanel.add(radioButtonsFirstAll[i]);
		}
		recordsFields.add(firstAllPanel);
		//   e) Put fields together
		recordsOuter.add(recordsFields);

		// D) Logging
		JPanel logOuter = new JPanel(new GridLayout(1,1));
		logOuter.setBorder(BorderFactory.createTitledBorder(ImporterEJP.PREF_PANEL_TITLE2));
		// Three rows: a heading label, then the two check boxes, which start from the loaded
		// booleans.
		JPanel logFields = new JPanel(new GridLayout(3,1));
		logFields.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		JLabel labelLog = new JLabel(ImporterEJP.PREF_LABEL_LOG);
		logFields.add(labelLog);
		checkboxLogErrors = new JCheckBox(ImporterEJP.PREF_LABEL_LOG1, logErrors);
		logFields.add(checkboxLogErrors);
		checkboxLogMessages = new JCheckBox(ImporterEJP.PREF_LABEL_LOG2, logMessages);
		logFields.add(checkboxLogMessages);
		logOuter.add(logFields);

		mainPanel.add(delimiterOuter);
		mainPanel.add(recordsOuter);
		mainPanel.add(logOuter);
		return mainPanel;
	}


	public void savePreferences()
	{
		// Add delimiter
		String sFD = textFieldDelimiter.getText();
		// An empty field is replaced by the same default that getPanel uses, so an empty delimiter
		// is never stored. Text made only of spaces is not empty and is saved as typed.
		if (sFD.equals(""))
		{
			sFD = "Tabulator";
		}
		pack.putString(ImporterEJP.PREF_KEY_FIELD_DELIMITER, sFD);
		// Add category delimiter
		String sCD = textCategoryDelimiter.getText();
		// Falls back to the comma, as in getPanel.
		if (sCD.equals(""))
		{
			sCD = ",";
		}
		pack.putString(ImporterEJP.PREF_KEY_CATEGORY_DELIMITER, sCD);
		// Add category level delimiter
		String sCLD = textCategoryLevelDelimiter.getText();
		// Falls back to the slash, as in getPanel.
		if (sCLD.equals(""))
		{
			sCLD = "/";
		}
		pack.putString(ImporterEJP.PREF_KEY_CATEGORY_LEVEL_DELIMITER, sCLD);
		// Add append/overwrite
		if (radioButtonsAppendOverwrite[0].isSelected())
		{
			// The stored value comes from which button is selected, so it is always append or
			// overwrite, whatever the Pack held before.
			pack.putString(ImporterEJP.PREF_KEY_APPEND_OVERWRITE, "append");
		}
		else
		{
			pack.putString(ImporterEJP.PREF_KEY_APPEND_OVERWRITE, "overwrite");
		}
		// Add first/all
		if (radioButtonsFirstAll[0].isSelected())
		{
			// As above, only first or all is ever written for this key.
			pack.putString(ImporterEJP.PREF_KEY_FIRST_ALL, "first");
		}
		else
		{
			pack.putString(ImporterEJP.PREF_KEY_FIRST_ALL, "all");
		}
		// Add log errors
		pack.putBoolean(ImporterEJP.PREF_KEY_LOG_ERRORS, checkboxLogErrors.isSelected());
		// Add log messages
		pack.putBoolean(ImporterEJP.PREF_KEY_LOG_MESSAGES, checkboxLogMessages.isSelected());
	}
}
