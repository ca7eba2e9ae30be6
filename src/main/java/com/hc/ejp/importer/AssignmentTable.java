package com.hc.ejp.importer;

import javax.swing.JTable;

@SuppressWarnings("serial")
class AssignmentTable extends JTable
{


	// Pointer to the parent MainFrame
	private final MainFrame mainFrame;


	AssignmentTable(MainFrame mainFrame, Object[][] rowData, Object[] columnNames)
	{
		super(rowData, columnNames);
		this.mainFrame = mainFrame;
	}


	// Only columns from index 2 on are editable
	public boolean isCellEditable(int rowIndex, int vColIndex)
	{
		// Indices are view columns, so if the user drags columns around, editability follows the
		// position and not the content.
		if (vColIndex >= 2)
		{
			return true;
		}
		return false;
	}


}
