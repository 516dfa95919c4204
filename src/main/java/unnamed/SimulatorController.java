/*
 * Holds the control panel's state: the selected trace row's transitions, which of them is chosen,
 * and a spinner model for the delay that is bounded by that transition's window and by the
 * horizon. updateTrace loads a row and calls choose, choose calls setDelay, and setDelay calls
 * timeChanged, which reports the absolute time and notifies the trajectory observers. togglePlay
 * hands the chosen transition and delay to applyTransition. That method locks the shared
 * TraceIndex until the engine's successor arrives and then appends the successor to the trace
 * model.
 */
package unnamed;

import com.uppaal.engine.CancellableToken;
import com.uppaal.engine.Engine;
import com.uppaal.engine.SwingFuture;
import com.uppaal.gui.Main;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.concrete.ConcreteState;
import com.uppaal.model.system.concrete.ConcreteTransitionDelays;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SpinnerNumberModel;

/**
 * The control panel's model: the selected state's transitions, the chosen one and the delay to
 * take it at, within the horizon.
 */
final class SimulatorController {
   static final String TIME_PROP = "time";
   static final String DELAY_PROP = "delay";
   static final String LOADING_PROP = "loading";

   /** The selected state's transitions; index is the chosen one, -1 for none. */
   static final class Trajectory {
      ConcreteTransitionDelays[] delays = new ConcreteTransitionDelays[0];
      int index = -1;
      private final List<TrajectoryObserver> observers = new ArrayList<>();

      void addObserver(final TrajectoryObserver o) {
         this.observers.add(o);
      }
   }

   final RandomQueryRunner queryRunner;
   final TraceListModel traceModel;
   private final Engine engine;
   private final TraceIndex selection;
   final Trajectory trajectory = new Trajectory();
   /**
    * Minimum and maximum both start at 0, so no delay can be picked until setDelay widens the
    * bounds for a chosen transition.
    */
   final SpinnerNumberModel delayModel = new SpinnerNumberModel(0.0, 0.0, 0.0, 0.1);
   // The longest delay offered from the selected state.
   double horizon;
   int selectedIndex = -1;
   CancellableToken cancelToken;
   final Runnable cancelHandler;
   private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
   final Action playAction = action(null, this::togglePlay);
   /**
    * Halving or doubling the horizon re-clamps the current delay. With a horizon of 10, a window
    * of [2, 8] and a delay of 7, halving caps the delay at 5.
    */
   final Action shrinkHorizonAction = action(null, () -> this.setHorizon(this.horizon / 2));
   final Action expandHorizonAction = action(null, () -> this.setHorizon(this.horizon * 2));
   final Action earliestDelayAction = action(null, () -> this.setDelay(0.0));
   /**
    * Infinity is clamped to the upper bound, which gives the latest delay allowed within the
    * horizon.
    */
   final Action lastDelayAction = action(null, () -> this.setDelay(Double.POSITIVE_INFINITY));

   SimulatorController(final RandomQueryRunner queryRunner, final Engine engine, final TraceIndex selection) {
      this.queryRunner = queryRunner;
      this.traceModel = queryRunner.traceModel;
      // The trace model keeps a link back to this controller.
      this.traceModel.controller = this;
      this.engine = engine;
      this.selection = selection;
      this.horizon = this.traceModel.defaults.horizon;
      this.cancelHandler = () -> selection.setLock(null);
      // Edits typed into the spinner also report the new absolute time.
      this.delayModel.addChangeListener(e -> this.timeChanged());
   }

   static AbstractAction action(final String name, final Runnable run) {
      return new AbstractAction(name) {
         @Override
         public void actionPerformed(final ActionEvent e) {
            run.run();
         }
      };
   }

   void addListener(final String property, final PropertyChangeListener l) {
      this.changes.addPropertyChangeListener(property, l);
   }

   // The horizon of a random step.
   double delay() {
      return this.horizon;
   }

   double chosenDelay() {
      return this.delayModel.getNumber().doubleValue();
   }

