package unnamed;

/** What a trace model starts with: the horizon (longest delay) the control panel offers. */
final class TraceDefaults {
   static final TraceDefaults DEFAULT = new TraceDefaults(10.0);
   final double horizon;

   TraceDefaults(final double horizon) {
      this.horizon = horizon;
   }
}
