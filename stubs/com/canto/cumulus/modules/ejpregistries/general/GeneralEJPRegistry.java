// Stand-in of the Cumulus Java API (see README): keeps one preferences pack per session and EJP id.
package com.canto.cumulus.modules.ejpregistries.general;

import com.canto.cumulus.CumulusSession;
import com.canto.cumulus.Pack;

import java.util.HashMap;
import java.util.Map;

public class GeneralEJPRegistry {

    private final Map<CumulusSession, Map<String, Pack>> packs = new HashMap<>();

    public Pack getPreferences(CumulusSession session, String ejpID) {
        return packs.computeIfAbsent(session, s -> new HashMap<>()).computeIfAbsent(ejpID, id -> new Pack());
    }
}
