/*
 * Clicks the two buttons on the frame that Dateiauswahl.main shows. It checks that the file
 * chooser opens first as an open dialog and then as a save dialog.
 */
package com.hc.ejp.importer;

import static org.junit.Assert.assertEquals;

import javax.swing.JFileChooser;

import org.junit.Test;

public class DateiauswahlTest extends ImporterTestHelper {

    @Test
    public void buttonsShowOpenAndSaveDialogs() throws Exception {
        Dateiauswahl.main(new String[0]);
        Dateiauswahl frame = shown(Dateiauswahl.class);
        click(button(frame, "Datei öffnen..."));
        assertEquals(JFileChooser.OPEN_DIALOG, find(dialog(), JFileChooser.class).get(0).getDialogType());
        // A null answer cancels the chooser, so the next click gets a new dialog.
        answer((String) null);
        click(button(frame, "Datei speichern..."));
        assertEquals(JFileChooser.SAVE_DIALOG, find(dialog(), JFileChooser.class).get(0).getDialogType());
        answer((String) null);
    }
}
