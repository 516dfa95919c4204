package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The trace selection's state: the selected row, the play's row and delay, and the step lock. */
final class TraceIndex {
   int index = -1;
   // The row the play reached last, -1 when not playing; a selection moved by hand stops the play.
   int lastIndex = -1;
   // Milliseconds between two played steps.
   int delay;
   // The pending step that holds the selection, or null.
   Object lock;
   private final List<Consumer<TraceIndex>> listeners = new ArrayList<>();

   void setDelay(final int sliderValue) {
      this.delay = sliderValue * 10;
   }

   boolean isLocked() {
      return this.lock != null;
   }

   void setLock(final Object lock) {
      this.lock = lock;
      this.listeners.forEach(l -> l.accept(this));
   }

   void addListener(final Consumer<TraceIndex> l) {
      this.listeners.add(l);
   }
}
