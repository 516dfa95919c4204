package unnamed;

/**
 * The main window's repository: the document, the strategy names and the concrete trace.
 */
public final class ModelStore {
   private final ValueHolder document = new ValueHolder();
   private final ValueHolder strategies = new ValueHolder();
   private final ValueHolder trace = new ValueHolder();

   public ValueHolder document() {
      return this.document;
   }

   public ValueHolder strategies() {
      return this.strategies;
   }

   public ValueHolder trace() {
      return this.trace;
   }
}
