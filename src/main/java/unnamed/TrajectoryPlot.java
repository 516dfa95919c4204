package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * One variable's value over the trace's time, with a marker at the control panel's time.
 */
final class TrajectoryPlot extends JPanel {
   private static final int PAD = 20;
   private final PlotModel model;
   private final String variable;
   // negative: no marker
   double time = -1.0;

   TrajectoryPlot(final PlotModel model, final String variable) {
      this.model = model;
      this.variable = variable;
      this.setBackground(Theme.get().background);
   }

   void setTime(final double time) {
      this.time = time;
      this.repaint();
   }

   // Between two states an int keeps its value and a clock grows with time; the next state's
   // value may then jump (an assignment or a reset).
   @Override
   protected void paintComponent(final Graphics g) {
      super.paintComponent(g);
      final double[] times = this.model.values("t(0)");
      final double[] values = this.model.values(this.variable);
      if (values == null || values.length == 0) {
         return;
      }
      final int n = values.length;
      final double rate = this.model.system.getClockNames().contains(this.variable) ? 1.0 : 0.0;
      final double span = Math.max(Math.max(times[n - 1], this.time), 1.0);
      final int w = this.getWidth() - 2 * PAD;
      final int h = this.getHeight() - 2 * PAD;
      // Point 2k is state k, point 2k + 1 the value reached just before state k + 1.
      final int[] px = new int[2 * n - 1];
      final int[] py = new int[px.length];
      final double[] ys = new double[px.length];
      double min = values[0];
      double max = values[0];
      for (int i = 0; i < px.length; i++) {
         final double t = times[i / 2 + i % 2];
         ys[i] = values[i / 2] + rate * (t - times[i / 2]);
         px[i] = PAD + (int)(t / span * w);
         min = Math.min(min, ys[i]);
         max = Math.max(max, ys[i]);
      }
      final double range = max > min ? max - min : 1.0;
      for (int i = 0; i < py.length; i++) {
         py[i] = PAD + h - (int)((ys[i] - min) / range * h);
      }
      final FontMetrics fm = g.getFontMetrics();
      g.setColor(Color.GRAY);
      g.drawRect(PAD, PAD, w, h);
      g.drawString(String.valueOf(max), 2, PAD - fm.getDescent());
      g.drawString(String.valueOf(min), 2, PAD + h + fm.getAscent());
      g.setColor(Color.BLUE);
      g.drawPolyline(px, py, px.length);
      if (this.time >= 0) {
         final int x = PAD + (int)(this.time / span * w);
         g.setColor(Color.RED);
         g.drawLine(x, PAD, x, PAD + h);
      }
   }
}
