package unnamed;

import java.util.function.Consumer;

/** Refreshes the step actions when a pending step takes or releases the selection lock. */
final class StepChangeHandler implements Consumer<TraceIndex> {
   private final ConcreteSimulatorPanel panel;

   StepChangeHandler(final ConcreteSimulatorPanel panel) {
      this.panel = panel;
   }

   @Override
   public void accept(final TraceIndex sender) {
      this.panel.markActionsDirty();
      // The trace list, disabled while a step held the lock, lost the focus; it takes it back so
      // that the typed step keys act again.
      if (!sender.isLocked()) {
         this.panel.traceList.requestFocusInWindow();
      }
   }
}
