package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JList;

/** Z: selects the enabled transition above the selected one; the trace list's moves are made alike. */
class SelectPrevAction extends EngineAction {
   final SymbolicSimulatorPanel panel;
   private final int delta;
   private final boolean inTrace;

   SelectPrevAction(SymbolicSimulatorPanel panel) {
      this(panel, -1, false);
   }

   SelectPrevAction(SymbolicSimulatorPanel panel, int delta, boolean inTrace) {
      this.panel = panel;
      this.delta = delta;
      this.inTrace = inTrace;
   }

   // Within the list: from no selection (-1) to the first row; an int's range reaches an end.
   @Override
   public void actionPerformed(ActionEvent e) {
      JList list = this.inTrace ? this.panel.traceList : this.panel.choiceList;
      int index = (int)Math.max(0, Math.min(list.getModel().getSize() - 1, (long)list.getSelectedIndex() + this.delta));
      list.setSelectedIndex(index);
      list.ensureIndexIsVisible(index);
   }
}
