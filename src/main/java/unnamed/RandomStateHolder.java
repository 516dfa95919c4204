package unnamed;

/** Whether a random step is pending. */
final class RandomStateHolder {
   boolean locked;

   RandomStateHolder(final ConcreteSimulatorPanel panel) {
   }
}
