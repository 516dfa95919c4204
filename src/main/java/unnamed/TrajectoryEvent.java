package unnamed;

/** A change of the control panel's trajectory; delta is the chosen delay from the selected state. */
final class TrajectoryEvent {
   public final double delta;

   TrajectoryEvent(final double delta) {
      this.delta = delta;
   }
}
