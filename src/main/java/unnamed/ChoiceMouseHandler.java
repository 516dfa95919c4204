package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A double click on an enabled transition takes it. */
final class ChoiceMouseHandler extends MouseAdapter {
   private final SymbolicSimulatorPanel panel;

   ChoiceMouseHandler(SymbolicSimulatorPanel panel) {
      this.panel = panel;
   }

   @Override
   public void mouseClicked(MouseEvent e) {
      if (e.getClickCount() == 2) {
         this.panel.stepAction.actionPerformed(null);
      }
   }
}
