/*
 * Sizes every cell to the largest preferred width and height among the visible children, then
 * places the children row by row in ceil(sqrt(n)) columns. Minimum and preferred size come from
 * the same pass without placing anything. Hidden children take no cell.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/** Lays the visible process views out in a near-square grid of equal cells. */
public final class ProcessLayout implements LayoutManager {
   @Override
   public void addLayoutComponent(String name, Component comp) {
   }

   @Override
   public void removeLayoutComponent(Component comp) {
   }

   @Override
   public Dimension minimumLayoutSize(Container parent) {
      return this.preferredLayoutSize(parent);
   }

   @Override
   public Dimension preferredLayoutSize(Container parent) {
      return this.layout(parent, false);
   }

   @Override
   public void layoutContainer(Container parent) {
      this.layout(parent, true);
   }

   private Dimension layout(Container parent, boolean place) {
      int n = 0;
      Dimension cell = new Dimension();
      for (Component c : parent.getComponents()) {
         if (c.isVisible()) {
            n++;
            cell.width = Math.max(cell.width, c.getPreferredSize().width);
            cell.height = Math.max(cell.height, c.getPreferredSize().height);
         }
      }
      int columns = Math.max(1, (int)Math.ceil(Math.sqrt(n)));
      int i = 0;
      for (Component c : parent.getComponents()) {
         if (place && c.isVisible()) {
            // i counts only visible children, so hidden ones leave no gap; with 5 visible and 3
            // columns, indexes 3 and 4 start the second row.
            c.setBounds(i % columns * cell.width, i++ / columns * cell.height, cell.width, cell.height);
         }
      }
      // The row count rounds up, so 5 visible in 3 columns gives 2 rows. With none visible there
      // is 1 column and an empty cell, so the size is 0 by 0.
      return new Dimension(columns * cell.width, (n + columns - 1) / columns * cell.height);
   }
}
