package com.uppaal.gui;

import com.uppaal.model.core2.Document;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.JOptionPane;

import unnamed.MainWindow;

/**
 * The start: {@code Main model.xml} reads the model and shows the main window.
 */
public final class Main {
   /** Shows an error to the user. */
   public static class ErrorDialog {
      public void showError(final Throwable e) {
         JOptionPane.showMessageDialog(null, String.valueOf(e.getMessage()), e.getClass().getSimpleName(), JOptionPane.ERROR_MESSAGE);
      }
   }

   /** Asks the user a yes/no question. */
   public static class ChoiceDialog {
      public boolean confirm(final String question) {
         return JOptionPane.showConfirmDialog(null, question, "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
      }
   }

   public static final class Options {
      public float fontScale = 1.0f;
      public boolean autoOpenGanttChart = false;
   }

   public static final boolean EXTRA_FEATURES = false;
   public static ErrorDialog errorDialog = new ErrorDialog();
   public static ChoiceDialog choiceDialog = new ChoiceDialog();
   public static final Options mainOptions = new Options();
   /** Where the bundled engine server is found. */
   public static final File binaryResolution = new File("bin", "server").getAbsoluteFile();

   private Main() {
   }

   public static File getExportDir() {
      return new File(System.getProperty("user.home"));
   }

   /** Shows an error unless it is a refusal (a SecurityException), which stays silent. */
   public static void showNonLicenseException(final Throwable e) {
      if (!(e instanceof SecurityException)) {
         errorDialog.showError(e);
      }
   }

   public static void main(final String[] args) throws Exception {
      final Document document = args.length > 0 ? Document.load(new File(args[0])) : null;
      EventQueue.invokeAndWait(() -> new MainWindow(document).setVisible(true));
   }
}
