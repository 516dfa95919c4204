/*
 * Shows a document as a tree: a root with the global declarations, then one node per template with
 * its own declarations, and the system declarations last. Each node's text and icon come from the
 * properties object, looked up under the node's kind, so the same key can differ per kind.
 * setDocument replaces the whole model and expands every row.
 */
package unnamed;

import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.Node;
import com.uppaal.model.core2.Template;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * The project tree of a document, labelled through ProjectTreeProperties.
 */
public final class ProjectTree extends JTree {
   final ProjectTreeProperties properties = new ProjectTreeProperties();

   /** A node: a model part, its kind (the key qualifier), and the property whose text it shows. */
   final class Item extends DefaultMutableTreeNode {
      final Node node;
      final String kind;
      final String property;

      Item(Node node, String kind) {
         this.node = node;
         this.kind = kind;
         // Only the system node takes "system"; the root and the template nodes also get
         // "declaration".
         this.property = kind.equals("system:") ? "system" : "declaration";
      }

      @Override
      public String toString() {
         return ProjectTree.this.properties.getLabel(this.kind, this.node);
      }
   }

   public ProjectTree() {
      super(new DefaultTreeModel(null));
      this.setCellRenderer(new DefaultTreeCellRenderer() {
         @Override
         public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focus) {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
            // The icon is looked up for the node's kind, falling back to the plain key. When
            // neither exists, the default renderer's icon stays. Every node is an Item because
            // setDocument builds only Items.
            Object icon = ProjectTree.this.properties.get(((Item)value).kind, "#tree.icon");
            if (icon != null) {
               this.setIcon((Icon)icon);
            }
            return this;
         }
      });
   }

   public void setDocument(Document document) {
      Item root = null;
      if (document != null) {
         // The root's kind is empty, so its lookups use only plain keys.
         root = new Item(document, "");
         root.add(new Item(document, "declaration:"));
         for (Template template : document.getTemplates()) {
            Item item = new Item(template, "#template/");
            item.add(new Item(template, "#template/declaration:"));
            root.add(item);
         }
         root.add(new Item(document, "system:"));
      }
      // A null document gives a tree with no root.
      this.setModel(new DefaultTreeModel(root));
      // getRowCount grows as rows expand, so the loop also reaches and opens each template's row.
      for (int i = 0; i < this.getRowCount(); i++) {
         this.expandRow(i);
      }
   }
}
