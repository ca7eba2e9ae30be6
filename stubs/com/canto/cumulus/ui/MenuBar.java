// Stand-in of the Cumulus Java API (see README): the host window's menu bar.
package com.canto.cumulus.ui;

import javax.swing.JMenuBar;

public class MenuBar {

    final JMenuBar menuBar = new JMenuBar();

    public void addMenu(Menu menu) {
        menuBar.add(menu.menu);
        menuBar.revalidate();
    }
}
