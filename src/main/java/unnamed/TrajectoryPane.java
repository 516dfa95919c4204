package unnamed;

import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * One tab per plotted variable; the pane shows only while there are plots.
 */
public final class TrajectoryPane extends JPanel {
   final JTabbedPane tabs = new JTabbedPane();
   private PlotModel model;
   // The control panel's time, which TrajectoryListener keeps, for plots made later.
   double time = -1.0;

   public TrajectoryPane() {
      this.add(this.tabs);
   }

   void setPlotModel(final PlotModel model) {
      if (this.model != model) {
         model.registry.add(Repaintable.class, this::update);
      }
      this.model = model;
      this.update();
   }

   // Tabs that still match the plots are kept with their time markers; the rest are made again.
   private void update() {
      final List plots = this.model.getPlots();
      int i = 0;
      while (i < this.tabs.getTabCount() && i < plots.size() && plots.get(i).equals(this.tabs.getTitleAt(i))) {
         i++;
      }
      while (this.tabs.getTabCount() > i) {
         this.tabs.removeTabAt(i);
      }
      for (; i < plots.size(); i++) {
         final TrajectoryPlot plot = new TrajectoryPlot(this.model, (String)plots.get(i));
         plot.time = this.time;
         this.tabs.addTab((String)plots.get(i), plot);
      }
      this.setVisible(!plots.isEmpty());
      this.repaint();
   }
}
