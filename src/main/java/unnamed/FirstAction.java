package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Bound to typed "f". Moves the trace selection to the first state.
 */
final class FirstAction extends AbstractAction {
   private final ConcreteSimulatorPanel panel;

   FirstAction(final ConcreteSimulatorPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(final ActionEvent e) {
      this.panel.selectIndex(0);
   }
}
