package unnamed;

/** Whether stochastic mode is locked; nothing locks it yet. */
final class StochasticStateHolder {
   boolean locked;

   StochasticStateHolder(final ConcreteSimulatorPanel panel) {
   }
}
