// Stand-in of the Cumulus Java API (see README): a set of values under int keys, such as an EJP's preferences.
package com.canto.cumulus;

import java.util.HashMap;
import java.util.Map;

public class Pack {

    private final Map<Integer, Object> items = new HashMap<>();

    // A key of up to four characters, one byte each, as an int ("k001").
    public static int buildKey(String code) {
        int key = 0;
        for (char c : code.toCharArray()) {
            key = (key << 8) | (c & 0xff);
        }
        return key;
    }

    public boolean hasItem(int key) {
        return items.containsKey(key);
    }

    public String getString(int key) {
        return (String) getItem(key);
    }

    public boolean getBoolean(int key) {
        return (Boolean) getItem(key);
    }

    public void putString(int key, String value) {
        items.put(key, value);
    }

    public void putBoolean(int key, boolean value) {
        items.put(key, value);
    }

    private Object getItem(int key) {
        if (!items.containsKey(key)) {
            throw new CumulusException("The pack has no item " + key);
        }
        return items.get(key);
    }
}
