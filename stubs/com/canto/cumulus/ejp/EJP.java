// Stand-in of the Cumulus Java API (see README): an Embedded Java Plug-in, as the host loads it.
package com.canto.cumulus.ejp;

import com.canto.cumulus.modules.ejpregistries.EJPPreferencePanel;

public interface EJP {

    void initialize(EJPContext context);

    void close();

    String getID();

    String getName();

    EJPPreferencePanel getPreferencePanel();
}
