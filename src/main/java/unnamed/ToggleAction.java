package unnamed;

import java.awt.event.ActionEvent;

/** Space: selects an enabled transition when none is, else unselects it. */
final class ToggleAction extends SelectPrevAction {
   ToggleAction(SymbolicSimulatorPanel panel) {
      super(panel, 0, false);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      if (this.panel.choiceList.isSelectionEmpty()) {
         super.actionPerformed(e);
      } else {
         this.panel.choiceList.clearSelection();
      }
   }
}
