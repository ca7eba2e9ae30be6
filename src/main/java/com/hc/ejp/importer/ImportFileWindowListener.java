/*
 * When the import window closes, clears the shared importer state through ImporterEJP.cleanUp,
 * then resets the menu state with fixed flags.
 */
package com.hc.ejp.importer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ImportFileWindowListener extends WindowAdapter
{


	private final ImporterEJP importer;


	ImportFileWindowListener(ImporterEJP importer)
	{
		this.importer = importer;
	}


	public void windowClosing(WindowEvent e)
	{
		ImporterEJP.cleanUp();
		importer.setMenu(true, false, true, false, true);
	}


}
