/*
 * Relays trajectory events from the simulator controller to the concrete simulator panel. A time
 * change sets every trajectory plot to an absolute time, computed as a base time plus the event's
 * delta. Action and edge changes only set the panel's matching dirty flags for its next batched
 * refresh, while start and stop do nothing.
 */
package unnamed;

import com.uppaal.model.system.concrete.ConcreteState;

final class TrajectoryListener implements TrajectoryObserver {
   private ConcreteSimulatorPanel panel;

   TrajectoryListener(final ConcreteSimulatorPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void onTimeChanged(final TrajectoryEvent e) {
      final TrajectoryPane trajectoryPane = this.panel.trajectoryPane;
      final int selectedIndex;
      // The base is the selected state's time, 0 with no selection, and -1 for an empty trace: a
      // state at 2.5 with delta 0.5 gives 3.0.
      final double time = ((panel.traceModel.getSize() <= 0) ? -1.0 : ((selectedIndex = panel.selectedIndex()) >= 0) ? ((ConcreteState)panel.traceModel.stateAt(selectedIndex)).getTime() : 0.0) + e.delta;
      trajectoryPane.time = time;
      for (int i = 0; i < trajectoryPane.tabs.getTabCount(); ++i) {
         ((TrajectoryPlot)trajectoryPane.tabs.getComponentAt(i)).setTime(time);
      }
   }

   @Override
   public final void onStart(final TrajectoryEvent e) {
   }

   @Override
   public final void onActionsChanged(final TrajectoryEvent e) {
      this.panel.markActionsDirty();
   }

   @Override
   public final void onStop(final TrajectoryEvent e) {
   }

   @Override
   public final void onEdgesChanged(final TrajectoryEvent e) {
      this.panel.markEdgesDirty();
   }
}
