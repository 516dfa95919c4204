package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Timer;

/**
 * Bound to typed "p" and the play button: steps the selection to the end of the trace at the
 * slider's delay, or stops doing so.
 */
final class ToggleAutoTimeAction extends EngineAction {
   private final ConcreteSimulatorPanel panel;
   private final Timer timer = new Timer(0, e -> this.step());

   ToggleAutoTimeAction(final ConcreteSimulatorPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      if (this.timer.isRunning()) {
         this.stop();
         return;
      }
      final TraceIndex s = this.panel.selectionState;
      s.lastIndex = s.index;
      this.timer.setDelay(s.delay);
      this.timer.setInitialDelay(s.delay);
      this.timer.start();
      this.putValue(SELECTED_KEY, true);
   }

   // A selection moved by hand clears or passes lastIndex, which ends the play.
   private void step() {
      final TraceIndex s = this.panel.selectionState;
      if (s.lastIndex < 0 || s.index != s.lastIndex || s.index >= this.panel.traceModel.getSize() - 1) {
         this.stop();
         return;
      }
      this.panel.stepForward();
      s.lastIndex = s.index;
   }

   private void stop() {
      this.timer.stop();
      this.panel.selectionState.lastIndex = -1;
      this.putValue(SELECTED_KEY, false);
   }
}
