// Stand-in of the Cumulus Java API (see README): the install path and the find tokens of a query.
package com.canto.cumulus;

import java.io.File;

public class Cumulus {

    // The stand-in host "is installed" in the folder Cumulus of the user's home folder.
    public static String getInstallPath() {
        return new File(System.getProperty("user.home"), "Cumulus").getAbsolutePath();
    }

    // Code 2: the operator "is"; code 17: the "and" that joins two conditions.
    public static String findToken(int code) {
        switch (code) {
            case 2:
                return "is";
            case 17:
                return "and";
            default:
                throw new CumulusException("No find token for code " + code);
        }
    }
}
