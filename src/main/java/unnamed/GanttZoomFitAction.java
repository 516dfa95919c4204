package unnamed;

import com.uppaal.gui.Main;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets the chart's zoom so that the whole trace fits the visible width.
 */
final class GanttZoomFitAction extends AbstractAction {
   private final ConcreteSimulatorPanel panel;

   GanttZoomFitAction(final ConcreteSimulatorPanel panel) {
      super(TimelineDiagram.bundle.getString("ptdp_zoomFit"), IconLoader.load("zoom-fit.svg", Math.round(16 * Main.mainOptions.fontScale), Math.round(16 * Main.mainOptions.fontScale)));
      this.panel = panel;
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      final DiagramScrollPane pane = this.panel.ganttPane;
      final GanttModel model = pane.diagram.model;
      // A trace that has not left time 0 has no span to fit.
      if (model != null && model.endTime > 0) {
         pane.diagram.zoom = Math.max(1, pane.getViewport().getExtentSize().width - GanttModel.MARGIN) / model.endTime;
         pane.applyZoom();
      }
   }
}