   // The selected row's transitions; the earliest delay of the first one is chosen.
   void updateTrace() {
      // Expects selectedIndex to name a row of the trace model.
      this.trajectory.delays = this.traceModel.elementAt(this.selectedIndex).getTransitions();
      // Resetting to 0 first means the clamp in setDelay lifts the value to the chosen
      // transition's lower bound. A window of [2, 5] therefore starts at 2.
      this.delayModel.setValue(0.0);
      this.choose(this.trajectory.delays.length > 0 ? 0 : -1);
      this.changes.firePropertyChange(LOADING_PROP, null, false);
   }

   void choose(final int index) {
      this.trajectory.index = index;
      this.setDelay(this.chosenDelay());
      // The old value is null, so the event always fires; its value tells whether any transition
      // is chosen.
      this.changes.firePropertyChange(DELAY_PROP, null, index >= 0);
      this.fire(TrajectoryObserver::onEdgesChanged);
      this.fire(TrajectoryObserver::onActionsChanged);
   }

   // Bounds the spinner by the chosen transition's delays within the horizon.
   void setDelay(final double delay) {
      final ConcreteTransitionDelays t = this.trajectory.index < 0 ? null : this.trajectory.delays[this.trajectory.index];
      final double lower = t == null ? 0.0 : t.getLower();
      // The upper bound never drops below the lower one. For a window of [1, 5] with a horizon of
      // 3, the upper bound is 3. With a horizon of 0.5 it is max(1, 0.5) = 1, which pins the
      // spinner to 1.
      final double upper = t == null ? 0.0 : Math.max(lower, Math.min(t.getUpper(), this.horizon));
      this.delayModel.setMinimum(lower);
      this.delayModel.setMaximum(upper);
      // Bounds are set before the value, so the clamped value always lies inside the new range.
      this.delayModel.setValue(Math.max(lower, Math.min(upper, delay)));
      // SpinnerNumberModel fires only when the value changes, so this call reports the time even
      // when the bounds move but the clamped value stays the same.
      this.timeChanged();
   }

   private void setHorizon(final double horizon) {
      this.horizon = horizon;
      this.setDelay(this.chosenDelay());
   }

   private void timeChanged() {
      final int i = this.selectedIndex;
      // A row at time 4.5 with a delay of 1.2 reports 5.7. With no valid row, the time counts from
      // 0.
      final double base = i >= 0 && i < this.traceModel.getSize() ? this.traceModel.elementAt(i).getTime() : 0.0;
      this.changes.firePropertyChange(TIME_PROP, null, base + this.chosenDelay());
      this.fire(TrajectoryObserver::onTimeChanged);
   }

   private void fire(final BiConsumer<TrajectoryObserver, TrajectoryEvent> call) {
      // One event carries the current delay to every observer.
      final TrajectoryEvent e = new TrajectoryEvent(this.chosenDelay());
      this.trajectory.observers.forEach(o -> call.accept(o, e));
   }

   // Fires the chosen transition at the chosen delay.
   void togglePlay() {
      // Does nothing unless a transition is chosen, a row is selected and no earlier step still
      // holds the lock.
      if (this.trajectory.index >= 0 && this.selectedIndex >= 0 && !this.selection.isLocked()) {
         this.applyTransition(this.trajectory.delays[this.trajectory.index].getEdges(), this.chosenDelay());
      }
   }

   // The selection stays locked until the successor comes.
   void applyTransition(final SystemEdgeSelect[] edges, final double delay) {
      // The row is captured here, so the successor goes after the row it was computed from, even
      // if the selection moves meanwhile.
      final int index = this.selectedIndex;
      final SwingFuture<ConcreteState> next = this.engine.getConcreteSuccessor(this.traceModel.system, this.traceModel.elementAt(index), edges, delay);
      this.selection.setLock(next);
      this.changes.firePropertyChange(LOADING_PROP, null, true);
      // Both outcomes release the lock and clear the loading flag before they report the error or
      // append the state.
      next.swingExceptionally(e -> {
         this.release();
         Main.errorDialog.showError(e);
      }).swingAccept(state -> {
         this.release();
         this.traceModel.append(index, delay, edges, state);
      });
   }

   private void release() {
      this.selection.setLock(null);
      this.changes.firePropertyChange(LOADING_PROP, null, false);
   }
}
