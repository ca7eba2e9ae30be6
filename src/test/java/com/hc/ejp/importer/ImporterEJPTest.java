package com.hc.ejp.importer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// The Importer menu's jobs, through the plug-in as the host loads it
public class ImporterEJPTest extends ImporterTestHelper {

    @Test
    public void loadInstallsImporterMenu() throws Exception {
        startHost(catalog.getPath());
        assertEquals(true, menuItem("Open import file...").isEnabled());
        assertEquals(true, menuItem("Open scheme file...").isEnabled());
        assertEquals(false, menuItem("Save scheme file...").isEnabled());
        assertEquals(true, menuItem("Info...").isEnabled());
    }
}
