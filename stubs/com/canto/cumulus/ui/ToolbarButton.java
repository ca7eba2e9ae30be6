// Stand-in of the Cumulus Java API (see README): a toolbar button (the stand-in host shows no toolbar).
package com.canto.cumulus.ui;

import com.canto.cumulus.Pixmap;
import com.canto.cumulus.ui.event.ActionHandler;

public class ToolbarButton {

    private String actionCommand;

    public ToolbarButton(Pixmap normal) {
    }

    public void setPixmap(int state, Pixmap pixmap) {
    }

    public void setActionHandler(ActionHandler actionHandler) {
    }

    public void setActionCommand(String actionCommand) {
        this.actionCommand = actionCommand;
    }

    public String getActionCommand() {
        return actionCommand;
    }

    public void setTooltip(String tooltip) {
    }
}
