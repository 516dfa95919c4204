package unnamed;

import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.SystemLocation;
import com.uppaal.model.system.symbolic.SymbolicTrace;
import com.uppaal.model.system.symbolic.SymbolicTransition;

/** Counts, per process, the visits of the trace's states and edges while coverage is on. */
final class CoverageTracker {
   ProcessCoverage[] processes;
   CoverageMode mode = CoverageMode.DISABLED;
   int coveredCount;

   boolean isActive() {
      return this.mode != CoverageMode.DISABLED;
   }

   // The caller covers the trace's rows again from the start.
   void reset(SymbolicTrace trace) {
      this.coveredCount = 0;
      for (int i = 0; this.processes != null && i < this.processes.length; i++) {
         this.processes[i].clear();
      }
   }

   /** Counts the transition's edges and its target's locations. */
   void cover(SymbolicTransition transition) {
      this.count(transition, 1);
   }

   void uncover(SymbolicTransition transition) {
      this.count(transition, -1);
   }

   private void count(SymbolicTransition transition, int delta) {
      if (this.isActive()) {
         this.coveredCount += delta;
         SystemLocation[] locations = transition.getTarget().getLocations();
         for (int i = 0; i < this.processes.length; i++) {
            this.processes[i].add(locations[i].getLocation(), delta);
         }
         for (SystemEdgeSelect edge : transition.getEdges() == null ? new SystemEdgeSelect[0] : transition.getEdges()) {
            this.processes[edge.getProcess().getIndex()].add(edge.getEdge(), delta);
         }
      }
   }
}
