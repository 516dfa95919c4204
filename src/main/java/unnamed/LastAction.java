package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Bound to typed "l". Moves the trace selection to the last state.
 */
final class LastAction extends AbstractAction {
   private final ConcreteSimulatorPanel panel;

   LastAction(final ConcreteSimulatorPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(final ActionEvent e) {
      this.panel.selectIndex(this.panel.traceModel.getSize() - 1);
   }
}
