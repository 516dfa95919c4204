package unnamed;

import com.uppaal.model.system.SystemLocation;
import com.uppaal.model.system.concrete.ConcreteState;

import java.awt.Component;
import java.util.StringJoiner;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** A row of the concrete trace: the state's time and its locations. */
final class TraceCellRenderer extends DefaultListCellRenderer {
   TraceCellRenderer(final ConcreteSimulatorPanel panel) {
      // A blank text gives the renderer a row's height before any row is drawn.
      this.setText(" ");
   }

   @Override
   public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean selected, final boolean focus) {
      final ConcreteState state = (ConcreteState)value;
      final StringJoiner text = new StringJoiner(", ", state.getTime() + ": (", ")");
      for (final SystemLocation l : state.getLocations()) {
         text.add(l.getProcess().getName() + "." + l.getName());
      }
      return super.getListCellRendererComponent(list, text.toString(), index, selected, focus);
   }
}
