/*
 * Swing action, bound by the simulator panel to the typed "a" key, that moves the trace selection
 * one state forward through stepForward.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NextAction extends AbstractAction {
   private ConcreteSimulatorPanel panel;

   NextAction(final ConcreteSimulatorPanel panel) {
      super();
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(final ActionEvent e) {
      this.panel.stepForward();
   }
}
