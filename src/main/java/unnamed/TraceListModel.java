package unnamed;

import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.concrete.ConcreteState;
import com.uppaal.model.system.concrete.ConcreteTrace;

import javax.swing.AbstractListModel;

/** The concrete trace as a list of its states. */
public final class TraceListModel extends AbstractListModel {
   final TraceDefaults defaults;
   ConcreteTrace trace;
   UppaalSystem system;
   // Puts an editable copy of a read-only trace in place of it (through setTrace).
   Runnable copyHandler;
   // The controller whose transitions of the selected state the control panel's view draws.
   SimulatorController controller;

   public TraceListModel(final TraceDefaults defaults) {
      this.defaults = defaults;
   }

   public void setTrace(final ConcreteTrace trace) {
      final int old = this.getSize();
      this.trace = trace;
      if (old > 0) {
         this.fireIntervalRemoved(this, 0, old - 1);
      }
      if (this.getSize() > 0) {
         this.fireIntervalAdded(this, 0, this.getSize() - 1);
      }
   }

   void append(final int index, final double delay, final SystemEdgeSelect[] edges, final ConcreteState state) {
      if (this.trace.isReadonlyTrace()) {
         this.copyHandler.run();
      }
      final int old = this.getSize();
      this.trace.truncate(index + 1);
      if (old > index + 1) {
         this.fireIntervalRemoved(this, index + 1, old - 1);
      }
      this.trace.add(delay, edges, state);
      this.fireIntervalAdded(this, index + 1, index + 1);
   }

   public Object stateAt(final int index) {
      return this.trace.get(index);
   }

   public ConcreteState elementAt(final int index) {
      return this.trace.get(index);
   }

   @Override
   public int getSize() {
      return this.trace == null ? 0 : this.trace.size();
   }

   @Override
   public Object getElementAt(final int index) {
      return this.elementAt(index);
   }
}
