/*
 * Shows a dialog of coverage figures taken from the panel's coverage tracker and process views;
 * refresh rebuilds the whole text each time, and actionPerformed calls it before showing the
 * dialog.
 */
package unnamed;

import com.uppaal.model.core2.Template;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JTextArea;

/** Show Coverage: a window counting the states covered and each process's locations and edges visited. */
final class CoverageAction extends AbstractAction {
   private final SymbolicSimulatorPanel panel;
   private final JTextArea text = new JTextArea(8, 36);
   private final JDialog dialog;

   CoverageAction(SymbolicSimulatorPanel panel) {
      super("Show Coverage");
      this.setEnabled(false);
      this.panel = panel;
      this.dialog = new JDialog(panel.window, "Coverage");
      this.dialog.add(this.text);
      this.dialog.pack();
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      this.refresh();
      this.dialog.setVisible(true);
   }

   boolean isShown() {
      return this.dialog.isShowing();
   }

   void refresh() {
      String counts = "States covered: " + this.panel.coverageTracker.coveredCount;
      for (ProcessView view : this.panel.processViews) {
         Template t = view.process.getTemplate();
         // A location or edge counts as visited when its coverage count is above zero, so a
         // process that has visited 3 of its 5 locations reads 3/5 locations.
         counts += "\n" + view.process.getName() + ": " + t.getLocations().stream().filter(l -> view.coverage.count(l) > 0).count() + "/" + t.getLocations().size()
               + " locations, " + t.getEdges().stream().filter(l -> view.coverage.count(l) > 0).count() + "/" + t.getEdges().size() + " edges";
      }
      this.text.setText(counts);
   }
}
