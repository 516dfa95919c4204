package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Bound to typed "q". Moves the trace selection one state back.
 */
final class PrevAction extends AbstractAction {
   private final ConcreteSimulatorPanel panel;

   PrevAction(final ConcreteSimulatorPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(final ActionEvent e) {
      this.panel.selectIndex(this.panel.selectedIndex() - 1);
   }
}
