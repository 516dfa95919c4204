package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/** A file chooser over files of given extensions, shown over its owner. */
public class ExtensionFileChooser extends JFileChooser {
   private final Component owner;

   public ExtensionFileChooser(Component owner) {
      this.owner = owner;
   }

   public void addFilter(String extension, String description) {
      FileNameExtensionFilter filter = new FileNameExtensionFilter(description, extension);
      this.addChoosableFileFilter(filter);
      this.setFileFilter(filter);
   }

   /** The file chosen in an open or save dialog, or null; a saved name gets the filter's extension. */
   public File choose(boolean save) {
      if ((save ? this.showSaveDialog(this.owner) : this.showOpenDialog(this.owner)) != APPROVE_OPTION) {
         return null;
      }
      File file = this.getSelectedFile();
      if (save && !this.getFileFilter().accept(file)) {
         file = new File(file.getPath() + "." + ((FileNameExtensionFilter)this.getFileFilter()).getExtensions()[0]);
      }
      return file;
   }
}
