package unnamed;

import com.uppaal.model.system.concrete.ConcreteTrace;

/** Nothing reads a recorded trace back, so none is kept. */
final class TraceRecorder {
   void record(final ConcreteTrace trace) {
   }
}
