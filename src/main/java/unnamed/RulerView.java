/*
 * Draws the time scale as the scroll pane's column header, so it scrolls sideways with the chart
 * below it. It is as wide as the shared GanttModel at the zoom given through setZoom, and it puts
 * a labelled tick at each multiple of the step that tickStep picks for that zoom.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.text.DecimalFormat;

import javax.swing.JComponent;

/**
 * The time ruler above the chart, at the chart's zoom.
 */
final class RulerView extends JComponent {
   private static final int HEIGHT = 24;
   // The least room between two labelled ticks, in pixels.
   private static final int TICK_SPACE = 60;
   GanttModel model;
   private double zoom;

   RulerView(final DiagramScrollPane pane) {
      this.setInheritsPopupMenu(true);
      // Installing itself as the column header keeps it aligned with the chart's horizontal
      // scrolling.
      pane.setColumnHeaderView(this);
   }

   void setZoom(final double zoom) {
      this.zoom = zoom;
      // The preferred width depends on the zoom, so the layout is redone as well as the drawing.
      this.revalidate();
      this.repaint();
   }

   Dimension contentSize() {
      return new Dimension(this.model == null ? 0 : this.model.width(this.zoom), HEIGHT);
   }

   @Override
   public Dimension getPreferredSize() {
      return this.contentSize();
   }

   // The smallest step of 1, 2 or 5 times a power of ten that leaves TICK_SPACE pixels between ticks.
   static double tickStep(final double zoom) {
      // Starts at the power of ten just under TICK_SPACE / zoom. At zoom 30 that is 60 / 30 = 2,
      // so the power is 1; 1 × 1 × 30 = 30 is too tight, while 2 × 1 × 30 = 60 fits, so the step
      // is 2. At zoom 7, 1, 2 and 5 give 7, 14 and 35 pixels, all too tight, so the loop moves on
      // to 10, which gives 70 pixels.
      double power = Math.pow(10, Math.floor(Math.log10(TICK_SPACE / zoom)));
      for (;; power *= 10) {
         for (final int m : new int[] {1, 2, 5}) {
            if (m * power * zoom >= TICK_SPACE) {
               return m * power;
            }
         }
      }
   }

   @Override
   protected void paintComponent(final Graphics g) {
      final int width = this.contentSize().width;
      g.setColor(Theme.get().background);
      g.fillRect(0, 0, this.getWidth(), HEIGHT);
      g.setColor(Color.BLACK);
      g.drawLine(0, HEIGHT - 1, width, HEIGHT - 1);
      g.setFont(this.getFont());
      final DecimalFormat format = new DecimalFormat("0.###");
      final double step = tickStep(this.zoom);
      // The bound is inclusive, so the content's width itself gets a tick when it falls on a step.
      for (int i = 0; i * step * this.zoom <= width; i++) {
         final int x = (int)(i * step * this.zoom);
         g.drawLine(x, HEIGHT - 6, x, HEIGHT - 1);
         // The format drops trailing zeros, so steps of 0.2 read 0.2, 0.4 and not 0.200.
         g.drawString(format.format(i * step), x + 2, HEIGHT - 8 - g.getFontMetrics().getDescent());
      }
   }
}
