/*
 * Draws the control panel controller's trajectory, one row per entry of its delays array. Each row
 * has a bar spanning the lower and upper delay, scaled against the controller's horizon. The row
 * at the trajectory's index is orange and the others light gray, with the edges' description
 * written above the bar. The view re-lays out and repaints on the controller's time property, and
 * a press on an existing row asks the controller to choose it.
 */
package unnamed;

import com.uppaal.model.system.concrete.ConcreteTransitionDelays;
import com.uppaal.model.system.symbolic.SymbolicTransition;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * The selected state's transitions, one row each, drawn over the horizon as the delays they are
 * enabled at; a click chooses a row.
 */
final class TraceView extends JComponent {
   /**
    * Row height in pixels; a press at y lands in row y / ROW, e.g. y 30 is row 1.
    */
   private static final int ROW = 24;
   private static final int PAD = 6;
   private final SimulatorController controller;

   TraceView(final TraceListModel model) {
      // The controller is read once here, so the model's controller must be set before this view
      // is built.
      this.controller = model.controller;
      this.controller.addListener(SimulatorController.TIME_PROP, e -> {
         this.revalidate();
         this.repaint();
      });
      this.addMouseListener(new MouseAdapter() {
         @Override
         public void mousePressed(final MouseEvent e) {
            final int row = e.getY() / ROW;
            // Presses below the last row, or on a disabled view, choose nothing.
            if (TraceView.this.isEnabled() && row < TraceView.this.controller.trajectory.delays.length) {
               TraceView.this.controller.choose(row);
            }
         }
      });
   }

   // The x of a delay, cut at the horizon.
   private int x(final double delay) {
      // E.g. horizon 10 and width 212 give a 200-pixel track: delay 5 maps to 6 + 100 = 106, and
      // delay 20 is cut to 206.
      return PAD + (int)(Math.min(delay / this.controller.horizon, 1) * (this.getWidth() - 2 * PAD));
   }

   @Override
   public Dimension getPreferredSize() {
      // At least one row tall, even with no transitions.
      return new Dimension(200, ROW * Math.max(1, this.controller.trajectory.delays.length));
   }

   @Override
   protected void paintComponent(final Graphics g) {
      final SimulatorController.Trajectory t = this.controller.trajectory;
      for (int i = 0; i < t.delays.length; i++) {
         final ConcreteTransitionDelays d = t.delays[i];
         g.setColor(i == t.index ? Color.ORANGE : Color.LIGHT_GRAY);
         // The bar fills the lower half of the row and is at least 2 pixels wide, so an upper
         // equal to the lower still shows.
         g.fillRect(this.x(d.getLower()), i * ROW + ROW / 2, Math.max(2, this.x(d.getUpper()) - this.x(d.getLower())), ROW / 2 - 2);
         g.setColor(Color.BLACK);
         // A transition holding only the edges is built to get their description text.
         g.drawString(new SymbolicTransition(null, d.getEdges(), null).getEdgeDescription(), PAD, i * ROW + ROW / 2 - 2);
      }
   }
}
