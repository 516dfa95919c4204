package unnamed;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/** Selects the states a step appends and refreshes the actions when the trace changes. */
final class TraceListListener implements ListDataListener {
   private final ConcreteSimulatorPanel panel;

   TraceListListener(final ConcreteSimulatorPanel panel) {
      this.panel = panel;
   }

   @Override
   public void intervalAdded(final ListDataEvent e) {
      this.panel.selectIndex(e.getIndex1());
      this.panel.markActionsDirty();
   }

   @Override
   public void intervalRemoved(final ListDataEvent e) {
      this.panel.markActionsDirty();
   }

   @Override
   public void contentsChanged(final ListDataEvent e) {
   }
}
