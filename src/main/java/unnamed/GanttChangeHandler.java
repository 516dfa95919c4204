package unnamed;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Rebuilds the chart's bars, and asks for the plots' data again, when the trace list changes.
 */
final class GanttChangeHandler implements ListDataListener {
   private final ConcreteSimulatorPanel panel;

   GanttChangeHandler(final ConcreteSimulatorPanel panel) {
      this.panel = panel;
   }

   // Until the panel has taken in a new system, its chart is of the old one (or none).
   private void update() {
      if (this.panel.ganttModel != null && !this.panel.systemChanged) {
         this.panel.ganttModel.update(this.panel.traceModel);
         this.panel.ganttPane.refresh();
         this.panel.plotModel.reload(this.panel.transitionSelector.queryRunner);
      }
   }

   @Override
   public void intervalAdded(final ListDataEvent e) {
      this.update();
   }

   @Override
   public void intervalRemoved(final ListDataEvent e) {
      this.update();
   }

   @Override
   public void contentsChanged(final ListDataEvent e) {
      this.update();
   }
}
