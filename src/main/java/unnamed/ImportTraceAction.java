package unnamed;

/** Import: reads a trace file as a read-only reference; steps off it go to a copy. */
final class ImportTraceAction extends LoadTraceAction {
   ImportTraceAction(SymbolicSimulatorPanel panel) {
      super(panel);
   }
}
