package unnamed;

import com.uppaal.model.core2.Document;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * The Editor tab: the project tree, and the text of the selected node in a TextEditor.
 */
public final class EditorPanel extends JPanel {
   private final MainWindow mainWindow;
   final ProjectTree tree = new ProjectTree();
   final TextEditor editor = new TextEditor();
   private Document document;
   // The node the editor writes to; null while its text is loaded, so loading writes nothing back.
   private ProjectTree.Item item;

   public EditorPanel(MainWindow mainWindow) {
      super(new BorderLayout());
      this.mainWindow = mainWindow;
      this.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(this.tree), new JScrollPane(this.editor)));
      this.tree.addTreeSelectionListener(e -> this.show((ProjectTree.Item)this.tree.getLastSelectedPathComponent()));
      this.editor.getDocument().addUndoableEditListener(e -> this.edited());
      // Our own edits put the same document back; only another one rebuilds the tree.
      mainWindow.repository.document().addListener(e -> {
         if (e.getNewValue() != this.document) {
            this.load((Document)e.getNewValue());
         }
      });
      this.load((Document)mainWindow.repository.document().get());
   }

   private void load(Document document) {
      this.document = document;
      this.tree.setDocument(document);
      this.show(null);
   }

   private void show(ProjectTree.Item item) {
      this.item = null;
      this.editor.setText(item == null ? null : (String)item.node.getPropertyValue(item.property));
      this.editor.setCaretPosition(0);
      this.item = item;
   }

   // The document is put again, so that a simulator tab shown next compiles it anew.
   private void edited() {
      if (this.item != null) {
         this.item.node.setProperty(this.item.property, this.editor.getText());
         this.mainWindow.repository.document().put(this.document);
      }
   }
}
