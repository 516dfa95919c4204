/*
 * Draws each chart row's name in a column left of the chart, installing itself as the scroll
 * pane's row header so it scrolls vertically with the rows; with no model it paints only
 * background and asks for zero size.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The row names, left of the chart.
 */
final class HeaderView extends JComponent {
   private static final int PAD = 6;
   GanttModel model;

   HeaderView(final DiagramScrollPane pane) {
      this.setInheritsPopupMenu(true);
      pane.setRowHeaderView(this);
   }

   Dimension contentSize() {
      if (this.model == null) {
         return new Dimension();
      }
      final FontMetrics fm = this.getFontMetrics(this.getFont());
      int width = 0;
      for (final String row : this.model.rows) {
         width = Math.max(width, fm.stringWidth(row));
      }
      // The widest name plus padding on both sides; the height matches the chart's rows, so 3 rows
      // give 72.
      return new Dimension(width + 2 * PAD, this.model.height());
   }

   @Override
   public Dimension getPreferredSize() {
      return this.contentSize();
   }

   @Override
   protected void paintComponent(final Graphics g) {
      g.setColor(Theme.get().background);
      g.fillRect(0, 0, this.getWidth(), this.getHeight());
      if (this.model == null) {
         return;
      }
      g.setFont(this.getFont());
      final FontMetrics fm = g.getFontMetrics();
      final int h = GanttModel.ROW_HEIGHT;
      g.setColor(Color.BLACK);
      for (int r = 0; r < this.model.rows.length; r++) {
         // Centres the text in row r: with ascent 12 and descent 4, the baseline sits at r * 24 +
         // (24 + 12 - 4) / 2, that is 16 below the row's top.
         g.drawString(this.model.rows[r], PAD, r * h + (h + fm.getAscent() - fm.getDescent()) / 2);
      }
   }
}
