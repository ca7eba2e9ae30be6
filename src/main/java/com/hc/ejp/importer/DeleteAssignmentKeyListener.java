package com.hc.ejp.importer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Deletes the assignment on Backspace or Delete
class DeleteAssignmentKeyListener extends KeyAdapter
{


	// Pointer to the parent MainFrame
	private final MainFrame mainFrame;


	DeleteAssignmentKeyListener(MainFrame mainFrame)
	{
		this.mainFrame = mainFrame;
	}


	/**
	 * keyPressed rather than keyTyped: typed events always carry VK_UNDEFINED as key code, so
	 * these checks would never match there.
	 */
	public void keyPressed(KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.VK_BACK_SPACE)
		{
			mainFrame.deleteAssignment();
		}
		if (event.getKeyCode() == KeyEvent.VK_DELETE)
		{
			mainFrame.deleteAssignment();
		}
	}


}
