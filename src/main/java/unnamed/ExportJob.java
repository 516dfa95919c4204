package unnamed;

import com.uppaal.gui.Main;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.OutputStream;

import javax.swing.JFileChooser;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsio.ps.EPSGraphics2D;

/**
 * An export to a vector file (Encapsulated PostScript) that the user picks.
 */
abstract class ExportJob {
   UserProperties properties;
   private final File defaultDir;
   private String fileName;

   ExportJob(final File defaultDir) {
      this.defaultDir = defaultDir;
   }

   void setFileName(final String fileName) {
      this.fileName = fileName;
   }

   // The chooser starts at the file name set, else in the default folder; kind names its button.
   void runExport(final Component parent, final String title, final String kind) {
      final JFileChooser chooser = new JFileChooser(this.defaultDir);
      chooser.setDialogTitle(title);
      if (this.fileName != null) {
         chooser.setSelectedFile(new File(this.fileName));
      }
      if (chooser.showDialog(parent, kind) == JFileChooser.APPROVE_OPTION) {
         try {
            this.exportTo(chooser.getSelectedFile());
         }
         catch (final Exception e) {
            Main.errorDialog.showError(e);
         }
      }
   }

   abstract boolean exportTo(File file);

   protected VectorGraphics createGraphics(final OutputStream out, final Dimension size) {
      final EPSGraphics2D g = new EPSGraphics2D(out, size);
      // Text is written as text, not as outlines, so the file can be searched and edited.
      this.properties.setProperty(EPSGraphics2D.TEXT_AS_SHAPES, false);
      g.setProperties(this.properties);
      return g;
   }
}
