package unnamed;

import com.uppaal.plugin.Repository;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one value of the model and tells its listeners each time a value is put, even the same one.
 */
public final class ValueHolder {
   private final List<PropertyChangeListener> listeners = new ArrayList<>();
   private Object value;

   public Object get() {
      return this.value;
   }

   public void put(final Object newValue) {
      final Object old = this.value;
      this.value = newValue;
      final PropertyChangeEvent event = new PropertyChangeEvent(this, Repository.ChangeType.REPLACED.name(), old, newValue);
      for (final PropertyChangeListener l : new ArrayList<>(this.listeners)) {
         l.propertyChange(event);
      }
   }

   public void addListener(final PropertyChangeListener l) {
      this.listeners.add(l);
   }

   // REPLACED is the only kind of change, so these listeners hear every put.
   public void addListener(final Repository.ChangeType type, final PropertyChangeListener l) {
      this.listeners.add(l);
   }
}
