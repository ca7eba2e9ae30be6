// Stand-in of the Cumulus Java API (see README): the host's toolbar, which the stand-in host doesn't show.
package com.canto.cumulus.ui;

public class Toolbar {

    public void addButton(ToolbarButton button) {
    }
}
