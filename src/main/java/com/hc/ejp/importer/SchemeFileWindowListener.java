/*
 * When the scheme window closes, the user is asked about saving only if ImporterEJP.schemeChanged
 * is set, because && short-circuits. The file is saved on confirmation, then state is cleared and
 * the menu reset.
 */
package com.hc.ejp.importer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SchemeFileWindowListener extends WindowAdapter
{


	private final ImporterEJP importer;


	SchemeFileWindowListener(ImporterEJP importer)
	{
		this.importer = importer;
	}


	public void windowClosing(WindowEvent e)
	{
		if (ImporterEJP.schemeChanged && ImporterEJP.confirmDialog(ImporterEJP.confirmSaveSchemeFile, "", "", ImporterEJP.aMainFrame))
		{
			importer.saveSchemeFile();
		}
		ImporterEJP.cleanUp();
		importer.setMenu(true, false, true, false, true);
	}


}
