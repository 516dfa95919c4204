package unnamed;

import com.uppaal.engine.Engine;
import com.uppaal.engine.SwingFuture;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.symbolic.SymbolicState;
import com.uppaal.model.system.symbolic.SymbolicTrace;
import com.uppaal.model.system.symbolic.SymbolicTransition;

import java.util.List;

import javax.swing.AbstractListModel;

/** The symbolic trace as list rows: row 2k is the target of transition k, row 2k - 1 transition k. */
final class TraceModel extends AbstractListModel<Object> {
   SymbolicTrace trace;
   SymbolicTransition pendingTransition;

   TraceModel(SymbolicTrace trace) {
      this.trace = trace != null ? trace : new SymbolicTrace();
   }

   static SwingFuture<List<SymbolicTransition>> computeSuccessors(UppaalSystem system, Engine engine, SymbolicState state) {
      return engine.getSuccessors(system, state);
   }

   static boolean isTransitionRow(int row) {
      return (row & 1) == 1;
   }

   // From a transition row, or from no selection (-1), one row reaches the next state.
   static boolean stepsByOne(int row) {
      return isTransitionRow(row);
   }

   SymbolicTransition transitionAt(int row) {
      return this.trace.get((row + 1) / 2);
   }

   boolean isAtEnd(int row) {
      return row >= this.getSize() - 1;
   }

   void setTrace(SymbolicTrace trace) {
      this.trace = trace;
      this.fireContentsChanged(this, 0, Integer.MAX_VALUE);
   }

   /** Drops the rows after the state row and appends the transition (and its target). */
   void set(int row, SymbolicTransition transition) {
      this.trace.subList(row / 2 + 1, this.trace.size()).clear();
      this.trace.add(transition);
      this.setTrace(this.trace);
   }

   @Override
   public int getSize() {
      return this.trace.isEmpty() ? 0 : 2 * this.trace.size() - 1;
   }

   @Override
   public Object getElementAt(int row) {
      return isTransitionRow(row) ? this.transitionAt(row) : this.transitionAt(row).getTarget();
   }
}
