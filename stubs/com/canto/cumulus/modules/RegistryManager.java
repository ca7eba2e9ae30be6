// Stand-in of the Cumulus Java API (see README): the host's registries.
package com.canto.cumulus.modules;

import com.canto.cumulus.modules.ejpregistries.general.GeneralEJPRegistry;

public class RegistryManager {

    private static final RegistryManager INSTANCE = new RegistryManager();
    private final GeneralEJPRegistry generalEJPRegistry = new GeneralEJPRegistry();

    public static RegistryManager getInstance() {
        return INSTANCE;
    }

    public GeneralEJPRegistry getGeneralEJPRegistry() {
        return generalEJPRegistry;
    }
}
