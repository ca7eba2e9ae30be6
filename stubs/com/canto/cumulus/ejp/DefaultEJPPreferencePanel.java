// Stand-in of the Cumulus Java API (see README): the base of an EJP's preferences panel.
package com.canto.cumulus.ejp;

import com.canto.cumulus.modules.ejpregistries.EJPPreferencePanel;

public abstract class DefaultEJPPreferencePanel implements EJPPreferencePanel {

    public DefaultEJPPreferencePanel(EJP ejp) {
    }
}
