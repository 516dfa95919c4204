/*
 * Shows a state's variables as rows under a hidden root, rebuilt from scratch on each call. The
 * concrete showState adds ints, then clocks from index 1. The symbolic showState adds ints only
 * and can mark rows bold through an HTML label. Every row passes through add, which filters by the
 * given name set. A null state gives names without values. load or setSystem must set the system
 * first; while it is null no rows appear.
 */
package unnamed;

import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.concrete.ConcreteState;
import com.uppaal.model.system.symbolic.SymbolicState;

import java.util.Set;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** A state's variables, "name = value" a row, in either tab; a null set of names means all. */
public class VariableTree extends JTree {
   private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
   private UppaalSystem system;

   public VariableTree() {
      this.setModel(new DefaultTreeModel(this.root));
      this.setRootVisible(false);
   }

   /** The concrete tab's rows offer "Plot" for the selected one. */
   public void load(UppaalSystem system, Set<String> selected, PlotModel plots) {
      this.system = system;
      // A new popup replaces the old one on each load, so Plot listeners do not pile up.
      this.setComponentPopupMenu(new JPopupMenu());
      this.getComponentPopupMenu().add("Plot").addActionListener(e -> {
         if (this.getSelectionPath() != null) {
            // A concrete row reads "name = value", so the text before the first space is the name,
            // e.g. "count = 0" gives "count".
            plots.addPlot(this.getSelectionPath().getLastPathComponent().toString().split(" ")[0]);
         }
      });
      // No state yet, so the rows show names only.
      this.showState((ConcreteState)null, selected);
   }

   /** The ints, then the clocks but t(0). */
   public void showState(ConcreteState state, Set<String> selected) {
      this.root.removeAllChildren();
      // The null check in the loop condition makes a null system give no rows.
      for (int i = 0; this.system != null && i < this.system.getNoOfVariables(); i++) {
         this.add(this.system.getVariableName(i), selected, state == null ? null : state.getVariableValues()[i], false);
      }
      for (int i = 1; this.system != null && i < this.system.getNoOfClocks(); i++) {
         // Starting at 1 leaves clock 0, t(0), out; clock values are printed as float.
         this.add(this.system.getClockName(i), selected, state == null ? null : (float)state.getClockValues()[i], false);
      }
      ((DefaultTreeModel)this.getModel()).reload();
   }

   public void setSystem(UppaalSystem system, Set<String> visible) {
      this.system = system;
      // Uses the symbolic form, so the rows are ints only, without values.
      this.showState(null, null, false, visible);
   }

   /** Values that differ in the target state are bold. */
   public void showState(SymbolicState state, SymbolicState target, boolean showAll, Set<String> visible) {
      this.root.removeAllChildren();
      for (int i = 0; this.system != null && i < this.system.getNoOfVariables(); i++) {
         Integer value = state == null ? null : state.getVariableValues()[i];
         // showAll passes a null set to add, which shows every name; with a null target no row is
         // bold.
         this.add(this.system.getVariableName(i), showAll ? null : visible, value, target != null && target.getVariableValues()[i] != value);
      }
      ((DefaultTreeModel)this.getModel()).reload();
   }

   public void clear() {
      // With the system gone, every showState gives no rows until a system is set again.
      this.setSystem(null, null);
   }

   private void add(String name, Set<String> shown, Object value, boolean changed) {
      if (shown == null || shown.contains(name)) {
         // E.g. a changed count of 3 gives "<html><b>count = 3"; a null value gives the bare name.
         this.root.add(new DefaultMutableTreeNode((changed ? "<html><b>" : "") + name + (value == null ? "" : " = " + value)));
      }
   }
}
