package unnamed;

import java.awt.event.ActionEvent;

/** Enter, the Step button: takes the selected enabled transition. */
final class StepAction extends EngineAction {
   private final SymbolicSimulatorPanel panel;

   StepAction(SymbolicSimulatorPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      if (this.panel.selectedTransition() != null) {
         this.panel.applyTransition(this.panel.selectedTransition());
      }
   }
}
