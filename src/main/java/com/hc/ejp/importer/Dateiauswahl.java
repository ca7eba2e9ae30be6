/*
 * Shows a small frame with two buttons that open one shared file chooser, in open mode or save
 * mode. The frame is its own listener for both buttons and tells them apart by comparing the event
 * source.
 */
package com.hc.ejp.importer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Universelles Programm zum Zeigen eines
 * Datei-Open- und Datei-Save-Dialog-Fensters
 */
public class Dateiauswahl extends JFrame implements ActionListener
{
   JFileChooser fc = new JFileChooser();
   JButton openBtn = new JButton("Datei öffnen...");
   JButton saveBtn = new JButton("Datei speichern...");

   public Dateiauswahl()
   {
      super("Dateiauswahl-Dialog");
      JPanel panel = new JPanel();
      panel.add(openBtn);
      panel.add(saveBtn);
      openBtn.addActionListener(this);
      saveBtn.addActionListener(this);
      setContentPane(panel);
   }

   public void actionPerformed(ActionEvent ae)
   {
     Object quelle = ae.getSource();
     // The start directory is set again on every click, so the folder reached in one dialog does
     // not carry over to the next one.
     fc.setCurrentDirectory(new File("C:\\Java\\JDK1.3"));
     if (quelle == openBtn)
	    fc.showOpenDialog(this);
     if (quelle == saveBtn)
             fc.showSaveDialog(this);
   }

   public static void main(String[] args)
   {
      JFrame rahmen = new Dateiauswahl();
      // System.exit ends the JVM when the window closes, because a JFrame's default close
      // operation only hides it.
      WindowListener listener = new WindowAdapter() {
         public void windowClosing(WindowEvent we)
         {
            System.exit(0);
         }
      };
      rahmen.addWindowListener(listener);
      rahmen.setSize(300,100);
      rahmen.setVisible(true);
   }
}
