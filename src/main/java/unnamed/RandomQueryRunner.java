/*
 * Pairs a trace list model with an engine, so that the engine can be asked for per-state data of
 * the model's current trace; the answer arrives as a SwingFuture.
 */
package unnamed;

import com.uppaal.engine.Engine;
import com.uppaal.engine.SwingFuture;
import com.uppaal.model.system.UppaalSystem;

/** Asks the engine about the trace model's trace. */
final class RandomQueryRunner {
   final Engine simulator;
   final TraceListModel traceModel;

   RandomQueryRunner(final TraceListModel traceModel, final Engine simulator) {
      this.traceModel = traceModel;
      this.simulator = simulator;
   }

   SwingFuture<double[][]> requestTraceData(final UppaalSystem system) {
      // The trace is read from the model at the time of the call.
      return this.simulator.getTraceData(system, this.traceModel.trace);
   }
}
