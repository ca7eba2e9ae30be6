// Stand-in of the Cumulus Java API (see README): a menu item; a click calls its ActionHandler
// with an ActionEvent whose source is this MenuItem.
package com.canto.cumulus.ui;

import com.canto.cumulus.ui.event.ActionHandler;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class MenuItem {

    final JMenuItem menuItem;
    private ActionHandler actionHandler;
    private String actionCommand;

    public MenuItem(String title) {
        menuItem = new JMenuItem(title);
        menuItem.addActionListener(e -> {
            if (actionHandler != null) {
                actionHandler.handleAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand));
            }
        });
    }

    public void setActionHandler(ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void setActionCommand(String actionCommand) {
        this.actionCommand = actionCommand;
    }

    public String getActionCommand() {
        return actionCommand;
    }

    public void setEnabled(boolean enabled) {
        menuItem.setEnabled(enabled);
    }
}
