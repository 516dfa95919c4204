package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The strategy combo's action: sends the chosen strategy. */
final class StrategyChosenAction extends AbstractAction {
   private final ConcreteSimulatorPanel panel;

   StrategyChosenAction(final ConcreteSimulatorPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      this.panel.onStrategyChanged();
   }
}
