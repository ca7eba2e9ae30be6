// Stand-in of the Cumulus Java API (see README): the panel that the host's preferences dialog shows for an EJP.
package com.canto.cumulus.modules.ejpregistries;

import com.canto.cumulus.Pack;

import javax.swing.Icon;
import javax.swing.JPanel;

public interface EJPPreferencePanel {

    Icon getIcon();

    JPanel getPanel(Pack prefsPack);

    void savePreferences();
}
