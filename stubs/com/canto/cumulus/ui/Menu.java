// Stand-in of the Cumulus Java API (see README): a menu of the host's menu bar.
package com.canto.cumulus.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;

public class Menu {

    final JMenu menu;
    private final List<MenuItem> items = new ArrayList<>();

    public Menu(String title) {
        menu = new JMenu(title);
    }

    public void addMenuItem(MenuItem item) {
        items.add(item);
        menu.add(item.menuItem);
    }

    // The item with this title, null if there is none
    public MenuItem getMenuItem(String title) {
        for (MenuItem item : items) {
            if (item.menuItem.getText().equals(title)) {
                return item;
            }
        }
        return null;
    }

    public void addSeparator() {
        menu.addSeparator();
    }
}
