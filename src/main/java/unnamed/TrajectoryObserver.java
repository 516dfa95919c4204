/*
 * Callbacks, each given a TrajectoryEvent, for time, start, actions, stop and edge changes.
 */
package unnamed;

interface TrajectoryObserver {
   void onTimeChanged(TrajectoryEvent e);

   void onStart(TrajectoryEvent e);

   void onActionsChanged(TrajectoryEvent e);

   void onStop(TrajectoryEvent e);

   void onEdgesChanged(TrajectoryEvent e);
}
