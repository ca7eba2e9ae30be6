// Stand-in of the Cumulus Java API (see README): stands in for the licence server and always refuses a licence.
package com.canto.cumulus.modules;

import com.canto.cumulus.CumulusSession;

public class ModuleRegistry {

    private static final ModuleRegistry INSTANCE = new ModuleRegistry();

    public static ModuleRegistry getInstance() {
        return INSTANCE;
    }

    public boolean allocateModuleLicense(CumulusSession session, int productID) {
        return false;
    }
}
