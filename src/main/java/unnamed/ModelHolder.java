package unnamed;

/**
 * The symbolic simulator's view of the model: the strategy names (shared with the repository) and
 * the symbolic trace.
 */
public final class ModelHolder {
   private final ValueHolder strategies;
   private final ValueHolder traceHolder = new ValueHolder();

   public ModelHolder(final ValueHolder strategies) {
      this.strategies = strategies;
   }

   public ValueHolder getStrategies() {
      return this.strategies;
   }

   public ValueHolder getTraceHolder() {
      return this.traceHolder;
   }
}
