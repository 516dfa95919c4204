package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The strategy combo's action: sends the chosen strategy, but not while updateStrategies refills the combo. */
final class StrategyChosenAction extends AbstractAction {
   private final ConcreteSimulatorPanel panel;

   StrategyChosenAction(final ConcreteSimulatorPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      if (!this.panel.strategiesChanged) {
         this.panel.onStrategyChanged();
      }
   }
}
