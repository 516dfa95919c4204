package unnamed;

import java.awt.event.ActionEvent;

/**
 * Bound to typed "r" and the Random button: appends the engine's random transition from the
 * selected state, with the semantics chosen in the button's dropdown.
 */
final class RandomAction extends EngineAction {
   private final ConcreteSimulatorPanel panel;

   RandomAction(final ConcreteSimulatorPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      if (this.panel.randomState.locked) {
         return;
      }
      this.panel.selectionState.setLock(this);
      this.panel.randomState.locked = true;
      this.panel.requestRandomTransition().whenComplete((v, x) -> this.panel.randomState.locked = false);
   }
}
