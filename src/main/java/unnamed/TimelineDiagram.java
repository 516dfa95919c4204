/*
 * Paints the Gantt chart inside a DiagramScrollPane. Row r of the shared GanttModel is drawn from
 * y = r × ROW_HEIGHT, and each bar runs from start × zoom to end × zoom pixels. setZoom stores a
 * new scale and calls updateLayout, which passes the zoom to the ruler and revalidates the header
 * and the chart, so their sizes follow the model at that scale.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ResourceBundle;

import javax.swing.JComponent;

/**
 * The Gantt chart: per row, a bar for each stretch of time its process spent in a location.
 */
final class TimelineDiagram extends JComponent {
   static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Simulator");
   private static final double ZOOM_FACTOR = 1.5;
   private static final Color BAR_COLOR = new Color(0xB4CDED);
   GanttModel model;
   // pixels per time unit
   Double zoom = 30.0;
   final DiagramScrollPane canvas;

   TimelineDiagram(final DiagramScrollPane canvas) {
      this.canvas = canvas;
      this.setInheritsPopupMenu(true);
      canvas.setViewportView(this);
   }

   // The header and ruler follow the chart's size, the ruler also its zoom (a new system resets it).
   void updateLayout() {
      // The header's layout is redone together with the chart's, and the ruler is given the
      // chart's zoom.
      this.canvas.header.revalidate();
      this.canvas.ruler.setZoom(this.zoom);
      this.revalidate();
      this.repaint();
   }

   void setZoom(final Double zoom) {
      this.zoom = zoom;
      this.updateLayout();
   }

   void zoom(final boolean in) {
      // One step scales by 1.5: from 30, zooming in gives 45 and zooming out gives 20.
      this.zoom = in ? this.zoom * ZOOM_FACTOR : this.zoom / ZOOM_FACTOR;
      this.canvas.applyZoom();
   }

   Dimension contentSize() {
      return this.model == null ? new Dimension() : new Dimension(this.model.width(this.zoom), this.model.height());
   }

   @Override
   public Dimension getPreferredSize() {
      return this.contentSize();
   }

   @Override
   protected void paintComponent(final Graphics g) {
      g.setColor(Theme.get().background);
      g.fillRect(0, 0, this.getWidth(), this.getHeight());
      // The band is cleared with the theme background before the bars are drawn, even when no
      // model is set.
      this.paintDiagram((Graphics2D)g);
   }

   void paintDiagram(final Graphics2D g) {
      if (this.model == null) {
         return;
      }
      g.setFont(this.getFont());
      final FontMetrics fm = g.getFontMetrics();
      final int h = GanttModel.ROW_HEIGHT;
      for (int r = 0; r < this.model.bars.size(); r++) {
         final int y = r * h;
         for (final GanttModel.Bar bar : this.model.bars.get(r)) {
            final int x = (int)(bar.start * this.zoom);
            // The width comes from both rounded ends, so neighbouring bars meet exactly. At zoom
            // 30, a bar from 1.0 to 2.5 gets x = 30 and w = 75 − 30 = 45.
            final int w = (int)(bar.end * this.zoom) - x;
            g.setColor(BAR_COLOR);
            // Bars sit 3 pixels below the row's top and are 7 pixels shorter than the row, which
            // leaves a gap between rows.
            g.fillRect(x, y + 3, w, h - 7);
            g.setColor(Color.BLACK);
            g.drawRect(x, y + 3, w, h - 7);
            // The location is labelled only when its text plus 2 pixels of margin on each side
            // fits inside the bar.
            if (fm.stringWidth(bar.location) + 4 <= w) {
               // This baseline centres the text vertically within the row.
               g.drawString(bar.location, x + 2, y + (h + fm.getAscent() - fm.getDescent()) / 2);
            }
         }
      }
   }
}
