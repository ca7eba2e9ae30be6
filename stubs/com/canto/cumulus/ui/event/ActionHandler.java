// Stand-in of the Cumulus Java API (see README): handles a click on a menu item or toolbar button.
package com.canto.cumulus.ui.event;

import java.awt.event.ActionEvent;

public interface ActionHandler {

    void handleAction(ActionEvent event);
}
